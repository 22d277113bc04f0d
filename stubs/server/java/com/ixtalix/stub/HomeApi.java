/*
 * Part of the stand-in backend (see StubServer): the endpoints of the Home area (the home feed,
 * its ads and headline, the interests, hot words and the keyword search).
 */
package com.ixtalix.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static com.ixtalix.stub.StubServer.JSON;
import static com.ixtalix.stub.StubServer.ok;
import static com.ixtalix.stub.StubServer.route;

class HomeApi {
    static void register() {
        // the home feed's three tabs: rows of the city, nearest first, one page
        route("/Mobile/Index/indexRecommend", r -> ok(StubServer.page(nearest("routes", r), page(r), size(r))));
        route("/Mobile/Index/indextjfarm", r -> ok(StubServer.page(nearest("farms", r), page(r), size(r))));
        route("/Mobile/Index/indexActivity", r -> ok(StubServer.page(nearest("activities", r), page(r), size(r))));

        route("/Mobile/Index/getadvert", r -> ok(rows(inCity("ads", r.get("cityName")))));
        // the ad of the city shown once at start; none gives an empty result
        route("/Mobile/CheckCheap/advcheap", r -> {
            ArrayNode ads = inCity("cheapAds", r.get("cityName"));
            return ok(ads.size() == 0 ? JSON.createObjectNode() : ads.get(0));
        });

        // the headline: the nearest farms, routes and activities of the city
        route("/Mobile/Index/nearheadline", r -> {
            double lat = r.getDouble("lat", 0);
            double lng = r.getDouble("lng", 0);
            List<ObjectNode> near = new ArrayList<>();
            headline(near, "farms", 1, "farmhouseId", "farmhouseName", r);
            headline(near, "routes", 2, "recRouteId", "recRouteTitle", r);
            headline(near, "activities", 3, "activityId", "activityTitle", r);
            near.sort(Comparator.comparingDouble(o -> o.get("km").asDouble()));
            ArrayNode out = JSON.createArrayNode();
            for (ObjectNode o : near.subList(0, Math.min(5, near.size()))) {
                o.put("title", o.get("title").asText() + " 距您" + km(o.get("km").asDouble()) + "km");
                o.remove("km");
                out.add(o);
            }
            return ok(rows(out));
        });

        route("/Mobile/index/returnInterst", r -> ok(rows(StubServer.table("interests"))));

        // hot words of the city, most searched first
        route("/Mobile/Index/hotsearch", r -> {
            List<JsonNode> words = list(inCity("hotWords", r.get("cityName")));
            words.sort(Comparator.comparingInt((JsonNode w) -> -w.path("count").asInt()));
            return ok(StubServer.page(words, page(r), size(r)));
        });

        // farms whose name, brief or address hold the keyword (each search counts for the hot
        // words); without a keyword, the farms nearest to the point sent
        route("/Mobile/Index/getmobilesearch", r -> {
            String word = r.get("searchcon", "").trim();
            List<JsonNode> found = new ArrayList<>();
            for (JsonNode f : StubServer.table("farms")) {
                if (word.isEmpty() || (f.path("farmhouseName").asText() + f.path("farmhouseBrief").asText()
                        + f.path("address").asText() + f.path("countryName").asText()).contains(word)) {
                    found.add(withDistance(f, r));
                }
            }
            if (word.isEmpty()) {
                found.sort(Comparator.comparingDouble(f -> f.path("km").asDouble()));
            } else {
                countSearch(word);
            }
            return ok(StubServer.page(found, page(r), size(r)));
        });
    }

    static int page(Req r) {
        return r.getInt("p", 1);
    }

    static int size(Req r) {
        return r.getInt("pc", 10);
    }

    static ObjectNode rows(ArrayNode rows) {
        ObjectNode o = JSON.createObjectNode();
        o.set("rows", rows);
        return o;
    }

    static List<JsonNode> list(Iterable<JsonNode> nodes) {
        List<JsonNode> out = new ArrayList<>();
        nodes.forEach(out::add);
        return out;
    }

    /** The rows of a table in a city (by name) or in none; every row when no city is sent. */
    static ArrayNode inCity(String table, String cityName) {
        return StubServer.where(table, row -> cityName == null || cityName.isEmpty()
                || !row.has("cityName") || cityName.equals(row.path("cityName").asText()));
    }

    /** The city's rows of a table with their distance from the point sent, nearest first. */
    static List<JsonNode> nearest(String table, Req r) {
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode row : inCity(table, r.get("cityName"))) {
            out.add(withDistance(row, r));
        }
        out.sort(Comparator.comparingDouble(f -> f.path("km").asDouble()));
        return out;
    }

    /** A copy of the row with "distance" ("12.3km") and "km" from the point lat/lng of the request. */
    static ObjectNode withDistance(JsonNode row, Req r) {
        ObjectNode o = row.deepCopy();
        double km = StubServer.km(r.getDouble("lat", Double.NaN), r.getDouble("lng", Double.NaN),
                row.path("latitude").asDouble(Double.NaN), row.path("longitude").asDouble(Double.NaN));
        if (!Double.isNaN(km)) {
            o.put("distance", km(km) + "km");
            o.put("km", km);
        }
        return o;
    }

    static String km(double km) {
        return String.format(Locale.ROOT, "%.1f", km);
    }

    private static void headline(List<ObjectNode> near, String table, int type, String id, String title, Req r) {
        for (JsonNode row : nearest(table, r)) {
            if (row.has("km")) {
                ObjectNode o = JSON.createObjectNode();
                o.put("forid", row.path(id).asText());
                o.put("title", row.path(title).asText());
                o.put("type", type);
                o.put("km", row.get("km").asDouble());
                near.add(o);
            }
        }
    }

    private static synchronized void countSearch(String word) {
        ObjectNode known = StubServer.find("hotWords", "content", word);
        if (known != null) {
            known.put("count", known.path("count").asInt() + 1);
            return;
        }
        // a word searched for the first time counts in every city
        ObjectNode w = StubServer.table("hotWords").addObject();
        w.put("content", word);
        w.put("count", 1);
    }
}
