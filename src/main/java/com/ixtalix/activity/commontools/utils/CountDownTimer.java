/*
 * Runs per-phone countdowns on one shared Timer and mirrors the current phone's remaining seconds
 * onto a TextView through a Handler. countDown registers a task in the static map keyed by phone,
 * so a phone whose task is still running is not started twice. Each task ticks once a second and
 * posts its count as the message's what value. A what of 0 re-enables the view and restores its
 * text; endTimer posts 0 at once and mutes later ticks until countDown runs again.
 */
package com.ixtalix.activity.commontools.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类说明：连续倒计时计时器工具类
 */
public class CountDownTimer {

  private static CountDownTimer countDownTimer = new CountDownTimer();

  public static Map<String, TimerTask> map =
      Collections.synchronizedMap(new HashMap<String, TimerTask>());


  private CountDownTimer() {
  }

  public static CountDownTimer getInstance() {
    return countDownTimer;
  }

  private Timer mTimer = new Timer();
  private TextView mTv;

  public void countDown(int mis, String phone, TextView tv) {
    this.mTv = tv;
    mCurrentPhone = phone;
    isEnd = false;
    if (!map.containsKey(phone)) {
      MyTimerTask mTimeTask = new MyTimerTask(mis, phone);
      // Example: mis 60 posts 59 on the first, immediate tick, then 58 and so on down to 0, which
      // restores the view; the next tick cancels the task and frees the phone's map entry.
      mTimer.schedule(mTimeTask, 0, 1000);
    }
  }

  private boolean isEnd = false;

  public void endTimer(TextView btn) {
    this.mTv = btn;
    isEnd = true;
    handler.sendEmptyMessage(0);
  }

  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0) {
        mTv.setClickable(true);
        mTv.getBackground().setAlpha(255);
        mTv.setText("发送验证码");
      } else {
        mTv.getBackground().setAlpha(100);
        mTv.setClickable(false);
        mTv.setText(String.valueOf(msg.what));
      }
    };
  };
  private String mCurrentPhone;

  private class MyTimerTask extends TimerTask {
    private int mis;
    private String phone;

    public MyTimerTask(int mis, String phone) {
      this.mis = mis;
      this.phone = phone;
      map.put(phone, this);
    }

    @Override
    public void run() {
      if ((mis > 0)) {
        mis--;
        if (!isEnd) {
          if (phone.equals(mCurrentPhone)) {
            handler.sendEmptyMessage(mis);
          }
        }
      } else {
        cancel();
        map.remove(phone);
        mTimer.purge();
      }
    }
  }


}
