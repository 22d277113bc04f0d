/*
 * Exercises screens and services shared across the app: the driving route popup and guide, the map
 * point picker, the full-screen picture viewer, the date page, the floating chat button, and the
 * upgrade offer with its download. Most tests build an Intent with extras and start it through
 * Driver. They then inspect Robolectric shadows for popups, dialogs, started services, result
 * intents and window views. Server answers such as the service number and the new version come
 * from StubServer.
 */
package com.ixtalix.activity.view.common;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.FloatViewService;
import com.ixtalix.activity.common.MyDialog;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.UpdateServiceComponent;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.activity.view.ViewTest;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared screens and services: map navigation, picking a point, pictures, the date page, the QQ button, the upgrade. */
public class CommonTest extends ViewTest {

    /**
     * Builds the navigation screen's "points" extra from flat triples of latitude, longitude and
     * destination name; for example, six strings give two points. The argument count must be a
     * multiple of three, otherwise the loop throws ArrayIndexOutOfBoundsException.
     */
    private static Driver navigation(String... latLngName) {
        ArrayList<Map<String, Object>> points = new ArrayList<>();
        for (int i = 0; i < latLngName.length; i += 3) {
            Map<String, Object> p = new HashMap<>();
            p.put("latitude", latLngName[i]);
            p.put("longitude", latLngName[i + 1]);
            p.put("destination", latLngName[i + 2]);
            points.add(p);
        }
        // ArrayList and HashMap are both Serializable, so putExtra takes the whole list as one
        // extra.
        return Driver.start(new Intent(RuntimeEnvironment.getApplication(), BaiduNavigation.class)
                .putExtra("points", points));
    }

    @Test
    public void navigationShowsTheDrivingStepsAndStartsTheGuide() {
        // the engine keeps its files on the device's storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Driver d = navigation("30.8", "103.9", "郫都田园人家", "30.9", "103.57", "青城山下农家乐");
        // The route popup opens as the screen starts, so it is the application's latest popup
        // window.
        PopupWindow steps = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(steps instanceof BaiduNavigationRouteDialog && steps.isShowing());
        assertEquals("自驾线路", text(d, "hotelName"));
        ListView list = (ListView) d.view("route_list");
        String step = ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
        assertEquals("从起点沿直线驾车行驶54.7公里到达终点", step);
        steps.dismiss();

        // The guide does not start from the first point handed in, but from the device position
        // the test environment reports.
        d.tap("btn_navigation");
        assertTrue(d.current() instanceof BNDemoGuideActivity);
        assertEquals("从 30.663499, 104.072258 出发，沿规划线路行驶", text(d, "tv_common_bn_guide_node"));
        d.back();
        ((TopBar) d.view("titlebar")).getRightTextView().performClick();
        // The title bar's right text hands off to an external map app. With none installed,
        // follow() lands on a dialog offering to install it.
        d.follow();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(d.texts().contains("您尚未安装百度地图app或app版本过低，点击确认安装？"));
    }

    @Test
    public void thePickedPointIsTheOneHandedInUntilTheMapIsTapped() {
        // Coordinates go in as string extras and must come back unchanged, also as strings, in the
        // result intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiduPick.class)
                .putExtra("latitude", "30.5").putExtra("longitude", "104.25");
        Activity pick = Driver.start(intent).current();
        ((TopBar) pick.findViewById(R.id.titlebar)).getRightTextView().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("30.5", shadowOf(pick).getResultIntent().getStringExtra("latitude"));
        assertEquals("104.25", shadowOf(pick).getResultIntent().getStringExtra("longitude"));

        // without a point handed in: the last position; a tap north of the centre moves it north
        pick = Driver.start(new Intent(RuntimeEnvironment.getApplication(), BaiduPick.class)).current();
        // Without extras the picker starts at the last known position, which is the same
        // coordinates the guide starts from.
        View map = pick.findViewById(R.id.map_view);
        long now = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f;
        // The touch is 100 pixels above the centre, and DOWN and UP 50 ms apart form one tap. The
        // result must have a higher latitude, with the longitude unchanged within 0.0001.
        float y = map.getHeight() / 2f - 100;
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ((TopBar) pick.findViewById(R.id.titlebar)).getRightTextView().performClick();
        double lat = Double.parseDouble(shadowOf(pick).getResultIntent().getStringExtra("latitude"));
        double lng = Double.parseDouble(shadowOf(pick).getResultIntent().getStringExtra("longitude"));
        assertTrue(lat + "", lat > 30.663499);
        assertEquals(104.072258, lng, 0.0001);
    }

