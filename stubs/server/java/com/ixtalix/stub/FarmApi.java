/*
 * Part of the stand-in backend (see StubServer): the endpoints of the Farm area. Tables: "farms"
 * (each row also holds the farm's service/facility/interest tags, its deposit a night, and the
 * entertainments, meals, foods, meeting rooms and hotels its owner keeps), "comments", "signs"
 * (check-ins), "farmCollections", "consults", "corrections", "farmPhotos" and "orders".
 */
package com.ixtalix.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixtalix.stub.StubServer.JSON;
import static com.ixtalix.stub.StubServer.error;
import static com.ixtalix.stub.StubServer.find;
import static com.ixtalix.stub.StubServer.ok;
import static com.ixtalix.stub.StubServer.route;
import static com.ixtalix.stub.StubServer.table;
import static com.ixtalix.stub.StubServer.where;

class FarmApi {
    /** A comment's grade (1..5, the rounded mean of its three scores) by the count key of allcomment. */
    private static final String[] GRADE_COUNTS = {null, "negativecount", "normalcount", "goodcount", "finecount", "verygoodcount"};

    static void register() {
        // the farm list: every filter sent narrows it; dsort "0" sorts by distance from lat/lng
        route("/Mobile/Farmhouse/farmlist", r -> {
            String interest = r.get("interestId");
            List<String> services = ids(r.get("serviceId"));
            List<String> facilities = ids(r.get("facilityId"));
            ArrayNode rows = where("farms", f -> same(f, "cityId", r.get("cityId"))
                    && same(f, "countryId", r.get("countryId")) && same(f, "sceneryId", r.get("sceneryId"))
                    && (interest == null || tagIds(f, "interestTags").contains(interest))
                    && tagIds(f, "serviceTags").containsAll(services)
                    && tagIds(f, "farmFacilityTags").containsAll(facilities));
            return ok(StubServer.page(withDistance(rows, r, "0".equals(r.get("dsort"))),
                    r.getInt("p", 1), r.getInt("pc", 10)));
        });

        // the interests the farms offer, with how many farms offer each
        route("/Mobile/Common/getinterest", r -> {
            ArrayNode rows = JSON.createArrayNode();
            for (Map.Entry<String, String> tag : tags("interestTags").entrySet()) {
                ObjectNode o = rows.addObject();
                o.put("id", tag.getKey());
                o.put("name", tag.getValue());
                o.put("count", String.valueOf(where("farms", f -> tagIds(f, "interestTags").contains(tag.getKey())).size()));
            }
            return ok(JSON.createObjectNode().set("rows", rows));
        });

        // the service types and facilities the farms offer
        route("/Mobile/Common/getfarmpickup", r -> {
            ObjectNode rows = JSON.createObjectNode();
            for (Map.Entry<String, String> tag : tags("serviceTags").entrySet()) {
                rows.withArray("type").addObject().put("id", tag.getKey()).put("serviceTagName", tag.getValue());
            }
            for (Map.Entry<String, String> tag : tags("farmFacilityTags").entrySet()) {
                rows.withArray("facility").addObject().put("id", tag.getKey()).put("facilityTagName", tag.getValue());
            }
            return ok(JSON.createObjectNode().set("rows", rows));
        });

        route("/Mobile/Farmhouse/farmdetail", FarmApi::detail);

        route("/Mobile/farmhouse/searchnear", r -> {
            if (r.get("lat") == null || r.get("lng") == null) {
                return error("缺少位置");
            }
            double radiusKm = r.getDouble("mile", 10);
            ArrayNode near = JSON.createArrayNode();
            for (JsonNode f : withDistance(table("farms"), r, true)) {
                if (f.path("km").asDouble() <= radiusKm) {
                    near.add(f);
                }
            }
            return ok(StubServer.page(near, r.getInt("p", 1), r.getInt("pc", 10)));
        });

        // collects the farm, or forgets it when it was collected
        route("/Mobile/Farmhouse/addFarmCollect", r -> {
            String user = r.get("userId");
            if (user == null) {
                return error("请先登录");
            }
            if (find("farms", "farmhouseId", r.get("farmhouseId")) == null) {
                return error("农家乐不存在");
            }
            ArrayNode collections = table("farmCollections");
            for (int i = 0; i < collections.size(); i++) {
                if (mine(collections.get(i), user, r.get("farmhouseId"))) {
                    collections.remove(i);
                    return ok("已取消收藏");
                }
            }
            collections.addObject().put("userId", user).put("farmhouseId", r.get("farmhouseId")).put("collectTime", now());
            return ok("已收藏");
        });

        route("/Mobile/Farmhouse/errorCorrection", r -> {
            if (find("farms", "farmhouseId", r.get("farmId")) == null) {
                return error("农家乐不存在");
            }
            ObjectNode row = table("corrections").addObject();
            r.params.forEach(row::put);
            row.put("time", now());
            return ok("感谢您的纠错，我们会尽快核实");
        });

        // one entertainment's sections: its brief, then the content its owner wrote
        route("/Mobile/Farmhouse/enterdetail", r -> {
            for (JsonNode f : table("farms")) {
                for (JsonNode e : f.path("enters")) {
                    if (e.path("id").asText().equals(r.get("entertainId"))) {
                        ArrayNode sections = JSON.createArrayNode();
                        section(sections, "简介", "_txt_content_" + e.path("entertainBrief").asText("") + "/////");
                        section(sections, "价格", "_txt_content_￥" + e.path("entertainPrice").asText("") + "/" + e.path("entertainUnit").asText("") + "/////");
                        section(sections, "详情", e.path("entertainContent").asText(""));
                        return ok(sections);
                    }
                }
            }
            return error("该项目不存在");
        });

        route("/Mobile/Farmhouse/allcomment", FarmApi::comments);

        route("/Mobile/Farmhouse/writeconmment", r -> {
            String user = r.get("userId");
            if (user == null) {
                return error("请先登录");
            }
            if (find("farms", "farmhouseId", r.get("farmhouseId")) == null) {
                return error("农家乐不存在");
            }
            if (r.get("content", "").trim().isEmpty()) {
                return error("评论内容不能为空");
            }
            for (String score : new String[]{"dished", "envir", "server"}) {
                int s = r.getInt(score, 0);
                if (s < 1 || s > 5) {
                    return error("请为菜品、环境和服务打分");
                }
            }
            ObjectNode c = table("comments").addObject();
            c.put("id", String.valueOf(StubServer.nextId()));
            c.put("farmhouseId", r.get("farmhouseId"));
            c.put("userId", user);
            c.put("commentContent", r.get("content").trim());
            c.put("commentDate", now());
            c.put("dishes", r.get("dished"));
            c.put("environment", r.get("envir"));
            c.put("service", r.get("server"));
            c.put("headImagePath", "{server}/img/head_" + user + ".png");
            c.put("commentImg", r.get("pics", ""));
            return ok("评论成功");
        });

        // a check-in: once a day for each user and farm
        route("/Mobile/Farmhouse/qiandao", r -> {
            String user = r.get("userId");
            if (user == null) {
                return error("请先登录");
            }
            if (find("farms", "farmhouseId", r.get("farmId")) == null) {
                return error("农家乐不存在");
            }
            String today = now().substring(0, 10);
            ObjectNode result = JSON.createObjectNode();
            if (!where("signs", s -> same(s, "farmhouseId", r.get("farmId")) && same(s, "userId", user)
                    && s.path("signTime").asText().startsWith(today)).isEmpty()) {
                return ok(result.put("status", "0").put("content", "今天已经在这里签过到了"));
            }
            table("signs").addObject().put("farmhouseId", r.get("farmId")).put("userId", user)
                    .put("headImage", "{server}/img/head_" + user + ".png").put("signTime", now());
            int n = where("signs", s -> same(s, "farmhouseId", r.get("farmId"))).size();
            return ok(result.put("status", "1").put("content", "您是第" + n + "位在这里签到的游客"));
        });

        route("/Mobile/Farmhouse/qiandaomember", r -> {
            ArrayNode signs = signs(r.get("farmId"));
            ObjectNode result = JSON.createObjectNode();
            result.set("rows", signs);
            return ok(result.put("total", String.valueOf(signs.size())));
        });

        // the messages between two users about a farm, after createTime, oldest first
        route("/Mobile/Farmhouse/getconversation", r -> {
            String from = r.get("fromId");
            String to = r.get("toId");
            String after = r.get("createTime", "");
            ArrayNode rows = where("consults", m -> same(m, "farmhouseId", r.get("farmhouseId"))
                    && (same(m, "fromId", from) && same(m, "toId", to) || same(m, "fromId", to) && same(m, "toId", from))
                    && m.path("createTime").asText().compareTo(after) > 0);
            return ok(JSON.createObjectNode().set("rows", rows));
        });

        route("/Mobile/Farmhouse/sendcontent", r -> {
            if (r.get("fromId") == null) {
                return error("请先登录");
            }
            if (r.get("toId") == null) {
                return error("没有咨询对象");
            }
            if (r.get("content", "").trim().isEmpty()) {
                return error("请输入咨询内容");
            }
            ObjectNode m = table("consults").addObject();
            m.put("id", String.valueOf(StubServer.nextId()));
            for (String key : new String[]{"farmhouseId", "fromId", "toId", "content"}) {
                m.put(key, r.get(key));
            }
            m.put("createTime", now());
            // the receiver's "user_msg", as Message leads to the conversation
            ObjectNode from = find("users", "userId", r.get("fromId"));
            table("messages").addObject().put("pushId", String.valueOf(StubServer.nextId())).put("userId", r.get("toId"))
                    .put("title", "客服消息").put("message", r.get("content")).put("time", now()).put("isRead", 0)
                    .putObject("extend").put("function_type", "user_msg").putObject("content").put("id", r.get("farmhouseId"))
                    .put("from_id", r.get("fromId")).put("link", from == null ? "" : from.path("headImagePath").asText());
            return ok(m);
        });

        route("/Mobile/farmhouse/getfarmphoto", r -> photos(r, "1"));
        route("/Mobile/farmhouse/getdevotephoto", r -> photos(r, "4"));
        // the foods' pictures
        route("/Mobile/farmhouse/getfoodphoto", r -> {
            ObjectNode farm = find("farms", "farmhouseId", r.get("farmhouseId"));
            ArrayNode rows = JSON.createArrayNode();
            for (JsonNode food : farm == null ? JSON.createArrayNode() : farm.path("foods")) {
                rows.addObject().put("imgPath", food.path("foodPictureMini").asText()).put("name", food.path("foodName").asText());
            }
            return ok(JSON.createObjectNode().set("rows", rows));
        });
        // the pictures of the farm's comments
        route("/Mobile/farmhouse/getcommphoto", r -> {
            ArrayNode rows = JSON.createArrayNode();
            for (JsonNode c : where("comments", c -> same(c, "farmhouseId", r.get("farmhouseId")))) {
                for (String pic : c.path("commentImg").asText("").split(",")) {
                    if (!pic.isEmpty()) {
                        rows.addObject().put("imgPath", pic).put("name", c.path("userId").asText());
                    }
                }
            }
            return ok(JSON.createObjectNode().set("rows", rows));
        });

        // photos a user gives to a farm's album
        route("/Mobile/farmhouse/savedevoteimg", r -> {
            if (r.get("userId") == null) {
                return error("请先登录");
            }
            if (find("farms", "farmhouseId", r.get("farmhouseId")) == null) {
                return error("农家乐不存在");
            }
            if (r.get("devoteImg", "").isEmpty()) {
                return error("请选择要上传的照片");
            }
            for (String pic : r.get("devoteImg").split(",")) {
                table("farmPhotos").addObject().put("farmhouseId", r.get("farmhouseId")).put("type", "4")
                        .put("imgPath", pic).put("name", r.get("userId"));
            }
            return ok("上传成功，感谢您的分享");
        });

        route("/Mobile/farmhouse/saveorder", FarmApi::saveOrder);
    }

