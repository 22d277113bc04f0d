// Stand-in for the Baidu navigation SDK's BNaviSettingManager: the navigator's display and voice
// settings, which nothing here shows, so the calls do nothing.
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {
    public static void setShowTotalRoadConditionBar(int value) {
    }

    public static void setVoiceMode(int value) {
    }

    public static void setRealRoadCondition(int value) {
    }
}
