/*
 * These tests cover the photo contest on stub data with voteActivityId "1": the PhotoDetail page,
 * the PhotoList entries with their votes and sharing, and sending an entry through PhotoUpload.
 * Voting and uploading tests log in first. The upload test prepares a picture file and passes its
 * path to MediaStoreAlbum before any screen opens. It then picks the picture through the album
 * screens, leaves the camera without a shot, and submits. The vote and share tests reach into list
 * rows through tapInRow, which builds a row from the list's adapter and clicks a view inside it.
 */
package com.ixtalix.activity.view.play;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.widget.AdapterView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.MediaStoreAlbum;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.comment.ShowImageActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.view.ViewTest;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo contest: its page, the entries with votes and sharing, and sending an entry. */
public class PhotoTest extends ViewTest {

    /**
     * Opens the contest page directly with contest "1".
     */
    private static Driver contest() {
        return Driver.start(new Intent(RuntimeEnvironment.getApplication(), PhotoDetail.class)
                .putExtra("voteActivityId", "1"));
    }

    @Test
    public void theContestPageListsTheEntriesMostVotedFirst() {
        Driver d = contest();
        assertTrue(d.texts().contains("用镜头记录乡村之美。"));
        assertTrue(d.texts().contains("会员上传作品参赛；每人每件作品限投一票。"));
        d.tap("tv_play_photo_detail_list");
        assertTrue(d.current() instanceof PhotoList);
        assertEquals(Arrays.asList("金色稻田", "山间晨雾"), column(d, "lv_play_photo_list", R.id.tv_play_photo_title, 1));
        // Entries are listed with the most votes first: 12, then 7.
        assertEquals(Arrays.asList("票数:12", "票数:7"), column(d, "lv_play_photo_list", R.id.tv_play_photo_votes, 1));
    }

    @Test
    public void aUserVotesOnceForAnEntry() {
        login("u1", "13800001234");
        Driver d = contest().tap("tv_play_photo_detail_list");
        // Position 2 holds the entry with 7 votes, so one vote brings it to 8.
        tapInRow(d, 2, R.id.iv_play_photo_good);
        assertEquals("投票成功，当前8票", toast());
        tapInRow(d, 2, R.id.iv_play_photo_good);
        // A second vote by the same user for the same entry is refused.
        assertEquals("您已经为该作品投过票了", toast());
        d.back().tap("tv_play_photo_detail_list");
        // Reopening the list shows the stored count, so the 8 comes from the server and not just
        // from the toast.
        assertEquals(Arrays.asList("票数:12", "票数:8"), column(d, "lv_play_photo_list", R.id.tv_play_photo_votes, 1));
    }

    @Test
    public void anEntryIsSharedWithTheContestsWords() {
        Driver d = contest().tap("tv_play_photo_detail_list");
        tapInRow(d, 1, R.id.ll_play_photo_share);
        Intent chooser = d.outside.get(d.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing wraps an ACTION_SEND intent in a chooser; the inner intent carries the subject
        // and a share link ending in the entry's workId.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("快来为我的乡村照片投一票！", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("sharepage?workId=1"));
    }

    @Test
    public void aPickedPictureIsUploadedAndItsEntryJoinsTheList() throws IOException {
        login("u1", "13800001234");
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/Camera/field.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A few bytes with a PNG header are enough for the file to count as a picture here.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        MediaStoreAlbum.list(photo.getPath());
        Driver d = contest().tap("rl_play_photo_detail_upload");
        assertTrue(d.current() instanceof PhotoUpload);
        d.tap("btn_play_photo_upload_submit");
        // Submitting before any picture is chosen is refused with a toast.
        assertEquals("请先选择图片再上传", toast());

        // the subject first, then the picture
        // (Robolectric reports the focus only when told: the field has it, as on a device)
        shadowOf(d.current()).setCurrentFocus(d.view("et_play_photo_upload_content"));
        d.type("et_play_photo_upload_content", "晨光");
        // The album opens its first image group, which leads to ShowImageActivity.
        d.tap("iv_play_photo_upload").tap("tv_common_photo_album").item("lv_image_group", 0);
        assertTrue(d.current() instanceof ShowImageActivity);
        AdapterView<?> grid = (AdapterView<?>) d.view("child_grid");
        // The row view is built from the grid's adapter and its checkbox clicked; the right text
        // of the title bar then confirms the choice, and follow() returns to PhotoUpload.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.child_checkbox).performClick();
        ((TopBar) d.view("titlebar")).getRightTextView().performClick();
        d.follow();
        assertTrue(d.current() instanceof PhotoUpload);
        // the camera opened and left without a shot keeps the picture picked
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Shoot";
        shadowOf(d.current().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        d.tap("iv_play_photo_upload").tap("tv_common_photo_take");
        // The camera intent, the newest outgoing one, is answered with RESULT_CANCELED and no
        // data.
        shadowOf(d.current()).receiveResult(d.outside.get(d.outside.size() - 1), Activity.RESULT_CANCELED, null);

        d.tap("btn_play_photo_upload_submit");
        assertEquals("作品提交成功", toast());
        assertTrue(d.current() instanceof PhotoDetail);
        JsonNode entry = StubServer.find("photoEntries", "workSub", "晨光");
        // The entry is found by its subject, and its picture address under /upload/ shows the file
        // was uploaded.
        assertTrue(entry.get("workPic").asText().startsWith(StubServer.base() + "/upload/"));
        d.tap("tv_play_photo_detail_list");
        // With no votes yet, the new entry comes last.
        assertEquals(Arrays.asList("金色稻田", "山间晨雾", "晨光"), column(d, "lv_play_photo_list", R.id.tv_play_photo_title, 1));
    }

    /** Taps a view inside a row of the entry list. */
    private static void tapInRow(Driver d, int position, int id) {
        AdapterView<?> list = (AdapterView<?>) d.view("lv_play_photo_list");
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        d.follow();
    }
}
