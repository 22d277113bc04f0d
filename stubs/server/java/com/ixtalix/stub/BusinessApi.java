/*
 * Part of the stand-in backend (see StubServer): the endpoints of the Business area, what the owner
 * of a farm (a user of role "2") manages. Per farm (farmhouseId):
 * - the farm row of "farms" holds what visitors see (contact, subtitle, tags, brief, pictures,
 *   content), written here with FarmBean field names, and the farm's offers, where the farm's
 *   detail page reads them: arrays "enters", "meals", "foods", "hotels" and the object "meetings",
 *   rows with the field names of EntertainBean, MealBean, FoodBean, HotelBean, MeetingBean;
 *   sxjstate "1" (or none) is on sale, "0" off sale, "2" not yet set;
 * - "farmOwners" holds what only the owner sees (qualification, contract, refresh, counters,
 *   message switches, review states);
 * - "orders" (OrderBean fields, items in orderContent), "appointments" (VisitBean fields) and
 *   "draws" (GetinfoBean fields) are the farm's orders, visit appointments and claims;
 * - "coupons" are the coupons issued by route pages (code, cheapId, status "1" unused, "2" used,
 *   "3" expired, or by usedTime), redeemed here at the farm of their offer ("cheaps") or
 *   their own farmhouseId.
 */
package com.ixtalix.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.ixtalix.stub.StubServer.JSON;
import static com.ixtalix.stub.StubServer.error;
import static com.ixtalix.stub.StubServer.find;
import static com.ixtalix.stub.StubServer.ok;
import static com.ixtalix.stub.StubServer.route;
import static com.ixtalix.stub.StubServer.text;
import static com.ixtalix.stub.StubServer.warn;
import static com.ixtalix.stub.StubServer.where;

/**
 * Answers the farm owner's screens as route handlers that register hands to StubServer.route, each
 * taking the request's parameters and returning ok, warn or error bodies. Handlers find rows with
 * find and where and change those rows in place, so later requests see each change. Farm rows are
 * reached through farm (by farmhouseId) or farmOf (by the owner's userId). The owner row is made
 * on first use by owner. Offers live in arrays inside the farm row; save, onSale and offer find
 * them by id across farms, and shown fills defaults before a screen reads one.
 */
class BusinessApi {
    /**
     * The order gives the usersjSet type numbers: type 1 is getmsg and type 5 is noticemsg; a
     * switch never set reads as "1".
     */
    static final String[] SETTINGS = {"getmsg", "lookmsg", "ordermsg", "applymsg", "noticemsg"};

