package com.ixtalix.activity.guide;

import android.content.Intent;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.common.ActNavigation;
import com.ixtalix.activity.common.CommonAround;
import com.ixtalix.activity.farmhouse.ActFarmhouseStart;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.sqlite.ScenicDbHelperV3;
import com.ixtalix.sqlite.ViewDbHelperV3;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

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
        d.back().back().type("et_keyWord", "九寨").tap("btn_search_guide");
        assertEquals("对不起，没有找到相关的景区!", ShadowToast.getTextOfLatestToast());
    }

    /** A scenic the server no longer has says so, rather than loading on. */
    @Test
    public void aScenicGoneFromTheServerSaysSo() {
        Driver.start(new Intent(RuntimeEnvironment.getApplication(), ActScenicDetail.class).putExtra("scenicId", 999));
        assertEquals("景区不存在", ShadowToast.getTextOfLatestToast());
    }

    /** Nearby scenics: only those within the search radius of the user's place. */
    @Test
    public void nearbyListsOnlyCloseScenics() {
        Driver d = Driver.start(host("guide.ActScenicList"));
        assertTrue(d.texts(), d.texts().contains("天府广场"));
        assertFalse(d.texts().contains("青城山"));
        d.item("Scene_List", 1);
        assertEquals(ActScenicDetail.class, d.current().getClass());
        assertTrue(d.texts().contains("城市中心广场，夜晚有音乐喷泉。"));
    }

    /** The map shows the scenics: a tap on one, a suggestion picked, or a name searched opens it. */
    @Test
    public void mapMarkerSuggestionAndSearchOpenTheScenic() {
        Driver d = Driver.start(ActFarmhouseStart.class).tap("btn_map");
        assertEquals(ActScenicMap.class, d.current().getClass());
        View map = d.view("scenic_map_view");
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        d.follow();
        assertEquals(ActScenicDetail.class, d.current().getClass());
        assertTrue(d.texts().contains("城市中心广场，夜晚有音乐喷泉。"));
        d.back().type("InputEdit_SceneSearch", "都江堰").item("search_scenic_list", 0);
        assertTrue(d.texts().contains("两千多年前修建的水利工程，至今仍在灌溉成都平原。"));
        d.back().type("InputEdit_SceneSearch", "青城山").tap("btnSearch");
        assertTrue(d.texts().contains("道教名山，山林幽深，四季常青。"));
        // the search's progress dialog is gone when the map shows again
        d.back();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /**
     * A scenic without comments says so; one written shows in its count and list. Its address
     * leads to navigation and "nearby" to what is around it.
     */
    @Test
    public void scenicCommentsNavigationAndNearby() {
        ConstDefinition.userid = "13800000001";
        Driver d = openScenic("黄龙溪");
        d.tap("findAllComments");
        assertEquals("暂无评论，欢迎点评", ShadowToast.getTextOfLatestToast());
        d.tap("seeComments");
        ((RatingBar) d.view("ratingBar")).setRating(4);
        d.type("etComment", "吊脚楼很好看").tap("send");
        d = openScenic("黄龙溪");
        assertTrue(d.texts(), d.texts().contains("查看全部1条评价"));
        d.tap("findAllComments");
        assertTrue(d.texts().contains("吊脚楼很好看"));
        d.back().tap("addr_layout");
        assertEquals(ActNavigation.class, d.current().getClass());
        d.back().tap("around");
        assertEquals(CommonAround.class, d.current().getClass());
        assertEquals(30.3126, d.current().getIntent().getDoubleExtra("latitude", 0), 0);
    }

    /**
     * A view's page: its text, its video (the player is told the video's length) played and
     * paused, and its gallery; a picture opens full screen and swipes to the next.
     */
    @Test
    public void viewDetailTextVideoAndPicturesThatSwipe() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ConstDefinition.HTTPURL + "/MobileGuide/video/view101.mp4"),
                new ShadowMediaPlayer.MediaInfo(61000, 0));
        Driver d = openScenic("青城山").tap("scenic_layout");
        assertTrue(d.texts().contains("天师洞"));
        d.item("gvScenicView", 0);
        assertEquals(ActViewDetail.class, d.current().getClass());
        assertTrue(d.texts().contains("青城山顶的道观，可望日出与云海。"));
        assertEquals("01:01", ((TextView) d.view("totalTime")).getText().toString());
        d.tap("play");
        assertTrue(d.view("pause").isShown());
        d.tap("pause");
        assertTrue(d.view("play").isShown());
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
        // the views' list shows its first-run guide over itself, which a back closes first
        local.back().back().back().back();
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
