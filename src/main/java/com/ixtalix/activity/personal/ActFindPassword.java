/*
 * Sends the entered phone number to UserService.setDefaultPaword on a worker thread and toasts the
 * server's reply through a handler on the UI thread.
 */
package com.ixtalix.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.service.UserService;

/**
 * 找回密码页面
 */
public class ActFindPassword extends Activity {
	private EditText etPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.find_password);
		initView();
	}
	/*** 初始化界面 */
	private void initView() {
		// 设置标题背景图
		FrameLayout titleBar = (FrameLayout) findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));
		ImageView back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}

		});
		etPhone = (EditText) findViewById(R.id.phone);
		Button btnFind = (Button) findViewById(R.id.btnFind);
		// 找回密码
		btnFind.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard so the toast is not covered.
				imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
				new Thread() {
					public void run() {
						String phone = etPhone.getText().toString();
						UserService us = new UserService();
						Message msg = new Message();
						try {
							//设置密码
							String result = us.setDefaultPaword(phone);
							// A literal success reply is swapped for a longer success message; any
							// other reply is shown as is.
							if (result.equals("发送成功")) {
								msg.obj = "发送成功，请注意接收短信";
							} else {
								msg.obj = result;
							}
						} catch (Exception e) {
							// A null result, or any failure from the call, ends here and its
							// message is shown instead.
							msg.obj = e.getMessage();
						} finally {
							// finally posts exactly one message per click, whether or not the
							// request succeeded.
							hanlder.sendMessage(msg);
						}
					}

				}.start();
			}

		});
	}

	private Handler hanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// String.valueOf shows a null message as the text "null" rather than throwing.
			Toast.makeText(getApplicationContext(), String.valueOf(msg.obj),
					Toast.LENGTH_SHORT).show();
			super.handleMessage(msg);
		}
	};
}
