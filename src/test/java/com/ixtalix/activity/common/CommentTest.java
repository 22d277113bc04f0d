/*
 * Writes a comment on CommentUtil with stars, text and two pictures picked from a seeded album,
 * sends it, and checks the row stored in the stub and the cleared picture selection. It then opens
 * ActCommentList with the first page from CommentService and expects the new comment to lead it. A
 * second test seeds ten comments of one type and number to fill a page, then checks that the more
 * button loads one more and then hides.
 */
package com.ixtalix.activity.common;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.MediaStoreAlbum;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.personal.OldUsers;
import com.ixtalix.model.MComment;
import com.ixtalix.service.CommentService;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Writing a comment (stars, text, pictures from the album) and finding it in the comment list. */
public class CommentTest extends AppTest {

    @Test
    public void aCommentWithStarsTextAndPicturesShowsInTheList() throws Exception {
        // Pictures under DCIM/Camera give the album a Camera folder.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        MediaStoreAlbum.list(MediaStoreAlbum.png(new File(camera, "a.png"), 40, 30),
                MediaStoreAlbum.png(new File(camera, "b.png"), 40, 30));
        // The logout and login make the comment belong to this user, whose id leads the row in the
        // list.
        OldUsers.logout();
        OldUsers.login("13800000001");
        // as an order's detail opens it for order 501 of farmhouse 1
        Driver d = Driver.start(new Intent(RuntimeEnvironment.getApplication(), CommentUtil.class)
                .putExtra("number", 501).putExtra("type", 3));
        ((RatingBar) d.view("ratingBar")).setRating(4);
        d.type("etComment", "鱼很新鲜，荷花宴分量足");
        // The first cell of the picked-picture grid opens a choice; its item 1 leads to the album
        // list, and group 0 is the Camera folder.
        d.item("selectedimgsgridview", 0).item("bottom", 1).item("lv_image_group", 0);
        GridView photos = (GridView) d.view("child_grid");
        for (int i = 0; i < 2; i++) {
            photos.getAdapter().getView(i, null, photos).findViewById(R.id.child_checkbox).performClick();
        }
        ((TopBar) d.view("titlebar")).getRightTextView().performClick();
        // After two pictures are picked, the grid's adapter counts 3 cells.
        assertEquals(3, ((GridView) d.follow().view("selectedimgsgridview")).getAdapter().getCount());

        d.tap("send");
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // Index 4 is the fifth row, the one after the four comments already in the table.
        JsonNode stored = StubServer.table("oldComments").get(4);
        // A rating of 4 stars is stored as the text "4.0".
        assertEquals("4.0", stored.get("score").asText());
        assertEquals(2, stored.get("picArr").size());
        // The static picture selection is empty after sending, so the next comment starts with
        // none.
        assertTrue(NativeImageLoader.mSelectList.isEmpty());

        // the comment list, as the detail screens open it with the first page
        Serializable firstPage = (Serializable) new CommentService().findComments(3, 1, 1);
        Driver list = Driver.start(new Intent(RuntimeEnvironment.getApplication(), ActCommentList.class)
                .putExtra("commentList", firstPage).putExtra("type", 3).putExtra("id", 1));
        assertTrue(list.texts(), list.texts().startsWith("13800000001\n4.0\n鱼很新鲜，荷花宴分量足\n"));
    }

    @Test
    public void theListLoadsTheNextPageWhileTheLastOneWasFull() throws Exception {
        for (int i = 1; i <= 10; i++) {
            // The dates are days 2 to 9 of one month, then days 1 and 2 for i = 9 and i = 10,
            // since i % 9 + 1 wraps.
            StubServer.table("oldComments").addObject().put("type", "2").put("number", "1").put("userId", "u" + i)
                    .put("content", "第" + i + "条").put("score", "4.0").put("commentTime", "2015-06-0" + (i % 9 + 1));
        }
        Serializable firstPage = (Serializable) new CommentService().findComments(2, 1, 1);
        Driver d = Driver.start(new Intent(RuntimeEnvironment.getApplication(), ActCommentList.class)
                .putExtra("commentList", firstPage).putExtra("type", 2).putExtra("id", 1));
        ListView list = (ListView) d.view("comment_list");
        // The count is the 10 rows plus one more item the list counts.
        assertEquals(10 + 1, list.getCount());
        d.tap("btn_load");
        assertEquals(11 + 1, list.getCount());
        // Position 10 holds the one row the second page added; the page was short, so the more
        // button then hides.
        assertEquals("房间干净，离广场近", ((MComment) list.getItemAtPosition(10)).getContent());
        assertEquals(View.GONE, d.view("btn_load").getVisibility());
    }
}
