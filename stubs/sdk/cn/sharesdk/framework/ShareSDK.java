// Stand-in for ShareSDK's ShareSDK: no share platforms are set up here, so initSDK does nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
