/*
 * Shows an AdverDialog with a five-second count over a started ActHelp screen, and moves the main
 * looper forward by hand. This lets the test check the seconds label partway through and the
 * dialog being gone after the time runs out.
 */
package com.ixtalix.activity.common;

import android.os.Looper;
import android.widget.TextView;

import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.R;
import com.ixtalix.activity.personal.ActHelp;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad dialog: its picture with the seconds left, gone when they run out. */
public class AdverDialogTest extends AppTest {

    @Test
    public void theAdCountsDownAndCloses() {
        AdverDialog ad = new AdverDialog(Driver.start(ActHelp.class).current(),
                System.getProperty("ixtalix.server") + "/img/ad_main_1.png", 5);
        ad.show();
        TextView seconds = (TextView) ad.findViewById(R.id.tv_adver);
        // At 2.1 s the label is checked between ticks; 3 s more brings the total to 5.1 s, past
        // the five given, when the dialog must have closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("2s", seconds.getText().toString());
        assertTrue(ad.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ad.isShowing());
    }
}
