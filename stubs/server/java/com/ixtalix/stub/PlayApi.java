/*
 * Part of the stand-in backend (see StubServer): the endpoints of the Play area (activities and
 * routes, their booklets, activity orders, route collections and coupons, the photo contest).
 */
package com.ixtalix.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.ixtalix.stub.StubServer.JSON;
import static com.ixtalix.stub.StubServer.error;
import static com.ixtalix.stub.StubServer.find;
import static com.ixtalix.stub.StubServer.ok;
import static com.ixtalix.stub.StubServer.route;
import static com.ixtalix.stub.StubServer.warn;

class PlayApi {
    static void register() {
        // activities (type 1) then routes (type 2), of a city (all cities without cityId) and an
        // interest
        route("/Mobile/wheretogo/haowanlist", r -> {
            List<JsonNode> rows = new ArrayList<>();
            for (JsonNode a : StubServer.table("activities")) {
                if (matches(a, r)) {
                    rows.add(pick(a, 1, "activityId", "activityTitle", "adultPay", "payType", "endSignTime", "headPic"));
                }
            }
            for (JsonNode o : StubServer.table("routes")) {
                if (matches(o, r)) {
                    rows.add(pick(o, 2, "recRouteId", "recRouteTitle", "recMonth", "routePic"));
                }
            }
            return ok(StubServer.page(rows, HomeApi.page(r), HomeApi.size(r)));
        });

        route("/Mobile/wheretogo/activityDetail", r -> {
            ObjectNode a = find("activities", "activityId", r.get("activityId"));
            if (a == null) {
                return error("活动不存在");
            }
            count(a, "viewCount");
            return ok(a);
        });
        route("/Mobile/wheretogo/getActivityPicContent", r -> {
            ObjectNode a = find("activities", "activityId", r.get("activityId"));
            if (a == null) {
                return error("活动不存在");
            }
            ObjectNode result = JSON.createObjectNode();
            result.set("activityDetail", a.path("activityDetail"));
            return ok(result);
        });
        route("/Mobile/wheretogo/sendActivityInfo", r -> {
            ObjectNode a = find("activities", "activityId", r.get("activityId"));
            return sendInfo(r, a == null ? null : "活动「" + a.path("activityTitle").asText() + "」："
                    + a.path("gatherTime").asText() + " 在" + a.path("gatherAddress").asText() + "集合，领队电话"
                    + a.path("leaderPhone").asText(), a);
        });
        route("/Mobile/wheretogo/saveActivityOrder", PlayApi::saveActivityOrder);

        route("/Mobile/wheretogo/routeDetail", r -> {
            ObjectNode o = find("routes", "recRouteId", r.get("recRouteId"));
            if (o == null) {
                return error("路线不存在");
            }
            count(o, "viewCount");
            ObjectNode route = o.deepCopy();
            ArrayNode plan = route.putArray("routePlan");
            for (JsonNode stop : o.path("routePlan")) {
                plan.add(HomeApi.withDistance(stop, r));
            }
            ObjectNode interest = find("interests", "id", o.path("interestId").asText());
            route.put("interestTagName", interest == null ? "" : interest.path("interestName").asText());
            String user = r.get("userId", "");
            route.put("collect", collected(user, o.path("recRouteId").asText()) != null ? "1" : "0");
            String cheapId = o.path("cheapId").asText();
            route.put("discheapbtn", cheapId.isEmpty() ? "0" : coupon(user, cheapId) != null ? "2" : "1");
            return ok(route);
        });
        route("/Mobile/wheretogo/getRoutePicContent", r -> {
            ObjectNode o = find("routes", "recRouteId", r.get("recRouteId"));
            if (o == null) {
                return error("路线不存在");
            }
            ObjectNode result = JSON.createObjectNode();
            result.set("routeDetail", o.path("routeDetail"));
            return ok(result);
        });
        route("/Mobile/wheretogo/sendRouteInfo", r -> {
            ObjectNode o = find("routes", "recRouteId", r.get("recRouteId"));
            StringBuilder text = new StringBuilder();
            if (o != null) {
                text.append("路线「").append(o.path("recRouteTitle").asText()).append("」：");
                for (JsonNode stop : o.path("routePlan")) {
                    text.append(stop.path("recFarmhouse").asText()).append(" ");
                }
            }
            return sendInfo(r, o == null ? null : text.toString().trim(), o);
        });
        // collecting a collected route takes it out again
        route("/Mobile/wheretogo/addRouteCollect", r -> {
            String user = r.get("userId", "");
            String routeId = r.get("recRouteId", "");
            if (user.isEmpty()) {
                return error("请先登录");
            }
            if (find("routes", "recRouteId", routeId) == null) {
                return error("路线不存在");
            }
            synchronized (PlayApi.class) {
                JsonNode known = collected(user, routeId);
                ArrayNode collects = StubServer.table("routeCollects");
                if (known != null) {
                    for (int i = 0; i < collects.size(); i++) {
                        if (collects.get(i) == known) {
                            collects.remove(i);
                        }
                    }
                    return ok("已取消收藏");
                }
                ObjectNode c = collects.addObject();
                c.put("userId", user);
                c.put("recRouteId", routeId);
                c.put("createTime", now());
                return ok("已收藏");
            }
        });
        // a route's coupon, once for each user
        route("/Mobile/MakeCheap/makecode", r -> {
            String user = r.get("userId", "");
            ObjectNode cheap = find("cheaps", "cheapId", r.get("cheapId"));
            if (user.isEmpty()) {
                return error("请先登录");
            }
            if (cheap == null) {
                return error("优惠券不存在");
            }
            synchronized (PlayApi.class) {
                if (coupon(user, cheap.path("cheapId").asText()) != null) {
                    return warn("您已领取过该优惠券");
                }
                ObjectNode c = StubServer.table("coupons").addObject();
                String code = String.valueOf(10000000 + StubServer.nextId() * 7919 % 90000000);
                c.put("couponId", String.valueOf(StubServer.nextId()));
                c.put("cheapId", cheap.path("cheapId").asText());
                c.put("forid", cheap.path("farmhouseId").asText());
                c.put("forname", cheap.path("title").asText());
                c.put("code", code);
                c.put("qrpic", "{server}/img/coupon_" + code + ".png");
                c.put("userId", user);
                c.put("createTime", now());
                c.put("time", now());
                c.put("usedTime", "");
                ObjectNode route = find("routes", "recRouteId", cheap.path("recRouteId").asText());
                if (route != null) {
                    count(route, "getCount");
                }
                return ok("领取成功，券码" + code);
            }
        });

        route("/Mobile/VoteActivity/index", r -> {
            ObjectNode v = find("voteActivities", "voteActivityId", r.get("voteActivityId"));
            return v == null ? error("活动不存在") : ok(v.path("detail"));
        });
        route("/Mobile/VoteActivity/getshare", r -> {
            ObjectNode v = find("voteActivities", "voteActivityId", r.get("voteActivityId"));
            return v == null ? error("活动不存在") : ok(v.path("shareWord").asText());
        });
        // the entries of a contest, most votes first, newest first among equals
        route("/Mobile/VoteActivity/piclist", r -> {
            String contest = r.get("voteActivityId", "");
            List<JsonNode> entries = HomeApi.list(StubServer.where("photoEntries",
                    e -> contest.equals(e.path("voteActivityId").asText())));
            entries.sort(Comparator.comparingInt((JsonNode e) -> -e.path("votes").asInt())
                    .thenComparingInt(e -> -e.path("workId").asInt()));
            return ok(StubServer.page(entries, HomeApi.page(r), HomeApi.size(r)));
        });
        route("/Mobile/VoteActivity/uploadpic", r -> {
            String user = r.get("userId", "");
            if (user.isEmpty()) {
                return error("请先登录");
            }
            if (find("voteActivities", "voteActivityId", r.get("voteActivityId")) == null) {
                return error("活动不存在");
            }
            if (r.get("workPic", "").isEmpty()) {
                return error("请上传作品图片");
            }
            ObjectNode e = StubServer.table("photoEntries").addObject();
            e.put("workId", String.valueOf(StubServer.nextId()));
            e.put("voteActivityId", r.get("voteActivityId"));
            e.put("userId", user);
            ObjectNode u = find("users", "userId", user);
            e.put("userName", u == null ? user : u.path("userName").asText(user));
            e.put("votes", "0");
            e.put("workPic", r.get("workPic"));
            e.put("workSub", r.get("workSub", ""));
            return ok("作品提交成功");
        });
        // one vote for each user and entry
        route("/Mobile/VoteActivity/voteforpic", r -> {
            String user = r.get("userId", "");
            ObjectNode e = find("photoEntries", "workId", r.get("workId"));
            if (user.isEmpty()) {
                return error("请先登录");
            }
            if (e == null) {
                return error("作品不存在");
            }
            synchronized (PlayApi.class) {
                for (JsonNode v : StubServer.table("votes")) {
                    if (user.equals(v.path("userId").asText()) && r.get("workId").equals(v.path("workId").asText())) {
                        return warn("您已经为该作品投过票了");
                    }
                }
                ObjectNode v = StubServer.table("votes").addObject();
                v.put("userId", user);
                v.put("workId", r.get("workId"));
                count(e, "votes");
                return ok("投票成功，当前" + e.path("votes").asText() + "票");
            }
        });
    }

