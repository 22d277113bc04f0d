/*
 * Part of the stand-in backend (see StubServer): the endpoints of the Meeting area (meeting
 * venues, which are the farms with halls, filtered and ordered as the app asks; a farm's halls
 * are its row's "meetings").
 */
package com.ixtalix.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.ixtalix.stub.StubServer.JSON;
import static com.ixtalix.stub.StubServer.ok;
import static com.ixtalix.stub.StubServer.route;

class MeetingApi {
    static void register() {
        // the filter menus: meeting types and facilities (ids a venue's meetingEquip lists) and
        // the room conditions (one choice per group, each a range of a venue's field)
        route("/Mobile/common/getmeetingpickup", r -> ok(StubServer.object("meetingPickup")));
        route("/Mobile/Common/getmeetingorder", r -> {
            ObjectNode result = JSON.createObjectNode();
            result.set("rows", StubServer.table("meetingOrders"));
            return ok(result);
        });

        route("/Mobile/Farmhouse/meetinglist", r -> {
            List<JsonNode> venues = new ArrayList<>();
            for (JsonNode f : StubServer.table("farms")) {
                JsonNode halls = f.path("meetings");
                if (isVenue(halls) && same(f, "cityId", r) && same(f, "countryId", r) && same(f, "sceneryId", r)
                        && hasFacilities(halls, r.get("facilityId", "")) && fitsRooms(halls, r.get("mtype", ""))) {
                    ObjectNode venue = HomeApi.withDistance(f, r);
                    halls.fields().forEachRemaining(e -> {
                        if (!"id".equals(e.getKey())) {
                            venue.set(e.getKey(), e.getValue());
                        }
                    });
                    venues.add(venue);
                }
            }
            ObjectNode order = StubServer.find("meetingOrders", "id", r.get("order"));
            if (order != null) {
                String field = order.path("field").asText();
                Comparator<JsonNode> by = "distance".equals(field)
                        ? Comparator.comparingDouble(f -> f.path("km").asDouble(Double.MAX_VALUE))
                        : Comparator.comparingDouble(f -> -f.path(field).asDouble());
                venues.sort(by);
            }
            return ok(StubServer.page(venues, HomeApi.page(r), HomeApi.size(r)));
        });
    }

    private static boolean isVenue(JsonNode halls) {
        return halls.path("hallCount").asInt() + halls.path("meetingCount").asInt() + halls.path("feastCount").asInt() > 0;
    }

    private static boolean same(JsonNode f, String field, Req r) {
        String wanted = r.get(field, "");
        return wanted.isEmpty() || wanted.equals(f.path(field).asText());
    }

    /** Every id of the list ("4,6,") is among the venue's equipment ([{id,name}]). */
    private static boolean hasFacilities(JsonNode halls, String ids) {
        List<String> equip = halls.path("meetingEquip").findValuesAsText("id");
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty() && !equip.contains(id.trim())) {
                return false;
            }
        }
        return true;
    }

    /** Each chosen room condition ("a1,b2") holds for the venue's field of its group. */
    private static boolean fitsRooms(JsonNode halls, String mtype) {
        for (String type : mtype.split(",")) {
            if (type.trim().isEmpty()) {
                continue;
            }
            for (JsonNode group : StubServer.object("meetingPickup").path("room")) {
                for (JsonNode c : group.path("content")) {
                    if (type.trim().equals(c.path("type").asText())) {
                        double v = halls.path(group.path("field").asText()).asDouble();
                        if (v < c.path("min").asDouble(0) || (c.has("max") && v >= c.path("max").asDouble())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
