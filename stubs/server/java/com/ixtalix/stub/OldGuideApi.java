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
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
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

class OldGuideApi {
    private static final String P = "/MobileGuide/";

    static void register() {
        scenics();
        food();
        notes();
        events();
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
            ArrayNode views = JSON.createArrayNode();
            for (JsonNode v : where("scenicViews", v -> text(v, "scenicNumber", "").equals(r.get("scenicNumber")))) {
                views.add(((ObjectNode) v.deepCopy()).put("distance", metres(r, v.path("viewLatitude").asDouble(),
                        v.path("viewLongitude").asDouble())));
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
            // the picture the local list shows for a downloaded scenic
            route(P + "guide/" + text(s, "zipName", "") + "/scenic.png", r -> Pictures.solid(text(s, "zipName", "")));
        }
        // the videos a view's page plays
        for (JsonNode v : table("scenicViews")) {
            for (JsonNode video : v.path("video")) {
                route(text(video, "videoPath", ""), r -> video());
            }
        }
    }

    private static String zipPath(JsonNode s) {
        return P + "scenic/zip/" + text(s, "zipName", "") + ".zip";
    }

    /**
     * The zip the download unpacks into DownloadRoot/<name>/: <name>.txt holds scenicInfo and
     * viewInfo, the pictures and videos lie beside it, named by paths "/<name>/..." as the screens
     * join them to the download folder.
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
                entry(zip, "v" + id + ".mp4", video());
            }
            entry(zip, name + ".txt", JSON.writeValueAsBytes(txt));
        }
        return bytes.toByteArray();
    }

    /** A view's video: the stand-in's one clip (5 s, 64x48, made for it). */
    private static byte[] video() throws IOException {
        try (InputStream in = OldGuideApi.class.getResourceAsStream("/video.mp4")) {
            return in.readAllBytes();
        }
    }

