package com.ixtalix.activity.view.personal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.MediaStoreAlbum;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.stub.StubServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the Personal area's tests: each starts logged out, with one picture on the device; the
 * seeded plain user is u5 (13800000005), the farm owner u1 (13800000001), both with "123456".
 */
public abstract class PersonalAppTest extends AppTest {
    static final String PHONE = "13800000005";

    @Before
    public void loggedOutWithAPhoto() throws IOException {
        Consts.userId = null;
        Consts.userName = null;
        Consts.userPhone = null;
        Consts.userRole = "1";
        Consts.farmhouseId = null;
        Consts.farmhouseName = null;
        File camera = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
        camera.mkdirs();
        File photo = new File(camera, "photo.png");
        Files.copy(new File("src/main/res/drawable/logo.png").toPath(), photo.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        MediaStoreAlbum.list(photo.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
    }

    /** A seeded user logged in as Login leaves it: the session and the stored login. */
    static void loginAs(String userId) {
        ObjectNode user = StubServer.find("users", "userId", userId);
        Consts.userId = userId;
        Consts.userName = user.path("userName").asText();
        Consts.userPhone = user.path("userPhone").asText();
        Consts.userRole = user.path("role").asText();
        PreferenceUtils login = PreferenceUtils.getInstance("personal.login");
        login.setPrefString("userId", userId);
        login.setPrefString("username", Consts.userName);
        login.setPrefString("phone", Consts.userPhone);
        login.setPrefString("role", Consts.userRole);
    }

    /** The text of the last toast shown. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.pop_view)).getText().toString();
    }

    /** Taps a child of a view that has no id of its own (a tab of a TwiceChoiceItem). */
    static Driver tapChild(Driver d, String idName, int child) {
        ((ViewGroup) d.view(idName)).getChildAt(child).performClick();
        return d.follow();
    }

    /** Taps the right-hand word or button of a screen's title bar. */
    static Driver tapTitleRight(Driver d, String topbarId) {
        TopBar bar = (TopBar) d.view(topbarId);
        View right = bar.getRightTextView().getVisibility() == View.VISIBLE ? bar.getRightTextView() : bar.getRightButton();
        right.performClick();
        return d.follow();
    }

    /** Taps the row of a list that shows the text. */
    static Driver tapRow(Driver d, String listId, String text) {
        android.widget.ListView list = (android.widget.ListView) d.view(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (textsOf(row).contains(text)) {
                return d.item(listId, i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static String textsOf(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(textsOf(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** In the album screen shown now: opens the folder, ticks the photo, taps done. */
    static Driver pickPhoto(Driver d) {
        d.item("lv_image_group", 0).tap("child_checkbox");
        return tapTitleRight(d, "titlebar");
    }
}
