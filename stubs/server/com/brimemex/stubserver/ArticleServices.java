// Stand-in for the game's API servers, used by the tests and the start: the article services
// (article_categories, article_list, comment_list, commit_comment, article_collect_status,
// article_favorite, favorite_article_list), the article pages and the upgrade information
// (soft_update), from data/article.json. Comments and favourites are kept in memory while the
// server runs, per article and per user (the user of the request's userid and token, as
// UserServices keeps them).
package com.brimemex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ArticleServices {

    // article_id -> its comments, newest first
    private static final Map<String, List<JsonObject>> COMMENTS = new ConcurrentHashMap<>();
    // userid -> ids of the user's favourite articles, newest first
    private static final Map<String, List<String>> FAVORITES = new ConcurrentHashMap<>();
    // userid + article_id of the users that were given a ticket for their first comment there
    private static final Set<String> TICKETS = new HashSet<>();
    private static int sNextCommentId = 1;

    private ArticleServices() {
    }

    /** The comments the server keeps for an article, newest first, with reply_user_id. */
    public static List<JsonObject> comments(String articleId) {
        return COMMENTS.computeIfAbsent(articleId, id -> new ArrayList<>());
    }

    static void register(StubServer server) {
        JsonObject data = StubServer.data("article.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("comments").entrySet()) {
            List<JsonObject> list = comments(e.getKey());
            for (JsonElement comment : e.getValue().getAsJsonArray()) {
                list.add(comment.getAsJsonObject().deepCopy());
            }
        }
        for (JsonElement a : data.getAsJsonArray("articles")) {
            JsonObject article = a.getAsJsonObject();
            String html = "<html><head><meta charset=\"utf-8\"><title>" + article.get("title").getAsString()
                    + "</title></head><body><h3>" + article.get("title").getAsString() + "</h3><p>"
                    + article.get("body").getAsString() + "</p></body></html>";
            server.page("/mhxy/article/" + article.get("article_id").getAsString() + ".html",
                    (ex, params) -> StubServer.send(ex, 200, "text/html; charset=utf-8",
                            html.getBytes(StandardCharsets.UTF_8)));
        }

        server.cms("article_categories", params -> StubServer.article("", data.getAsJsonArray("categories")));

        // article_category_id (and its tag), down_offset, limit: the category's articles.
        server.cms("article_list", params -> {
            String category = params.getOrDefault("article_category_id", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement a : data.getAsJsonArray("articles")) {
                if (a.getAsJsonObject().get("article_category_id").getAsString().equals(category)) {
                    found.add(listed(a.getAsJsonObject().get("article_id").getAsString()));
                }
            }
            if (found.isEmpty() && !category.isEmpty()) {
                throw new StubServer.ApiError(100001, "unknown article_category_id: " + category);
            }
            StubServer.Slice<JsonObject> page = StubServer.slice(found, params);
            return StubServer.article(page.nextOffset, page.items);
        });

        // article_id, down_offset (limit 10): the article's comments, newest first.
        server.cms("comment_list", params -> {
            article(params);
            List<JsonObject> list;
            synchronized (COMMENTS) {
                list = new ArrayList<>(comments(params.get("article_id")));
            }
            StubServer.Slice<JsonObject> page = StubServer.slice(list, params);
            return StubServer.article(page.nextOffset, page.items);
        });

        // article_id, reply_user_id (empty for a top-level comment), reply_content, nickname,
        // article_url: {"ticket_count"}, one ticket for the user's first comment on an article.
        server.user("commit_comment", params -> {
            JsonObject user = UserServices.loggedIn(params);
            String articleId = article(params).get("article_id").getAsString();
            String content = params.getOrDefault("reply_content", "").trim();
            if (content.isEmpty()) {
                throw new StubServer.ApiError(100001, "评论内容不能为空");
            }
            String userId = user.get("userid").getAsString();
            String nickname = params.getOrDefault("nickname", "");
            JsonObject comment = new JsonObject();
            boolean ticket;
            synchronized (COMMENTS) {
                comment.addProperty("comment_id", "c" + articleId + "_new" + sNextCommentId++);
                ticket = TICKETS.add(userId + "/" + articleId);
            }
            comment.addProperty("user_id", userId);
            comment.addProperty("user_nickname", nickname.isEmpty() ? user.get("username").getAsString() : nickname);
            comment.add("user_pic", user.get("icon"));
            comment.addProperty("post_time", System.currentTimeMillis() / 1000);
            comment.addProperty("content", content);
            comment.addProperty("reply_user_id", params.getOrDefault("reply_user_id", ""));
            synchronized (COMMENTS) {
                comments(articleId).add(0, comment);
            }
            Map<String, String> result = new LinkedHashMap<>();
            result.put("ticket_count", ticket ? "1" : "0");
            return result;
        });

        // article_id: {"status"}, whether the user keeps it among the favourites.
        server.user("article_collect_status", params -> {
            List<String> favorites = favorites(UserServices.loggedIn(params));
            Map<String, Object> status = new LinkedHashMap<>();
            synchronized (favorites) {
                status.put("status", favorites.contains(article(params).get("article_id").getAsString()));
            }
            return StubServer.article("", status);
        });

        // article_id, favorite: 0 adds the article to the user's favourites, 1 takes it away.
        server.user("article_favorite", params -> {
            List<String> favorites = favorites(UserServices.loggedIn(params));
            String articleId = article(params).get("article_id").getAsString();
            String favorite = params.getOrDefault("favorite", "");
            synchronized (favorites) {
                favorites.remove(articleId);
                if ("0".equals(favorite)) {
                    favorites.add(0, articleId);
                } else if (!"1".equals(favorite)) {
                    throw new StubServer.ApiError(100001, "favorite must be 0 or 1");
                }
            }
            return StubServer.article("", null);
        });

        // down_offset, limit: the user's favourite articles, the last one added first.
        server.user("favorite_article_list", params -> {
            List<String> favorites = favorites(UserServices.loggedIn(params));
            List<JsonObject> list = new ArrayList<>();
            synchronized (favorites) {
                for (String articleId : favorites) {
                    list.add(listed(articleId));
                }
            }
            StubServer.Slice<JsonObject> page = StubServer.slice(list, params);
            return StubServer.article(page.nextOffset, page.items);
        });

        // The newest version; its apkUrl is on the server itself, reached without the proxy.
        server.cms("soft_update", params -> {
            JsonObject upgrade = data.getAsJsonObject("upgrade").deepCopy();
            upgrade.addProperty("apkUrl", server.getBaseUrl() + upgrade.remove("apk").getAsString());
            return upgrade;
        });
    }

    /** The article of the request's article_id. */
    private static JsonObject article(Map<String, String> params) {
        String articleId = params.getOrDefault("article_id", "");
        for (JsonElement a : StubServer.data("article.json").getAsJsonObject().getAsJsonArray("articles")) {
            if (a.getAsJsonObject().get("article_id").getAsString().equals(articleId)) {
                return a.getAsJsonObject();
            }
        }
        throw new StubServer.ApiError(100001, "unknown article_id: " + articleId);
    }

    /** An article as the lists give it: without its body, with its current comment count. */
    private static JsonObject listed(String articleId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("article_id", articleId);
        JsonObject article = article(params).deepCopy();
        article.remove("body");
        synchronized (COMMENTS) {
            article.addProperty("comment_count", comments(articleId).size());
        }
        return article;
    }

    private static List<String> favorites(JsonObject user) {
        return FAVORITES.computeIfAbsent(user.get("userid").getAsString(), id -> new ArrayList<>());
    }
}
