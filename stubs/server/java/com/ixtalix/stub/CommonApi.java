/*
 * Part of the stand-in backend (see StubServer): endpoints shared by the areas (cities, the
 * verification codes, picture uploads, the app's version and service contacts, the booking terms
 * and the pay page).
 */
package com.ixtalix.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static com.ixtalix.stub.StubServer.JSON;
import static com.ixtalix.stub.StubServer.error;
import static com.ixtalix.stub.StubServer.ok;
import static com.ixtalix.stub.StubServer.route;

class CommonApi {
    /** Picture and SMS verification codes issued, by uuid. */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();

    static void register() {
        // cities with their counties and sceneries; flag "1" counts the farms of each
        route("/Mobile/Common/getcity", r -> {
            boolean count = "1".equals(r.get("flag"));
            ArrayNode rows = JSON.createArrayNode();
            for (JsonNode city : StubServer.table("cities")) {
                ObjectNode c = city.deepCopy();
                if (count) {
                    counts(c.withArray("country"), "countryId");
                    counts(c.withArray("scenery"), "sceneryId");
                }
                rows.add(c);
            }
            ObjectNode result = JSON.createObjectNode();
            result.set("rows", rows);
            return ok(result);
        });

        // the first step before an SMS: a uuid and the code the app puts into "yzm"
        route("/Mobile/Verify/createNverify", r -> {
            ObjectNode result = JSON.createObjectNode();
            result.put("uuid", issue(String.valueOf(1000 + StubServer.nextId() % 9000)));
            result.put("code", CODES.get(result.get("uuid").asText()));
            return ok(result);
        });
        // a picture code: the picture shows the code, the user types it
        route("/Mobile/Verify/createVerify", r -> {
            String code = String.valueOf(1000 + StubServer.nextId() % 9000);
            ObjectNode result = JSON.createObjectNode();
            result.put("uuid", issue(code));
            result.put("imagecontent", StubServer.saveUpload("verify.png", Pictures.text(code)));
            return ok(result);
        });
        route("/Mobile/Common/sendsms", CommonApi::sendSms);
        route("/Mobile/Verify/smsSend", CommonApi::sendSms);

        // the service contacts, and whether a newer version than the one sent is out
        route("/Mobile/SystemSet/aboutXmdy", r -> {
            ObjectNode system = StubServer.object("system");
            ObjectNode result = JSON.createObjectNode();
            for (String key : new String[]{"serviceQq", "servicePhone", "serviceEmail"}) {
                result.set(key, system.path(key));
            }
            return ok(result);
        });
        route("/Mobile/SystemSet/getAxmdysource", r -> {
            ObjectNode system = StubServer.object("system");
            ObjectNode result = JSON.createObjectNode();
            result.put("update", r.getInt("versionCode", 0) < system.path("versionCode").asInt());
            result.set("versionName", system.path("versionName"));
            result.set("url", system.path("apkUrl"));
            result.set("msg", system.path("updateMsg"));
            return ok(result);
        });
        route("/download/ixtalix.apk", r -> ("stand-in package of version "
                + StubServer.object("system").path("versionName").asText()).getBytes(StandardCharsets.UTF_8));

        // the booking terms (activity and farm orders)
        route("/Mobile/Index/agreement.html", r -> "<html><head><meta charset=\"utf-8\"><title>服务条款</title></head>"
                + "<body><h3>服务条款</h3><p>预订成功后，请按约定时间到达；行程开始前24小时内取消不予退款。</p></body></html>");
        // the app's own page (with its download), the disclaimer and the merchants' terms
        route("/Mobile/Index/about.html", r -> "<html><head><meta charset=\"utf-8\"><title>关于</title></head>"
                + "<body><h3>乡村旅游</h3><p>农家乐、活动与线路、会议场地，在线预订。</p>"
                + "<p><a href=\"/download/ixtalix.apk\">下载安装包</a></p></body></html>");
        route("/Mobile/Index/declaimer.html", r -> "<html><head><meta charset=\"utf-8\"><title>免责声明</title></head>"
                + "<body><h3>免责声明</h3><p>农家乐、活动与线路的信息由商家提供，出行前请与商家核实。</p></body></html>");
        route("/Mobile/Index/sjxieyiinfo.html", r -> "<html><head><meta charset=\"utf-8\"><title>商户协议</title></head>"
                + "<body><h3>商户协议</h3><p>商户保证所提交的资质与农家乐信息真实有效，订单须及时确认。</p></body></html>");

        // an upload answers the address to save ("server") and the one to show ("client")
        route("/Mobile/MeituXiuxiu/meituupload", r -> {
            Req.Upload file = r.allFiles().isEmpty() ? null : r.allFiles().get(0);
            if (file == null) {
                return error("请选择图片");
            }
            return ok(uploaded(file));
        });
        route("/Mobile/MeituXiuxiu/meituuploads", r -> {
            ArrayNode result = JSON.createArrayNode();
            for (Req.Upload file : r.allFiles()) {
                result.add(uploaded(file));
            }
            return result.size() == 0 ? error("请选择图片") : ok(result);
        });

        // the pay page of farm (type 1) and activity (type 2) orders
        route("/MobilePay/toindex", CommonApi::payPage);
    }