    private static Object detail(Req r) {
        String id = r.get("farmhouseId");
        ObjectNode farm = find("farms", "farmhouseId", id);
        ObjectNode result = JSON.createObjectNode();
        if (farm == null) {
            result.putObject("farminfo").put("empty", "");
        } else {
            ObjectNode info = withDistance(JSON.createArrayNode().add(farm), r, false).get(0).deepCopy();
            ArrayNode comments = where("comments", c -> same(c, "farmhouseId", id));
            // the scores are the means of the comments' scores
            String[][] scores = {{"dishesScore", "dishes"}, {"envirScore", "environment"}, {"serverScore", "service"}};
            for (String[] score : scores) {
                double sum = 0;
                for (JsonNode c : comments) {
                    sum += c.path(score[1]).asDouble();
                }
                info.put(score[0], comments.isEmpty() ? "0" : String.format("%.1f", sum / comments.size()));
            }
            result.set("farminfo", info);
        }
        ObjectNode f = farm == null ? JSON.createObjectNode() : farm;
        result.set("enters", f.has("enters") ? f.get("enters") : JSON.createArrayNode());
        result.set("meals", f.has("meals") ? f.get("meals") : JSON.createArrayNode());
        result.set("foods", f.has("foods") ? f.get("foods") : JSON.createArrayNode());
        result.set("meetings", f.has("meetings") ? f.get("meetings") : JSON.createObjectNode().put("empty", ""));
        ObjectNode hotels = result.putObject("hotels");
        if (f.has("hotels")) {
            hotels.set("rows", f.get("hotels"));
            hotels.put("hotelPicMini", f.path("hotelPicMini").asText(""));
        }
        // the three newest comments
        ArrayNode comments = newestFirst(where("comments", c -> same(c, "farmhouseId", id)), "commentDate");
        result.set("comments", StubServer.page(comments, 1, 3).get("rows"));
        result.put("commentmore", comments.size() > 3);
        result.put("commentcount", String.valueOf(comments.size()));
        // the five newest check-ins
        ArrayNode signs = signs(id);
        ObjectNode qiandao = result.putObject("qiandao");
        qiandao.set("rows", StubServer.page(signs, 1, 5).get("rows"));
        qiandao.put("more", String.valueOf(signs.size() > 5));
        qiandao.put("total", String.valueOf(signs.size()));
        String user = r.get("userId");
        result.put("collect", user != null && !where("farmCollections", c -> mine(c, user, id)).isEmpty());
        result.put("claim", farm != null && !farm.path("userId").asText("").isEmpty());
        return ok(result);
    }

