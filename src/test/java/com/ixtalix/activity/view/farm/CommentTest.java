/*
 * Tests a farm's comment list and comment form. The list is read through its adapter's CommentBean
 * items, and the counts through the six grade tabs' labels. A grade tab and the picture checkbox
 * narrow the list together. A written comment must reach the server, the counts, the top of the
 * list and the farm detail. An incomplete one must be refused with a toast and not stored.
 */
package com.ixtalix.activity.view.farm;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.bean.CommentBean;
import com.ixtalix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A farm's comments: all of them by grade and pictures, and writing one. */
public class CommentTest extends AppTest {

    @Before
    public void login() {
        FarmTests.login();
    }

    @Test
    public void filtersByGradeAndPicturesWithTheUsersOwnFirst() {
        // Logged in as u7, whose own comment heads the list ahead of the other three.
        FarmTests.login("u7", "13800000007");
        Driver d = FarmTests.detail(1).tap("tv_farm_detail_comment_more");
        assertEquals(CommentAll.class, d.current().getClass());
        // Labels are joined with single spaces. The grade counts add up to the total: 2+1+0+1+0 =
        // 4.
        assertEquals("全部(4) 非常好(2) 很好(1) 好评(0) 一般(1) 差评(0)", tabs(d));
        assertEquals(Arrays.asList("u7", "u9", "u8", "u6"), users(d));

        d.tap("tv_farm_comment_all_verygood");
        assertEquals(Arrays.asList("u9", "u6"), users(d));
        // The picture checkbox applies on top of the current grade tab, and of the two top-grade
        // comments only u6's has a picture.
        d.tap("ck_farm_comment_all_image");
        assertEquals(Arrays.asList("u6"), users(d));
        d.tap("tv_farm_comment_all_good");
        // The "good" tab counts zero, so the list is empty and its footer reports everything
        // loaded.
        assertEquals(new ArrayList<String>(), users(d));
        assertEquals("已加载全部", FarmTabTest.footer(d, "lv_farm_comment_all"));
    }

    @Test
    public void aWrittenCommentShowsInTheListAndTheCounts() throws Exception {
        Driver d = FarmTests.detail(1).tap("tv_farm_detail_comment_more").tap("tv_farm_comment_all_write");
        assertEquals(CommentWrite.class, d.current().getClass());
        d.type("et_farm_comment_write_content", "鱼很新鲜");
        ((RatingBar) d.view("rb_farm_comment_write_dishes")).setRating(5);
        ((RatingBar) d.view("rb_farm_comment_write_environment")).setRating(5);
        ((RatingBar) d.view("rb_farm_comment_write_service")).setRating(4);
        FarmTests.pickPicture(d, "gv_farm_comment_write_image");
        d.tap("btn_farm_comment_write_submit");

        assertEquals(CommentAll.class, d.current().getClass());
        // Scores of 5, 5 and 4 put the new comment in the top grade, which raises the total to 5
        // and that grade from 2 to 3.
        assertEquals("全部(5) 非常好(3) 很好(1) 好评(0) 一般(1) 差评(0)", tabs(d));
        // The writer's own comment comes first, so index 0 is the new one. Its picture must now be
        // an address under /upload/ on the server.
        CommentBean mine = comments(d).get(0);
        assertEquals("u5", mine.getUserId());
        assertEquals("鱼很新鲜", mine.getCommentContent());
        assertEquals("5 5 4", mine.getDishes() + " " + mine.getEnvironment() + " " + mine.getService());
        assertTrue(mine.getCommentImg(), mine.getCommentImg().startsWith(StubServer.base() + "/upload/"));

        // Back on the detail page, the new count and text show without a manual refresh.
        d.back();
        assertTrue(d.texts().contains("评论(5)"));
        assertTrue(d.texts().contains("鱼很新鲜"));
    }

    @Test
    public void aCommentWithoutTextOrScoresIsNotSent() {
        // Comparing the table size before and after shows that neither refused submit reached the
        // server.
        int before = StubServer.table("comments").size();
        Driver d = FarmTests.detail(1).tap("tv_farm_detail_comment_write");
        ((RatingBar) d.view("rb_farm_comment_write_dishes")).setRating(3);
        d.tap("btn_farm_comment_write_submit");
        assertEquals("评论内容不能为空", FarmTests.toast());
        d.type("et_farm_comment_write_content", "还行");
        d.tap("btn_farm_comment_write_submit");
        // Content is checked before scores. With text but only the dishes rating set, the second
        // toast asks for all three ratings.
        assertEquals("请为菜品、环境和服务打分", FarmTests.toast());
        assertEquals(CommentWrite.class, d.current().getClass());
        assertEquals(before, StubServer.table("comments").size());
    }

    private static String tabs(Driver d) {
        StringBuilder sb = new StringBuilder();
        for (String id : new String[]{"all", "verygood", "fine", "good", "normal", "negative"}) {
            // A space is added only once the builder holds text, so the result has no leading
            // space.
            sb.append(sb.length() > 0 ? " " : "").append(((TextView) d.view("tv_farm_comment_all_" + id)).getText());
        }
        return sb.toString();
    }

    /**
     * Items that are not CommentBean, such as any extra rows of the adapter, are skipped.
     */
    private static List<CommentBean> comments(Driver d) {
        ListAdapter adapter = ((ListView) d.view("lv_farm_comment_all")).getAdapter();
        List<CommentBean> comments = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CommentBean) {
                comments.add((CommentBean) adapter.getItem(i));
            }
        }
        return comments;
    }

    private static List<String> users(Driver d) {
        List<String> users = new ArrayList<>();
        for (CommentBean c : comments(d)) {
            users.add(c.getUserId());
        }
        return users;
    }
}
