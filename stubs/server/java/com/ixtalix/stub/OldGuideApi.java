/*
 * Part of the stand-in backend (see StubServer): the endpoints of the older guide, food, travel-note
 * and event screens ("/MobileGuide/..." paths, {"success":...,"result":...} envelope). Tables:
 * scenics, scenicTypes, scenicViews; shops, shopTypes, shopCollections, shopErrors; notes,
 * noteGoods, noteCollections; activeList, activeApplys, activeReports.
 */
package com.ixtalix.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.ixtalix.stub.StubServer.JSON;
import static com.ixtalix.stub.StubServer.failure;
import static com.ixtalix.stub.StubServer.find;
import static com.ixtalix.stub.StubServer.route;
import static com.ixtalix.stub.StubServer.success;
import static com.ixtalix.stub.StubServer.table;
import static com.ixtalix.stub.StubServer.text;
import static com.ixtalix.stub.StubServer.where;

class OldGuideApi {
    private static final String P = "/MobileGuide/";

    static void register() {
        scenics();
    }

    // ---- scenic guide ----

    private static void scenics() {
        route(P + "scenic/scenicv2_0_7_getScenicType.action", r -> success(table("scenicTypes")));
        // the search and the filter bar: city, county, type ("0" any), keyword; sorted by distance
        // (-1), ticket (0), score (2) or level (3)
        route(P + "scenic/scenicv2_0_7_getScenicByFilter.action", r -> {
            String city = r.get("cityId", "-1");
            String country = r.get("countryId", "-1");
            String type = r.get("typeId", "0");
            String key = r.get("keyWord", "");
            List<JsonNode> rows = scenicRows(r, s -> ("-1".equals(city) || city.equals(text(s, "cityId", "")))
                    && ("-1".equals(country) || country.equals(text(s, "countryId", "")))
                    && ("0".equals(type) || type.equals(text(s, "typeId", "")))
                    && text(s, "scenicName", "").contains(key));
            Comparator<JsonNode> order;
            switch (r.get("orderTypeId", "-1")) {
            case "0":
                order = Comparator.comparingDouble(s -> s.path("ticket").asDouble());
                break;
            case "2":
                order = Comparator.comparingDouble(s -> -s.path("score").asDouble());
                break;
            case "3":
                order = Comparator.comparing(s -> text(s, "scenicLevel", ""), Comparator.reverseOrder());
                break;
            default:
                order = Comparator.comparingDouble(s -> s.path("distance").asDouble());
            }
            rows.sort(order);
            return success(page(rows, r));
        });
        // nearby: within maxRange km of the point, nearest first
        route(P + "scenic/scenicv2_0_7_getScenicByLocation.action", r -> {
            double range = r.getDouble("maxRange", 5) * 1000;
            List<JsonNode> rows = scenicRows(r, s -> true);
            rows.removeIf(s -> s.path("distance").asDouble() > range);
            rows.sort(Comparator.comparingDouble(s -> s.path("distance").asDouble()));
            return success(page(rows, r));
        });
        route(P + "scenic/scenicv2_0_7_getByKeyword.action", r -> {
            String name = r.get("scenicName", "");
            return success(where("scenics", s -> text(s, "scenicName", "").contains(name)));
        });
        route(P + "scenic/scenicv2_0_7_findByIdForMobile.action", r -> {
            ObjectNode s = find("scenics", "scenicNumber", r.get("scenicNumber"));
            if (s == null) {
                return failure("景区不存在");
            }
            ObjectNode o = JSON.createObjectNode();
            o.put("scenicName", text(s, "scenicName", ""));
            o.put("level", text(s, "scenicLevel", ""));
            o.put("ticket", text(s, "ticket", ""));
            o.put("scenicType", text(s, "scenicType", ""));
            o.put("info", text(s, "info", ""));
            o.put("address", text(s, "address", ""));
            o.put("latitude", s.path("scenicLatitude").asDouble());
            o.put("longitude", s.path("scenicLongitude").asDouble());
            o.put("picPath", text(s, "scenicPicPath", ""));
            o.put("zipPath", zipPath(s));
            comments(o, "1", r.get("scenicNumber"), "comments");
            return success(o);
        });
        route(P + "scenic/view_getViewsByScenic.action", r -> {
            ArrayNode views = where("scenicViews", v -> text(v, "scenicNumber", "").equals(r.get("scenicNumber")));
            for (JsonNode v : views) {
                ((ObjectNode) v).put("distance", metres(r, v.path("viewLatitude").asDouble(),
                        v.path("viewLongitude").asDouble()));
            }
            return success(views);
        });
        route(P + "scenic/view_getViewsByScenicName.action", r -> {
            ObjectNode s = find("scenics", "scenicName", r.get("scenicName"));
            String number = s == null ? null : text(s, "scenicNumber", null);
            return success(where("scenicViews", v -> text(v, "scenicNumber", "").equals(number)));
        });
        route(P + "scenic/view_findViewDetailByViewId.action", r -> {
            ObjectNode v = find("scenicViews", "viewNumber", r.get("viewNumber"));
            if (v == null) {
                return failure("景点不存在");
            }
            ObjectNode o = JSON.createObjectNode();
            o.put("viewInfo", text(v, "info", ""));
            o.set("picture", v.path("picture"));
            o.putObject("video").put("videoPath", v.path("video").path(0).path("videoPath").asText(""));
            return success(o);
        });
        // the offline copy of each scenic, made from its rows when asked for
        for (JsonNode s : table("scenics")) {
            String number = text(s, "scenicNumber", "");
            route(zipPath(s), r -> zip(find("scenics", "scenicNumber", number)));
        }
    }

