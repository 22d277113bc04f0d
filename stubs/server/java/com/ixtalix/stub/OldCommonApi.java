/*
 * Part of the stand-in backend (see StubServer): the endpoints of the older screens: common, personal, order manager.
 * Old users ("oldUsers": userId, password, type, farmhouseId, token) belong here; a login issues the token that
 * later calls send as serialUuid or uuid.
 */
package com.ixtalix.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import static com.ixtalix.stub.StubServer.failure;
import static com.ixtalix.stub.StubServer.route;
import static com.ixtalix.stub.StubServer.success;

class OldCommonApi {
    static final String P = "/MobileGuide/";

    static void register() {
        start();
    }

    /** What ActIndex asks for on start: its ads, the newest version, new scenic spots, the user's type. */
    private static void start() {
        route(P + "advertising/adver_getAdvertisingByPlace.action",
                r -> success(StubServer.where("oldAdvertising", a -> a.path("place").asText().equals(r.get("place")))));
        route(P + "version/version_check.action", r -> success(StubServer.object("oldVersion")));
        route(P + "scenic/scenicv2_0_7_checkScenicUpdate.action", r -> {
            int known = r.getInt("scenicNumber", 0);
            return success(StubServer.where("scenics", s -> s.path("scenicNumber").asInt() > known));
        });
        route(P + "user/user_checkUserType.action", r -> {
            ObjectNode user = loggedIn(r);
            if (user == null) {
                return failure("未登录");
            }
            ObjectNode type = StubServer.JSON.createObjectNode();
            type.set("type", user.get("type"));
            type.set("farmhouseId", user.get("farmhouseId"));
            return success(type);
        });
    }

    /** The user whose id and token (serialUuid or uuid) the request carries; null when they don't match. */
    static ObjectNode loggedIn(Req r) {
        ObjectNode user = StubServer.find("oldUsers", "userId", r.get("userId"));
        String token = r.get("serialUuid", r.get("uuid"));
        return user != null && token != null && token.equals(StubServer.text(user, "token", null)) ? user : null;
    }
}
