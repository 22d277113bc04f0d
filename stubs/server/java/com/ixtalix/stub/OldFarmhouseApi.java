/*
 * Part of the stand-in backend (see StubServer): the endpoints of the older farmhouse, farm-owner
 * and hotel screens ("/MobileGuide/..." paths, {"success":...,"result":...} envelope). Tables:
 * oldCityCountry, oldFarmhouses (services, pictures, claims, owners' dinings and meetings),
 * oldFarmhouseOrders, oldKeywordTypes, oldKeywords, hotels, hotelRooms, hotelOrders,
 * hotelCollections; users are read from oldUsers and comments from oldComments. The SMS code for
 * a merchant sign-up and the user's farmhouse orders are answered by OldCommonApi.
 */
package com.ixtalix.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.ixtalix.stub.StubServer.JSON;
import static com.ixtalix.stub.StubServer.failure;
import static com.ixtalix.stub.StubServer.find;
import static com.ixtalix.stub.StubServer.page;
import static com.ixtalix.stub.StubServer.route;
import static com.ixtalix.stub.StubServer.success;
import static com.ixtalix.stub.StubServer.table;
import static com.ixtalix.stub.StubServer.text;
import static com.ixtalix.stub.StubServer.where;

class OldFarmhouseApi {
    static final String M = "/MobileGuide/";
    static final String FARMS = "oldFarmhouses";
    static final String FORDERS = "oldFarmhouseOrders";
    static final String USERS = "oldUsers";
    static final String COMMENTS = "oldComments";
    static final String[] HOTEL_STATES = { "待确认", "已确认", "已取消", "已入住", "已拒绝" };

    static void register() {
        farmhouses();
        farmhouseOrders();
        keywords();
        hotels();
        merchants();
    }

    // ---- farmhouses -------------------------------------------------------------------------

    private static void farmhouses() {
        route(M + "farmhouse/farmhouse_findCityAndCountry.action", r -> {
            ArrayNode out = JSON.createArrayNode();
            for (int type = 0; type <= 1; type++) { // cities first: the map stops at the first county
                for (JsonNode place : table("oldCityCountry")) {
                    if (place.path("type").asInt() == type) {
                        ObjectNode p = place.deepCopy();
                        String key = type == 0 ? "cityId" : "countryId";
                        p.put("hasFarmhouse", where(FARMS, f -> f.path(key).asInt() == p.path("id").asInt()).size() > 0);
                        out.add(p);
                    }
                }
            }
            return success(out);
        });
        route(M + "farmhouse/farmhouse_findByLocation.action", r -> {
            double lat = r.getDouble("latitude", -1), lng = r.getDouble("longitude", -1);
            double range = r.getDouble("maxRange", 5) * 1000;
            List<ObjectNode> rows = farms(f -> meters(f, "latitude", "longitude", lat, lng) <= range, lat, lng);
            rows.sort(Comparator.comparingDouble(f -> f.path("distance").asDouble()));
            return success(page(rows, r));
        });
        route(M + "farmhouse/farmhouse_findFarmhouseByFilter.action", r -> {
            double lat = r.getDouble("latitude", -1), lng = r.getDouble("longitude", -1);
            int city = r.getInt("cityId", -1), county = r.getInt("countryId", -1), price = r.getInt("priceId", 0);
            String key = r.get("keyWord", "");
            List<ObjectNode> rows = farms(f -> (city == -1 || f.path("cityId").asInt() == city)
                    && (county == -1 || f.path("countryId").asInt() == county)
                    && inPriceRange(f.path("lowestPrice").asDouble(), price, 50, 100, 150, 200)
                    && (key.isEmpty() || f.toString().contains(key)), lat, lng);
            switch (r.getInt("orderTypeId", -1)) {
            case 0:
                rows.sort(Comparator.comparingDouble(f -> f.path("lowestPrice").asDouble()));
                break;
            case 1:
                rows.sort(Comparator.comparingDouble(f -> -f.path("commentScore").asDouble()));
                break;
            default:
                rows.sort(Comparator.comparingDouble(f -> f.path("distance").asDouble()));
            }
            return success(page(rows, r));
        });
        route(M + "farmhouse/farmhouse_findFarmhouseByCityOrCo.action", r -> {
            String key = r.getInt("type", 0) == 0 ? "cityId" : "countryId";
            int id = r.getInt("cityId", -1);
            return success(page(farms(f -> f.path(key).asInt() == id, -1, -1), r));
        });
        route(M + "farmhouse/farmhouseService_findByFarmhouseId.action", r -> {
            ObjectNode f = find(FARMS, "farmhouseId", r.get("farmhouseId"));
            return f == null ? failure("没有找到该农家乐") : success(farm(f, -1, -1));
        });
        route(M + "farmhouse/farmhouseService_findByFarmhouseIdWithState.action", r -> {
            ObjectNode f = find(FARMS, "farmhouseId", r.get("farmhouseId"));
            if (f == null) {
                return failure("没有找到该农家乐");
            }
            ObjectNode out = farm(f, -1, -1);
            String userId = r.get("userId");
            out.put("state", userId != null && userId.equals(text(f, "claimUserId", null))
                    ? f.path("claimState").asInt() : 0);
            return success(out);
        });
        // the farmhouse's services, the one asked for first
        route(M + "farmhouse/farmhouseService_findServiceByFarmhouseId.action", r -> {
            ObjectNode f = find(FARMS, "farmhouseId", r.get("farmhouseId"));
            if (f == null) {
                return failure("没有找到该农家乐");
            }
            ArrayNode out = JSON.createArrayNode();
            String first = r.get("farmhouseServiceId", "");
            f.path("service").forEach(s -> {
                if (first.equals(s.path("farmhouseServiceId").asText())) {
                    out.insert(0, s);
                } else {
                    out.add(s);
                }
            });
            return success(out);
        });
    }