    /** Books an activity once the contact's SMS code checks out and places are left. */
    private static Object saveActivityOrder(Req r) {
        ObjectNode a = find("activities", "activityId", r.get("activityId"));
        if (a == null) {
            return error("活动不存在");
        }
        String tel = r.get("linkmanTel", "");
        if (r.get("linkmanName", "").isEmpty() || tel.isEmpty()) {
            return error("请填写联系人姓名和电话");
        }
        if (!StubServer.checkSms(tel, r.get("code"))) {
            return error("验证码错误");
        }
        int men = r.getInt("manCount", 0);
        int children = r.getInt("childCount", 0);
        if (men < 1 || children < 0) {
            return error("成人数量不能低于一个");
        }
        synchronized (PlayApi.class) {
            int left = a.path("remainderCount").asInt();
            if (men + children > left) {
                return error("剩余名额不足，仅剩" + left + "个");
            }
            a.put("remainderCount", String.valueOf(left - men - children));
            BigDecimal money = new BigDecimal(a.path("adultPay").asText("0")).multiply(BigDecimal.valueOf(men))
                    .add(new BigDecimal(a.path("childPay").asText("0")).multiply(BigDecimal.valueOf(children)));
            ObjectNode o = StubServer.table("activityOrders").addObject();
            o.put("applyNumber", "HD" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + StubServer.nextId());
            o.put("applyMoney", money.stripTrailingZeros().toPlainString());
            // as the pay page reads an order: its number, what is due, status "1" not paid
            o.put("orderNumber", o.get("applyNumber").asText());
            o.put("payment", o.get("applyMoney").asText());
            o.put("status", "1");
            o.put("activityId", a.path("activityId").asText());
            o.put("activityTitle", a.path("activityTitle").asText());
            o.put("userId", r.get("userId", ""));
            o.put("manCount", String.valueOf(men));
            o.put("childCount", String.valueOf(children));
            o.put("linkmanName", r.get("linkmanName"));
            o.put("linkmanTel", tel);
            o.put("linkmanQq", r.get("linkmanQq", ""));
            o.put("linkmanMail", r.get("linkmanMail", ""));
            o.put("createTime", now());
            ObjectNode result = JSON.createObjectNode();
            result.put("applyMoney", o.get("applyMoney").asText());
            result.put("applyNumber", o.get("applyNumber").asText());
            return ok(result);
        }
    }

