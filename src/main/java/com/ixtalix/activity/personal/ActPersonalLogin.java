/*
 * Checks the user id and password, runs UserService.checkLogin on a worker thread, and routes the
 * result through the handler. On success, prevActivity (the flags of the starting intent, used as
 * a caller code) chooses what comes next: opening a follow-up screen, switching a tab on another
 * screen's static mHost, or just a toast. The login screen then finishes, except in the tab cases.
 * A false result clears the password, and an exception shows its message. Registration opens for
 * result with the same code and extras, and a result carrying "success" true closes this screen.
 */
package com.ixtalix.activity.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.farmhouse.ActFarmhouseReservation;
import com.ixtalix.activity.food.ActFoodMain;
import com.ixtalix.activity.hotel.ActHotelMain;
import com.ixtalix.activity.hotel.ActHotelOrder;
import com.ixtalix.activity.hotel.ActHotelReservation;
import com.ixtalix.activity.note.ActNoteMain;
import com.ixtalix.service.UserService;

public class ActPersonalLogin extends BaseActivity {
	/**
	 * Holds the starting intent's raw flags, used as a code for where to go after login;
	 * ActMoneyPaypal, for example, passes 10.
	 */
	private int prevActivity = 0;
	private ImageView back;
	private TextView pswdview;
	private String userid, password;
	private FrameLayout titleBar;
	/**
	 * Written by the worker thread and read by the handler only after sendMsg(1), which the worker
	 * sends once checkLogin has returned.
	 */
	private boolean check = false;
	String error;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_personal_login);		
		titleBar = (FrameLayout) ActPersonalLogin.this
				.findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(ActPersonalLogin.this.getResources()
				.getDrawable(R.drawable.topbackground));
		back=(ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		Button btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new LoginClickListener());
		final TextView register = (TextView) findViewById(R.id.new_user);
		register.setOnClickListener(new RegisterClickListener());
		final TextView find_password = (TextView) findViewById(R.id.find_password);
		find_password.setOnClickListener(new FindPassword());
		prevActivity = this.getIntent().getFlags();

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		prevActivity = this.getIntent().getFlags();
	}

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The dialog is closed first, so it never stays open whatever the outcome.
			closeProcessDialog1();
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), error,
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (check) {
					// 完成后可以跳转到不同界面
					switch (prevActivity) {
					case 1:
						Intent intent = new Intent(ActPersonalLogin.this,
								ActPersonalInfo.class);
						startActivity(intent);
						break;
					case 3:
						Toast.makeText(getApplicationContext(), "登录成功",
								Toast.LENGTH_SHORT).show();
						break;
					case 14:
						Intent intent2 = new Intent(ActPersonalLogin.this,
								ActFarmhouseReservation.class);
						// The extras that reached this screen are passed on, so the reservation
						// screen gets its original details.
						Bundle b = getIntent().getExtras();
						intent2.putExtras(b); // 把从上个页面传入的信息再带到预定界面上
						startActivity(intent2);
						break;
					case 17:
						// Cases 17, 15, 7, 5 and 13 return before finish() below, so the login
						// screen stays open. Case 15 does nothing else at all.
						ActFoodMain.mHost.setCurrentTabByTag("collection");
						return;
					case 15:
						return;
					case 16:
						Intent intent3 = new Intent(ActPersonalLogin.this,
								ActFarmhouseOrder.class);
						startActivity(intent3);
						break;
					case 4:
						Intent intent4 = new Intent(ActPersonalLogin.this,
								ActHotelReservation.class);
						// 将void onCreate(Bundle savedInstanceState)中（即 此Activity被create()时）
						// 接收并保存起来的参数中取出，并传递给跳转到的下一个activity
						Intent i = ActPersonalLogin.this.getIntent();
						Bundle b2 = i.getExtras();
						intent4.putExtras(b2);
						startActivity(intent4);
						break;
					case 7:
						ActHotelMain.mHost.setCurrentTabByTag("Management");
						return;
					case 8:
						Intent intent5 = new Intent(ActPersonalLogin.this,
								ActHotelOrder.class);
						startActivity(intent5);
						break;
					case 5:
						ActHotelMain.mHost.setCurrentTabByTag("Help");
						return;
					case 2:
						Intent intent6 = new Intent(ActPersonalLogin.this,
								ActEditPassword.class);
						startActivity(intent6);
						break;
					case 13:
						ActNoteMain.mHost.setCurrentTabByTag("collection");
						return;
					case 11:
						Intent intent7 = new Intent(ActPersonalLogin.this,
								ActMoney.class);
						startActivity(intent7);
						break;

					case 12:
						Intent intent8 = new Intent(ActPersonalLogin.this,
								ActHotelOrder.class);
						startActivity(intent8);
						break;

					}
					// Reached by every other code, including codes with no case (such as 10). The
					// login screen is then removed from the back stack.
					ActPersonalLogin.this.finish();
				} else {
					Toast.makeText(getApplicationContext(), "密码错误，请重新输入",
							Toast.LENGTH_SHORT).show();
					// pswdview is assigned in the login click before the thread starts, so it is
					// set whenever this branch runs.
					pswdview.setText("");
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The request code is ignored, so any returning screen that sets "success" to true closes
		// the login screen.
		if (data != null) {
			boolean flag = data.getBooleanExtra("success", false);
			if (flag) {
				finish();
			}
		}
	}

	private class LoginClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			TextView idview = (TextView) findViewById(R.id.userId);
			userid = idview.getText().toString().trim();
            // The keyboard is hidden before validation, so the toasts are not hidden behind it.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);//软键盘隐藏
            imm.hideSoftInputFromWindow(idview.getWindowToken(), 0);	
			if (userid.equals("")) {
				Toast.makeText(ActPersonalLogin.this.getApplicationContext(), "账号不能为空!", Toast.LENGTH_SHORT)
				.show();
			} else {
				pswdview = (TextView) findViewById(R.id.password);
				password = pswdview.getText().toString().trim();
	            imm.hideSoftInputFromWindow(pswdview.getWindowToken(), 0);		
				if (password.equals("")) {
					Toast.makeText(ActPersonalLogin.this.getApplicationContext(), "密码不能为空!", Toast.LENGTH_SHORT)
					.show();
				} else {			
					// The dialog cannot be dismissed by the user; only the handler closes it.
					showUnClickableProcessDialog(ActPersonalLogin.this, "登录中");
					try {
						new Thread() {
							@Override
							public void run() {
								try {
									UserService service = new UserService();
									check = service.checkLogin(
											ActPersonalLogin.this
													.getApplicationContext(),
											userid, password);

								} catch (Exception e) {
									e.printStackTrace();
									error = e.getMessage();
									sendMsg(0);
									return;
								}
								// This is reached only when checkLogin did not throw, so message 1
								// always comes with a fresh value in check.
								sendMsg(1);
							}
						}.start();// End of new Thread().start();
					} catch (Exception e) {
						Toast.makeText(
								ActPersonalLogin.this.getApplicationContext(),
								e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	private class RegisterClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(ActPersonalLogin.this,
					ActPersonalRegister.class);
			// The caller code and extras are forwarded, so registration receives the same routing
			// data as the login.
			intent.setFlags(prevActivity);

			if (getIntent().getExtras() != null) {
				Bundle b = getIntent().getExtras();
				intent.putExtras(b);
			}
			startActivityForResult(intent, 0);
		}
	}

	class back implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {// 回收释放资源
		// Clearing the callback removes the drawable's reference back to the title bar view before
		// the activity is destroyed.
		titleBar.getBackground().setCallback(null);
		titleBar = null;
		super.onDestroy();
	}

	public class FindPassword implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ActPersonalLogin.this,
					ActFindPassword.class);
			ActPersonalLogin.this.startActivity(intent);
		}
	}
}
