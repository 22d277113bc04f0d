package com.ixtalix.activity.view.farm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.view.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the farm tests share: the user logged in, the way to a farm's detail, the last toast. */
final class FarmTests {
    static final String USER = "u5";
    static final String PHONE = "13800000005";

    private FarmTests() {
    }

    /** The user as the app keeps a login (MainActivity reads it when it starts). */
    static void login() {
        RuntimeEnvironment.getApplication().getSharedPreferences("personal.login", Context.MODE_PRIVATE).edit()
                .putString("userId", USER).putString("phone", PHONE).commit();
        Consts.userId = USER;
        Consts.userPhone = PHONE;
    }

    /** MainActivity, the Farm tab, the farm at a row of the list (rows count from 1); no toast yet. */
    static Driver detail(int row) {
        Driver d = Driver.start(MainActivity.class).tap("farm").item("lv_farm", row);
        ShadowToast.reset();
        return d;
    }

    /** The text of the last toast shown ("" when none). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return "";
        }
        if (t.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        StringBuilder sb = new StringBuilder();
        collect(t.getView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