    private static Object comments(Req r) {
        String id = r.get("farmhouseId");
        String user = r.get("userId");
        String type = r.get("type", "0");
        boolean withImage = "1".equals(r.get("hasimage"));
        ArrayNode all = where("comments", c -> same(c, "farmhouseId", id));
        ObjectNode result = JSON.createObjectNode();
        for (int g = 1; g < GRADE_COUNTS.length; g++) {
            final int grade = g;
            result.put(GRADE_COUNTS[g], String.valueOf(where("comments", c -> same(c, "farmhouseId", id) && grade(c) == grade).size()));
        }
        // the user's own comments first, then the others, each newest first
        List<JsonNode> chosen = new ArrayList<>();
        for (JsonNode c : newestFirst(all, "commentDate")) {
            if (("0".equals(type) || String.valueOf(grade(c)).equals(type))
                    && (!withImage || !c.path("commentImg").asText("").isEmpty())) {
                chosen.add(c);
            }
        }
        chosen.sort(Comparator.comparing(c -> !c.path("userId").asText().equals(user)));
        for (JsonNode c : StubServer.page(chosen, r.getInt("p", 1), r.getInt("pc", 10)).get("rows")) {
            result.withArray(c.path("userId").asText().equals(user) ? "mycomments" : "othercomments").add(c);
        }
        return ok(result);
    }

