// Stand-in for the Baidu navigation SDK's BNaviSettingManager: the navigator's display and voice
// settings, kept in memory.
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {
    static int showTotalRoadConditionBar;
    static int voiceMode;
    static int realRoadCondition;

    public static void setShowTotalRoadConditionBar(int value) {
        showTotalRoadConditionBar = value;
    }

    public static void setVoiceMode(int value) {
        voiceMode = value;
    }

    public static void setRealRoadCondition(int value) {
        realRoadCondition = value;
    }
}
