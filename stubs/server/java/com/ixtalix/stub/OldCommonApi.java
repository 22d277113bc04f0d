/*
 * Part of the stand-in backend (see StubServer): the endpoints of the older screens: common, personal, order manager.
 * Tables: oldUsers (userId, password, type, farmhouseId, token: a login issues the token that later calls send as
 * serialUuid or uuid), oldAdvertising, oldVersion, oldProfits (cash-back), oldExtracts (withdrawals), oldPlatforms,
 * oldComments (shared by every older screen), oldSuggestions; farmhouse orders are the farmhouse screens'
 * oldFarmhouseOrders, which the farm owner's order manager reads and updates; around reads scenics, hotels,
 * oldFarmhouses and shops.
 */
package com.ixtalix.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static com.ixtalix.stub.StubServer.JSON;
import static com.ixtalix.stub.StubServer.failure;
import static com.ixtalix.stub.StubServer.find;
import static com.ixtalix.stub.StubServer.page;
import static com.ixtalix.stub.StubServer.route;
import static com.ixtalix.stub.StubServer.success;
import static com.ixtalix.stub.StubServer.table;
import static com.ixtalix.stub.StubServer.text;
import static com.ixtalix.stub.StubServer.where;

class OldCommonApi {
    static final String P = "/MobileGuide/";
    static final String USERS = "oldUsers";
    static final String ORDERS = "oldFarmhouseOrders";
    /** A farmhouse order's state words, by state number. */
    static final String[] ORDER_STATES = {"待确认", "已确认", "已取消", "已完成", "已拒绝"};
    /** Fields of a user that never leave the server. */
    static final String[] SECRET = {"password", "token"};

    static void register() {
        start();
        users();
        wallet();
        shared();
        orderManager();
    }

    /** What ActIndex asks for on start: its ads, the newest version, new scenic spots, the user's type. */
    private static void start() {
        route(P + "advertising/adver_getAdvertisingByPlace.action",
                r -> success(where("oldAdvertising", a -> a.path("place").asText().equals(r.get("place")))));
        route(P + "version/version_check.action", r -> success(StubServer.object("oldVersion")));
        route(P + "scenic/scenicv2_0_7_checkScenicUpdate.action", r -> {
            int known = r.getInt("scenicNumber", 0);
            return success(where("scenics", s -> s.path("scenicNumber").asInt() > known));
        });
        route(P + "user/user_checkUserType.action", r -> {
            ObjectNode user = loggedIn(r);
            if (user == null) {
                return failure("未登录");
            }
            ObjectNode type = JSON.createObjectNode();
            type.set("type", user.get("type"));
            type.set("farmhouseId", user.get("farmhouseId"));
            return success(type);
        });
    }

