/*
 * Registers a farmhouse manager account by phone number. The code button checks for an
 * 11-character phone and calls service.setSecurityCode. On success it keeps the returned code and
 * starts a 60-second countdown on the button, keyed by that phone. The register button runs
 * isValidy, which compares the typed code with the kept one on the device, then calls
 * farmhouseRegister. On success it opens RegisterSuccess, stores the returned uuid, sets the user
 * type, saves the user through UserHelper and finishes with a "success" result. Both buttons share
 * one service and install their own result listener just before each call.
 */
package com.ixtalix.activity.farmhouseManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.activity.commontools.utils.CountDownTimer;
import com.ixtalix.service.FarmhouseManagerService;
import com.ixtalix.service.OnResultListener;
import com.ixtalix.sqlite.UserHelper;

public class FarmhouseRegister extends Activity {
	
	
	private EditText mEtPhone;
	private EditText mEtConfirm;
	private EditText mEtNickname;
	private EditText mEtEmail;
	private EditText mEtPassword;
	private EditText mEtConfirmPassword;
	private Button mBtnRegister;
	private Button mBtnSecurityCode;	
	private String phone;
	private String confirm;
	private String nickName;
	private String email;
	private String password;
	private String confirmPassword;
	/**
	 * Code returned by the service, not the typed one. It stays null until a code request
	 * succeeds, and isValidy compares the typed confirm value against it.
	 */
	private String securityCode;
	private FarmhouseManagerService service;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_farmhouse_register);
		ImageView back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		service = new FarmhouseManagerService();
		initView();
	}
	
	
	private void initView(){
		mEtPhone = (EditText) findViewById(R.id.phone);
		mEtConfirm = (EditText) findViewById(R.id.confirm);
		mEtNickname = (EditText) findViewById(R.id.nickname);
		mEtEmail = (EditText) findViewById(R.id.email);
		mEtPassword = (EditText) findViewById(R.id.password);
		mEtConfirmPassword = (EditText) findViewById(R.id.confirm_password);
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mBtnSecurityCode = (Button) findViewById(R.id.btn_ecurityCode);
		
		//注册
		mBtnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isValidy()){					
					service.setResultListener(new OnResultListener() {
						
						@Override
						public void onSuccess(Object resultList) {
							Intent intent=new Intent(FarmhouseRegister.this,RegisterSuccess.class);
							startActivity(intent);
							// The success result is cast to String and stored as the session uuid.
							ConstDefinition.uuid=(String) resultList;
							ConstDefinition.TYPE_USER="MIDDLE";
							UserHelper userHelper=new UserHelper(getApplicationContext());
							userHelper.replace();
							Intent i = new Intent();//返回上一个activity
							i.putExtra("success", true);
							// Returns result code 0 with "success" set to true to whichever
							// activity started this one for a result.
							setResult(0, i);
							finish();
							
						}
						@Override
						public void onError(String error) {
							Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
							
						}
					});
					
					// Uses the fields that isValidy refreshed just before. phone is passed as both
					// the first and third argument, followed by email, nickName and the code the
					// server returned.
					service.farmhouseRegister(phone, password, phone, email, nickName, securityCode);
				}
				
			}
		});
		//设置定时按钮
		mEtPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//该手机号已在计时则继续定时
				if(CountDownTimer.map.containsKey(s.toString())){
					CountDownTimer timer=CountDownTimer.getInstance();
					timer.countDown(60, s.toString(), mBtnSecurityCode);
				}else{//结束定时器
					CountDownTimer timer=CountDownTimer.getInstance();
					timer.endTimer(mBtnSecurityCode);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		//获取验证码
		mBtnSecurityCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone = mEtPhone.getText().toString(); 
				// The value is not trimmed here, so only exactly 11 characters pass. For example,
				// 10 digits or 11 digits with a trailing space will focus the field and show a
				// toast.
				if(phone!=null&&!phone.equals("")&&phone.length()==11){
					service.setResultListener(new OnResultListener() {
						
						@Override
						public void onSuccess(Object resultList) {
							securityCode=(String) resultList;
							CountDownTimer timer=CountDownTimer.getInstance();
							// Keyed by the phone just used, so retyping that number later resumes
							// the same countdown through the text watcher.
							timer.countDown(60, phone, mBtnSecurityCode);
							Toast.makeText(getApplicationContext(), "验证码发送成功，请注意接收", Toast.LENGTH_SHORT).show();
							
						}
						@Override
						public void onError(String error) {
							Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
							
						}
					});
					service.setSecurityCode(phone);
				}else{
					mEtPhone.requestFocus();
					Toast.makeText(getApplicationContext(), "请输入正确手机号", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	
	/**
	 * Rereads and trims every field into the shared strings and checks them in a fixed order. The
	 * first failure focuses its field, shows a toast and leaves the result false. It returns true
	 * only when all fields are filled, the passwords match, the phone has 11 characters and the
	 * typed code equals the stored securityCode.
	 */
	private boolean isValidy(){
		boolean result=false;
		phone = mEtPhone.getText().toString().trim();
		confirm = mEtConfirm.getText().toString().trim();
		nickName = mEtNickname.getText().toString().trim();
		email = mEtEmail.getText().toString().trim();
		password = mEtPassword.getText().toString().trim();
		confirmPassword = mEtConfirmPassword.getText().toString().trim();
		if(phone.trim().equals("")){
			mEtPhone.requestFocus();
			Toast.makeText(getApplicationContext(), "请输入电话号码", Toast.LENGTH_SHORT).show();
		}else if (confirm.trim().equals("")) {
			mEtConfirm.requestFocus();
			Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
		} else if(nickName.trim().equals("")){
			mEtNickname.requestFocus();
			Toast.makeText(getApplicationContext(), "请输入昵称", Toast.LENGTH_SHORT).show();
		}else if(password.trim().equals("")){
			mEtPassword.requestFocus();
			Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
		}else if(confirmPassword.trim().equals("")){
			mEtConfirmPassword.requestFocus();
			Toast.makeText(getApplicationContext(), "请再次输入密码", Toast.LENGTH_SHORT).show();
		}else if(!password.equals(confirmPassword)){
			mEtConfirmPassword.requestFocus();
			Toast.makeText(getApplicationContext(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
		}else if(phone.length()!=11){
			mEtPhone.requestFocus();
			Toast.makeText(getApplicationContext(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
		}else if(securityCode!=null&&securityCode.equals(confirm)){
			result=true;
		}else{
			mEtConfirm.requestFocus();
			Toast.makeText(getApplicationContext(), "校验码不正确", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

}