    @Test
    public void picturesShowFromTheOneAskedFor() {
        // pics is one comma-separated string of addresses, and currentPosition is zero-based, so 1
        // opens the second of two and the title reads 2/2.
        Driver d = Driver.start(new Intent(RuntimeEnvironment.getApplication(), ImageShow.class)
                .putExtra("pics", StubServer.base() + "/img/a.png," + StubServer.base() + "/img/b.png")
                .putExtra("currentPosition", 1));
        assertEquals("2/2", text(d, "titlebar"));
        // viewPager is a static field of ImageShow, so it is read without the activity. Moving it
        // to 0 must retitle the page 1/2.
        assertEquals(1, ImageShow.viewPager.getCurrentItem());
        ImageShow.viewPager.setCurrentItem(0);
        assertEquals("1/2", text(d, "titlebar"));
    }

    @Test
    public void theDatePageShowsItsTitle() {
        assertEquals("选择日期", text(Driver.start(DateTimePicker.class), "tv_toolbar_title"));
    }

    @Test
    public void theFloatingButtonOpensAQqChatWithTheServersServiceNumber() {
        // With overlay permission, MainActivity starts FloatViewService on launch. Robolectric
        // only records started services, so the test creates this one by hand from the recorded
        // intent.
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        Driver.start(MainActivity.class);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatViewService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FloatViewService.class, started).create();
        // The service adds its button through the WindowManager, and the last view added is taken
        // as the floating one.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        View button = windows.getViews().get(windows.getViews().size() - 1).findViewById(R.id.alert_window_imagebtn);

        button.performClick();
        assertEquals("本机未安装QQ应用", toast());

        // Registering a package under the chat app's package name makes the second click open a
        // chat link instead of the not-installed toast. The uin in that link is the service
        // number.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(app.getPackageManager()).installPackage(qq);
        button.performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800123456&version=1",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloaded() throws IOException {
        // Raising the server's versionCode to 2 makes launch show the upgrade offer.
        StubServer.object("system").put("versionCode", 2).put("versionName", "2.0");
        Application app = RuntimeEnvironment.getApplication();
        Driver.start(MainActivity.class);
        MyDialog offer = null;
        // All shown dialogs are scanned and the last MyDialog among them is kept.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MyDialog) {
                offer = (MyDialog) dialog;
            }
        }
        assertNotNull(offer);
        assertEquals("升级提示\n修复了已知问题", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
        // The right button accepts the offer, which starts UpdateServiceComponent with the apk
        // address in its apkUrl extra.
        offer.findViewById(R.id.button_right).performClick();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateServiceComponent.class.getName(), started.getComponent().getClassName());
        assertEquals(StubServer.base() + "/download/ixtalix.apk", started.getStringExtra("apkUrl"));
        // The service is created and its command run by hand. waitFor then polls until the file is
        // non-empty and the service has stopped itself.
        UpdateServiceComponent service = Robolectric.buildService(UpdateServiceComponent.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        // The download is saved under the app's external Downloads folder with a fixed file name
        // that differs from the one in the url.
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "PandaGuide.apk");
        waitFor(() -> apk.length() > 0 && shadowOf(service).isStoppedBySelf());
        assertEquals("stand-in package of version 2.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }
}