    /** Copies of the farmhouses that pass, as the app reads them. */
    static List<ObjectNode> farms(Predicate<JsonNode> filter, double lat, double lng) {
        List<ObjectNode> rows = new ArrayList<>();
        for (JsonNode f : table(FARMS)) {
            if (filter.test(f)) {
                rows.add(farm(f, lat, lng));
            }
        }
        return rows;
    }

    /** A farmhouse as the app reads it: distance from the point, zip, comments and their score. */
    private static ObjectNode farm(JsonNode row, double lat, double lng) {
        ObjectNode f = row.deepCopy();
        int id = f.path("farmhouseId").asInt();
        if (lat >= 0 && lng >= 0) {
            f.put("distance", Math.round(meters(f, "latitude", "longitude", lat, lng)));
        }
        f.put("zipPath", zipPath(id));
        ArrayNode comments = comments(3, id, orderIds(3, id));
        f.set("comments", comments);
        f.put("commentCount", String.valueOf(comments.size()));
        f.put("commentScore", String.valueOf(average(comments)));
        f.remove("claimUserId");
        f.remove("claimState");
        return f;
    }

    private static String zipPath(int farmhouseId) {
        return M + "farmhouse/zip/farmhouse" + farmhouseId + ".zip";
    }

    /**
     * The offline copy of a farmhouse, laid out as the app unpacks it: farmhouseN.txt (the
     * farmhouse as JSON, its pictures named by their path inside the download folder) and the
     * pictures themselves.
     */
    static void zipRoute(int farmhouseId) {
        route(zipPath(farmhouseId), r -> {
            ObjectNode f = find(FARMS, "farmhouseId", String.valueOf(farmhouseId));
            if (f == null) {
                return failure("没有找到该农家乐");
            }
            String name = "farmhouse" + farmhouseId;
            ObjectNode info = farm(f, -1, -1);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                info.put("images", zipPictures(zip, name, f.path("picture")));
                info.put("specialImages", zipPictures(zip, name, f.path("specialPicture")));
                info.remove("video");
                zip.putNextEntry(new ZipEntry(name + ".txt"));
                zip.write(JSON.writeValueAsString(info).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return bytes.toByteArray();
        });
    }

    private static String zipPictures(ZipOutputStream zip, String folder, JsonNode pictures) throws IOException {
        List<String> names = new ArrayList<>();
        for (JsonNode p : pictures) {
            String file = p.path("pictureNumber").asText() + ".png";
            zip.putNextEntry(new ZipEntry(file));
            zip.write(Pictures.solid(p.path("picturePath").asText()));
            zip.closeEntry();
            names.add("/" + folder + "/" + file);
        }
        return String.join(",", names);
    }

    // ---- farmhouse orders -------------------------------------------------------------------

    private static void farmhouseOrders() {
        route(M + "farmhouse/farmhouseOrder_submitOrder.action", r -> {
            ObjectNode answer = JSON.createObjectNode();
            ObjectNode user = user(r);
            if (user == null) {
                return success(answer.put("orderId", "-1"));
            }
            ObjectNode f = find(FARMS, "farmhouseId", r.get("farmhouseId"));
            if (f == null) {
                return failure("没有找到该农家乐");
            }
            int count = r.getInt("serviceCount", 0);
            if (count <= 0) {
                return failure("数量不正确");
            }
            ObjectNode o = JSON.createObjectNode();
            int id = StubServer.nextId();
            o.put("farmhouseOrderId", id);
            o.put("orderSerial", "F" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
            o.put("userId", text(user, "userId", null));
            o.put("farmhouseId", f.path("farmhouseId").asInt());
            o.put("type", r.getInt("type", 1));
            o.put("farmhouseServiceId", r.getInt("farmhouseServiceId", -1));
            o.put("serviceTitle", "");
            o.put("serviceCount", count);
            o.put("cardsCount", r.getInt("cardsCount", 0));
            for (String k : new String[] { "realName", "phone", "remark", "arriveDate" }) {
                o.put(k, r.get(k, ""));
            }
            for (JsonNode s : f.path("service")) {
                if (r.getInt("type", 1) == 2 && s.path("farmhouseServiceId").asInt() == r.getInt("farmhouseServiceId", -1)) {
                    o.put("serviceTitle", text(s, "title", ""));
                    o.put("totalMoney", money(s.path("price").asDouble() * count));
                    o.put("backMoney", money(s.path("backMoney").asDouble() * count));
                }
            }
            o.put("state", "0");
            o.put("orderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            o.put("farmhouseName", text(f, "farmhouseName", ""));
            o.put("farmhousePhone", text(f, "telephone1", ""));
            o.put("farmhouseAddress", text(f, "farmhouseAddress", ""));
            o.put("farmhouseLatitude", f.path("latitude").asDouble());
            o.put("farmhouseLongitude", f.path("longitude").asDouble());
            table(FORDERS).add(o);
            return success(answer.put("orderId", String.valueOf(id)));
        });
        route(M + "farmhouse/farmhouseOrder_cancelOrder.action", r ->
                success(cancel(r, FORDERS, "farmhouseOrderId", r.get("farmhouseOrderId"))));
    }

    /** Cancels the user's order while it is waiting or confirmed: {"success":bool}. */
    private static ObjectNode cancel(Req r, String table, String idKey, String id) {
        ObjectNode user = user(r);
        ObjectNode o = find(table, idKey, id);
        boolean ok = user != null && o != null && text(user, "userId", "").equals(text(o, "userId", null))
                && ("0".equals(text(o, "state", "")) || "1".equals(text(o, "state", "")));
        if (ok) {
            o.put("state", "2");
        }
        return JSON.createObjectNode().put("success", ok);
    }

    // ---- keywords ---------------------------------------------------------------------------

    private static void keywords() {
        route(M + "keyword/keyword_getHotKeyword.action", r -> {
            ObjectNode out = JSON.createObjectNode();
            out.set("hotKeyword", where("oldKeywords", k -> k.path("hot").asBoolean()));
            out.set("keywordType", table("oldKeywordTypes"));
            return success(out);
        });
        route(M + "keyword/keyword_getKeywordByType.action", r -> {
            int type = r.getInt("keywordTypeId", -1);
            List<ObjectNode> rows = new ArrayList<>();
            where("oldKeywords", k -> k.path("keywordTypeId").asInt() == type).forEach(k -> rows.add((ObjectNode) k));
            return success(page(rows, r));
        });
        route(M + "keyword/keyword_getKeywordBySame.action", r -> {
            String name = r.get("keywordName", "");
            return success(where("oldKeywords", k -> !name.isEmpty() && text(k, "keywordName", "").contains(name)));
        });
    }

    // ---- hotels -----------------------------------------------------------------------------

    private static void hotels() {
        route(M + "common/city_getAreaByCity.action", r -> {
            String name = r.get("cityName", "");
            ArrayNode out = JSON.createArrayNode();
            ObjectNode districts = out.addObject().put("areaId", "0").put("areaName", "行政区");
            ArrayNode items = districts.putArray("item");
            for (JsonNode city : where("oldCityCountry", c -> c.path("type").asInt() == 0 && !name.isEmpty()
                    && (name.contains(text(c, "name", "-")) || text(c, "name", "").contains(name)))) {
                for (JsonNode c : where("oldCityCountry", c -> c.path("countryBelongCity").asInt() == city.path("id").asInt())) {
                    items.addObject().put("areaId", text(c, "id", "")).put("areaName", text(c, "name", ""))
                            .put("latitude", text(c, "lat", "")).put("longitude", text(c, "log", ""));
                }
            }
            return success(out);
        });
        route(M + "hotel/hotel_findHotelByCondition.action", r -> {
            int city = r.getInt("cityId", -1), county = r.getInt("countryId", -1), priceStar = r.getInt("priceStar", 0);
            if (city == -1 && !r.get("cityName", "").isEmpty()) {
                for (JsonNode c : where("oldCityCountry", c -> c.path("type").asInt() == 0
                        && r.get("cityName").contains(text(c, "name", "-")))) {
                    city = c.path("id").asInt();
                }
            }
            int inCity = city;
            String key = r.get("keyWord", "");
            String[] stars = { "五星级", "四星级", "三星级", "经济型" };
            List<ObjectNode> rows = hotelsWhere(h -> (inCity == -1 || h.path("cityId").asInt() == inCity)
                    && (county == -1 || h.path("countryId").asInt() == county)
                    && (priceStar < 6 ? inPriceRange(h.path("lowestPrice").asDouble(), priceStar, 150, 300, 450, 600)
                            : stars[Math.min(priceStar, 9) - 6].equals(text(h, "typeName", "")))
                    && (key.isEmpty() || text(h, "hotelName", "").contains(key) || text(h, "hotelAddress", "").contains(key)),
                    r.getDouble("latitude", 0), r.getDouble("longitude", 0));
            switch (r.getInt("orderTypeId", -1)) {
            case 0:
                rows.sort(Comparator.comparingDouble(h -> h.path("lowestPrice").asDouble()));
                break;
            case 2:
                rows.sort(Comparator.comparingDouble(h -> -h.path("commentScore").asDouble()));
                break;
            case 3:
                rows.sort(Comparator.comparingInt(h -> List.of(stars).indexOf(text(h, "typeName", "")) & 0xff));
                break;
            default:
                rows.sort(Comparator.comparingDouble(h -> h.path("distance").asDouble()));
            }
            return success(page(rows, r));
        });
        route(M + "hotel/hotel_getAroundHotel.action", r -> {
            double lat = r.getDouble("latitude", 0), lng = r.getDouble("longitude", 0);
            double range = r.getDouble("distance", 5) * 1000;
            List<ObjectNode> rows = hotelsWhere(h -> meters(h, "hotelLatitude", "hotelLongitud", lat, lng) <= range, lat, lng);
            rows.sort(Comparator.comparingDouble(h -> h.path("distance").asDouble()));
            return success(page(rows, r));
        });
        route(M + "hotel/hotel_findHotelInfoById.action", r -> {
            ObjectNode h = find("hotels", "hotelNumber", r.get("hotelId"));
            return h == null ? failure("对不起，没有找到相关的酒店") : success(hotel(h, 0, 0));
        });
        // the hotel's rooms, each with the rooms left for the stay; and the user's favourite
        route(M + "hotel/hotel_findRoomByHotel.action", r -> {
            String hotelId = r.get("hotelId", "");
            ArrayNode rooms = JSON.createArrayNode();
            for (JsonNode room : where("hotelRooms", x -> hotelId.equals(text(x, "hotelNumber", null)))) {
                rooms.add(((ObjectNode) room.deepCopy()).put("roomCount", roomsLeft(room, r.get("inDate"), r.get("toDate"))));
            }
            ObjectNode out = success(rooms);
            ObjectNode user = user(r);
            JsonNode fav = user == null ? null : where("hotelCollections", c -> hotelId.equals(text(c, "hotelId", null))
                    && text(user, "userId", "").equals(text(c, "userId", null))).path(0);
            out.put("isCollection", fav != null && !fav.isMissingNode());
            out.put("collectionId", fav != null && !fav.isMissingNode() ? fav.path("collectionId").asInt() : -1);
            return out;
        });
        route(M + "hotel/hotel_collectionHotel.action", r -> {
            ObjectNode user = user(r);
            if (user == null) {
                return failure("请先登录");
            }
            if (find("hotels", "hotelNumber", r.get("hotelId")) == null) {
                return failure("对不起，没有找到相关的酒店");
            }
            int id = StubServer.nextId();
            table("hotelCollections").addObject().put("collectionId", id).put("hotelId", r.get("hotelId"))
                    .put("userId", text(user, "userId", null));
            return success(JSON.createObjectNode().put("collectionId", String.valueOf(id)));
        });
        route(M + "hotel/hotel_cancleCollectionHotel.action", r -> {
            ArrayNode favs = table("hotelCollections");
            boolean removed = false;
            for (int i = favs.size() - 1; i >= 0; i--) {
                if (r.get("collectionId", "").equals(favs.get(i).path("collectionId").asText())) {
                    favs.remove(i);
                    removed = true;
                }
            }
            return success(JSON.createObjectNode().put("success", removed));
        });
        route(M + "hotel/hotel_getCollectionHotel.action", r -> {
            ObjectNode out = JSON.createObjectNode();
            ObjectNode user = user(r);
            out.put("isLogin", user != null);
            if (user != null) {
                List<ObjectNode> rows = new ArrayList<>();
                for (JsonNode c : where("hotelCollections", c -> text(user, "userId", "").equals(text(c, "userId", null)))) {
                    ObjectNode h = find("hotels", "hotelNumber", text(c, "hotelId", null));
                    if (h != null) {
                        rows.add(hotel(h, 0, 0));
                    }
                }
                out.set("result", page(rows, r));
            }
            return success(out);
        });
        route(M + "hotel/orders_submitOrder.action", r -> {
            ObjectNode user = user(r);
            if (user == null) {
                return success(JSON.createObjectNode().put("orderId", "-1"));
            }
            ObjectNode room = find("hotelRooms", "roomNumber", r.get("roomNumber"));
            if (room == null) {
                return failure("没有找到该房型");
            }
            int count = r.getInt("roomCount", 0);
            long nights = nights(r.get("inTime"), r.get("outTime"));
            if (count <= 0 || nights <= 0) {
                return failure(count <= 0 ? "房间数量不正确" : "离店时间不能小于入住时间");
            }
            if (count > roomsLeft(room, r.get("inTime"), r.get("outTime"))) {
                return failure("对不起，该房型已满");
            }
            ObjectNode h = find("hotels", "hotelNumber", text(room, "hotelNumber", null));
            ObjectNode o = JSON.createObjectNode();
            int id = StubServer.nextId();
            o.put("orderNumber", id);
            o.put("orderSerial", "H" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
            o.put("userId", text(user, "userId", null));
            o.put("hotelNumber", room.path("hotelNumber").asInt());
            o.put("roomNumber", room.path("roomNumber").asInt());
            o.put("roomName", text(room, "roomName", ""));
            o.put("roomPrice", text(room, "roomPrice", ""));
            o.put("roomCount", count);
            for (String k : new String[] { "inTime", "outTime", "toTime", "realName", "contactName", "contactPhone", "remark" }) {
                o.put(k, r.get(k, ""));
            }
            o.put("phone", r.get("contactPhone", ""));
            o.put("totalMoney", money(room.path("roomPrice").asDouble() * count * nights));
            o.put("backMoney", room.path("backMoney").asDouble() * count * nights);
            o.put("state", "0");
            o.put("orderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            table("hotelOrders").add(o);
            return success(JSON.createObjectNode().put("orderId", String.valueOf(id)));
        });
        route(M + "hotel/orders_findOrderByUser.action", r -> {
            ObjectNode out = JSON.createObjectNode();
            ObjectNode user = user(r);
            out.put("isLogin", user != null);
            if (user != null) {
                List<ObjectNode> rows = new ArrayList<>();
                for (JsonNode o : where("hotelOrders", o -> text(user, "userId", "").equals(text(o, "userId", null)))) {
                    rows.add(hotelOrder(o));
                }
                rows.sort(Comparator.comparingInt(o -> -o.path("orderNumber").asInt()));
                out.set("result", page(rows, r));
            }
            return success(out);
        });
        route(M + "hotel/orders_findOrderById.action", r -> {
            ObjectNode o = find("hotelOrders", "orderNumber", r.get("orderNumber"));
            return o == null || !r.get("userId", "").equals(text(o, "userId", null))
                    ? failure("没有订单详细信息") : success(hotelOrder(o));
        });
        route(M + "hotel/orders_cancelOrder.action", r ->
                success(cancel(r, "hotelOrders", "orderNumber", r.get("orderNumber"))));
    }

    private static List<ObjectNode> hotelsWhere(Predicate<JsonNode> filter, double lat, double lng) {
        List<ObjectNode> rows = new ArrayList<>();
        for (JsonNode h : table("hotels")) {
            if (filter.test(h)) {
                rows.add(hotel(h, lat, lng));
            }
        }
        return rows;
    }

    /** A hotel as the app reads it: distance from the point, comments' count and score. */
    private static ObjectNode hotel(JsonNode row, double lat, double lng) {
        ObjectNode h = row.deepCopy();
        int id = h.path("hotelNumber").asInt();
        if (lat > 0 && lng > 0) {
            h.put("distance", (int) meters(h, "hotelLatitude", "hotelLongitud", lat, lng));
        }
        ArrayNode comments = comments(2, id, orderIds(2, id));
        h.put("commentCount", comments.size());
        h.put("commentScore", average(comments));
        return h;
    }

    private static ObjectNode hotelOrder(JsonNode row) {
        ObjectNode o = order(row);
        ObjectNode h = find("hotels", "hotelNumber", text(row, "hotelNumber", null));
        if (h != null) {
            o.put("hotelName", text(h, "hotelName", ""));
            o.put("hotelAddress", text(h, "hotelAddress", ""));
            o.put("hotelPhone", text(h, "hotelPhone", ""));
            o.put("hotelLatitude", h.path("hotelLatitude").asDouble());
            o.put("hotelLongitude", h.path("hotelLongitud").asDouble());
        }
        return o;
    }

    /** A hotel order as the app reads it: its state's words, and whether its booker commented. */
    private static ObjectNode order(JsonNode row) {
        ObjectNode o = row.deepCopy();
        int state = o.path("state").asInt();
        o.put("stateStr", state >= 0 && state < HOTEL_STATES.length ? HOTEL_STATES[state] : "");
        o.put("isComment", comments(2, o.path("orderNumber").asInt(), List.of()).size() > 0 ? 1 : 0);
        return o;
    }

    /** Rooms of a type not booked by orders (not cancelled or refused) that overlap the stay. */
    private static int roomsLeft(JsonNode room, String in, String out) {
        int left = room.path("roomCount").asInt();
        for (JsonNode o : where("hotelOrders", o -> o.path("roomNumber").asInt() == room.path("roomNumber").asInt()
                && !"2".equals(text(o, "state", "")) && !"4".equals(text(o, "state", "")))) {
            if (in != null && out != null && in.compareTo(text(o, "outTime", "")) < 0 && out.compareTo(text(o, "inTime", "")) > 0) {
                left -= o.path("roomCount").asInt();
            }
        }
        return Math.max(left, 0);
    }

    private static long nights(String in, String out) {
        try {
            return LocalDate.parse(out).toEpochDay() - LocalDate.parse(in).toEpochDay();
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- farm owners ------------------------------------------------------------------------

    private static void merchants() {
        route(M + "user/user_registMerchant.action", r -> {
            String phone = r.get("userId", "");
            if (!StubServer.checkSms(phone, r.get("validateCode"))) {
                return failure("验证码不正确");
            }
            if (find(USERS, "userId", phone) != null) {
                return failure("该手机号已注册");
            }
            ObjectNode u = table(USERS).addObject();
            for (String k : new String[] { "userId", "password", "telephone", "email", "userName" }) {
                u.put(k, r.get(k, ""));
            }
            u.put("type", "MIDDLE");
            u.put("infoState", "未认证");
            u.put("token", UUID.randomUUID().toString());
            u.put("userRegistTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            return success(text(u, "token", null));
        });
        route(M + "user/user_findIsFullInfo.action", r -> {
            ObjectNode u = find(USERS, "userId", r.get("userId"));
            if (u == null) {
                return failure("用户不存在");
            }
            ObjectNode out = JSON.createObjectNode().put("infoState", text(u, "infoState", "未认证"))
                    .set("type", u.get("type"));
            if (u.hasNonNull("farmhouseId")) {
                out.put("farmhouseId", u.path("farmhouseId").asInt());
            }
            return success(out);
        });
        route(M + "user/user_findCheckUserIDcard.action", r -> {
            ObjectNode u = find(USERS, "userId", r.get("userId"));
            return u == null ? failure("用户不存在") : success(String.valueOf(hasIdCard(u)));
        });
        route(M + "user/user_updateMerchant.action", r -> {
            ObjectNode u = find(USERS, "userId", r.get("userId"));
            if (u == null) {
                return failure("用户不存在");
            }
            for (String k : new String[] { "userName", "realName", "sex", "telephone", "email" }) {
                if (r.get(k) != null) {
                    u.put(k, r.get(k));
                }
            }
            for (String k : new String[] { "idcardImage1", "idcardImage2", "icon", "license" }) {
                if (r.files.containsKey(k)) {
                    Req.Upload file = r.files.get(k).get(0);
                    u.put(k, relative(StubServer.saveUpload(file.name, file.content)));
                }
            }
            if ((r.files.containsKey("idcardImage1") || r.files.containsKey("idcardImage2")) && hasIdCard(u)) {
                u.put("infoState", "审核中");
            }
            return success("修改成功");
        });
        route(M + "farmhouse/farmhouse_myFarmhouseUser", r -> {
            ObjectNode u = find(USERS, "userId", r.get("userId"));
            ObjectNode f = find(FARMS, "farmhouseId", r.get("farmhouseId"));
            if (u == null || f == null) {
                return failure(u == null ? "用户不存在" : "没有找到该农家乐");
            }
            String claimant = text(f, "claimUserId", r.get("userId"));
            if (!claimant.equals(r.get("userId")) || f.hasNonNull("userId")) {
                return failure("该农家乐已有主人");
            }
            if (hasIdCard(u)) {
                f.put("claimUserId", r.get("userId"));
                f.put("claimState", -1);
            }
            return success(JSON.createObjectNode().put("isFullInfo", String.valueOf(hasIdCard(u))));
        });
        route(M + "farmhouse/farmhouse_cancelMyFarmhouseUser.action", r -> {
            ObjectNode f = find(FARMS, "farmhouseId", r.get("farmhouseId"));
            if (f == null || !r.get("userId", "").equals(text(f, "claimUserId", null))) {
                return failure("您没有认领该农家乐");
            }
            f.remove("claimUserId");
            f.remove("claimState");
            return success("取消成功");
        });
        route(M + "farmhouse/farmhouse_uploadFarmhousePictureForMobile.action", r -> {
            if (find(USERS, "userId", r.get("userId")) == null) {
                return failure("用户不存在");
            }
            ObjectNode out = JSON.createObjectNode();
            ArrayNode tags = out.putArray("tag"), paths = out.putArray("picturePath");
            for (Req.Upload file : r.allFiles()) {
                tags.add(file.name);
                paths.add(relative(StubServer.saveUpload(file.name, file.content)));
            }
            return success(out);
        });
        route(M + "farmhouse/farmhouse_manageFarmhousePictureForMobile.action", r -> {
            String path = r.get("picPath", "");
            StubServer.UPLOADS.remove(path.substring(path.lastIndexOf('/') + 1));
            for (JsonNode f : table(FARMS)) {
                ArrayNode pictures = f.withArray("picture");
                for (int i = pictures.size() - 1; i >= 0; i--) {
                    if (path.equals(pictures.get(i).path("picturePath").asText())) {
                        pictures.remove(i);
                    }
                }
            }
            return success("删除成功");
        });
        route(M + "farmhouse/farmhouse_addForMobile.action", r -> {
            ObjectNode u = find(USERS, "userId", r.get("userId"));
            if (u == null) {
                return failure("请先登录");
            }
            if (r.get("farmhouseName", "").trim().isEmpty()) {
                return failure("请填写农家名称");
            }
            ObjectNode f = table(FARMS).addObject();
            int id = StubServer.nextId();
            f.put("farmhouseId", id);
            f.put("type", "2");
            f.put("userId", r.get("userId"));
            f.putArray("service");
            ownerFields(f, r);
            u.put("type", "FARMHOUSE");
            u.put("farmhouseId", id);
            zipRoute(id);
            return success("提交成功");
        });
        route(M + "farmhouse/farmhouse_updateForMobile.action", r -> {
            ObjectNode f = find(FARMS, "farmhouseId", r.get("farmhouseId"));
            if (f == null || !r.get("userId", "").equals(text(f, "userId", null))) {
                return failure("没有找到您的农家乐");
            }
            ownerFields(f, r);
            return success("修改成功");
        });
        route(M + "farmhouse/farmhouse_findFarmhouseById.action", r -> {
            ObjectNode f = find(FARMS, "farmhouseId", r.get("id"));
            if (f == null) {
                return failure("没有找到该农家乐");
            }
            ObjectNode out = JSON.createObjectNode();
            ObjectNode farm = out.putObject("farmhouse");
            for (String k : new String[] { "farmhouseName", "info", "latitude", "longitude", "farmhouseAddress", "parkingCount",
                    "roomCount", "special", "telephone1", "telephone2", "receiveCount", "cityId", "countryId", "chessCount" }) {
                farm.put(k, text(f, k, ""));
            }
            farm.put("averageCost", text(f, "lowestPrice", ""));
            farm.put("cityName", placeName(f.path("cityId").asInt()));
            farm.put("countryName", placeName(f.path("countryId").asInt()));
            ArrayNode pictures = out.putArray("pictures");
            f.path("picture").forEach(p -> pictures.add(p.path("picturePath").asText()));
            out.set("dinings", f.withArray("dinings"));
            out.set("meetings", f.withArray("meetings"));
            return success(out);
        });
        route(M + "farmhouse/farmhouse_deleteFarmhouseDMForMobile.action", r -> {
            String key = "1".equals(r.get("state")) ? "dinings" : "meetings";
            String idKey = "1".equals(r.get("state")) ? "diningId" : "meetingId";
            for (JsonNode f : table(FARMS)) {
                ArrayNode items = f.withArray(key);
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (r.get("id", "").equals(items.get(i).path(idKey).asText())) {
                        items.remove(i);
                    }
                }
            }
            return success("删除成功");
        });
        for (JsonNode f : table(FARMS)) {
            zipRoute(f.path("farmhouseId").asInt());
        }
    }

    /** What a farm owner sends for a farmhouse, stored as the farmhouse screens read it. */
    private static void ownerFields(ObjectNode f, Req r) throws IOException {
        for (String k : new String[] { "farmhouseName", "farmhouseAddress", "latitude", "longitude", "info", "special",
                "telephone1", "telephone2", "receiveCount", "parkingCount", "roomCount", "chessCount", "cityCountryStr" }) {
            f.put(k, r.get(k, ""));
        }
        f.put("lowestPrice", r.get("averageCost", ""));
        f.put("cityId", r.getInt("cityId", -1));
        f.put("countryId", r.getInt("countryId", -1));
        if (r.get("picturePaths") != null) {
            ArrayNode pictures = f.putArray("picture");
            for (JsonNode path : JSON.readTree(r.get("picturePaths"))) {
                pictures.addObject().put("pictureNumber", StubServer.nextId()).put("picturePath", path.asText());
            }
            f.put("picPath", pictures.size() > 0 ? pictures.get(0).path("picturePath").asText() : null);
        }
        for (String[] kind : new String[][] { { "dinings", "diningId" }, { "meetings", "meetingId" } }) {
            if (r.get(kind[0]) != null) {
                ArrayNode items = (ArrayNode) JSON.readTree(r.get(kind[0]));
                for (JsonNode item : items) {
                    if (!item.hasNonNull(kind[1]) || item.path(kind[1]).asText().isEmpty()) {
                        ((ObjectNode) item).put(kind[1], String.valueOf(StubServer.nextId()));
                    }
                }
                f.set(kind[0], items);
            }
        }
    }

    private static String placeName(int id) {
        ObjectNode p = find("oldCityCountry", "id", String.valueOf(id));
        return p == null ? "" : text(p, "name", "");
    }

    private static boolean hasIdCard(JsonNode user) {
        return user.hasNonNull("idcardImage1") && user.hasNonNull("idcardImage2");
    }

    // ---- shared -----------------------------------------------------------------------------

    /** The user whose userId and token (uuid) the request carries; null when not logged in. */
    static ObjectNode user(Req r) {
        ObjectNode u = find(USERS, "userId", r.get("userId"));
        return u != null && r.get("uuid") != null && r.get("uuid").equals(text(u, "token", null)) ? u : null;
    }

    /** The ids of a hotel's (2) or farmhouse's (3) orders; none for other kinds. */
    static List<JsonNode> orderIds(int type, int id) {
        return type == 2 ? where("hotelOrders", o -> o.path("hotelNumber").asInt() == id).findValues("orderNumber")
                : type == 3 ? where(FORDERS, o -> o.path("farmhouseId").asInt() == id).findValues("farmhouseOrderId") : List.of();
    }

    /** Comments of one kind (2 hotel, 3 farmhouse, ...) on the thing itself or on one of its orders. */
    static ArrayNode comments(int type, int number, List<JsonNode> orderIds) {
        ArrayNode out = JSON.createArrayNode();
        for (JsonNode c : where(COMMENTS, c -> c.path("type").asInt() == type && (c.path("number").asInt() == number
                || orderIds.stream().anyMatch(o -> o.asInt() == c.path("number").asInt())))) {
            ObjectNode copy = out.addObject().setAll((ObjectNode) c);
            if (!copy.has("picArr")) {
                copy.putArray("picArr");
            }
        }
        return out;
    }

    private static double average(ArrayNode comments) {
        double sum = 0;
        for (JsonNode c : comments) {
            sum += c.path("score").asDouble();
        }
        return comments.size() == 0 ? 0 : Math.round(sum / comments.size() * 10) / 10.0;
    }

    /** Price class 0 is any; 1 up to a, 2 to b, 3 to c, 4 to d, 5 above d. */
    private static boolean inPriceRange(double price, int priceClass, double a, double b, double c, double d) {
        double[] bounds = { 0, a, b, c, d, Double.MAX_VALUE };
        return priceClass <= 0 || priceClass > 5 || (price > bounds[priceClass - 1] || priceClass == 1) && price <= bounds[priceClass];
    }

    private static double meters(JsonNode row, String latKey, String lngKey, double lat, double lng) {
        return 1000 * StubServer.km(row.path(latKey).asDouble(), row.path(lngKey).asDouble(), lat, lng);
    }

    private static String money(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format("%.2f", amount);
    }

    /** Upload addresses are kept as paths, as the app puts the server's address before them. */
    private static String relative(String url) {
        return url.substring(StubServer.base().length());
    }
}
