/*
 * Drives phone-number sign-up: typing in the number field switches which register button is
 * visible and keeps the code-button countdown in step. The code button asks
 * FarmhouseManagerService to send a security code and starts a 60-second countdown. The register
 * button validates the form and calls UserService.register on a worker thread. The worker reports
 * through sendMsg to the main-thread handler, which closes the progress dialog and, on success,
 * stores the user, routes by prevActivity and finishes. prevActivity holds the launch intent's
 * flags, read in onResume.
 */
package com.ixtalix.activity.personal;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.farmhouseManager.FarmhouseRegister;
import com.ixtalix.activity.hotel.ActHotelMain;
import com.ixtalix.activity.note.ActNoteMain;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.activity.commontools.utils.CountDownTimer;
import com.ixtalix.service.FarmhouseManagerService;
import com.ixtalix.service.OnResultListener;
import com.ixtalix.service.UserService;
import com.ixtalix.sqlite.UserHelper;

public class ActPersonalRegister extends BaseActivity{
	/**
	 * Phone number input; its watcher copies the trimmed text into userid on every edit, which is
	 * what RegisterClickListener later reads.
	 */
	private EditText idview;
	private Button registerGoneBtn;
	private Button mBtnSecurityCode;
	private EditText mEtConfirm;
	
	private ImageView back;
	private View btn_register;
	/**
	 * Launch intent flags, reused as a code for where to go after a successful sign-up; stays 0
	 * until onResume runs.
	 */
	private int prevActivity = 0;
	boolean register = false;
	private String userid;
	private String password;
	private String mConfirm;
	/**
	 * Set by the worker before it posts -1, so the handler's -1 branch shows the exception's
	 * message.
	 */
	private String errorText;
	private String securityCode;
	private FarmhouseManagerService service;
	