    private static String zipPath(JsonNode s) {
        return P + "scenic/zip/" + text(s, "zipName", "") + ".zip";
    }

    /**
     * The zip the download unpacks into DownloadRoot/<name>/: <name>.txt holds scenicInfo and
     * viewInfo, the pictures lie beside it, named by paths "/<name>/..." as the screens join them
     * to the download folder.
     */
    private static byte[] zip(JsonNode s) throws Exception {
        String name = text(s, "zipName", "");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ObjectNode txt = JSON.createObjectNode();
            ObjectNode info = txt.putObject("scenicInfo");
            info.put("scenicNumber", s.path("scenicNumber").asInt());
            info.put("picPath", "/" + name + "/scenic.png");
            info.put("longitude", text(s, "scenicLongitude", ""));
            info.put("latitude", text(s, "scenicLatitude", ""));
            for (String[] k : new String[][] {{"address", "address"}, {"ticket", "ticket"},
                    {"scenicType", "scenicType"}, {"level", "scenicLevel"}, {"info", "info"}}) {
                info.put(k[0], text(s, k[1], ""));
            }
            entry(zip, "scenic.png", Pictures.solid(name));
            ArrayNode views = txt.putArray("viewInfo");
            for (JsonNode v : where("scenicViews", v -> text(v, "scenicNumber", "").equals(text(s, "scenicNumber", "")))) {
                String id = text(v, "viewNumber", "");
                List<String> images = new ArrayList<>();
                for (JsonNode p : v.path("picture")) {
                    images.add("/" + name + "/" + text(p, "pictureName", ""));
                    entry(zip, text(p, "pictureName", ""), Pictures.solid(text(p, "picturePath", "")));
                }
                entry(zip, "v" + id + ".png", Pictures.solid(id));
                ObjectNode o = views.addObject();
                o.put("viewNumber", v.path("viewNumber").asInt());
                o.put("viewName", text(v, "viewName", ""));
                o.put("info", text(v, "info", ""));
                o.put("iconPath", "/" + name + "/v" + id + ".png");
                o.put("images", String.join(",", images));
                o.put("video", "/" + name + "/v" + id + ".mp4");
            }
            entry(zip, name + ".txt", JSON.writeValueAsBytes(txt));
        }
        return bytes.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, byte[] content) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }

    /** Copies of the scenic rows that pass, with their distance (m) from the point asked about. */
    private static List<JsonNode> scenicRows(Req r, java.util.function.Predicate<JsonNode> filter) {
        List<JsonNode> rows = new ArrayList<>();
        for (JsonNode s : where("scenics", filter)) {
            ObjectNode c = s.deepCopy();
            c.put("distance", metres(r, s.path("scenicLatitude").asDouble(), s.path("scenicLongitude").asDouble()));
            rows.add(c);
        }
        return rows;
    }

    /** Metres from the latitude/longitude of the request to the point (great circle). */
    static double metres(Req r, double lat, double lng) {
        double lat0 = Math.toRadians(r.getDouble("latitude", 0));
        double lat1 = Math.toRadians(lat);
        double dLng = Math.toRadians(lng - r.getDouble("longitude", 0));
        double c = Math.sin(lat0) * Math.sin(lat1) + Math.cos(lat0) * Math.cos(lat1) * Math.cos(dLng);
        return Math.round(6371000 * Math.acos(Math.min(1, c)));
    }

    /** The page asked for by page/limit, counted from 1. */
    static ArrayNode page(List<JsonNode> rows, Req r) {
        return (ArrayNode) StubServer.page(rows, r.getInt("page", 1), r.getInt("limit", 10)).get("rows");
    }

    /**
     * Puts the comments of a thing (by comment type and number) into o: their list under the
     * given key, commentCount and the mean score.
     */
    static void comments(ObjectNode o, String type, String number, String key) {
        ArrayNode list = where("oldComments", c -> type.equals(text(c, "type", "")) && text(c, "number", "").equals(number));
        double sum = 0;
        for (JsonNode c : list) {
            sum += c.path("score").asDouble();
        }
        o.set(key, list);
        o.put("commentCount", list.size());
        o.put("score", list.size() == 0 ? 0 : Math.round(sum / list.size() * 10) / 10.0);
    }
}