    /** Sends a text to the number of the request once its verification code checks out. */
    private static Object sendInfo(Req r, String text, ObjectNode counted) {
        String refused = CommonApi.verify(r);
        if (refused != null) {
            return error(refused);
        }
        if (text == null) {
            return error("内容不存在");
        }
        String mobile = r.get("mobile");
        System.out.println("[stand-in SMS] " + mobile + ": " + text);
        if (counted.has("getCount")) {
            count(counted, "getCount");
        }
        return ok("信息已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7));
    }

    private static boolean matches(JsonNode row, Req r) {
        String city = r.get("cityId", "");
        String interest = r.get("interestId", "");
        return (city.isEmpty() || city.equals(row.path("cityId").asText()))
                && (interest.isEmpty() || interest.equals(row.path("interestId").asText()));
    }

    private static ObjectNode pick(JsonNode row, int type, String... fields) {
        ObjectNode o = JSON.createObjectNode();
        o.put("type", type);
        for (String f : fields) {
            o.set(f, row.path(f));
        }
        return o;
    }

    private static synchronized void count(ObjectNode row, String field) {
        row.put(field, String.valueOf(row.path(field).asInt() + 1));
    }

    private static JsonNode collected(String user, String routeId) {
        for (JsonNode c : StubServer.table("routeCollects")) {
            if (user.equals(c.path("userId").asText()) && routeId.equals(c.path("recRouteId").asText())) {
                return c;
            }
        }
        return null;
    }

    private static JsonNode coupon(String user, String cheapId) {
        for (JsonNode c : StubServer.table("coupons")) {
            if (user.equals(c.path("userId").asText()) && cheapId.equals(c.path("cheapId").asText())) {
                return c;
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
