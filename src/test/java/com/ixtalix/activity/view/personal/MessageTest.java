/*
 * Checks the message list, its paging and what a row opens, and checks that PushService posts
 * notifications for the logged-in user that open the list when tapped. rows counts only a
 * ListView's data rows, and MyListsTest reuses it.
 */
package com.ixtalix.activity.view.personal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.common.PushService;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.view.MainActivity;
import com.ixtalix.activity.view.farm.Consult;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's messages: pages, read marks, a message's page or its chat, and pushes. */
public class MessageTest extends PersonalAppTest {

    /** Rows of a list, without its header and footer. */
    static int rows(Driver d, String listId) {
        ListView list = (ListView) d.view(listId);
        // A ListView's adapter also counts its header and footer views, so both are subtracted;
        // with one footer and ten messages, a count of 11 gives 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void messagesPageAndOpenTheirPageOrTheirChat() {
        // Ten read messages are added ahead of the seeded ones, enough to fill a page so that the
        // rest has to load.
        for (int i = 0; i < 10; i++) {
            ObjectNode m = StubServer.table("messages").addObject();
            m.put("pushId", "old" + i).put("userId", "u5").put("title", "旧通知" + i).put("message", "旧内容" + i)
                    .put("time", "2025-12-0" + i + " 08:00").put("isRead", 1);
            m.putObject("extend").put("function_type", "admin_msg").putObject("content").put("id", "0");
        }
        loginAs("u5");
        Driver d = Driver.start(MainActivity.class).tap("personal");
        // The badge shows 2, so the ten added messages, which all have isRead 1, are not counted.
        assertTrue(d.texts().contains("我的\n2\n"));
        d.tap("iv_personal_mailer");
        assertEquals(10, rows(d, "lv_personal_message"));
        // The first page shows 10 rows; loading more adds the seeded three, 13 in all.
        assertEquals(13, rows(d.more("lv_personal_message"), "lv_personal_message"));

        // Row 2 is the seeded message with pushId 2; opening it shows its page and sets isRead to
        // 1 on the server.
        d.item("lv_personal_message", 2);
        assertTrue(d.current() instanceof MessageDetail);
        assertTrue(d.texts(), d.texts().contains("欢迎使用熊猫导游"));
        assertEquals(1, StubServer.find("messages", "pushId", "2").get("isRead").asInt());

        // Row 1 is a chat message, so it opens Consult with the sender and the farm taken from the
        // message.
        d.back().item("lv_personal_message", 1);
        assertTrue(d.current() instanceof Consult);
        assertEquals("u1", d.current().getIntent().getStringExtra("toid"));
        assertEquals("1", d.current().getIntent().getStringExtra("farmhouseId"));
        // Once the messages are read, the stored unread count msgNum is 0.
        assertEquals("0", PreferenceUtils.getInstance("personal.login").getPrefString("msgNum", ""));
    }

    @Test
    public void pushServiceNotifiesTheLoggedInUserAndTheNotificationOpensMessage() {
        loginAs("u5");
        // Creating the service starts it for the logged-in u5; the destroy in finally stops it
        // even when an assert fails.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        try {
            ShadowNotificationManager notices = shadowOf((NotificationManager)
                    RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
            // The notifications arrive after create returns, so the test waits until both are
            // posted.
            waitFor(() -> notices.size() == 2);
            List<Notification> all = notices.getAllNotifications();
            // The two texts are joined and searched, so the assert holds whichever order the
            // notifications are in.
            String texts = all.get(0).extras.getString(Notification.EXTRA_TEXT) + "|"
                    + all.get(1).extras.getString(Notification.EXTRA_TEXT);
            assertTrue(texts, texts.contains("欢迎使用熊猫导游") && texts.contains("您好，周末还有空房"));

            // Android 12 and later refuse a PendingIntent that says neither mutable nor immutable
            assertTrue((shadowOf(all.get(0).contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
            // Starting the saved intent of the first notification opens Message, which lists the
            // user's three messages.
            Driver d = Driver.start(shadowOf(all.get(0).contentIntent).getSavedIntent());
            assertTrue(d.current() instanceof Message);
            assertEquals(3, rows(d, "lv_personal_message"));
        } finally {
            service.destroy();
        }
    }
}