    /**
     * Handlers run only when StubServer dispatches a request to their path.
     */
    static void register() {
        // the owner's home: the farm, the owner's states and what waits for confirmation
        route("/Mobile/HosterCenter/farmdetail", r -> {
            ObjectNode farm = farm(r.get("farmhouseId"));
            if (farm == null) {
                return error("农家乐不存在");
            }
            ObjectNode owner = owner(farm);
            String id = farm.get("farmhouseId").asText();
            // The user comes from the request's userId, not from the farm; without a user row the
            // phone falls back to the owner row and the head image is null.
            JsonNode user = find("users", "userId", r.get("userId"));
            ObjectNode o = JSON.createObjectNode();
            o.put("farmhouseName", text(farm, "farmhouseName", ""));
            o.put("userPhone", user == null ? text(owner, "userPhone", "") : text(user, "userPhone", ""));
            o.put("headImagePath", user == null ? null : text(user, "headImagePath", null));
            // Counts only the asking user's messages whose isRead is 0.
            o.put("msgNum", String.valueOf(where("messages", m -> m.path("userId").asText().equals(r.get("userId"))
                    && m.path("isRead").asInt() == 0).size()));
            // state gives 0 for anything outside "0".."3", so the index stays within these four
            // labels; for example a verifyStatus of "7" shows as 未认证.
            o.put("auth", new String[]{"未认证", "认证审核中", "认证未通过", "已认证"}[state(owner, "verifyStatus")]);
            o.put("sign", new String[]{"未签约", "签约审核中", "签约未通过", "已签约"}[state(owner, "farmhouseSign")]);
            o.put("farmhouseCoeff", text(owner, "farmhouseCoeff", "0"));
            o.put("farmhouseHot", text(owner, "farmhouseHot", "0"));
            // Waiting counts as strings: orders in state "2" (paid, the state orderConfirm
            // accepts), appointments and claims in state "1".
            o.put("ncorder", count("orders", id, "status", "2"));
            o.put("ncappoint", count("appointments", id, "orderlookStatus", "1"));
            o.put("ncdraw", count("draws", id, "getStatus", "1"));
            o.put("online", "1");
            o.put("refresh", text(owner, "refresh", "未刷新"));
            o.put("refreshCount", text(owner, "refreshCount", "0"));
            return ok(o);
        });
        // moves the farm up the lists: a signed farm 3 times a day, others once
        route("/Mobile/HosterCenter/refresh", r -> {
            ObjectNode farm = farmOf(r.get("userId"));
            if (farm == null) {
                return error("农家乐不存在");
            }
            ObjectNode owner = owner(farm);
            String today = now().substring(0, 10);
            // The day's count restarts when the stored day differs; a refreshDay of yesterday with
            // refreshCount "3" gives done = 0.
            int done = today.equals(text(owner, "refreshDay", "")) ? owner.path("refreshCount").asInt() : 0;
            // A signed farm (state 3) with done = 2 may refresh once more, reaching 3; its next
            // attempt is refused, while an unsigned farm stops after 1.
            if (done >= (state(owner, "farmhouseSign") == 3 ? 3 : 1)) {
                return warn("今天的刷新次数已用完");
            }
            // Day, count (as a string) and time go on the owner row; the farm row gets
            // refreshLastTime.
            owner.put("refreshDay", today);
            owner.put("refreshCount", String.valueOf(done + 1));
            owner.put("refresh", now());
            farm.put("refreshLastTime", now());
            return ok("刷新成功");
        });

        // coupons: the ones redeemed at the owner's farm, and redeeming one by its code
        route("/Mobile/CheckCheap/usedcheaplist", r -> {
            ObjectNode farm = farmOf(r.get("userId"));
            // With no farm the id is null; couponFarm never returns null, so nothing matches and
            // the page is empty.
            String id = farm == null ? null : farm.get("farmhouseId").asText();
            ArrayNode used = where("coupons", c -> couponFarm(c).equals(id) && "2".equals(couponState(c)));
            // Newest redemption first; p defaults to 1 and pc to 10.
            return ok(StubServer.page(sorted(used, "usedTime"), r.getInt("p", 1), r.getInt("pc", 10)));
        });
        route("/Mobile/CheckCheap/checkcode", r -> {
            ObjectNode farm = farmOf(r.get("userId"));
            // The code is trimmed before lookup, so " AB12 " finds "AB12".
            ObjectNode coupon = find("coupons", "code", r.get("code", "").trim());
            if (farm == null) {
                return error("农家乐不存在");
            } else if (coupon == null) {
                return warn("券码无效");
            } else if (!farm.get("farmhouseId").asText().equals(couponFarm(coupon))) {
                return warn("该优惠券不能在本店使用");
            } else if ("2".equals(couponState(coupon))) {
                return warn("该优惠券已于" + text(coupon, "usedTime", "") + "使用");
            } else if (!"1".equals(couponState(coupon))) {
                return warn("该优惠券已过期");
            }
            // The coupon row is changed in place, so usedcheaplist lists it from now on.
            coupon.put("status", "2");
            coupon.put("usedTime", now());
            return ok("验证成功：" + text(coupon, "forname", "优惠券"));
        });

        // orders, visit appointments and claims of the farm, by state; confirming one
        route("/Mobile/SjzxOrderdetail/farmorder", r -> list(r, "orders", "status", "orderTime"));
        route("/Mobile/SjzxOrderdetail/appointlist", r -> list(r, "appointments", "orderlookStatus", "submitTime"));
        route("/Mobile/SjzxOrderdetail/drawlist", r -> list(r, "draws", "getStatus", "getTime"));
        route("/Mobile/SjzxOrderdetail/orderdetail", r -> {
            ObjectNode order = find("orders", "orderNumber", r.get("orderNumber"));
            if (order == null) {
                return error("订单不存在");
            }
            // The copy keeps the stored order unchanged by the added detail field.
            ObjectNode o = order.deepCopy();
            // withArray is called on the stored order: it returns its items and, when orderContent
            // is absent, adds an empty array to the stored row; detail holds that same node, not a
            // copy.
            o.set("detail", order.withArray("orderContent"));
            return ok(o);
        });
        route("/Mobile/SjzxOrderdetail/orderConfirm", r -> {
            ObjectNode order = find("orders", "orderNumber", r.get("orderNumber"));
            if (order == null) {
                return error("订单不存在");
            } else if (!"2".equals(text(order, "status", ""))) {
                return warn("1".equals(text(order, "status", "")) ? "订单尚未付款" : "订单已确认");
            }
            order.put("status", "4");
            order.put("statusRes", "已确认");
            return ok("订单已确认");
        });
        // confirm sets the state field to "2".
        route("/Mobile/SjzxOrderdetail/appointConfirm", r -> confirm("appointments", "orderlookId", r.get("orderlookId"), "orderlookStatus"));
        route("/Mobile/SjzxOrderdetail/drawConfirm", r -> confirm("draws", "getId", r.get("getId"), "getStatus"));

        // the farm's base and contact data
        route("/Mobile/HosterCenter/farminfo", r -> {
            ObjectNode farm = farm(r.get("farmhouseId"));
            if (farm == null) {
                return error("农家乐不存在");
            }
            ObjectNode owner = owner(farm);
            ObjectNode o = JSON.createObjectNode();
            for (String f : new String[]{"farmhouseName", "cityName", "countryName", "sceneryName", "farmManagerName",
                    "managerPhone", "serviceTelephone", "serviceQq", "serviceEmail", "officialWebsite", "latitude",
                    "longitude", "serviceWechat", "servicerWechat"}) {
                o.put(f, text(farm, f, ""));
            }
            // The farm row stores the address as address; the screen reads it as farmhouseAddress.
            o.put("farmhouseAddress", text(farm, "address", ""));
            for (String f : new String[]{"userPhone", "farmCreateTime", "farmInfoVerify", "onlineTime"}) {
                o.put(f, text(owner, f, ""));
            }
            return ok(o);
        });
        route("/Mobile/SjzxFarmdetail/farminfodetail", r -> {
            ObjectNode farm = farm(r.get("farmhouseId"));
            // The value is "longitude,latitude": "120.15,30.28" passes, while "120.15" or "1,2,3"
            // has the wrong count and " 30.28" fails the pattern.
            String[] lnglat = r.get("lngAndlat", "").split(",");
            if (farm == null) {
                return error("农家乐不存在");
            } else if (lnglat.length != 2 || !lnglat[0].matches("-?\\d+(\\.\\d+)?") || !lnglat[1].matches("-?\\d+(\\.\\d+)?")) {
                return warn("请在地图上标注农家乐的位置");
            } else if (!r.get("serviceTelephone", "").matches("[\\d-]{7,13}")) {
                return warn("咨询电话格式不正确");
            }
            // copy writes only the fields sent, so a field left out keeps its stored value.
            copy(r, farm, "farmManagerName", "managerPhone", "officialWebsite", "serviceEmail", "serviceQq",
                    "serviceTelephone", "serviceWechat", "servicerWechat");
            farm.put("address", r.get("farmhouseAddress", text(farm, "address", "")));
            farm.put("longitude", lnglat[0]);
            farm.put("latitude", lnglat[1]);
            // Every save puts the farm's data back under review.
            owner(farm).put("farmInfoVerify", "1");
            return ok("保存成功，资料审核中");
        });

        // qualification: ID card and licence
        route("/Mobile/HosterCenter/renzhengzizhi", r -> {
            ObjectNode farm = farm(r.get("farmhouseId"));
            if (farm == null) {
                return error("农家乐不存在");
            }
            ObjectNode owner = owner(farm);
            ObjectNode o = JSON.createObjectNode();
            for (String f : new String[]{"verifyStatus", "idcardNumber", "idcardPath", "licenseNumber", "licensePic"}) {
                o.put(f, text(owner, f, ""));
            }
            // The "...1" fields repeat the stored addresses for display.
            o.put("idcardPath1", text(owner, "idcardPath", ""));
            o.put("licensePic1", text(owner, "licensePic", ""));
            return ok(o);
        });
        route("/Mobile/SjzxFarmdetail/farmlicensedetail", r -> {
            ObjectNode farm = farm(r.get("farmhouseId"));
            if (farm == null) {
                return error("农家乐不存在");
            } else if (!r.get("idcardNumber", "").matches("\\d{17}[\\dXx]|\\d{15}")) {
                return warn("身份证号码格式不正确");
            } else if (!uploaded(r.get("idcardPath"))) {
                return warn("请上传身份证照片");
            } else if (r.get("licensePic") != null && !uploaded(r.get("licensePic"))) {
                return warn("请重新上传营业执照照片");
            }
            ObjectNode owner = owner(farm);
            copy(r, owner, "idcardNumber", "idcardPath", "licenseNumber", "licensePic");
            // State "1" is waiting for review (see state).
            owner.put("verifyStatus", "1");
            return ok("提交成功，请等待审核");
        });

        // the contract: state, and signing with an SMS code and a photo (again with the photo
        // alone after a refusal)
        route("/Mobile/HosterCenter/farmsign", r -> {
            ObjectNode farm = farm(r.get("farmhouseId"));
            if (farm == null) {
                return error("农家乐不存在");
            }
            ObjectNode owner = owner(farm);
            ObjectNode o = JSON.createObjectNode();
            o.put("farmhouseSign", text(owner, "farmhouseSign", "0"));
            o.put("signPic", text(owner, "signPic", ""));
            o.put("signPic1", text(owner, "signPic", ""));
            o.put("signEnd", text(owner, "signEnd", ""));
            return ok(o);
        });
        route("/Mobile/SjzxFarmdetail/farmsigndetail", r -> {
            ObjectNode farm = farm(r.get("farmhouseId"));
            if (farm == null) {
                return error("农家乐不存在");
            }
            ObjectNode owner = owner(farm);
            // The SMS code may be left out only when the contract was refused (state 2), so the
            // photo can be sent again alone.
            if (r.get("dxm") == null && state(owner, "farmhouseSign") != 2) {
                return warn("验证码不能为空");
            } else if (r.get("dxm") != null && !StubServer.checkSms(r.get("mobile"), r.get("dxm"))) {
                return warn("验证码错误");
            } else if (!uploaded(r.get("signPic"))) {
                return warn("请上传签约照片");
            }
            owner.put("signPic", r.get("signPic"));
            // The contract goes back to waiting whatever its state was.
            owner.put("farmhouseSign", "1");
            return ok("提交成功，请等待审核");
        });

        // the farm's detail page: subtitle, highlight, gift, tags, brief, reminder, pictures, content
        route("/Mobile/HosterCenter/farmset", r -> {
            ObjectNode farm = farm(r.get("farmhouseId"));
            if (farm == null) {
                return error("农家乐不存在");
            }
            ObjectNode o = JSON.createObjectNode();
            for (String f : new String[]{"farmhouseSubtitle", "oneWord", "orderGift", "farmhouseBrief", "farmReminder",
                    "envirPictureGroup", "envirPictureGroup1", "farmFacilityTags", "serviceTags", "interestTags"}) {
                // A field the farm lacks is set as JSON null, and present values are the stored
                // nodes themselves.
                o.set(f, farm.get(f));
            }
            // each paragraph is shown from its picture's address
            ArrayNode content = o.putArray("farmhouseContent");
            for (JsonNode c : farm.path("farmhouseContent")) {
                // The paragraph is copied, so defaulting img1 to img does not touch the stored
                // content.
                content.add(((ObjectNode) c.deepCopy()).put("img1", text(c, "img1", text(c, "img", ""))));
            }
            return ok(o);
        });
        route("/Mobile/SjzxFarmdetail/farmsetdetail", r -> {
            ObjectNode farm = farm(r.get("farmhouseId"));
            if (farm == null) {
                return error("农家乐不存在");
            } else if (r.get("envirPictureGroup", "").isEmpty()) {
                return warn("请至少上传一张环境组图");
            }
            ArrayNode content;
            try {
                // Malformed text throws, and so does valid JSON that is not an array, such as
                // "{}", through the cast; both end in the error below.
                content = (ArrayNode) JSON.readTree(r.get("farmhouseContent", "[]"));
            } catch (Exception e) {
                return error("详情内容格式不正确");
            }
            copy(r, farm, "farmhouseSubtitle", "oneWord", "orderGift", "farmhouseBrief", "farmReminder", "envirPictureGroup");
            farm.put("envirPictureGroup1", r.get("envirPictureGroup"));
            farm.set("farmhouseContent", content);
            // An id list left out gives an empty array, which clears that kind of tag.
            farm.set("interestTags", tags("hosterInterests", r.get("interestType")));
            farm.set("farmFacilityTags", tags("hosterFacilities", r.get("facilityType")));
            farm.set("serviceTags", tags("hosterServices", r.get("serviceType")));
            return ok("保存成功");
        });
        // Page 1 of 1000 rows sends the whole tag table up to that size.
        route("/Mobile/Common/gethosterinterest", r -> ok(StubServer.page(StubServer.table("hosterInterests"), 1, 1000)));
        route("/Mobile/Common/gethosterfacility", r -> ok(StubServer.page(StubServer.table("hosterFacilities"), 1, 1000)));
        route("/Mobile/Common/gethosterservice", r -> ok(StubServer.page(StubServer.table("hosterServices"), 1, 1000)));

        // the farm's offers: lists (a bare array), saving one, putting one on or off sale
        route("/Mobile/HosterCenter/mealdetail", r -> offers(r, "meals"));
        route("/Mobile/HosterCenter/fooddetail", r -> offers(r, "foods"));
        route("/Mobile/HosterCenter/enterdetail", r -> offers(r, "enters"));
        route("/Mobile/HosterCenter/hoteldetail", r -> offers(r, "hotels"));
        route("/Mobile/HosterCenter/meetingdetail/", r -> {
            ObjectNode farm = farm(r.get("farmhouseId"));
            if (farm == null) {
                return error("农家乐不存在");
            }
            // A farm without meetings gives a missing node, which shown turns into an empty offer
            // with its defaults.
            ObjectNode o = shown(farm.path("meetings"));
            o.set("meetingEquip", farm.path("meetings").has("meetingEquip") ? farm.path("meetings").get("meetingEquip") : JSON.createArrayNode());
            return ok(o);
        });
        route("/Mobile/SjzxFarmdetail/farmmealdetail", r -> {
            // Digits with at most two decimals: "38" and "38.50" pass, "38." and ".5" do not.
            if (!r.get("mealPrice", "").matches("\\d+(\\.\\d{1,2})?")) {
                return warn("价格格式不正确");
            } else if (r.get("mealMenu", "").trim().isEmpty()) {
                return warn("请至少填写一个菜品");
            }
            return save(r, "meals", null, "mealMenu", "mealPrice");
        });
        // foods and entertainments are both saved here; an entertainment carries entertainName
        route("/Mobile/SjzxFarmdetail/farmfooddetail", r -> {
            // A request without entertainName is taken as a food.
            if (r.get("entertainName") == null) {
                if (r.get("foodName", "").isEmpty() || !uploaded(r.get("foodPictureMini"))) {
                    return warn("请填写菜品名并上传菜品图");
                }
                return save(r, "foods", "foodPictureMini", "foodName", "foodPictureMini");
            } else if (!r.get("entertainPrice", "").matches("\\d+(\\.\\d{1,2})?")) {
                return warn("价格格式不正确");
            } else if (!uploaded(r.get("entertainMpic"))) {
                return warn("请上传一张缩略图");
            }
            return save(r, "enters", "entertainMpic", "entertainName", "entertainPrice", "entertainUnit",
                    "forSeason", "entertainMpic", "entertainContent");
        });
        route("/Mobile/SjzxFarmdetail/farmhoteldetail", r -> {
            if (!r.get("minprice", "").matches("\\d+") || !r.get("maxprice", "").matches("\\d+")) {
                return warn("价格格式不正确");
            } else if (Integer.parseInt(r.get("minprice")) > Integer.parseInt(r.get("maxprice"))) {
                return warn("最低价格不能高于最高价格");
            } else if (r.get("id") == null) {
                return error("房型不存在");
            }
            return save(r, "hotels", "hotelPicMini", "minprice", "maxprice", "hotelPicMini", "hotelPictureGroup");
        });
        route("/Mobile/SjzxFarmdetail/farmmeetingdetail", r -> {
            // All seven counts must be plain digits, checked before the farm is looked up.
            for (String f : new String[]{"feastCount", "hallArea", "hallCount", "maxCar", "maxSeat", "maxTable", "meetingCount"}) {
                if (!r.get(f, "").matches("\\d+")) {
                    return warn("请填写数字");
                }
            }
            ObjectNode farm = farm(r.get("farmhouseId"));
            if (farm == null) {
                return error("农家乐不存在");
            }
            // A farm has one meetings object rather than an array, made on its first save.
            ObjectNode meeting = farm.has("meetings") ? (ObjectNode) farm.get("meetings") : farm.putObject("meetings");
            if (!meeting.has("id")) {
                // The id is given once, so dishidmeeting can find the object through offer.
                meeting.put("id", String.valueOf(StubServer.nextId()));
            }
            copy(r, meeting, "feastCount", "hallArea", "hallCount", "maxCar", "maxSeat", "maxTable", "meetingCount",
                    "meetingMpic", "meetingPictureGroup");
            meeting.set("meetingEquip", tags("hosterFacilities", r.get("meetingEquip")));
            meeting.put("meetingMpic1", text(meeting, "meetingMpic", ""));
            meeting.put("meetingPictureGroup1", text(meeting, "meetingPictureGroup", ""));
            return ok("保存成功");
        });
        route("/Mobile/SjzxFarmdetail/dishidmeal", r -> onSale(r, "meals", "mealManage"));
        route("/Mobile/SjzxFarmdetail/dishidfood", r -> onSale(r, "foods", "foodManage"));
        route("/Mobile/SjzxFarmdetail/dishidenter", r -> onSale(r, "enters", "entertainManage"));
        route("/Mobile/SjzxFarmdetail/dishidhotel", r -> onSale(r, "hotels", "hotelManage"));
        route("/Mobile/SjzxFarmdetail/dishidmeeting", r -> onSale(r, "meetings", "meetingManage"));

        // the owner's five message switches
        route("/Mobile/SystemSet/sjuserSetList", r -> {
            ObjectNode farm = farmOf(r.get("userId"));
            if (farm == null) {
                return error("农家乐不存在");
            }
            ObjectNode owner = owner(farm);
            ObjectNode o = JSON.createObjectNode();
            for (String s : SETTINGS) {
                o.put(s, text(owner, s, "1"));
            }
            return ok(o);
        });
        route("/Mobile/SystemSet/usersjSet", r -> {
            ObjectNode farm = farmOf(r.get("userId"));
            // Types 1..5 index SETTINGS; type 3 with status "0" turns ordermsg off.
            int type = r.getInt("type", 0);
            if (farm == null) {
                return error("农家乐不存在");
            } else if (type < 1 || type > SETTINGS.length || !r.get("status", "").matches("[01]")) {
                return error("参数错误");
            }
            owner(farm).put(SETTINGS[type - 1], r.get("status"));
            return ok("设置成功");
        });

        // The page text is returned as is, not wrapped by ok.
        route("/Mobile/Index/xieyi.html", r -> "<html><head><meta charset=\"utf-8\"><title>签约商家协议书</title></head>"
                + "<body><h3>签约商家协议书</h3><p>一、商家保证所提供的资质、照片与农家乐信息真实有效。</p>"
                + "<p>二、签约商家每天可刷新排名三次，订单、预约和领取须及时确认。</p>"
                + "<p>三、优惠券由平台发放，商家凭券码核验后给予优惠。</p></body></html>");
    }