    private static void users() {
        route(P + "user/user_login.action", r -> {
            ObjectNode user = find(USERS, "userId", r.get("userId"));
            if (user == null || !text(user, "password", "").equals(r.get("password"))) {
                return failure("用户名或密码错误");
            }
            user.put("token", UUID.randomUUID().toString());
            ObjectNode login = JSON.createObjectNode();
            login.put("token", text(user, "token", null));
            login.set("type", user.get("type"));
            login.put("userId", text(user, "userId", null));
            login.set("farmhouseId", user.get("farmhouseId"));
            return success(login);
        });
        route(P + "user/user_checkByToken.action", r -> success(loggedIn(r) != null));
        route(P + "user/user_logout.action", r -> {
            ObjectNode user = find(USERS, "userId", r.get("userId"));
            if (user == null) {
                return failure("该用户不存在");
            }
            user.putNull("token");
            return success("已退出登录");
        });
        // the SMS code of a registration; the farmhouse owner's registration compares it on the phone
        route(P + "user/user_sendValidateCode", r -> {
            String phone = r.get("telephone", "");
            if (!phone.matches("1\\d{10}")) {
                return failure("请输入正确手机号");
            }
            return find(USERS, "userId", phone) != null ? failure("该手机号已注册") : success(StubServer.sendSms(phone));
        });
        route(P + "user/user_register.action", r -> {
            String phone = r.get("userId", "");
            if (find(USERS, "userId", phone) != null) {
                return failure("该手机号已注册");
            }
            if (!StubServer.checkSms(phone, r.get("validateCode"))) {
                return failure("验证码错误");
            }
            ObjectNode user = table(USERS).addObject();
            user.put("userId", phone);
            user.put("password", r.get("password"));
            user.put("telephone", phone);
            user.put("userName", phone);
            user.putNull("type");
            user.put("token", UUID.randomUUID().toString());
            return success(text(user, "token", null));
        });
        // a new password, sent by SMS to the user's phone
        route(P + "user/user_setDefaultPassword.action", r -> {
            ObjectNode user = find(USERS, "userId", r.get("userId"));
            if (user == null) {
                return failure("该用户不存在");
            }
            user.put("password", StubServer.sendSms(text(user, "userId", null)));
            return success("新密码已发送到您的手机");
        });
        route(P + "user/user_changePassword.action", r -> {
            ObjectNode user = loggedIn(r);
            if (user != null && !text(user, "password", "").equals(r.get("password"))) {
                return failure("原密码错误");
            }
            if (user != null) {
                user.put("password", r.get("newpassword"));
            }
            return success(JSON.createObjectNode().put("isLogin", user != null));
        });
        route(P + "user/user_query.action", r -> {
            ObjectNode user = loggedIn(r);
            ObjectNode out = JSON.createObjectNode().put("isLogin", user != null);
            if (user != null) {
                String id = text(user, "userId", "");
                out.set("result", user.deepCopy().remove(List.of(SECRET)).put("infoState", text(user, "infoState", "未认证")));
                // the farms the user owns or has had a claim confirmed for
                out.putArray("farmhouse").addAll(OldFarmhouseApi.farms(f -> id.equals(text(f, "userId", null))
                        || id.equals(text(f, "claimUserId", null)) && f.path("claimState").asInt() == 1, -1, -1));
            }
            return success(out);
        });
        route(P + "user/user_edit.action", r -> {
            ObjectNode user = loggedIn(r);
            if (user == null) {
                return failure("login-error");
            }
            for (String k : new String[] {"userName", "telephone", "realName", "email", "sex"}) {
                user.put(k, r.get(k, ""));
            }
            if (r.files.containsKey("icon")) {
                Req.Upload icon = r.files.get("icon").get(0);
                user.put("icon", relative(StubServer.saveUpload(icon.name + ".jpg", icon.content)));
            }
            return success(true);
        });
    }

    /** The wallet: cash-back from finished orders in, withdrawals out. */
    private static void wallet() {
        route(P + "user/userprofit_findUserMoney.action", r -> loginResult(r, user -> {
            double in = sum(where("oldProfits", p -> owns(user, p))), out = sum(where("oldExtracts", e -> owns(user, e)));
            return JSON.createObjectNode().put("gold", money(in - out)).put("goldIn", money(in)).put("goldOut", money(out));
        }));
        route(P + "user/userprofit_queryUserProfit.action",
                r -> loginResult(r, user -> page(newestFirst(where("oldProfits", p -> owns(user, p))), r)));
        route(P + "user/userprofit_queryUserExtract.action",
                r -> loginResult(r, user -> page(newestFirst(where("oldExtracts", e -> owns(user, e))), r)));
        route(P + "user/userprofit_queryPlatforms.action", r -> success(table("oldPlatforms")));
        route(P + "user/userprofit_applyCash.action", r -> {
            ObjectNode user = loggedIn(r);
            if (user == null) {
                return success(JSON.createObjectNode().put("isLogin", false));
            }
            double balance = r.getDouble("balance", 0);
            double gold = sum(where("oldProfits", p -> owns(user, p))) - sum(where("oldExtracts", e -> owns(user, e)));
            ObjectNode bank = find("oldPlatforms", "platformId", r.get("bankType"));
            if ("PT_ONLINE_BANK_ALIPAY".equals(r.get("bankType"))) {
                bank = JSON.createObjectNode().put("platformName", "支付宝");
            }
            if (bank == null) {
                return failure("请选择开户行");
            }
            if (balance < 50 || balance > gold) {
                return failure(balance < 50 ? "最低提取金额不能低于50元" : "可提取金额不足");
            }
            ObjectNode e = table("oldExtracts").addObject();
            e.put("userId", text(user, "userId", null));
            e.put("applyCashBank", text(bank, "platformName", ""));
            e.put("platform", URLDecoder.decode(r.get("account", ""), StandardCharsets.UTF_8));
            e.put("accountName", r.get("accountName", ""));
            e.put("gold", money(balance));
            e.put("status1", "审核中");
            e.put("transTime", now());
            return success(JSON.createObjectNode().put("isLogin", true));
        });
    }