	/**
	 * Created on the main thread, so handleMessage runs there although messages come from the
	 * registration thread; what is 1 for success, 0 when register returned false, -1 when it
	 * threw.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The global user id is set before UserHelper.replace is called with this activity
				// as context.
				ConstDefinition.userid = userid;
				UserHelper helper = new UserHelper(ActPersonalRegister.this);
				helper.replace();
				
				// Values 5 and 7 switch the hotel screen's shared tab host, 13 the note screen's,
				// and 15 does nothing more; any other value, including the default 0, returns an
				// intent carrying success=true.
				switch (prevActivity) {
				case 5:
					ActHotelMain.mHost.setCurrentTabByTag("Help");
					break;
				case 7:
					ActHotelMain.mHost.setCurrentTabByTag("Management");
					break;
				case 13:
					ActNoteMain.mHost.setCurrentTabByTag("collection");
					break;
				case 15:
					break;
				default:
					Intent intent = new Intent(ActPersonalRegister.this, ActPersonalLogin.class);		
					intent.putExtra("success", true);
					// The caller must read the "success" extra to spot a sign-up, because the
					// result code here is RESULT_CANCELED.
					setResult(RESULT_CANCELED, intent);
					break;
				}
				closeProcessDialog1();
				Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 0:
				closeProcessDialog1();
				Toast.makeText(ActPersonalRegister.this, "注册失败", Toast.LENGTH_SHORT).show();
				break;
			case -1:
				closeProcessDialog1();
				Toast.makeText(ActPersonalRegister.this, errorText, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_personal_register);
		//返回按钮
		back=(ImageView)findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		//手机号码
		idview=(EditText)findViewById(R.id.userId);
		idview.addTextChangedListener(new userId());
		btn_register=findViewById(R.id.btn_register);
		btn_register.setOnClickListener(new RegisterClickListener());
		registerGoneBtn=(Button)findViewById(R.id.btn_register_gone);
		registerGoneBtn.getBackground().setAlpha(100);
		mEtConfirm=(EditText)findViewById(R.id.confirm);
		Button farmhouseRegister=(Button)findViewById(R.id.farmhouse_register);
		farmhouseRegister.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActPersonalRegister.this,FarmhouseRegister.class);
				// Request code 0; onActivityResult does not check it, so any returned intent with
				// success=true also closes this screen.
				startActivityForResult(intent, 0);
			}
		});
		mBtnSecurityCode=(Button)findViewById(R.id.btn_securityCode);
		mBtnSecurityCode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Untrimmed here, unlike the watcher, so surrounding spaces count toward the 11
				// characters.
				userid=idview.getText().toString();
				if (userid!=null&&!userid.equals("")&&userid.length()==11) {
					// The service is made once and reused; each click installs a fresh listener
					// before sending.
					if (service==null) {
						service = new FarmhouseManagerService();
					}
					service.setResultListener(new OnResultListener() {
						
						@Override
						public void onSuccess(Object resultList) {
							securityCode=(String) resultList;
							CountDownTimer timer = CountDownTimer.getInstance();
							// The countdown is keyed by the phone number, the same key the watcher
							// looks up in CountDownTimer.map.
							timer.countDown(60, userid, mBtnSecurityCode);
							Toast.makeText(getApplicationContext(), "验证码发送成功，请注意接收", Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void onError(String error) {
							Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
						}
					});
					// Starts the request; the outcome arrives only through the listener set just
					// above.
					service.setSecurityCode(userid);
				}else{
					idview.requestFocus();
					Toast.makeText(getApplicationContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than once in onCreate, so it follows whatever getIntent()
		// returns at that point.
		prevActivity = getIntent().getFlags();
	}
	
	/**
	 * Lets the worker thread hand its outcome to the main-thread handler as msg.what.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	/**
	 * 点击注册
	 * */
	private class RegisterClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			TextView pswdview=(TextView)findViewById(R.id.password);
			password=pswdview.getText().toString().trim();
			TextView pswdview1=(TextView)findViewById(R.id.password_again);
			String password1=pswdview1.getText().toString().trim();
			mConfirm=mEtConfirm.getText().toString().trim();
			if(userid.equals("")||password.equals("")||password1.equals("")){
				Toast.makeText(getApplicationContext(), "请先完成表单填写!", Toast.LENGTH_SHORT).show();	
			}else{
				if (mConfirm.equals("")) {
					Toast.makeText(getApplicationContext(), "请填写验证码!", Toast.LENGTH_SHORT).show();
					mEtConfirm.requestFocus();
				}
				else{
					if(!password.equals(password1)){
						Toast.makeText(getApplicationContext(), "两次输入的密码不一致，请重新输入!", Toast.LENGTH_SHORT).show();	
						pswdview1.setText("");
					}
					else
					{
						showProcessDialog(ActPersonalRegister.this);
						try {
							// The network call runs off the UI thread; each of the handler's
							// branches 1, 0 and -1 closes the dialog opened above.
							new Thread() {
								@Override
								public void run() {
									try {
										UserService service = new UserService();
										register = service.register(getApplicationContext(),userid,password,mConfirm);
										if (register) {
											sendMsg(1);
										} else {
											sendMsg(0);
										}
									} catch (Exception e) {
										errorText = e.getMessage();
										sendMsg(-1);
										e.printStackTrace();
									}
								}
							}.start();
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
							pswdview.setText("");
							pswdview1.setText("");
						}
						
						}
						
					}
				}
				
			}
		}

	

	class back implements OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	class userId implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
		
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Trimmed, so a number typed with trailing spaces still counts as 11 digits and shows
			// btn_register.
			userid = idview.getText().toString().trim();
			if (userid.length()==11) {
				registerGoneBtn.setVisibility(View.GONE);
				btn_register.setVisibility(View.VISIBLE);
			}else {
				registerGoneBtn.setVisibility(View.VISIBLE);
				btn_register.setVisibility(View.GONE);
			}
			// If the typed text already has a countdown entry, countDown is called again for it on
			// this button; any other text calls endTimer on the button.
			if (CountDownTimer.map.containsKey(s.toString())) {
				CountDownTimer timer = CountDownTimer.getInstance();
				timer.countDown(60, s.toString(), mBtnSecurityCode);
			}else {
				CountDownTimer timer = CountDownTimer.getInstance();
				timer.endTimer(mBtnSecurityCode);
			}
		}
		
	}
	
	
	/**
	 * 得到农家乐处返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null data is ignored, and a missing "success" extra reads as false; only true forwards
		// success=true with RESULT_CANCELED and finishes.
		if (data!=null) {
			boolean flag = data.getBooleanExtra("success",false);
			if (flag) {
				Intent intent = new Intent();	
				intent.putExtra("success", flag);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		}
	}
}
