/*
 * Callbacks through which video playback drives its on-screen controls: completion, showing or
 * hiding the controls and the loading spinner, time labels and seek-bar range and position.
 */
package com.ixtalix.activity.guide;

public interface ClickListener {
    //播完毕接口方法
    public void onCompletion();
    //显示播放控制按钮
    public void showControl();
    //隐藏播放控制按钮
    public void hideControl();
    //隐藏进度条
    public void hideProgress();
    //设置视频当前播放的时间
    public void setCurrentTime(String currentTime);
    //设置视频的总时间
    public void setTotalTime(String totalTime);
    //设置进度条刻度
    public void setDuration(int duration);
    //设置当前播放时间在进度条上的位置
    public void setProgress(int progress);
    
}