    static ObjectNode farm(String farmhouseId) {
        return find("farms", "farmhouseId", farmhouseId);
    }

    /** The farm whose owner is the user. */
    static ObjectNode farmOf(String userId) {
        return find("farms", "userId", userId);
    }

    /** The owner's row of a farm, made when the farm has none yet. */
    static ObjectNode owner(ObjectNode farm) {
        // The new row is appended to the farmOwners table, so later calls find it; the farm must
        // carry a farmhouseId.
        String id = farm.get("farmhouseId").asText();
        ObjectNode owner = find("farmOwners", "farmhouseId", id);
        if (owner == null) {
            owner = StubServer.table("farmOwners").addObject();
            owner.put("farmhouseId", id);
        }
        return owner;
    }

    /** A review state "0".."3" (none, waiting, refused, passed) as a number. */
    static int state(JsonNode owner, String field) {
        // An absent, empty or out-of-range value such as "4" counts as 0.
        String s = text(owner, field, "0");
        return s.matches("[0-3]") ? Integer.parseInt(s) : 0;
    }

    /** The farm a coupon is redeemed at: its own, or that of the offer it was issued for. */
    static String couponFarm(JsonNode coupon) {
        // The coupon's own farmhouseId wins; otherwise its offer's farm is used, and "" when
        // neither exists, so a null farm id never matches.
        JsonNode cheap = find("cheaps", "cheapId", text(coupon, "cheapId", null));
        return text(coupon, "farmhouseId", cheap == null ? "" : text(cheap, "farmhouseId", ""));
    }

