package com.ixtalix.activity.personal;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.stub.StubServer;
import com.ixtalix.sqlite.UserHelper;

import org.robolectric.RuntimeEnvironment;

/** The older screens' login state for tests: a user of the stand-in logged in, or nobody. */
public class OldUsers {

    /** Logs a seeded user in as ActPersonalLogin leaves it: token on the server, in memory and stored. */
    public static void login(String userId) {
        ObjectNode user = StubServer.find("oldUsers", "userId", userId);
        user.put("token", "token-" + userId);
        ConstDefinition.userid = userId;
        ConstDefinition.uuid = "token-" + userId;
        ConstDefinition.TYPE_USER = StubServer.text(user, "type", null);
        com.ixtalix.farmhouseOrderManager.util.ConstDefinition.farmhouseId = user.path("farmhouseId").asInt();
        new UserHelper(RuntimeEnvironment.getApplication()).replace();
    }

    public static void logout() {
        ConstDefinition.userid = null;
        ConstDefinition.uuid = null;
        ConstDefinition.TYPE_USER = null;
        new UserHelper(RuntimeEnvironment.getApplication()).deleteAll();
    }
}
