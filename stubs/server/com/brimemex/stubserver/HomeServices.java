// Stand-in services of the home tab (the game API's get_home_content) and the upgrade's APK
// download. The home zones come from data/home.json; their articles are looked up in
// data/article.json, with the comment counts ArticleServices keeps.
package com.brimemex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class HomeServices {

    private HomeServices() {
    }

    static void register(StubServer server) {
        // The zones in order: each item naming an article_id becomes that article (title,
        // picture, show_param = its page, comment count); a preview zone takes the newest
        // articles of a category.
        server.game("get_home_content", params -> {
            JsonArray zones = new JsonArray();
            for (JsonElement z : StubServer.data("home.json").getAsJsonObject().getAsJsonArray("zones")) {
                JsonObject zone = z.getAsJsonObject().deepCopy();
                JsonArray datas = new JsonArray();
                if (zone.has("newest_of_category")) {
                    String category = zone.remove("newest_of_category").getAsString();
                    int limit = zone.remove("limit").getAsInt();
                    List<JsonObject> found = new ArrayList<>();
                    for (JsonElement a : articles()) {
                        if (a.getAsJsonObject().get("article_category_id").getAsString().equals(category)) {
                            found.add(a.getAsJsonObject());
                        }
                    }
                    found.sort(Comparator.comparingLong((JsonObject a) -> a.get("publish_time").getAsLong()).reversed());
                    for (JsonObject a : found.subList(0, Math.min(limit, found.size()))) {
                        datas.add(entry(a));
                    }
                } else {
                    for (JsonElement item : zone.remove("items").getAsJsonArray()) {
                        JsonObject o = item.getAsJsonObject();
                        datas.add(o.has("article_id") ? entry(article(o.get("article_id").getAsString())) : o);
                    }
                }
                zone.add("datas", datas);
                zones.add(zone);
            }
            JsonObject result = new JsonObject();
            result.add("zone_list", zones);
            return result;
        });

        // The APK that soft_update's apkUrl points at: a zip naming the newest version.
        JsonObject upgrade = StubServer.data("article.json").getAsJsonObject().getAsJsonObject("upgrade");
        server.page(upgrade.get("apk").getAsString(), (ex, params) -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((upgrade.get("newVersionCode").getAsString() + " "
                        + upgrade.get("newVersionName").getAsString()).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            StubServer.send(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
        });
    }

    private static JsonArray articles() {
        return StubServer.data("article.json").getAsJsonObject().getAsJsonArray("articles");
    }

    private static JsonObject article(String articleId) {
        for (JsonElement a : articles()) {
            if (a.getAsJsonObject().get("article_id").getAsString().equals(articleId)) {
                return a.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(100001, "unknown article_id: " + articleId);
    }

    private static JsonObject entry(JsonObject article) {
        String articleId = article.get("article_id").getAsString();
        JsonObject entry = new JsonObject();
        entry.addProperty("article_id", articleId);
        entry.add("title", article.get("title"));
        entry.add("pic_url", article.get("pic_url"));
        entry.add("show_param", article.get("url"));
        entry.addProperty("comment_count", ArticleServices.comments(articleId).size());
        return entry;
    }
}
