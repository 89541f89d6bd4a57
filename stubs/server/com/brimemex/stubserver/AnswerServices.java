// Stand-in for the game's API servers, used by the tests and the start: the quiz-answer search
// (get_question_list), answered from data/answer.json.
package com.brimemex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AnswerServices {

    private AnswerServices() {
    }

    static void register(StubServer server) {
        // keyword (lower-cased by the app; empty gives all), down_offset, limit:
        // {"qq_num","qq_key","desc","down_offset","answer_list":[{"id","question","reply"}]}.
        // desc is the join-group text, or on an empty page the no-result text with "搜索词".
        server.game("get_question_list", params -> {
            JsonObject data = StubServer.data("answer.json").getAsJsonObject();
            String keyword = params.getOrDefault("keyword", "").trim();
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement question : data.getAsJsonArray("questions")) {
                String text = question.getAsJsonObject().get("question").getAsString();
                if (text.toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(question);
                }
            }
            StubServer.Slice<JsonElement> page = StubServer.slice(found, params);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("qq_num", data.get("qq_num").getAsString());
            result.put("qq_key", data.get("qq_key").getAsString());
            result.put("desc", data.get(page.items.isEmpty() ? "empty_desc" : "desc").getAsString());
            result.put("down_offset", page.nextOffset);
            result.put("answer_list", page.items);
            return result;
        });
    }
}
