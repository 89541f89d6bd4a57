// Stand-in for the game's API servers, used by the tests and the start: the list services
// (get_list: the schools and the tactical formations), answered from data/list.json.
package com.brimemex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class ListServices {

    private ListServices() {
    }

    static void register(StubServer server) {
        // type=group (schools) or type=matrix (formations): {"list":[...]}
        server.game("get_list", params -> {
            String type = params.get("type");
            JsonObject lists = StubServer.data("list.json").getAsJsonObject();
            if (type == null || !lists.has(type)) {
                throw new StubServer.ApiError(100001, "unknown list type: " + type);
            }
            JsonArray list = lists.getAsJsonArray(type);
            JsonObject result = new JsonObject();
            result.add("list", list);
            return result;
        });
    }
}
