/*
 * Drives gesture-lock setup by sending touch events straight to the pad view. A three-point
 * pattern is refused as too short. Two different four-point patterns are refused as unequal, and
 * the activity stays open. Once the error time has passed and text_show is tapped, the same
 * five-point pattern drawn twice finishes the activity. The "gesture" preferences must then hold
 * isOpen true and the points as the digit string.
 */
package com.ixtalix.activity.gesture;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting the gesture lock: a pattern of at least four points, drawn the same twice, is saved. */
public class GestureLockActivityTest extends AppTest {

    /** Draws through the points (1 to 9, row by row) of the pad. */
    private static void draw(Driver d, int... points) {
        // The pad is the first child of the container's first child.
        View pad = ((ViewGroup) ((ViewGroup) d.view("gesture_container")).getChildAt(0)).getChildAt(0);
        // One third of the width serves as both cell width and height, so the pad is taken as
        // square.
        float cell = pad.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < points.length; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // For point 6, index 5 gives column 5 % 3 = 2 and row 5 / 3 = 1; on a 300-wide pad the
            // cell is 100, so the touch lands at (250, 150), the cell's centre.
            float x = cell * ((points[k] - 1) % 3) + cell / 2, y = cell * ((points[k] - 1) / 3) + cell / 2;
            // Event times rise by 1 ms per point, so each move comes after the one before it.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + k, action, x, y, 0));
        }
        // The up event ends the stroke after the last point.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length, MotionEvent.ACTION_UP, 0, 0, 0));
        d.follow();
    }

    @Test
    public void aPatternDrawnTwiceAlikeIsSaved() {
        Driver d = Driver.start(GestureLockActivity.class);
        draw(d, 1, 2, 3);
        assertEquals("最少链接4个点, 请重新输入", ((TextView) d.view("text_tip")).getText().toString());
        draw(d, 1, 2, 3, 6);
        draw(d, 1, 2, 3, 5);
        assertEquals("与上一次绘制不一致，请重新绘制", ((TextView) d.view("text_tip")).getText().toString());
        assertFalse(d.current().isFinishing());

        // the wrong pattern shows for a moment, then the user starts again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Tapping text_show starts a fresh first drawing after the mismatch.
        d.tap("text_show");
        draw(d, 1, 2, 3, 6, 9);
        draw(d, 1, 2, 3, 6, 9);
        assertTrue(d.current().isFinishing());
        PreferenceUtils saved = PreferenceUtils.getInstance("gesture");
        assertTrue(saved.getPrefBoolean("isOpen", false));
        // "12369" is the points of the matched pattern, in the order they were drawn.
        assertEquals("12369", saved.getPrefString("gesturePsw", ""));
    }
}
