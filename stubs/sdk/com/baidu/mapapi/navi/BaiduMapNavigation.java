// Stand-in for the Baidu map SDK's BaiduMapNavigation: hands a navigation to the vendor's map app.
// That app is never on this device, so every hand-off throws BaiduMapAppNotSupportNaviException,
// and there is nothing to fetch it from, so getLatestBaiduMapApp does nothing.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviPara para, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("no map app on this device");
    }

    public static void openBaiduMapNavi(NaviParaOption para, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("no map app on this device");
    }

    public static void getLatestBaiduMapApp(Context context) {
    }
}