    /** Comments, what is around a place, and the users' suggestions. */
    private static void shared() {
        // a hotel's (2) or farmhouse's (3) include those on its orders, as its count does
        route(P + "comment/comment_findComments.action", r -> {
            int type = r.getInt("type", 0), number = r.getInt("number", 0);
            return success(page(newestFirst(OldFarmhouseApi.comments(type, number, OldFarmhouseApi.orderIds(type, number))), r));
        });
        route(P + "comment/comment_add.action", r -> {
            if (r.get("content", "").trim().isEmpty()) {
                return failure("请填写评论");
            }
            ObjectNode c = table("oldComments").addObject();
            for (String k : new String[] {"type", "number", "userId", "content", "score", "costAvg"}) {
                c.put(k, r.get(k, ""));
            }
            ObjectNode user = find(USERS, "userId", r.get("userId"));
            c.put("userName", user == null ? "游客" : text(user, "userName", ""));
            c.put("commentTime", now());
            ArrayNode pictures = c.putArray("picArr");
            for (Req.Upload p : r.allFiles()) {
                pictures.addObject().put("picturePath", relative(StubServer.saveUpload(p.name + ".jpg", p.content)));
            }
            return success(true);
        });
        // around a point, nearest first: 1 scenic spots, 2 hotels, 3 farmhouses, 9 food shops
        route(P + "around/around_getAround.action", r -> {
            double lat = r.getDouble("latitude", 0), lng = r.getDouble("longitude", 0);
            String[] source = switch (r.getInt("type", 0)) {
                case 1 -> new String[] {"scenics", "scenicLatitude", "scenicLongitude"};
                case 2 -> new String[] {"hotels", "hotelLatitude", "hotelLongitud"};
                case 3 -> new String[] {"oldFarmhouses", "latitude", "longitude"};
                case 9 -> new String[] {"shops", "latitude", "longitude"};
                default -> null;
            };
            if (source == null) {
                return failure("没有这个分类");
            }
            List<JsonNode> rows = new ArrayList<>();
            for (JsonNode row : table(source[0])) {
                ObjectNode o = row.deepCopy();
                o.put("distance", (int) (1000 * StubServer.km(row.path(source[1]).asDouble(), row.path(source[2]).asDouble(), lat, lng)));
                rows.add(o);
            }
            rows.sort(Comparator.comparingInt(o -> o.path("distance").asInt()));
            ArrayNode found = page(rows, r);
            return success(r.getInt("type", 0) == 9 ? JSON.createObjectNode().set("shopList", found) : found);
        });
        route(P + "suggestion/suggestion_submitSuggestion.action", r -> {
            String content = r.get("content", "").trim();
            if (content.isEmpty() || content.length() > 140) {
                return failure("意见内容应为1到140字");
            }
            table("oldSuggestions").addObject().put("content", content).put("userId", r.get("userId")).put("time", now());
            return success("感谢您的反馈");
        });
    }

