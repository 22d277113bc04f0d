/*
 * Shows a draggable floating button over other apps while the service runs, and on a tap opens a
 * chat with Consts.serviceQq in an external messaging app if that app is installed.
 * createFloatView builds the overlay window and wires both listeners. The touch listener tells a
 * drag from a tap by how long the finger has been down. A short press returns false so the click
 * listener still fires. wmParams is shared between creation and the touch listener, which moves
 * the window by rewriting its x and y, and onDestroy takes the overlay down.
 */
package com.ixtalix.activity.common;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixtalix.activity.R;

public class FloatViewService extends Service {
	private static final String TAG = "FloatViewService";
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams wmParams;
	private LinearLayout mFloatLayout;
	private ImageButton mFloatView;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		createFloatView();
	}

	@SuppressLint("InflateParams")
	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplication().getSystemService(
				Context.WINDOW_SERVICE);
		// TYPE_PHONE puts the window above other apps, and FLAG_NOT_FOCUSABLE leaves key focus
		// with whatever window is underneath.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// With RIGHT|TOP gravity, wmParams.x is measured leftward from the right screen edge and y
		// downward from the top, which is why the drag code subtracts the touch x from the screen
		// width.
		wmParams.gravity = Gravity.RIGHT| Gravity.TOP;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication())
				.inflate(R.layout.alert_window_menu, null);
		mWindowManager.addView(mFloatLayout, wmParams);
		mFloatView = (ImageButton) mFloatLayout
				.findViewById(R.id.alert_window_imagebtn);
		
		// Measuring with UNSPECIFIED specs fills in the button's measured width and height before
		// any drag, since the move math halves them to centre the button under the finger.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
            View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
            .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		wmParams.x = 0;
		wmParams.y = 0;
		mFloatView.setOnTouchListener(new View.OnTouchListener() {
			private float downX;// 手指按下的x坐标
			private float downY;// 手指按下的y坐标
			boolean isDragging;// 是否为拖动
			// Time of ACTION_DOWN; moves in the first 100 ms after it are not applied to the
			// window.
			private long startTime;

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean eventTemp = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mFloatView.setBackgroundResource(R.drawable.qqservice);
					isDragging = false;
					downX = event.getRawX();
					downY = event.getRawY();
					startTime = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_MOVE:
					// Every move is consumed, including the early ones that do not move the
					// window.
					eventTemp = true;
					if (!((System.currentTimeMillis() - startTime) < 100)) {
						isDragging = true;
						// Example: screen width 1080, raw x 900 and button width 100 give x = 1080
						// - 900 - 50 = 130 pixels from the right edge, centring the button on the
						// finger; y is raw y minus half the height and then a fixed 75 more.
						wmParams.x = Consts.screenWidth
								- (int) event.getRawX()
								- mFloatView.getMeasuredWidth() / 2;
						wmParams.y =(int) event.getRawY() - mFloatView.getMeasuredHeight() / 2-75;
						mWindowManager.updateViewLayout(mFloatLayout,
								wmParams);
					}
					break;
				case MotionEvent.ACTION_UP:
					mFloatView.setBackgroundResource(R.drawable.qqservice);
					long endTime = System.currentTimeMillis();
					// A press under 100 ms leaves eventTemp false, so the button's click listener
					// runs; a longer one re-applies the last position instead.
					if (endTime - startTime < 100) {
						isDragging = false;
					} else {
						isDragging = true;
						mWindowManager.updateViewLayout(mFloatLayout,
								wmParams);
						eventTemp = true;// 消费掉事件，不响应button的click事件
					}
					break;
				}
				return eventTemp;
			}
		});

		mFloatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean installed = checkApkExist(getApplicationContext(),
						"com.tencent.mobileqq");
				if (installed) {
					String url = "mqqwpa://im/chat?chat_type=wpa&uin="
							+ Consts.serviceQq + "&version=1";
					Intent intent1 = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					// NEW_TASK is needed because the activity is started from a Service context,
					// which has no task of its own.
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent1);
					// Stopping the service triggers onDestroy, which removes the overlay; when the
					// app is missing, only a toast is shown and the button stays.
					stopSelf();
				} else {
					Toast.makeText(getApplicationContext(), "本机未安装QQ应用",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFloatLayout != null) {
			// 移除悬浮窗口
			mWindowManager.removeView(mFloatLayout);
		}
	}

	/**
	 * 检查应用是否已安装
	 * 
	 * @param context
	 *            上下文
	 * @param wholePkg
	 *            包名
	 * 
	 */
	public boolean checkApkExist(Context context, String wholePkg) {
		// A null or empty name is never looked up; otherwise getApplicationInfo throws
		// NameNotFoundException for an unknown package, and GET_UNINSTALLED_PACKAGES also counts
		// apps removed with their data kept.
		if (wholePkg == null || "".equals(wholePkg))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(wholePkg,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
