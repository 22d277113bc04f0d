// Stand-in for JPush's Android client JPushInterface: there is no push service here, so the device
// never registers (the registration id is empty), and the life-cycle and push on/off calls only
// keep whether push is stopped.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean stopped;

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
