/*
 * A screen for setting a gesture password by drawing the same pattern twice. GestureContentView
 * reports each finished drawing as a code string. The first valid code is kept in mFirstPassword
 * and shown on the LockIndicator, and the next drawing must equal it. On a match the code is saved
 * in the "gesture" preferences with isOpen set to true and the screen closes; on a mismatch the
 * tip shakes and the line clears after 1.5 seconds. Tapping the reset text returns the flow to
 * first-input mode.
 */
package com.ixtalix.activity.gesture;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;
import com.ixtalix.activity.gesture.weiget.GestureContentView;
import com.ixtalix.activity.gesture.weiget.GestureDrawline;
import com.ixtalix.activity.gesture.weiget.LockIndicator;

public class GestureLockActivity extends Activity implements View.OnClickListener{
	
	private LockIndicator mLockIndicator;
	private TextView mTextReset, mTextTip;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	
	/**
	 * This is true until the first valid code is drawn, and the reset text sets it back to true.
	 */
	private boolean mIsFirstInput = true;
	/**
	 * Holds the first valid code, which each later drawing is compared against with equals.
	 */
	private String mFirstPassword = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myview_gesture_pswd_canvas);	
		setUpViews();
		setUpListeners();
	}
	
	private void setUpViews() {
		TopBar titleBar = (TopBar) findViewById(R.id.titlebar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void rightButtonOnClick() {}

			@Override
			public void leftButtonOnClick() {
				finish();
			}
		});
		
		mTextReset = (TextView) findViewById(R.id.text_show);
		mTextReset.setClickable(false);	
		mLockIndicator = (LockIndicator) findViewById(R.id.lock_indicator);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		
		// 初始化一个显示各种状态的 GestureContentView
		mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {

			@Override
			public void onGestureCodeInput(String inputCode) {

				// A code shorter than 4 characters is rejected. The early return skips the mode
				// change at the end, so the user stays on the same step.
				if (!isInputPassValidate(inputCode)) {
					mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
					mGestureContentView.clearDrawlineState(0L);
					return;
				}

				// For the first valid code, keep it, show it on the indicator, clear the drawing
				// at once and let the reset text be used.
				if (mIsFirstInput) {
					mFirstPassword = inputCode;
					updateCodeList(inputCode);
					mGestureContentView.clearDrawlineState(0L);
					mTextReset.setClickable(true);
					mTextReset.setText("重新设置手势密码");
				} else {
					// For example, with a first code of "1235", drawing "1235" saves and closes
					// the screen, while drawing "1236" shows the mismatch tip and keeps "1235" for
					// the next try.
					if (inputCode.equals(mFirstPassword)) {
						Toast.makeText(GestureLockActivity.this,
								"设置成功", Toast.LENGTH_SHORT)
								.show();
						mGestureContentView.clearDrawlineState(0L);
						// isOpen marks the gesture lock as enabled, and gesturePsw stores the code
						// string exactly as drawn.
						PreferenceUtils sp = PreferenceUtils.getInstance("gesture");
						sp.setPrefBoolean("isOpen", true);
						sp.setPrefString("gesturePsw", inputCode);
						finish();
					} else {
						mTextTip.setText(Html
								.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
						// 左右移动动画
						Animation shakeAnimation = AnimationUtils.loadAnimation(
								GestureLockActivity.this, R.anim.shake);
						mTextTip.startAnimation(shakeAnimation);
						// 保持绘制的线，1.5秒后清除
						mGestureContentView.clearDrawlineState(1500L);
					}
				}
				// This also runs after a mismatch, so later drawings keep being compared with
				// mFirstPassword until reset is tapped.
				mIsFirstInput = false;
			}

			@Override
			public void checkedSuccess() {

			}

			@Override
			public void checkedFail() {

			}
		});
		// 设置手势解锁显示到哪个 布局里面
		mGestureContentView.setParentView(mGestureContainer);		
		// 初始化代码列表
		updateCodeList("");
	}

	private void setUpListeners() {
		mTextReset.setOnClickListener(this);
	}

	/**
	 * 更新状态列表
	 * 
	 * @param inputCode
	 */
	private void updateCodeList(String inputCode) {
		// 更新选中图案
		mLockIndicator.setPath(inputCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_show:
			// Only the mode and the display are reset. mFirstPassword keeps the old code until the
			// next valid first drawing overwrites it.
			mIsFirstInput = true;
			updateCodeList("");
			mTextTip.setText("绘制解锁图案");
			break;	
		
		default:
			break;
		}
	}
	

	/**
	 * 校验输入的手势密码至少连接4个点
	 * 
	 * @param inputPassword
	 *            输入的密码
	 */
	private boolean isInputPassValidate(String inputPassword) {
		// A null or empty code also fails here, through TextUtils.isEmpty.
		if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
			return false;
		}
        return true;  
	}
}