    /** The farm owner's order manager, on the farmhouse screens' orders; and the guest's own orders. */
    private static void orderManager() {
        route(P + "farmhouse/farmhouseOrder_findFarmhouseOrderByUser.action", r -> loginResult(r, user -> {
            ArrayNode rows = page(newestFirst(where(ORDERS, o -> owns(user, o))), r);
            for (JsonNode o : rows) {
                int state = o.path("state").asInt();
                ((ObjectNode) o).put("stateStr", state >= 0 && state < ORDER_STATES.length ? ORDER_STATES[state] : "")
                        .put("isComment", where("oldComments", c -> text(c, "type", "").equals("3")
                                && text(c, "number", "").equals(text(o, "farmhouseOrderId", ""))).size() > 0 ? 1 : 0);
            }
            return rows;
        }));
        route(P + "user/user_checkFarmMobile.action", r -> {
            ObjectNode user = find(USERS, "userId", r.get("userId"));
            if (user == null || !text(user, "password", "").equals(r.get("password"))) {
                return failure("用户名或密码错误");
            }
            return "FARMHOUSE".equals(text(user, "type", null)) ? success(user.path("farmhouseId").asInt())
                    : failure("您还不是农家乐商家");
        });
        route(P + "farmhouse/farmhouseOrder_queryOrders.action", r -> loginResult(r, user -> {
            int state = r.getInt("state", -1);
            ArrayNode rows = page(newestFirst(where(ORDERS, o -> ofFarmhouse(user, o) && (state == -1 || o.path("state").asInt() == state
                    // cancelled: by the guest (2) or refused by the owner (4)
                    || state == 5 && (o.path("state").asInt() == 2 || o.path("state").asInt() == 4)))), r);
            rows.forEach(o -> managed((ObjectNode) o));
            return rows;
        }));
        route(P + "farmhouse/farmhouseOrder_queryTodayOrders.action", r -> {
            ObjectNode user = find(USERS, "userId", r.get("userId"));
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            ArrayNode rows = page(newestFirst(where(ORDERS, o -> user != null && ofFarmhouse(user, o)
                    && text(o, "orderDate", "").startsWith(today))), r);
            rows.forEach(o -> managed((ObjectNode) o));
            return success(rows);
        });
        route(P + "farmhouse/farmhouseOrder_findOrderByFarmhouseOrderId.action", r -> loginResult(r, user -> {
            ObjectNode o = find(ORDERS, "farmhouseOrderId", r.get("farmhouseOrderId"));
            return o != null && ofFarmhouse(user, o) ? managed(o.deepCopy()) : null;
        }));
        // accept (1) or refuse (4) a waiting order, finish (3) an accepted one; a finished order's
        // cash-back goes to the guest's wallet
        route(P + "farmhouse/farmhouseOrder_dealOrders.action", r -> loginResult(r, user -> {
            ObjectNode o = find(ORDERS, "farmhouseOrderId", r.get("farmhouseOrderId"));
            String to = r.get("state", ""), from = o == null ? "" : text(o, "state", "");
            boolean ok = o != null && ofFarmhouse(user, o)
                    && (from.equals("0") && (to.equals("1") || to.equals("4")) || from.equals("1") && to.equals("3"));
            if (ok) {
                o.put("state", to);
                o.put("stateStr", ORDER_STATES[Integer.parseInt(to)]);
            }
            if (ok && to.equals("3") && o.path("backMoney").asDouble() > 0) {
                table("oldProfits").addObject().put("userId", text(o, "userId", null)).put("orderSerial", text(o, "orderSerial", ""))
                        .put("gold", text(o, "backMoney", "0")).put("transTime", now());
            }
            return JSON.valueToTree(ok);
        }));
    }

    /** The user whose id and token (serialUuid or uuid) the request carries; null when they don't match. */
    static ObjectNode loggedIn(Req r) {
        ObjectNode user = find(USERS, "userId", r.get("userId"));
        String token = r.get("serialUuid", r.get("uuid"));
        return user != null && token != null && token.equals(text(user, "token", null)) ? user : null;
    }

    interface ForUser {
        JsonNode answer(ObjectNode user) throws Exception;
    }

    /** {"isLogin":bool,"result":...}: what the logged-in user asked for, or isLogin false. */
    private static ObjectNode loginResult(Req r, ForUser forUser) throws Exception {
        ObjectNode user = loggedIn(r);
        ObjectNode out = JSON.createObjectNode().put("isLogin", user != null);
        if (user != null) {
            out.set("result", forUser.answer(user));
        }
        return success(out);
    }

    private static boolean owns(JsonNode user, JsonNode row) {
        return text(user, "userId", "").equals(text(row, "userId", null));
    }

    private static boolean ofFarmhouse(JsonNode user, JsonNode order) {
        return user.hasNonNull("farmhouseId") && user.path("farmhouseId").asInt() == order.path("farmhouseId").asInt();
    }

    /** An order as the order manager reads it: its id as orderNumber, its state's words, its time as yyyyMMddHHmmss. */
    private static ObjectNode managed(ObjectNode o) {
        o.put("orderNumber", o.path("farmhouseOrderId").asInt());
        int state = o.path("state").asInt();
        o.put("stateStr", state >= 0 && state < ORDER_STATES.length ? ORDER_STATES[state] : "");
        o.put("orderDate", (text(o, "orderDate", "").replaceAll("[^0-9]", "") + "00000000000000").substring(0, 14));
        return o;
    }

    /** Rows in reverse order of storing (the seed lists oldest first, new rows are appended). */
    private static List<JsonNode> newestFirst(ArrayNode rows) {
        List<JsonNode> list = new ArrayList<>();
        rows.forEach(row -> list.add(0, row.deepCopy()));
        return list;
    }

    private static double sum(ArrayNode rows) {
        double sum = 0;
        for (JsonNode row : rows) {
            sum += row.path("gold").asDouble();
        }
        return sum;
    }

    private static String money(double value) {
        return String.valueOf(Math.round(value * 100) / 100.0);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** An upload's address relative to the server, as the older screens join it to HTTPURL. */
    private static String relative(String url) {
        return url.substring(StubServer.base().length());
    }
}