    private static Object saveOrder(Req r) {
        if (r.get("userId") == null) {
            return error("请先登录");
        }
        ObjectNode farm = find("farms", "farmhouseId", r.get("farmhouseId"));
        if (farm == null) {
            return error("农家乐不存在");
        }
        String arrive = r.get("arrive", "");
        String leave = r.get("leave", "");
        if (!arrive.matches("\\d{4}-\\d{2}-\\d{2}") || !leave.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return error("请选择到店和离店日期");
        }
        if (arrive.compareTo(now().substring(0, 10)) < 0) {
            return error("到店日期不能早于今天");
        }
        if (leave.compareTo(arrive) < 0) {
            return error("离店日期不能早于到店日期");
        }
        if (r.get("name", "").isEmpty()) {
            return error("联系人姓名不能为空");
        }
        if (!StubServer.checkSms(r.get("mobile"), r.get("dxm"))) {
            return error("短信验证码错误");
        }
        long nights = Math.max(1, java.time.temporal.ChronoUnit.DAYS.between(
                java.time.LocalDate.parse(arrive), java.time.LocalDate.parse(leave)));
        String payment = String.valueOf(nights * farm.path("deposit").asLong(100));
        String number = "F" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + StubServer.nextId();
        ObjectNode o = table("orders").addObject();
        o.put("orderNumber", number);
        o.put("userId", r.get("userId"));
        o.put("farmhouseId", farm.path("farmhouseId").asText());
        o.put("farmId", farm.path("farmhouseId").asText());
        o.put("farmhouseName", farm.path("farmhouseName").asText());
        o.put("farmPic", farm.path("envirMiniPic").asText());
        o.put("arriveTime", arrive);
        o.put("leaveTime", leave);
        o.put("orderTime", now());
        o.put("payment", payment);
        o.put("payMoney", payment);
        o.put("contactName", r.get("name"));
        o.put("contactPhone", r.get("mobile"));
        o.put("userPhone", r.get("orderMobile", ""));
        o.put("serviceTelephone", farm.path("serviceTelephone").asText());
        o.put("orderGift", farm.path("orderGift").asText());
        o.put("info", r.get("info", ""));
        o.put("status", "1");
        o.put("statusRes", "待支付");
        return ok(JSON.createObjectNode().put("orderNumber", number).put("payment", payment));
    }