    static String couponState(JsonNode coupon) {
        // An explicit status wins; without one, a non-empty usedTime means used ("2") and
        // otherwise unused ("1").
        return text(coupon, "status", text(coupon, "usedTime", "").isEmpty() ? "1" : "2");
    }

    static String now() {
        // This fixed-width format sorts as text in time order, which sorted relies on.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** True for an address this server serves (an upload or a seeded picture). */
    static boolean uploaded(String url) {
        // The "/" after the base keeps an address that only starts with the same host name but
        // continues differently from passing.
        return url != null && url.startsWith(StubServer.base() + "/");
    }

    /**
     * Rows of the farm whose field equals the value, counted and returned as a string.
     */
    static String count(String table, String farmhouseId, String field, String value) {
        return String.valueOf(where(table, row -> farmhouseId.equals(row.path("farmhouseId").asText())
                && value.equals(row.path(field).asText())).size());
    }

    /** Rows newest first by a time field. */
    static ArrayNode sorted(ArrayNode rows, String timeField) {
        java.util.List<JsonNode> list = new java.util.ArrayList<>();
        rows.forEach(list::add);
        // Descending text order; a row without the field reads as "" and so goes last.
        list.sort((a, b) -> b.path(timeField).asText().compareTo(a.path(timeField).asText()));
        ArrayNode out = JSON.createArrayNode();
        // The output holds the same row nodes, not copies.
        out.addAll(list);
        return out;
    }

    /** A page of the farm's rows in the state asked for, newest first. */
    static Object list(Req r, String table, String stateField, String timeField) {
        String id = r.get("farmhouseId", "");
        String status = r.get("status", "");
        // A status left out is "", which matches rows that lack the state field.
        ArrayNode rows = where(table, row -> id.equals(row.path("farmhouseId").asText())
                && status.equals(row.path(stateField).asText()));
        return ok(StubServer.page(sorted(rows, timeField), r.getInt("p", 1), r.getInt("pc", 10)));
    }

    static Object confirm(String table, String idField, String id, String stateField) {
        // Any state other than "2", including none, is set to confirmed.
        ObjectNode row = find(table, idField, id);
        if (row == null) {
            return error("记录不存在");
        } else if ("2".equals(text(row, stateField, ""))) {
            return warn("已确认过了");
        }
        row.put(stateField, "2");
        return ok("已确认");
    }

    /** A page of the farm's offers of one kind, as a bare array. */
    static Object offers(Req r, String kind) {
        ObjectNode farm = farm(r.get("farmhouseId"));
        if (farm == null) {
            return error("农家乐不存在");
        }
        ArrayNode rows = JSON.createArrayNode();
        farm.path(kind).forEach(o -> rows.add(shown(o)));
        // Only the page's rows array is returned, without the paging object around it.
        return ok(StubServer.page(rows, r.getInt("p", 1), r.getInt("pc", 10)).get("rows"));
    }

    /**
     * An offer as the owner's screens read it: on sale when it says nothing else, pictures shown
     * from the addresses saved (the "...1" fields), no review under way.
     */
    static ObjectNode shown(JsonNode offer) {
        // A value that is not an object, such as a missing meetings field, becomes an empty offer.
        ObjectNode o = offer.isObject() ? offer.deepCopy() : JSON.createObjectNode();
        o.put("sxjstate", text(o, "sxjstate", "1"));
        for (String f : new String[]{"entertainMpic", "foodPictureMini", "hotelPicMini", "hotelPictureGroup",
                "meetingMpic", "meetingPictureGroup"}) {
            // For example, a hotelPicMini of "u" with no hotelPicMini1 gives hotelPicMini1 "u"; a
            // stored "...1" value is kept.
            o.put(f + "1", text(o, f + "1", text(o, f, "")));
        }
        // These fields are always present, as "" when unset.
        for (String f : new String[]{"id", "entertainStatus", "mealState", "foodState", "hotelStatus", "mealMenu", "forSeason"}) {
            o.put(f, text(o, f, ""));
        }
        return o;
    }

    /**
     * Parameters that were not sent are skipped, so copy can replace a value but never remove one.
     */
    static void copy(Req r, ObjectNode row, String... fields) {
        for (String f : fields) {
            if (r.get(f) != null) {
                row.put(f, r.get(f));
            }
        }
    }

    /** The offer of any farm with the id, or null. */
    static ObjectNode offer(String kind, String id) {
        for (JsonNode farm : StubServer.table("farms")) {
            // The single meetings object is wrapped in a one-element array so both kinds are
            // scanned alike.
            for (JsonNode o : kind.equals("meetings") ? JSON.createArrayNode().add(farm.path("meetings")) : farm.path(kind)) {
                // A null id matches nothing.
                if (id != null && id.equals(text(o, "id", null))) {
                    return (ObjectNode) o;
                }
            }
        }
        return null;
    }

    /**
     * Saves an offer of the farm: the one with the id sent, or a new one (off sale) without one.
     * Pictures are shown from the addresses saved (the "...1" fields).
     */
    static Object save(Req r, String kind, String picture, String... fields) {
        ObjectNode farm = farm(r.get("farmhouseId"));
        if (farm == null) {
            return error("农家乐不存在");
        }
        ObjectNode row;
        if (r.get("id") != null) {
            row = offer(kind, r.get("id"));
            // offer searches every farm, so the identity check keeps one farm from editing
            // another's offer.
            if (row == null || !containsRow(farm.withArray(kind), row)) {
                return error("记录不存在");
            }
        } else {
            // A new offer gets a fresh id and starts off sale.
            row = farm.withArray(kind).addObject();
            row.put("id", String.valueOf(StubServer.nextId()));
            row.put("sxjstate", "0");
        }
        copy(r, row, fields);
        // For hotels both hotelPicMini and hotelPictureGroup are copied into their "...1" fields.
        for (String f : new String[]{picture, "hotelPictureGroup"}) {
            if (r.get(f) != null) {
                row.put(f + "1", r.get(f));
            }
        }
        // Saving moves a "2" (not yet set) offer to "0", after which onSale may put it on sale.
        if ("2".equals(text(row, "sxjstate", ""))) {
            row.put("sxjstate", "0");
        }
        return ok("保存成功");
    }

    static boolean containsRow(ArrayNode rows, JsonNode row) {
        for (JsonNode o : rows) {
            // Identity, not equality: a row of another farm with equal content must not count.
            if (o == row) {
                return true;
            }
        }
        return false;
    }

    static Object onSale(Req r, String kind, String param) {
        // The offer is found by id in any farm; the parameter name differs per kind, such as
        // mealManage.
        ObjectNode row = offer(kind, r.get("id"));
        String state = r.get(param, "");
        if (row == null) {
            return error("请先保存");
        } else if (!state.matches("[01]")) {
            return error("参数错误");
        } else if ("2".equals(text(row, "sxjstate", "")) && "1".equals(state)) {
            return warn("请先完善资料再上架");
        }
        row.put("sxjstate", state);
        return ok("1".equals(state) ? "已上架" : "已下架");
    }

    /** The tags of a tag table whose ids are in the comma list, as [{id,name}]. */
    static ArrayNode tags(String table, String ids) {
        ArrayNode out = JSON.createArrayNode();
        // Ids are trimmed and looked up one by one, keeping their order and repeats; ids with no
        // tag are skipped, so "3, 7,x" gives tags 3 and 7 when they exist.
        for (String id : (ids == null ? "" : ids).split(",")) {
            JsonNode tag = find(table, "id", id.trim());
            if (tag != null) {
                out.add(tag);
            }
        }
        return out;
    }
}
