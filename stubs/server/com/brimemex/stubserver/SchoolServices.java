// Stand-in for the game's API servers, used by the tests and the start: the two pages of a school
// (get_group_detail, the introduction; get_zudui, the team recommendations), answered from
// data/school.json. The school and tactics lists are ListServices' get_list; a tactic's page is
// ZoneServices' get_detail (detail_type matrix).
package com.brimemex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class SchoolServices {

    private SchoolServices() {
    }

    static void register(StubServer server) {
        // id: {"id","hero_name","zone_list":[boxes]}, or null for a school without an introduction
        server.game("get_group_detail", params -> lookUp("group_detail", params.get("id")));
        // asked by hero_ids: the hero line-ups
        server.game("get_zudui", params -> params.containsKey("hero_ids") ? HeroServices.lineups(params)
                : lookUp("zudui", params.get("id")));
    }

    private static JsonElement lookUp(String table, String id) {
        JsonObject byId = StubServer.data("school.json").getAsJsonObject().getAsJsonObject(table);
        if (id == null || !byId.has(id)) {
            throw new StubServer.ApiError(100001, "没有找到该门派: " + id);
        }
        return byId.get(id);
    }
}
