// Stand-in for JPush's Android client JPushInterface: there is no push service here, so the device
// never registers (the registration id is empty), and the life-cycle and push on/off calls do
// nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
