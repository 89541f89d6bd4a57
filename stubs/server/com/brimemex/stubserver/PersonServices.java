// Stand-in for the game's API servers, used by the tests and the start: the person tab's
// services, the logged-in user's messages (user_api/new_msg_list, from data/person.json) and the
// feedback (cms_api/reportfeedback), kept in memory while the server runs.
package com.brimemex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class PersonServices {

    private static final List<Map<String, String>> FEEDBACKS = Collections.synchronizedList(new ArrayList<>());

    private PersonServices() {
    }

    /** The feedback received so far, oldest first: the request's address and reportfeedback. */
    public static List<Map<String, String>> feedbacks() {
        return new ArrayList<>(FEEDBACKS);
    }

    static void register(StubServer server) {
        // userid and token of the logged-in user: {"list":[{"id","content","time"}]}, the
        // messages to all users and to this one, newest first.
        server.user("new_msg_list", params -> {
            String userid = UserServices.loggedIn(params).get("userid").getAsString();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : StubServer.data("person.json").getAsJsonObject().getAsJsonArray("messages")) {
                JsonObject message = e.getAsJsonObject();
                String to = message.get("to").getAsString();
                if (to.equals("all") || to.equals(userid)) {
                    JsonObject item = message.deepCopy();
                    item.remove("to");
                    list.add(item);
                }
            }
            list.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
            JsonObject result = new JsonObject();
            result.add("list", StubServer.GSON.toJsonTree(list));
            return result;
        });

        // address (may be empty) and reportfeedback (the text, required); kept as received.
        server.cms("reportfeedback", params -> {
            String content = params.getOrDefault("reportfeedback", "").trim();
            if (content.isEmpty()) {
                throw new StubServer.ApiError(100001, "反馈内容不能为空");
            }
            FEEDBACKS.add(Map.of("address", params.getOrDefault("address", ""), "reportfeedback", content));
            return null;
        });
    }
}