    /**
     * The pay page of an order (type 1 a farm order, 2 an activity order). Its field "state" and
     * its back link give the outcome: 9 no such order, 10 not paid, 11 paid. The stand-in takes
     * no money: an order counts as paid only when its status is "2" (paid, not yet used).
     */
    private static Object payPage(Req r) {
        String number = r.get("orderNumber");
        ObjectNode order = StubServer.find("2".equals(r.get("type")) ? "activityOrders" : "orders", "orderNumber", number);
        String state = order == null ? "9" : "2".equals(order.path("status").asText()) ? "11" : "10";
        String text = order == null ? "订单不存在" : "订单" + number + "，应付￥" + order.path("payment").asText()
                + ("11".equals(state) ? "，已支付" : "，尚未支付");
        return "<html><head><meta charset=\"utf-8\"><title>支付</title></head><body><p>" + text + "</p>"
                + "<input type=\"hidden\" id=\"state\" value=\"" + state + "\"/>"
                + "<a id=\"back\" href=\"android:back?state=" + state + "\">返回</a></body></html>";
    }

    private static String issue(String code) {
        String uuid = UUID.randomUUID().toString();
        CODES.put(uuid, code);
        return uuid;
    }

    /** Sends an SMS code (or a farm's info) to a number once the request passes verify. */
    static Object sendSms(Req r) {
        String mobile = r.get("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            return error("手机号码格式不正确");
        }
        String refused = verify(r);
        if (refused != null) {
            return error(refused);
        }
        String type = r.get("type", "");
        if ("19".equals(type) || "24".equals(type)) {
            // a farm's info (19) or its preview (24) goes to the number instead of a code
            ObjectNode farm = StubServer.find("farms", "farmhouseId", r.get("id"));
            if (farm == null) {
                return error("农家乐不存在");
            }
            System.out.println("[stand-in SMS] " + mobile + ": " + farm.path("farmhouseName").asText() + " "
                    + farm.path("address").asText() + " " + farm.path("serviceTelephone").asText());
            return ok(("19".equals(type) ? "农家乐信息" : "农家乐预览") + "已发送到" + mobile);
        }
        StubServer.sendSms(mobile);
        return ok("短信验证码已发送");
    }

    /**
     * Checks the request's uuid (one this server issued, used once) and "yzm" (the app encrypts it
     * with the backend's public key, which only the real backend can open, so the stand-in checks
     * its form: one RSA block, Base64); null when they pass, else the message.
     */
    static String verify(Req r) {
        if (r.get("uuid") == null || CODES.remove(r.get("uuid")) == null) {
            return "验证码已失效";
        }
        byte[] yzm;
        try {
            yzm = Base64.getMimeDecoder().decode(r.get("yzm", ""));
        } catch (IllegalArgumentException e) {
            yzm = new byte[0];
        }
        return yzm.length == 128 ? null : "验证码错误";
    }

    private static ObjectNode uploaded(Req.Upload file) {
        ObjectNode o = JSON.createObjectNode();
        String url = StubServer.saveUpload(file.name, file.content);
        o.put("server", url);
        o.put("client", url);
        o.put("name", file.name);
        return o;
    }

    /** Puts into each entry the number of farms whose field holds the entry's id. */
    private static void counts(ArrayNode entries, String field) {
        for (JsonNode e : entries) {
            String id = e.path("id").asText();
            ((ObjectNode) e).put("count", String.valueOf(
                    StubServer.where("farms", f -> id.equals(f.path(field).asText())).size()));
        }
    }
}
