/*
 * Converts between dp and pixels using the density of the application context. It also caches the
 * default display's pixel size in static fields for code that has no activity at hand.
 */
package com.ixtalix.activity.commontools.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.ixtalix.activity.commontools.App;

/**
 * dp/px conversion with the application's display density, and the screen size once
 * setScreenSize has run (0 until then).
 */
public class DensityUtil {

    public static int WITH;
    public static int HEIGHT;

    public static int dip2px(float dpValue) {
        float scale = App.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static float px2dip(float pxValue) {
        float scale = App.getContext().getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }

    public static void setScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixel width and height of the activity's default display.
        WITH = dm.widthPixels;
        HEIGHT = dm.heightPixels;
    }
}