    private static ObjectNode photos(Req r, String type) {
        ArrayNode rows = JSON.createArrayNode();
        for (JsonNode p : where("farmPhotos", p -> same(p, "farmhouseId", r.get("farmhouseId")) && same(p, "type", type))) {
            rows.addObject().put("imgPath", p.path("imgPath").asText()).put("name", p.path("name").asText());
        }
        return ok(JSON.createObjectNode().set("rows", rows));
    }

    /** A farm's check-ins, newest first, as {userId, headImage}. */
    private static ArrayNode signs(String farmId) {
        ArrayNode out = JSON.createArrayNode();
        for (JsonNode s : newestFirst(where("signs", s -> same(s, "farmhouseId", farmId)), "signTime")) {
            out.addObject().put("userId", s.path("userId").asText()).put("headImage", s.path("headImage").asText());
        }
        return out;
    }

    /**
     * Copies of the farms with "distance" (text) and "km" from the point lat/lng sent; nearest
     * first when asked.
     */
    private static ArrayNode withDistance(ArrayNode farms, Req r, boolean nearestFirst) {
        double lat = r.getDouble("lat", Double.NaN);
        double lng = r.getDouble("lng", Double.NaN);
        List<JsonNode> out = new ArrayList<>();
        for (JsonNode f : farms) {
            ObjectNode o = f.deepCopy();
            if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                double km = StubServer.km(lat, lng, f.path("latitude").asDouble(), f.path("longitude").asDouble());
                o.put("km", km);
                o.put("distance", String.format("%.1fkm", km));
            }
            out.add(o);
        }
        if (nearestFirst) {
            out.sort(Comparator.comparingDouble(o -> o.path("km").asDouble()));
        }
        return JSON.createArrayNode().addAll(out);
    }

    private static int grade(JsonNode c) {
        double sum = c.path("dishes").asDouble() + c.path("environment").asDouble() + c.path("service").asDouble();
        return (int) Math.max(1, Math.min(5, Math.round(sum / 3)));
    }

    private static ArrayNode newestFirst(ArrayNode rows, String timeField) {
        List<JsonNode> list = new ArrayList<>();
        rows.forEach(list::add);
        list.sort(Comparator.comparing((JsonNode n) -> n.path(timeField).asText()).reversed());
        return JSON.createArrayNode().addAll(list);
    }

    /** The ids and names of one kind of tag over all farms, in the order of the ids. */
    private static Map<String, String> tags(String field) {
        Map<String, String> tags = new LinkedHashMap<>();
        List<JsonNode> all = new ArrayList<>();
        table("farms").forEach(f -> f.path(field).forEach(all::add));
        all.sort(Comparator.comparing(t -> t.path("id").asText()));
        all.forEach(t -> tags.putIfAbsent(t.path("id").asText(), t.path("name").asText()));
        return tags;
    }

    private static List<String> tagIds(JsonNode farm, String field) {
        List<String> ids = new ArrayList<>();
        farm.path(field).forEach(t -> ids.add(t.path("id").asText()));
        return ids;
    }

    /** The ids of a comma-separated list ("" or null: none). */
    private static List<String> ids(String csv) {
        List<String> ids = new ArrayList<>();
        for (String id : csv == null ? new String[0] : csv.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** True when no value is asked for, or the row's field has it. */
    private static boolean same(JsonNode row, String field, String value) {
        return value == null || value.equals(row.path(field).asText(null));
    }

    private static boolean mine(JsonNode collection, String user, String farmId) {
        return user.equals(collection.path("userId").asText()) && farmId != null
                && farmId.equals(collection.path("farmhouseId").asText());
    }

    private static void section(ArrayNode sections, String title, String content) {
        if (!content.replaceAll("_txt_content_|/////|￥|/", "").isEmpty()) {
            sections.addObject().put("title", title).put("content", content);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
