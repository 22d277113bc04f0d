package com.ixtalix.activity.view.farm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.MediaStoreAlbum;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.view.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** What the farm tests share: the user logged in, the way to a farm's detail, the last toast. */
final class FarmTests {
    static final String USER = "u5";
    static final String PHONE = "13800000005";

    private FarmTests() {
    }

    /** The user as the app keeps a login (MainActivity reads it when it starts). */
    static void login() {
        login(USER, PHONE);
    }

    static void login(String user, String phone) {
        RuntimeEnvironment.getApplication().getSharedPreferences("personal.login", Context.MODE_PRIVATE).edit()
                .putString("userId", user).putString("phone", phone).commit();
        Consts.userId = user;
        Consts.userPhone = phone;
    }

    /** MainActivity, the Farm tab, the farm at a row of the list (rows count from 1); no toast yet. */
    static Driver detail(int row) {
        Driver d = Driver.start(MainActivity.class).tap("farm").item("lv_farm", row);
        ShadowToast.reset();
        return d;
    }

    /**
     * Picks the device's picture for a picture grid as a user does: the empty cell, "album", the
     * album, the picture, "done".
     */
    static void pickPicture(Driver d, String gridId) throws IOException {
        File file = File.createTempFile("farm", ".png");
        file.deleteOnExit();
        MediaStoreAlbum.list(MediaStoreAlbum.png(file, 8, 8));
        d.item(gridId, 0).tap("tv_common_photo_album").item("lv_image_group", 0).check("child_grid", 0).text("完成");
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
