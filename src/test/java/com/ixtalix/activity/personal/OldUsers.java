package com.ixtalix.activity.personal;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtalix.activity.AppTest;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.stub.StubServer;
import com.ixtalix.sqlite.UserHelper;

import org.robolectric.RuntimeEnvironment;

/** The older screens' login state for tests: a user of the stand-in logged in, or nobody. */
public class OldUsers {

    /** Logs a seeded user in as ActPersonalLogin leaves it: token on the server, in memory and stored. */
    public static void login(String userId) {
        AppTest.settle();
        ObjectNode user = StubServer.find("oldUsers", "userId", userId);
        user.put("token", "token-" + userId);
        ConstDefinition.userid = userId;
        ConstDefinition.uuid = "token-" + userId;
        ConstDefinition.TYPE_USER = StubServer.text(user, "type", null);
        com.ixtalix.farmhouseOrderManager.util.ConstDefinition.farmhouseId = user.path("farmhouseId").asInt();
        new UserHelper(RuntimeEnvironment.getApplication()).replace();
    }

    /** Nobody logged in, once what the last screens started (a token check, a logout) is over. */
    public static void logout() {
        AppTest.settle();
        ConstDefinition.userid = null;
        ConstDefinition.uuid = null;
        ConstDefinition.TYPE_USER = null;
        new UserHelper(RuntimeEnvironment.getApplication()).deleteAll();
    }
}
