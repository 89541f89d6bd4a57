// Stand-in for the game's API servers, used by the tests and the start: the item search services
// (the four filtered lists, the goods tabs), the detail pages made of boxes (get_detail) and the
// item popup (get_pop_detail), answered from data/zone.json.
package com.brimemex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

final class ZoneServices {

    /** The box types a detail page can draw; other boxes are not sent. */
    private static final List<String> BOX_TYPES = Arrays.asList("info_box", "text_box", "attribute_box",
            "image_box", "head_img_box", "table_left_img_box", "table_right_img_box");

    private ZoneServices() {
    }

    static void register(StubServer server) {
        // {"filter_box":[{type,name,data:[{key,value}]}],"list":[{id,name,img,filter_value:["type#key"],pop_type|detail_type}]}
        for (String service : new String[] {"get_hero_list", "get_good_skill_list", "get_pets_list",
                "get_pet_skill_list"}) {
            server.game(service, params -> zone().getAsJsonObject("categories").get(service));
        }
        // The hero list answers its heroes under "heros_list" too, where HeroListDownloader reads them.
        server.game("get_hero_list", params -> {
            JsonObject answer = zone().getAsJsonObject("categories").getAsJsonObject("get_hero_list").deepCopy();
            answer.add("heros_list", answer.get("list"));
            return answer;
        });
        // {"tab_box":[{name,type_tab,filter_box,list}]}
        server.game("get_good_list", params -> zone().get("goods"));
        // detail_type + id: {"id","hero_name","zone_list":[boxes]}
        server.game("get_detail", params -> {
            JsonObject detail = lookUp("details", params.get("detail_type"), params.get("id"));
            JsonObject answer = detail.deepCopy();
            JsonArray boxes = new JsonArray();
            for (JsonElement box : detail.getAsJsonArray("zone_list")) {
                if (BOX_TYPES.contains(box.getAsJsonObject().get("type").getAsString())) {
                    boxes.add(box);
                }
            }
            answer.add("zone_list", boxes);
            return answer;
        });
        // type + id: {"title","name","img","icon_right_detail","icon_below_detail"}
        server.game("get_pop_detail", params -> lookUp("pops", params.get("type"), params.get("id")));
    }

    private static JsonObject zone() {
        return StubServer.data("zone.json").getAsJsonObject();
    }

    private static JsonObject lookUp(String table, String type, String id) {
        JsonObject byType = zone().getAsJsonObject(table).getAsJsonObject(type == null ? "" : type);
        if (byType == null || id == null || !byType.has(id)) {
            throw new StubServer.ApiError(100001, "没有找到该条目: " + type + "/" + id);
        }
        return byType.getAsJsonObject(id);
    }
}
