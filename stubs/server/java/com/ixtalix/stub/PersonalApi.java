/*
 * Part of the stand-in backend (see StubServer): the endpoints of the Personal area (accounts and
 * logins, the user's profile, messages and settings, the user's own lists, merchant applications)
 * and the push server the app's PushService connects to.
 */
package com.ixtalix.stub;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static com.ixtalix.stub.StubServer.JSON;
import static com.ixtalix.stub.StubServer.error;
import static com.ixtalix.stub.StubServer.find;
import static com.ixtalix.stub.StubServer.ok;
import static com.ixtalix.stub.StubServer.route;
import static com.ixtalix.stub.StubServer.warn;

class PersonalApi {
    private static final String PHONE = "1\\d{10}";
    /** Fields of a user row that never leave the server. */
    private static final String[] SECRET = {"password", "realName", "idcardPic", "wechatQrcode"};
    private static SocketIOServer push;
    private static int pushPort;

    static void register() {
        accounts();
        profile();
        lists();
        messagesAndSettings();
        merchant();
        StubServer.context("/socket.io/", PersonalApi::proxyPush);
    }

    private static void accounts() {
        // the register SMS: the picture code's uuid and yzm are checked as for any SMS
        route("/Mobile/Login/checktel", r -> userByPhone(r.get("mobile")) != null
                ? error("该手机号已注册") : CommonApi.sendSms(r));
        route("/Mobile/Login/register", r -> {
            String mobile = r.get("mobile", "");
            if (!mobile.matches(PHONE)) {
                return error("手机号码格式不正确");
            }
            if (userByPhone(mobile) != null) {
                return error("该手机号已注册");
            }
            if (!StubServer.checkSms(mobile, r.get("dxm"))) {
                return error("短信验证码错误");
            }
            if (r.get("password", "").length() < 6) {
                return error("密码至少6位");
            }
            ObjectNode user = StubServer.table("users").addObject();
            user.put("userId", "u" + StubServer.nextId());
            user.put("userName", "");
            user.put("userPhone", mobile);
            user.put("password", md5(r.get("password")));
            user.put("role", "1");
            user.put("headImagePath", "");
            return ok(shown(user));
        });
        route("/Mobile/Login/loginbypwd", r -> {
            ObjectNode user = userByPhone(r.get("mobile"));
            if (user == null) {
                user = find("users", "userName", r.get("mobile", "-"));
            }
            return user != null && user.path("password").asText().equals(r.get("password"))
                    ? ok(shown(user)) : error("账号或密码错误");
        });
        route("/Mobile/Login/loginbydxm", r -> {
            ObjectNode user = userByPhone(r.get("mobile"));
            if (user == null) {
                return error("该手机号未注册");
            }
            return StubServer.checkSms(r.get("mobile"), r.get("dxm")) ? ok(shown(user)) : error("动态密码错误");
        });
        // a new password, sent to the phone by SMS
        route("/Mobile/Login/getpwd", r -> {
            ObjectNode user = userByPhone(r.get("mobile"));
            if (user == null) {
                return error("该手机号未注册");
            }
            if (!StubServer.checkSms(r.get("mobile"), r.get("dxm"))) {
                return error("短信验证码错误");
            }
            String password = String.valueOf(100000 + StubServer.nextId() % 900000);
            user.put("password", md5(password));
            StubServer.SMS.put(r.get("mobile"), password);
            System.out.println("[stand-in SMS] " + r.get("mobile") + ": new password " + password);
            return ok("新密码已通过短信发送至您的手机");
        });
        route("/Mobile/Login/savepassword", r -> update(r, user -> {
            if (r.get("password", "").isEmpty()) {
                return "密码不能为空";
            }
            user.put("password", r.get("password"));
            return null;
        }));
        route("/Mobile/Login/saveemail", r -> update(r, user -> {
            if (!r.get("userEmail", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return "邮箱格式不正确";
            }
            user.put("userEmail", r.get("userEmail"));
            return null;
        }));
        route("/Mobile/Login/savetelephone", r -> update(r, user -> {
            String mobile = r.get("nmobile", "");
            if (!r.get("omobile", "").equals(user.path("userPhone").asText())) {
                return "当前手机号不正确";
            }
            if (!mobile.matches(PHONE)) {
                return "手机号码格式不正确";
            }
            if (userByPhone(mobile) != null) {
                return "该手机号已注册";
            }
            if (!StubServer.checkSms(mobile, r.get("ndxm"))) {
                return "新手机验证码错误";
            }
            user.put("userPhone", mobile);
            return null;
        }, "odxm"));
    }

    private static void profile() {
        route("/Mobile/Hyzx/myinfo", r -> {
            ObjectNode user = find("users", "userId", r.get("userId"));
            if (user == null) {
                return error("请先登录");
            }
            ObjectNode shown = shown(user);
            shown.put("msgNum", String.valueOf(unread(user.path("userId").asText()).size()));
            shown.put("devote", user.path("devote").asText("0"));
            shown.put("verifyStatus", user.path("verifyStatus").asText("未认证"));
            shown.put("verifyStatusCode", user.path("verifyStatusCode").asInt(0));
            return ok(shown);
        });
        route("/Mobile/Hyzx/userinfo", r -> {
            ObjectNode user = find("users", "userId", r.get("userId"));
            return user == null ? error("请先登录") : ok(shown(user));
        });
        route("/Mobile/Hyzx/sethead", r -> picture(r, "headImagePath", true));
        route("/Mobile/Hyzx/setwechat", r -> picture(r, "wechatQrcode", false));
        route("/Mobile/Hyzx/setqq", r -> set(r, "userQq", r.get("qq", ""),
                r.get("qq", "").matches("\\d{5,11}") ? null : "请输入正确的QQ号"));
        route("/Mobile/Hyzx/setgender", r -> set(r, "sex", r.get("gender", ""),
                r.get("gender", "").matches("[男女]") ? null : "性别不正确"));
        route("/Mobile/Hyzx/setUsername", r -> {
            ObjectNode other = find("users", "userName", r.get("userName", "").trim());
            return set(r, "userName", r.get("userName", "").trim(), r.get("userName", "").trim().isEmpty()
                    ? "用户名不能为空" : other != null && !other.path("userId").asText().equals(r.get("userId"))
                    ? "该用户名已被使用" : null);
        });
        // real-name check: name, an SMS code to the user's phone and the ID picture
        route("/Mobile/Hyzx/renzheng", r -> update(r, user -> {
            if (r.get("name", "").isEmpty()) {
                return "姓名不能为空";
            }
            if (r.allFiles().isEmpty()) {
                return "身份证照片不能为空";
            }
            Req.Upload file = r.allFiles().get(0);
            user.put("realName", r.get("name"));
            user.put("idcardPic", StubServer.saveUpload(file.name, file.content));
            user.put("verifyStatus", "认证中");
            user.put("verifyStatusCode", 1);
            return null;
        }));
    }

    private static void lists() {
        route("/Mobile/Hyzx/mycomment", r -> mine(r, "comments", row -> true, row -> {
            if (!row.has("commentImg")) {
                row.put("commentImg", "");
            }
        }));
        route("/Mobile/Hyzx/mycollectfarm", r -> mine(r, "farmCollections", row -> true, row -> {
            ObjectNode farm = find("farms", "farmhouseId", row.path("farmhouseId").asText());
            if (farm != null) {
                row.setAll(farm);
            }
        }));
        route("/Mobile/Hyzx/mycollectroute", r -> mine(r, "routeCollects", row -> true,
                row -> over(row, find("routes", "recRouteId", row.path("recRouteId").asText()))));
        // a report waits to be checked ("0") until the backend marks it not adopted ("1") or adopted ("2")
        route("/Mobile/Hyzx/changeaddr", r -> mine(r, "corrections", row -> true, row -> {
            farm(row);
            row.put("wrongState", row.path("wrongState").asText("0"));
            row.put("submitTime", row.path("submitTime").asText(row.path("time").asText("")));
        }));
        // types 1 unused, 2 used, 3 expired; forid is the route the coupon is for
        route("/Mobile/MakeCheap/cheaplist", r -> mine(r, "coupons", row -> r.get("type", "1").equals(
                row.path("status").asText(row.path("usedTime").asText("").isEmpty() ? "1" : "2")), row -> {
            ObjectNode cheap = find("cheaps", "cheapId", row.path("cheapId").asText());
            if (cheap != null && cheap.has("recRouteId")) {
                row.set("forid", cheap.get("recRouteId"));
            }
        }));
        route("/Mobile/Hyzx/myorderlist", r -> mine(r, "orders",
                row -> row.path("status").asText().equals(r.get("status", "1")), PersonalApi::farm));
        route("/Mobile/Hyzx/orderdetail", r -> {
            ObjectNode order = find("orders", "orderNumber", r.get("orderNumber"));
            if (order == null || r.get("userId") != null && !r.get("userId").equals(order.path("userId").asText())) {
                return error("订单不存在");
            }
            ObjectNode shown = order.deepCopy();
            farm(shown);
            shown.put("farmId", shown.path("farmhouseId").asText());
            if (!shown.has("orderContent")) {
                shown.set("orderContent", order.has("detail") ? order.get("detail") : JSON.createArrayNode());
            }
            return ok(shown);
        });
        route("/Mobile/Hyzx/orderlook", r -> mine(r, "appointments", row -> true, row -> {
            farm(row);
            row.put("orderStatus", "2".equals(row.path("orderlookStatus").asText()) ? "已确认" : "待确认");
        }));
        route("/Mobile/Hyzx/inactivty", r -> mine(r, "activityOrders", row -> true, row -> {
            row.put("payRes", "1".equals(row.path("payStatus").asText()) ? "已支付" : "待支付");
            over(row, find("activities", "activityId", row.path("activityId").asText()));
        }));
        route("/Mobile/Hyzx/myactivity", r -> mine(r, "activities", row -> true, row -> { }));
    }

    private static void messagesAndSettings() {
        route("/Mobile/SystemSet/sysmsglist", r -> {
            List<JsonNode> rows = new ArrayList<>();
            StubServer.where("messages", m -> m.path("userId").asText().equals(r.get("userId"))).forEach(rows::add);
            rows.sort((a, b) -> b.path("time").asText().compareTo(a.path("time").asText()));
            return ok(StubServer.page(rows, r.getInt("p", 1), r.getInt("pc", 10)));
        });
        route("/Mobile/SystemSet/setpushread", r -> {
            ObjectNode m = find("messages", "pushId", r.get("pushId"));
            if (m == null) {
                return error("消息不存在");
            }
            m.put("isRead", 1);
            return ok("已读");
        });
        route("/Mobile/SystemSet/sysmsgjsoncount", r -> {
            ObjectNode result = JSON.createObjectNode();
            result.put("count", String.valueOf(unread(r.get("userId", "")).size()));
            return ok(result);
        });
        route("/Mobile/SystemSet/hyuserSetList", r -> r.get("userId") == null
                ? error("请先登录") : ok(settings(r.get("userId"))));
        // types 1 activities, 2 messages, 3 sign-ups, 4 chats; status 0 off, 1 on
        route("/Mobile/SystemSet/userhySet", r -> {
            String[] keys = {null, "activitymsg", "sysmsg", "applymsg", "talkmsg"};
            int type = r.getInt("type", 0);
            if (r.get("userId") == null || type < 1 || type > 4 || !r.get("status", "").matches("[01]")) {
                return error("设置失败");
            }
            settings(r.get("userId")).put(keys[type], r.get("status"));
            return ok("设置成功");
        });
        route("/Mobile/Common/feedbackM", r -> {
            if (r.get("content", "").trim().isEmpty()) {
                return error("反馈内容不能为空");
            }
            ObjectNode row = StubServer.table("feedback").addObject();
            row.put("userId", r.get("userId", ""));
            row.put("content", r.get("content"));
            row.put("imgs", r.get("imgs", ""));
            row.put("time", now());
            return ok("感谢您的反馈");
        });
    }

    private static void merchant() {
        route("/Mobile/UserCenter/isSend", CommonApi::sendSms);
        route("/Mobile/UserCenter/isCode", r -> StubServer.checkSms(r.get("mobile"), r.get("dxm"))
                ? ok("验证成功") : error("手机验证码错误"));
        route("/Mobile/UserCenter/checkphone", r -> {
            ObjectNode result = JSON.createObjectNode();
            result.put("isUser", String.valueOf(userByPhone(r.get("mobile")) != null));
            return ok(result);
        });
        route("/Mobile/UserCenter/sjruzhu", r -> {
            String[][] required = {{"farmName", "农家乐名称"}, {"cityId", "所在区域"}, {"userPhone", "法人手机号"},
                    {"manageName", "运营者姓名"}, {"managePhone", "运营者号码"}, {"sfzNum", "身份证号码"},
                    {"sfzPic", "身份证照片"}, {"zzNum", "营业执照号码"}, {"zzPic", "营业执照照片"}};
            for (String[] field : required) {
                if (r.get(field[0], "").isEmpty()) {
                    return error(field[1] + "不能为空");
                }
            }
            String phone = r.get("userPhone");
            if (find("applications", "userPhone", phone) != null) {
                return warn("该手机号已提交过入驻申请");
            }
            if (userByPhone(phone) == null) {
                if (r.get("pwd", "").length() < 6) {
                    return error("密码至少6位");
                }
                ObjectNode user = StubServer.table("users").addObject();
                user.put("userId", "u" + StubServer.nextId());
                user.put("userName", "");
                user.put("userPhone", phone);
                user.put("password", md5(r.get("pwd")));
                user.put("role", "1");
            }
            ObjectNode application = StubServer.table("applications").addObject();
            r.params.forEach((k, v) -> {
                if (!k.equals("pwd") && !k.equals("token")) {
                    application.put(k, v);
                }
            });
            application.put("status", "审核中");
            application.put("submitTime", now());
            return ok("提交成功，请等待审核");
        });
        route("/Mobile/UserCenter/checksj", r -> {
            ObjectNode application = find("applications", "userPhone", r.get("mobile"));
            ObjectNode result = JSON.createObjectNode();
            result.put("status", application != null);
            if (application != null) {
                ObjectNode content = result.putObject("content");
                for (String k : new String[]{"cityName", "countryName", "farmName", "sceneryName", "userPhone", "status"}) {
                    content.put(k, application.path(k).asText(""));
                }
            }
            return ok(result);
        });
    }

    // ---- helpers ----

    static ObjectNode userByPhone(String phone) {
        return find("users", "userPhone", phone);
    }

    /** A user as the app gets it: without what stays on the server. */
    private static ObjectNode shown(ObjectNode user) {
        ObjectNode shown = user.deepCopy();
        shown.remove(java.util.Arrays.asList(SECRET));
        return shown;
    }

    interface Change {
        /** Changes the user; returns an error message, or null when done. */
        String apply(ObjectNode user) throws Exception;
    }

    /** A change of the logged-in user that needs the SMS code sent to their phone (param dxm or codeParam). */
    private static Object update(Req r, Change change, String... codeParam) throws Exception {
        ObjectNode user = find("users", "userId", r.get("userId"));
        if (user == null) {
            return error("请先登录");
        }
        if (!StubServer.checkSms(user.path("userPhone").asText(), r.get(codeParam.length > 0 ? codeParam[0] : "dxm"))) {
            return error("短信验证码错误");
        }
        String problem = change.apply(user);
        return problem == null ? ok("修改成功") : error(problem);
    }

    /** Sets one field of the logged-in user unless the value has a problem. */
    private static Object set(Req r, String field, String value, String problem) {
        ObjectNode user = find("users", "userId", r.get("userId"));
        if (user == null) {
            return error("请先登录");
        }
        if (problem != null) {
            return error(problem);
        }
        user.put(field, value);
        return ok("修改成功");
    }

    /** Keeps an uploaded picture as a field of the user; answers its address or a word. */
    private static Object picture(Req r, String field, boolean answerAddress) {
        ObjectNode user = find("users", "userId", r.get("userId"));
        if (user == null) {
            return error("请先登录");
        }
        if (r.allFiles().isEmpty()) {
            return error("请选择图片");
        }
        Req.Upload file = r.allFiles().get(0);
        user.put(field, StubServer.saveUpload(file.name, file.content));
        return ok(answerAddress ? user.get(field).asText() : "上传成功");
    }

    interface Fill {
        void fill(ObjectNode row);
    }

    /** One page of the rows of a table that belong to the user and pass the filter, each filled in. */
    private static Object mine(Req r, String table, Predicate<JsonNode> filter, Fill fill) {
        if (find("users", "userId", r.get("userId")) == null) {
            return error("请先登录");
        }
        List<JsonNode> rows = new ArrayList<>();
        for (JsonNode row : StubServer.where(table, row -> row.path("userId").asText().equals(r.get("userId")))) {
            if (filter.test(row)) {
                ObjectNode copy = row.deepCopy();
                fill.fill(copy);
                rows.add(copy);
            }
        }
        return ok(StubServer.page(rows, r.getInt("p", 1), r.getInt("pc", 10)));
    }

    /** Puts the fields of the other row (an activity, a route) over the user's row. */
    private static void over(ObjectNode row, ObjectNode other) {
        if (other != null) {
            String userId = row.path("userId").asText();
            row.setAll(other);
            row.put("userId", userId);
        }
    }

    /** Names and pictures of the row's farm, where the row has none. */
    private static void farm(ObjectNode row) {
        String id = row.has("farmhouseId") ? row.path("farmhouseId").asText() : row.path("farmId").asText();
        ObjectNode farm = find("farms", "farmhouseId", id);
        if (farm != null) {
            for (String k : new String[]{"farmhouseId", "farmhouseName", "farmPic", "envirMiniPic", "serviceTelephone"}) {
                if (!row.has(k) && farm.has(k)) {
                    row.set(k, farm.get(k));
                }
            }
        }
    }

    private static ArrayNode unread(String userId) {
        return StubServer.where("messages", m -> m.path("userId").asText().equals(userId) && m.path("isRead").asInt() == 0);
    }

    private static ObjectNode settings(String userId) {
        ObjectNode row = find("settings", "userId", userId);
        if (row == null) {
            row = StubServer.table("settings").addObject();
            row.put("userId", userId);
            for (String k : new String[]{"activitymsg", "sysmsg", "applymsg", "talkmsg"}) {
                row.put(k, "1");
            }
        }
        return row;
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    // ---- push ----

    /**
     * The app's socket address is this server's (the setting points every *.example host here),
     * so its Socket.IO requests (long polling) are passed on to the socket.io server, started
     * the first time; on connecting, a user gets the unread messages stored for them as "news"
     * events, unless they turned message pushes off.
     */
    private static void proxyPush(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + pushServer()
                + ex.getRequestURI().getRawPath() + (query == null ? "" : "?" + query)).openConnection();
        c.setRequestMethod(ex.getRequestMethod());
        if (ex.getRequestHeaders().getFirst("Content-Type") != null) {
            c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int code = c.getResponseCode();
        byte[] answer;
        try (InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
            answer = in == null ? new byte[0] : in.readAllBytes();
        }
        if (c.getContentType() != null) {
            ex.getResponseHeaders().set("Content-Type", c.getContentType());
        }
        ex.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    private static synchronized int pushServer() throws IOException {
        if (push == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                pushPort = free.getLocalPort();
            }
            Configuration config = new Configuration();
            config.setHostname("127.0.0.1");
            config.setPort(pushPort);
            config.setTransports(Transport.POLLING);
            push = new SocketIOServer(config);
            push.addConnectListener(client -> {
                String userId = client.getHandshakeData().getSingleUrlParam("user_id");
                if (userId == null || "0".equals(settings(userId).path("sysmsg").asText())) {
                    return;
                }
                for (JsonNode m : unread(userId)) {
                    ObjectNode content = JSON.createObjectNode();
                    content.put("message", m.path("message").asText());
                    content.set("extend", m.path("extend"));
                    ObjectNode news = JSON.createObjectNode();
                    news.set("content", content);
                    try {
                        String text = JSON.writeValueAsString(news).replace("{server}", StubServer.base());
                        client.sendEvent("news", JSON.readValue(text, Map.class));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
            push.start();
        }
        return pushPort;
    }
}
