package com.ixtalix.activity.view.business;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.MediaStoreAlbum;
import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.stub.StubServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Base of the farm owner's tests: the stored login of the owner of farm "1" (user "u1", role "2"),
 * two pictures on the device (an album "Camera"), and the steps a user takes on the way.
 */
public abstract class OwnerTest extends AppTest {
    static final String PHONE = "13800000001";
    static File dir;

    @Before
    public void ownerLogsIn() throws IOException {
        RuntimeEnvironment.getApplication().getSharedPreferences("personal.login", Context.MODE_PRIVATE).edit()
                .putString("userId", "u1").putString("username", PHONE).putString("phone", PHONE)
                .putString("role", "2").putString("farmhouseId", "1").putString("farmhouseName", "青城山下农家乐")
                .commit();
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
        dir.mkdirs();
        MediaStoreAlbum.list(picture("a.png", 0xff3366cc).getPath(), picture("b.png", 0xffcc6633).getPath());
    }

    static File picture(String name, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        File f = new File(dir, name);
        ImageIO.write(img, "png", f);
        return f;
    }

    /** The app started as Android starts it, on the owner's tab, then the row of the home tapped. */
    static Driver home(String row) {
        Driver d = Driver.start(MainActivity.class).tap("personal");
        return row == null ? d : d.tap(row);
    }

    /** What a visitor sees on the farm's detail page. */
    static String visitor() {
        return Driver.start(new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.ixtalix.activity.view.farm.Detail.class).putExtra("farmhouseId", "1")).texts();
    }

    /** Picks pictures of the Camera album (by position) in the picture picker just opened. */
    static Driver pick(Driver d, int... positions) {
        d.item("lv_image_group", 0);
        GridView grid = (GridView) d.view("child_grid");
        for (int p : positions) {
            grid.getAdapter().getView(p, null, grid).findViewById(R.id.child_checkbox).performClick();
        }
        ((TopBar) d.view("titlebar")).getRightTextView().performClick();
        return d.follow();
    }

    /** Taps the right button of the title bar. */
    static Driver right(Driver d) {
        return right(d, "topbar");
    }

    static Driver right(Driver d, String bar) {
        ((TopBar) d.view(bar)).getRightButton().performClick();
        return d.follow();
    }

    /** The number of data rows a list shows (its header and footer rows left out). */
    static int rows(Driver d, String list) {
        android.widget.ListView l = (android.widget.ListView) d.view(list);
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Presses the back key (the screens that answer it in onKeyDown). */
    static Driver backKey(Driver d) {
        d.current().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return d.follow();
    }

    /** The text of the last toast shown (the app's toasts carry it in their own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.pop_view)).getText().toString();
    }

    static ObjectNode row(String table, String field, String value) {
        return StubServer.find(table, field, value);
    }

    /** The offers of a kind ("enters", "meals", "foods", "hotels") of farm "1". */
    static com.fasterxml.jackson.databind.node.ArrayNode offers(String kind) {
        return row("farms", "farmhouseId", "1").withArray(kind);
    }

    static ObjectNode offer(String kind, String id) {
        for (com.fasterxml.jackson.databind.JsonNode o : offers(kind)) {
            if (id.equals(o.path("id").asText())) {
                return (ObjectNode) o;
            }
        }
        return null;
    }

    /** A picture address as the server answers it. */
    static String served(String path) {
        return StubServer.base() + path;
    }
}
