// Stand-in for the game's API servers, used by the tests and the start: the hero pages' services
// (fly materials, matches, comparison; the line-ups of get_zudui, which SchoolServices hands over
// when asked by hero_ids) and the detail of a fly-material item, answered from data/hero.json and
// the goods of data/zone.json.
package com.brimemex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HeroServices {

    private HeroServices() {
    }

    static void register(StubServer server) {
        // hero_id: {"zone_list":[image boxes of goods]}; a known hero without materials has none
        server.game("get_fly_material", params -> {
            String id = params.get("hero_id");
            lookUp("heroes", id);
            JsonArray materials = hero().getAsJsonObject("fly_materials").getAsJsonArray(id);
            JsonArray boxes = new JsonArray();
            for (JsonElement material : materials == null ? new JsonArray() : materials) {
                boxes.add(imageBox(material.getAsJsonObject(), "goods"));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("zone_list", boxes);
            return result;
        });
        // item_id (or good_id): {"title","name","img","icon_right_detail","icon_below_detail"}
        server.game("get_good_detail", params -> {
            String id = params.containsKey("item_id") ? params.get("item_id") : params.get("good_id");
            return good(id);
        });
        // hero_id, zrlb (empty or 0: all), down_offset, limit: {"filter_box","zone_list","down_offset","total_number"}
        server.game("get_hero_match", params -> {
            String zrlb = params.get("zrlb");
            boolean all = zrlb == null || zrlb.isEmpty() || "0".equals(zrlb);
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement match : lookUp("matches", params.get("hero_id")).getAsJsonArray()) {
                if (all || zrlb.equals(match.getAsJsonObject().get("zrlb").getAsString())) {
                    found.add(imageBox(match.getAsJsonObject(), "heroes"));
                }
            }
            StubServer.Slice<JsonElement> page = StubServer.slice(found, params);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("filter_box", hero().get("match_filters"));
            result.put("zone_list", page.items);
            result.put("down_offset", page.nextOffset);
            result.put("total_number", String.valueOf(found.size()));
            return result;
        });
        // hero1_id, hero2_id: {"title","edit_recommend","restrain","heros_statics_list":[{key,values}] in pairs}
        server.game("get_hero_compare", params -> {
            String id1 = params.get("hero1_id");
            String id2 = params.get("hero2_id");
            JsonObject hero1 = lookUp("heroes", id1).getAsJsonObject();
            JsonObject hero2 = lookUp("heroes", id2).getAsJsonObject();
            String name1 = hero1.get("name").getAsString();
            String name2 = hero2.get("name").getAsString();
            String restrain = name1 + "与" + name2 + "互不克制";
            if (hero1.getAsJsonArray("restrains").contains(new JsonPrimitive(id2))) {
                restrain = name1 + "克制" + name2;
            } else if (hero2.getAsJsonArray("restrains").contains(new JsonPrimitive(id1))) {
                restrain = name2 + "克制" + name1;
            }
            JsonArray statics = new JsonArray();
            for (JsonElement figure : hero1.getAsJsonArray("statics")) {
                String key = figure.getAsJsonObject().get("key").getAsString();
                statics.add(figure);
                for (JsonElement other : hero2.getAsJsonArray("statics")) {
                    if (key.equals(other.getAsJsonObject().get("key").getAsString())) {
                        statics.add(other);
                    }
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("title", name1 + " VS " + name2);
            result.put("edit_recommend", name1 + "：" + hero1.get("recommend").getAsString() + "\n"
                    + name2 + "：" + hero2.get("recommend").getAsString());
            result.put("restrain", restrain);
            result.put("heros_statics_list", statics);
            return result;
        });
    }

    /**
     * get_zudui asked by hero_ids (comma separated, empty: all), as SchoolServices passes it on:
     * {"lineup_list":[image boxes of the line-ups holding every hero]}.
     */
    static Object lineups(Map<String, String> params) {
        String ids = params.get("hero_ids");
        List<String> wanted = ids == null || ids.trim().isEmpty() ? new ArrayList<>()
                : Arrays.asList(ids.trim().split("\\s*,\\s*"));
        JsonArray boxes = new JsonArray();
        for (JsonElement lineup : hero().getAsJsonArray("lineups")) {
            List<String> heroes = new ArrayList<>();
            for (JsonElement id : lineup.getAsJsonObject().getAsJsonArray("heroes")) {
                heroes.add(id.getAsString());
            }
            if (heroes.containsAll(wanted)) {
                boxes.add(imageBox(lineup.getAsJsonObject(), "heroes"));
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("lineup_list", boxes);
        return result;
    }

    /** An image box of source's title and summary, with an image for each id of its list. */
    private static JsonObject imageBox(JsonObject source, String list) {
        JsonObject box = new JsonObject();
        box.addProperty("type", "image_box");
        box.add("title", source.get("title"));
        if (source.has("summary")) {
            box.add("summary", source.get("summary"));
        }
        JsonArray imgs = new JsonArray();
        for (JsonElement id : source.getAsJsonArray(list)) {
            JsonObject item = "goods".equals(list) ? good(id.getAsString())
                    : lookUp("heroes", id.getAsString()).getAsJsonObject();
            JsonObject img = new JsonObject();
            img.add("id", id);
            img.add("name", item.get("name"));
            img.add("img", item.get("img"));
            imgs.add(img);
        }
        box.add("imgs", imgs);
        return box;
    }

    private static JsonObject good(String id) {
        JsonObject goods = StubServer.data("zone.json").getAsJsonObject().getAsJsonObject("pops").getAsJsonObject("good");
        if (id == null || !goods.has(id)) {
            throw new StubServer.ApiError(100001, "没有找到该物品: " + id);
        }
        return goods.getAsJsonObject(id);
    }

    private static JsonObject hero() {
        return StubServer.data("hero.json").getAsJsonObject();
    }

    private static JsonElement lookUp(String table, String id) {
        JsonObject byId = hero().getAsJsonObject(table);
        if (id == null || !byId.has(id)) {
            throw new StubServer.ApiError(100001, "没有找到该伙伴: " + id);
        }
        return byId.get(id);
    }
}
