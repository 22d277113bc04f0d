package com.ixtalix.activity.guide;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.farmhouse.ActFarmhouseStart;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.sqlite.ScenicDbHelperV3;
import com.ixtalix.sqlite.ViewDbHelperV3;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scenic guide: search, nearby, map, a scenic's detail, its views and pictures. */
public class GuideTest extends OldAppTest {

    /** Guide tab (flag 0): pick a type and a keyword, search, open the scenic found. */
    @Test
    public void searchByTypeAndKeywordOpensTheScenic() {
        Driver d = Driver.start(ActFarmhouseStart.class);
        d.tap("cType").item("mylistview", 2).type("et_keyWord", "黄龙");
        assertTrue(d.texts().contains("古镇"));
        d.tap("btn_search_guide");
        assertEquals(ActSearchResultScenicList.class, d.current().getClass());
        String list = d.texts();
        assertTrue(list, list.contains("黄龙溪古镇"));
        assertFalse(list, list.contains("青城山"));
        d.item("scene_list", 0);
        assertEquals(ActScenicDetail.class, d.current().getClass());
        assertTrue(d.texts().contains("千年古镇，临江的吊脚楼与石板街。"));
    }

    /** A view's page: its text and gallery; a picture opens full screen and swipes to the next. */
    @Test
    public void viewDetailShowsTextAndPicturesThatSwipe() {
        Driver d = openScenic("青城山").tap("scenic_layout");
        assertTrue(d.texts().contains("天师洞"));
        d.item("gvScenicView", 0);
        assertEquals(ActViewDetail.class, d.current().getClass());
        assertTrue(d.texts().contains("青城山顶的道观，可望日出与云海。"));
        d.item("gallery", 0);
        assertEquals(ActImageShow.class, d.current().getClass());
        assertEquals("1", ((TextView) d.view("current_pic")).getText().toString());
        swipeLeft(d.view("view_pager"));
        d.follow();
        assertEquals("2", ((TextView) d.view("current_pic")).getText().toString());
    }

    /**
     * Download a scenic (the local list open as its tab is): the list shows it complete, a tap
     * opens it offline with its views from the unpacked copy; a long press deletes it.
     */
    @Test
    public void downloadedScenicOpensOfflineAndIsDeleted() {
        Driver.start(host("guide.ActLocalScenicList"));
        Driver d = openScenic("青城山").tap("btn_download");
        ScenicDbHelperV3 db = new ScenicDbHelperV3(RuntimeEnvironment.getApplication());
        waitFor(() -> db.isAlreadyDownload(1));
        Driver local = Driver.start(host("guide.ActLocalScenicList"));
        assertTrue(local.texts(), local.texts().contains("已完成"));
        local.item("Scene_List", 0);
        assertEquals(ActScenicDetail.class, local.current().getClass());
        assertTrue(local.texts().contains("已下载"));
        local.tap("scenic_layout").item("gvScenicView", 1);
        assertTrue(local.texts().contains("青城山的主庙，古银杏树相传为张天师手植。"));
        local.back().back().back();
        ListView list = (ListView) local.view("Scene_List");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        local.follow();
        assertFalse(db.isAlreadyDownload(1));
        assertEquals(0, list.getCount());
        assertFalse(new File(ConstDefinition.DownloadRoot + "qingcheng/qingcheng.txt").exists());
    }

    /** A download left unfinished (the app stopped after it began) resumes with a tap on its row. */
    @Test
    public void unfinishedDownloadResumesFromTheLocalList() throws Exception {
        String url = ConstDefinition.HTTPURL + "/MobileGuide/scenic/zip/dujiangyan.zip";
        int size = new URL(url).openConnection().getContentLength();
        new Downloader(url, ConstDefinition.TempRoot, 1, RuntimeEnvironment.getApplication())
                .getDownloaderInfors(size, "都江堰景区", 2, "dujiangyan", "/img/scenic2.png");
        Driver local = Driver.start(host("guide.ActLocalScenicList"));
        assertTrue(local.texts(), local.texts().contains("都江堰景区\n暂停"));
        local.item("Scene_List", 0);
        ScenicDbHelperV3 db = new ScenicDbHelperV3(RuntimeEnvironment.getApplication());
        waitFor(() -> db.isAlreadyDownload(2));
        assertEquals("宝瓶口", new ViewDbHelperV3(RuntimeEnvironment.getApplication()).queryById(202).get(0).getViewName());
    }

    private static Intent host(String fragment) {
        return new Intent(RuntimeEnvironment.getApplication(), FragmentHost.class).putExtra("fragment", fragment);
    }

    private static Driver openScenic(String keyword) {
        Driver d = Driver.start(ActFarmhouseStart.class);
        d.type("et_keyWord", keyword).tap("btn_search_guide");
        d.item("scene_list", 0);
        return d;
    }

    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        float from = v.getWidth() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    from - i * (v.getWidth() - 20) / 10f, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
