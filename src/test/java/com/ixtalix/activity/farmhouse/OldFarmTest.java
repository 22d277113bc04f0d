package com.ixtalix.activity.farmhouse;

import android.content.Intent;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.common.ActIndex;
import com.ixtalix.activity.common.GetCityAndCountry;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.sqlite.BaseDBHelper;
import com.ixtalix.sqlite.UserHelper;
import com.ixtalix.stub.StubServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the older farmhouse, farm-owner and hotel tests: each test starts logged out, with an
 * empty database and the database and city-list singletons forgotten (the JVM and its statics
 * outlive one test), and reaches the modules as a user does, through ActIndex.
 */
public abstract class OldFarmTest extends AppTest {
    @Before
    public void forgetStatics() {
        ReflectionHelpers.setStaticField(BaseDBHelper.class, "dbHelper", null);
        RuntimeEnvironment.getApplication().deleteDatabase(BaseDBHelper.DB_NAME);
        ReflectionHelpers.setStaticField(GetCityAndCountry.class, "cityAndCountry", null);
        FarmhouseDownloadManager.downloaders.clear();
        ConstDefinition.userid = null;
        ConstDefinition.uuid = null;
        ConstDefinition.TYPE_USER = null;
    }

    /** Logs a user of the stand-in in, as a login leaves it: token on the server, in memory and stored. */
    public static void login(String userId) {
        ObjectNode user = StubServer.find("oldUsers", "userId", userId);
        if (user == null) {
            user = StubServer.table("oldUsers").addObject().put("userId", userId).put("password", "123456");
        }
        user.put("token", "token-" + userId);
        ConstDefinition.userid = userId;
        ConstDefinition.uuid = "token-" + userId;
        new UserHelper(RuntimeEnvironment.getApplication()).replace();
    }

    /** Logs in a merchant-to-be (13800000003) whose ID card pictures are on the server. */
    public static void loginOwnerWithIdCards() {
        StubServer.table("oldUsers").addObject().put("userId", "13800000003").put("type", "MIDDLE")
                .put("idcardImage1", "/upload/a.png").put("idcardImage2", "/upload/b.png");
        login("13800000003");
    }

    /** Runs a step while no server answers (a closed port of this machine), then points back at the stand-in. */
    public static void withNoServer(Runnable step) {
        String server = ConstDefinition.HTTPURL;
        ConstDefinition.HTTPURL = "http://localhost:1";
        try {
            step.run();
        } finally {
            ConstDefinition.HTTPURL = server;
        }
    }

    /** ActIndex, then one of its module buttons (index_farmhouse, index_hotel). */
    public static Driver module(String button) {
        return Driver.start(new Intent(RuntimeEnvironment.getApplication(), ActIndex.class)).tap(button);
    }
}