    private static void entry(ZipOutputStream zip, String name, byte[] content) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        zip.closeEntry();
    }

    // ---- food ----

    private static void food() {
        route(P + "food/shop_getAllShopType.action", r -> success(table("shopTypes")));
        // shops by city, county and type (-1 any), nearest first (0), best rated (1), cheapest
        // (2) or dearest (3)
        route(P + "food/shop_getAllShop.action", r -> {
            String city = r.get("cityId", "-1");
            String country = r.get("countryId", "-1");
            String type = r.get("typeId", "-1");
            List<JsonNode> rows = shopRows(s -> ("-1".equals(city) || city.equals(text(s, "cityId", "")))
                    && ("-1".equals(country) || country.equals(text(s, "countryId", "")))
                    && ("-1".equals(type) || type.equals(text(s, "typeId", ""))));
            Comparator<JsonNode> order;
            switch (r.get("orderBy", "0")) {
            case "1":
                order = Comparator.comparingDouble(s -> -s.path("grade_avg").asDouble());
                break;
            case "2":
                order = Comparator.comparingDouble(s -> s.path("cost_avg").asDouble());
                break;
            case "3":
                order = Comparator.comparingDouble(s -> -s.path("cost_avg").asDouble());
                break;
            default:
                order = Comparator.comparingDouble(s -> metres(r, s.path("latitude").asDouble(), s.path("longitude").asDouble()));
            }
            rows.sort(order);
            return shopList(page(rows, r));
        });
        route(P + "food/shop_findShopById.action", r -> {
            List<JsonNode> rows = shopRows(s -> text(s, "id", "").equals(r.get("shopId")));
            if (rows.isEmpty()) {
                return failure("商家不存在");
            }
            ObjectNode shop = (ObjectNode) rows.get(0);
            shop.put("iscollection", collection(r.get("userId"), r.get("shopId")) != null);
            ObjectNode o = JSON.createObjectNode();
            o.set("info", shop);
            return success(o);
        });
        route(P + "food/shop_getUploadShop.action",
                r -> shopList(page(shopRows(s -> text(s, "userId", "").equals(r.get("userId"))), r)));
        // a new shop from a user, with its pictures
        route(P + "food/shop_addShop.action", r -> {
            ObjectNode shop = table("shops").addObject();
            shop.put("id", StubServer.nextId());
            for (String k : new String[] {"name", "address", "phone", "recommend", "typeId", "userId"}) {
                shop.put(k, r.get(k, ""));
            }
            shop.put("countryName", r.get("country", ""));
            ObjectNode type = find("shopTypes", "foodTypeId", r.get("typeId"));
            shop.put("typeName", type == null ? "" : text(type, "foodTypeName", ""));
            shop.put("cost_avg", r.getDouble("costAvg", 0));
            shop.put("score", r.getDouble("score", 0));
            shop.put("latitude", r.getDouble("latitude", 0));
            shop.put("longitude", r.getDouble("longitude", 0));
            ArrayNode pics = shop.putArray("picUrls");
            for (Req.Upload f : r.allFiles()) {
                pics.add(StubServer.saveUpload(f.name, f.content).substring(StubServer.base().length()));
            }
            return success("上传成功");
        });
        route(P + "food/shop_addCollection.action", r -> {
            if (collection(r.get("userId"), r.get("shopId")) == null) {
                table("shopCollections").addObject().put("userId", r.get("userId")).put("shopId", r.get("shopId"));
            }
            return success(true);
        });
        route(P + "food/shop_deleteCollection.action", r -> {
            JsonNode c = collection(r.get("userId"), r.get("shopId"));
            if (c == null) {
                return failure("未收藏");
            }
            table("shopCollections").remove(indexOf(table("shopCollections"), c));
            return success(true);
        });
        route(P + "food/shop_getCollection.action", r -> shopList(page(shopRows(
                s -> collection(r.get("userId"), text(s, "id", "")) != null), r)));
        route(P + "food/shop_sendShopError.action", r -> {
            table("shopErrors").addObject().put("shopId", r.get("shopId"))
                    .put("errorType", r.get("errorType")).put("errorInfo", r.get("errorInfo"));
            return success(true);
        });
    }

    private static JsonNode collection(String userId, String shopId) {
        for (JsonNode c : table("shopCollections")) {
            if (text(c, "userId", "").equals(userId) && text(c, "shopId", "").equals(shopId)) {
                return c;
            }
        }
        return null;
    }

    static int indexOf(ArrayNode rows, JsonNode row) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == row) {
                return i;
            }
        }
        return -1;
    }

    /** Copies of the shops that pass, with their comments (type 9), count and mean score (else their own). */
    private static List<JsonNode> shopRows(java.util.function.Predicate<JsonNode> filter) {
        List<JsonNode> rows = new ArrayList<>();
        for (JsonNode s : where("shops", filter)) {
            ObjectNode c = s.deepCopy();
            comments(c, "9", text(s, "id", ""), "comment");
            c.set("commentNum", c.remove("commentCount"));
            double mean = c.remove("score").asDouble();
            c.put("grade_avg", c.path("commentNum").asInt() == 0 ? s.path("score").asDouble() : mean);
            rows.add(c);
        }
        return rows;
    }

    private static ObjectNode shopList(ArrayNode rows) {
        ObjectNode o = JSON.createObjectNode();
        o.set("shopList", rows);
        return success(o);
    }

    // ---- travel notes ----

    private static void notes() {
        // published notes, all ("") or one scenic's, newest first
        route(P + "note/note_findNotesByScenic.action", r -> {
            String scenic = r.get("scenicName", "");
            return success(page(noteRows(n -> n.path("status").asInt() == 1
                    && (scenic.isEmpty() || scenic.equals(text(n, "scenicName", "")))), r));
        });
        route(P + "note/note_findByStatus.action", r -> success(page(noteRows(n -> text(n, "userId", "").equals(r.get("userId"))
                && text(n, "status", "").equals(r.get("status"))), r)));
        route(P + "note/note_findCollection.action", r -> success(page(noteRows(n -> n.path("status").asInt() == 1
                && noteMark("noteCollections", "userId", r.get("userId"), text(n, "noteId", "")) != null), r)));
        // the note, and whether this device liked it and this user collected it
        route(P + "note/note_findById.action", r -> {
            ObjectNode n = find("notes", "noteId", r.get("noteId"));
            if (n == null) {
                return failure("游记不存在");
            }
            ObjectNode o = JSON.createObjectNode();
            o.set("result", n);
            o.put("good", noteMark("noteGoods", "imei", r.get("imei"), r.get("noteId")) == null ? "N" : "Y");
            o.put("collection", noteMark("noteCollections", "userId", r.get("userId"), r.get("noteId")) == null ? "N" : "Y");
            return success(o);
        });
        route(P + "note/note_dealGood.action", r -> {
            ObjectNode n = find("notes", "noteId", r.get("noteId"));
            if (n == null) {
                return failure("游记不存在");
            }
            mark("noteGoods", "imei", r.get("imei"), r.get("noteId"), "Y".equals(r.get("good")));
            n.put("good", where("noteGoods", g -> text(g, "noteId", "").equals(r.get("noteId"))).size());
            ObjectNode o = JSON.createObjectNode();
            o.put("goodcount", n.path("good").asText());
            return success(o);
        });
        route(P + "note/note_dealCollection.action", r -> {
            if (find("notes", "noteId", r.get("noteId")) == null) {
                return failure("游记不存在");
            }
            mark("noteCollections", "userId", r.get("userId"), r.get("noteId"), "1".equals(r.get("status")));
            ObjectNode o = JSON.createObjectNode();
            o.put("success", true);
            return success(o);
        });
        // a published note; its pictures follow with note_uploadImage
        route(P + "note/note_writeNote.action", r -> {
            ObjectNode user = find("oldUsers", "userId", r.get("userId"));
            ObjectNode scenic = find("scenics", "scenicName", r.get("scenicName"));
            ObjectNode n = table("notes").addObject();
            n.put("noteId", StubServer.nextId());
            n.put("userId", r.get("userId", ""));
            n.put("userName", user == null ? r.get("userId", "") : text(user, "userName", ""));
            n.put("title", r.get("title", ""));
            n.put("content", r.get("content", ""));
            n.put("travelTime", r.get("travelTime", ""));
            n.put("writeTime", java.time.LocalDate.now().toString());
            n.put("scenicName", "null".equals(r.get("scenicName")) ? "" : r.get("scenicName", ""));
            n.put("scenicNumber", scenic == null ? 0 : scenic.path("scenicNumber").asInt());
            n.put("good", 0);
            n.put("status", 1);
            ObjectNode o = JSON.createObjectNode();
            o.put("noteId", n.path("noteId").asText());
            return success(o);
        });
        // each file is named by the mark "<_Img>name<_Img>" that stands for it in the content
        route(P + "note/note_uploadImage.action", r -> {
            ObjectNode n = find("notes", "noteId", r.get("noteId"));
            if (n == null) {
                return failure("游记不存在");
            }
            String content = text(n, "content", "");
            for (Req.Upload f : r.allFiles()) {
                String path = StubServer.saveUpload(f.name.replace("<_Img>", ""), f.content).substring(StubServer.base().length());
                content = content.replace(f.name, "<img width='100%' src='##" + path + "'/>");
                if (text(n, "picPath", "").isEmpty()) {
                    n.put("picPath", path);
                }
            }
            n.put("content", content);
            return success(true);
        });
    }

    private static List<JsonNode> noteRows(java.util.function.Predicate<JsonNode> filter) {
        List<JsonNode> rows = new ArrayList<>();
        where("notes", filter).forEach(rows::add);
        rows.sort(Comparator.comparing(n -> text(n, "writeTime", ""), Comparator.reverseOrder()));
        return rows;
    }

    /** The row of a like or collection table for one note and one device or user. */
    private static JsonNode noteMark(String table, String key, String who, String noteId) {
        for (JsonNode m : table(table)) {
            if (text(m, key, "").equals(who) && text(m, "noteId", "").equals(noteId)) {
                return m;
            }
        }
        return null;
    }

    private static void mark(String table, String key, String who, String noteId, boolean on) {
        JsonNode m = noteMark(table, key, who, noteId);
        if (on && m == null) {
            table(table).addObject().put(key, who).put("noteId", noteId);
        } else if (!on && m != null) {
            table(table).remove(indexOf(table(table), m));
        }
    }

    // ---- events ----

    private static void events() {
        route(P + "activity/activity_findAllActivity.action", r -> {
            List<JsonNode> rows = new ArrayList<>();
            for (JsonNode a : table("activeList")) {
                rows.add(event(a, null));
            }
            return success(page(rows, r));
        });
        // the event as the user sees it: their sign-up's state and pay page
        route(P + "activity/activity_findActivityById.action", r -> {
            ObjectNode a = find("activeList", "activityId", r.get("activityId"));
            if (a == null) {
                return failure("活动不存在");
            }
            return success(event(a, r.get("userId")));
        });
        // the sponsor and the people signed up
        route(P + "activity/activity_findApplyById.action", r -> {
            ObjectNode a = find("activeList", "activityId", r.get("activityId"));
            if (a == null) {
                return failure("活动不存在");
            }
            ObjectNode o = JSON.createObjectNode();
            ObjectNode sponsor = person(text(a, "sponsorId", ""), null);
            o.set("sponsor", sponsor);
            o.put("activitySponsor", text(sponsor, "userName", ""));
            o.put("headIcon", text(sponsor, "headImage", ""));
            o.put("activityCount", text(sponsor, "sendActivity", "0"));
            o.put("influence", text(sponsor, "userInfluence", "0"));
            o.put("degree", text(sponsor, "degree", ""));
            ArrayNode applys = o.putArray("applys");
            int people = 0;
            for (JsonNode s : signUps(r.get("activityId"))) {
                applys.add(person(text(s, "userId", ""), s));
                people += s.path("applyCount").asInt();
            }
            o.put("applyCount", String.valueOf(applys.size()));
            o.put("peopleCount", String.valueOf(people));
            return success(o);
        });
        route(P + "activity/activity_findReportById.action", r -> {
            ObjectNode report = find("activeReports", "activityId", r.get("activityId"));
            if (report == null) {
                return failure("暂无活动报告");
            }
            return success(report);
        });
        // a sign-up: waiting for payment when the event costs money, else signed up
        route(P + "activity/activity_signUp.action", r -> {
            ObjectNode a = find("activeList", "activityId", r.get("activityId"));
            if (a == null) {
                return failure("活动不存在");
            }
            ObjectNode before = signUp(r.get("activityId"), r.get("userId"));
            if (before != null && before.path("state").asInt() != 12) {
                return failure("您已报名");
            }
            int count = r.getInt("applyCount", 1);
            double pay = a.path("pay").asDouble() * count;
            ObjectNode s = table("activeApplys").addObject();
            for (String k : new String[] {"activityId", "userId", "name", "telephone", "qq", "remark"}) {
                s.put(k, r.get(k, ""));
            }
            s.put("applyCount", count);
            s.put("state", pay > 0 ? 10 : 1);
            s.put("pay", pay);
            s.put("applyTime", java.time.LocalDate.now().toString());
            ObjectNode o = JSON.createObjectNode();
            o.put("alipayurl", payPath(a, s));
            o.put("pay", String.valueOf(pay));
            o.put("state", s.path("state").asText());
            return success(o);
        });
        route(P + "activity/activity_findMyParticipate.action", r -> {
            List<JsonNode> rows = new ArrayList<>();
            for (JsonNode a : where("activeList", a -> signUp(text(a, "activityId", ""), r.get("userId")) != null)) {
                rows.add(event(a, r.get("userId")));
            }
            return success(page(rows, r));
        });
        route(P + "activity/activity_findMyLaunch.action", r -> {
            List<JsonNode> rows = new ArrayList<>();
            for (JsonNode a : where("activeList", a -> text(a, "sponsorId", "").equals(r.get("userId")))) {
                ObjectNode e = event(a, null);
                double paid = 0;
                for (JsonNode s : signUps(text(a, "activityId", ""))) {
                    paid += s.path("state").asInt() == 11 ? s.path("pay").asDouble() : 0;
                }
                e.put("pay", paid);
                rows.add(e);
            }
            return success(page(rows, r));
        });
        // cancels the user's sign-up
        route(P + "activity/activity_updateMyParticipate.action", r -> {
            ObjectNode s = signUp(r.get("activityId"), r.get("userId"));
            if (s == null || s.path("state").asInt() == 12) {
                return failure("未报名");
            }
            s.put("state", 12);
            return success(true);
        });
        // the pay page: the payment is done outside, so it always comes back unpaid (state 10); its
        // 返回 leads where the app's script sends it
        route(P + "activity/activity_pay.action", r -> "<html><body><p>" + r.get("WIDsubject", "")
                + "</p><p>应付 " + r.get("WIDtotal_fee", "") + " 元</p><input type='hidden' id='state' value='10'/>"
                + "<a id='back' href='android:back?state=10'>返回</a></body></html>");
    }

    private static final String[] STATES = {"-1", "待审核", "1", "已报名", "10", "待支付", "11", "已报名", "12", "已取消"};

    /** A copy of the event with its counts, and the user's sign-up (state, pay page...) if any. */
    private static ObjectNode event(JsonNode a, String userId) {
        ObjectNode e = a.deepCopy();
        String id = text(a, "activityId", "");
        e.put("commentCount", where("oldComments", c -> "17".equals(text(c, "type", "")) && text(c, "number", "").equals(id)).size());
        e.put("signUpCount", String.valueOf(signUps(id).size()));
        ObjectNode s = userId == null ? null : signUp(id, userId);
        e.put("isSignUp", s != null);
        e.put("state", s == null ? 0 : s.path("state").asInt());
        e.put("stateStr", "");
        for (int i = 0; s != null && i < STATES.length; i += 2) {
            if (STATES[i].equals(text(s, "state", ""))) {
                e.put("stateStr", STATES[i + 1]);
            }
        }
        if (s != null) {
            // what was paid, or what is due while it waits for payment; a cancelled one paid nothing
            e.put("pay", s.path("state").asInt() == 12 ? 0 : s.path("pay").asDouble());
            e.put("alipayurl", payPath(a, s));
            e.put("applyTime", text(s, "applyTime", ""));
            e.put("payway", s.path("state").asInt() == 11 ? "支付宝" : "");
            e.put("realMoney", s.path("state").asInt() == 11 ? text(s, "pay", "0") : "0");
        }
        return e;
    }

    private static String payPath(JsonNode a, JsonNode s) {
        return P + "activity/activity_pay.action?activityId=" + text(a, "activityId", "") + "&&userId="
                + text(s, "userId", "") + "&&WIDsubject=" + text(a, "title", "") + "&&WIDtotal_fee=" + text(s, "pay", "0");
    }

    private static ArrayNode signUps(String activityId) {
        return where("activeApplys", s -> text(s, "activityId", "").equals(activityId) && s.path("state").asInt() != 12);
    }

    /** The user's latest sign-up for the event, cancelled or not. */
    private static ObjectNode signUp(String activityId, String userId) {
        ObjectNode found = null;
        for (JsonNode s : table("activeApplys")) {
            if (text(s, "activityId", "").equals(activityId) && text(s, "userId", "").equals(userId)) {
                found = (ObjectNode) s;
            }
        }
        return found;
    }

    /** A person of the sponsor card or the sign-up grid, from the user's row and their sign-up. */
    private static ObjectNode person(String userId, JsonNode signUp) {
        ObjectNode user = find("oldUsers", "userId", userId);
        ObjectNode o = JSON.createObjectNode();
        o.put("userId", userId);
        o.put("userName", signUp != null ? text(signUp, "name", "") : user == null ? userId : text(user, "userName", ""));
        o.put("telephone", signUp != null ? text(signUp, "telephone", "") : user == null ? "" : text(user, "telephone", ""));
        o.put("headImage", user == null ? "" : text(user, "icon", ""));
        o.put("sendActivity", String.valueOf(where("activeList", a -> text(a, "sponsorId", "").equals(userId)).size()));
        o.put("partInActivity", String.valueOf(where("activeApplys", s -> text(s, "userId", "").equals(userId)).size()));
        o.put("userInfluence", String.valueOf(where("activeApplys", s -> where("activeList",
                a -> text(a, "sponsorId", "").equals(userId) && text(a, "activityId", "").equals(text(s, "activityId", ""))).size() > 0).size()));
        o.put("userRegistTime", user == null ? "" : text(user, "registTime", ""));
        return o;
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
        return Math.round(1000 * StubServer.km(r.getDouble("latitude", 0), r.getDouble("longitude", 0), lat, lng));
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
