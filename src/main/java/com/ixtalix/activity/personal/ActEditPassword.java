/*
 * Lets the user change their password. The three fields are checked on the main thread, then
 * UserService.editpassword runs on a background thread and reports back through handler. Empty
 * fields or a mismatched confirmation stop the request with a toast. On failure, a "login-error"
 * message clears the stored user id and uuid and opens the login screen, other messages show as
 * toasts, and both new-password fields are cleared. A true result shows a success toast and
 * finishes.
 */
package com.ixtalix.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.service.UserService;

/**
 * function:修改密码
 * 
 */

public class ActEditPassword extends Activity {
	/**
	 * Assigned on each click and read by handler to clear the fields after a failure.
	 */
	TextView confirm;
	TextView newp;
	/**
	 * Written by the worker thread and read by handler on the main thread, like flag below.
	 */
	private String error;
	private boolean flag;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_personal_password_edit);
		back=(ImageView) this.findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		View btn_editpassword = findViewById(R.id.btn_editpassword);
		btn_editpassword
				.setOnClickListener(new EditpasswordClickListener());
	}

	private class EditpasswordClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			TextView old = (TextView) ActEditPassword.this
					.findViewById(R.id.old_password);
			final String oldpassword = old.getText().toString().trim();
			newp = (TextView) ActEditPassword.this
					.findViewById(R.id.new_password);
			final String password = newp.getText().toString().trim();
			confirm = (TextView) ActEditPassword.this
					.findViewById(R.id.confirm_password);
			final String password1 = confirm.getText().toString()
					.trim();

			// Fields are checked after trimming, so whitespace-only input counts as empty.
			if (oldpassword.equals("") || password.equals("")
					|| password1.equals("")) {
				Toast.makeText(getApplicationContext(), "请先完成表单填写!", Toast.LENGTH_SHORT).show();
			} else {
				// On mismatch only the confirmation is cleared, leaving the new password for the
				// user to confirm again.
				if (!password.equals(password1)) {
					Toast.makeText(getApplicationContext(), "两次输入的密码不一致，请重新输入!", Toast.LENGTH_SHORT).show();
					confirm.setText("");
				} else {
					// Message 1 means the call completed with its result in flag; message 0 means
					// it threw, with the message in error.
					new Thread() {
						@Override
						public void run() {
							try {
								flag = new UserService().editpassword(
										oldpassword, password);
								handler.sendEmptyMessage(1);
							} catch (Exception e) {
								error = e.getMessage();
								handler.sendEmptyMessage(0);
							}
						}
					}.start();
				}
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (error != null) {
					// login-error
					if (error.equals("login-error")) {
						Intent intent = new Intent(ActEditPassword.this,
								ActPersonalLogin.class);
						startActivity(intent);
						ConstDefinition.userid = null;
						ConstDefinition.uuid = null;
						finish();
					} else {
						Toast.makeText(getApplicationContext(), error,
								Toast.LENGTH_SHORT).show();
					}
				}
				// Runs after every failure, including login-error and a null error message.
				newp.setText("");
				confirm.setText("");
				break;
			case 1:
				// A false result leaves the screen open with no feedback.
				if (flag) {
					Toast.makeText(getApplicationContext(), "修改成功！",
							Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Closes the screen without changing the password.
	 */
	class back implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			ActEditPassword.this.finish();
		}

	}
}
