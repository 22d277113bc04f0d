/*
 * Login screen for the order manager. It checks that both trimmed fields are non-empty, then shows
 * a dialog and runs UserService.login on a worker thread. The result goes back as a message code:
 * 1 opens ActFarmhouseStart and finishes this screen, and 0 closes the dialog and shows the stored
 * error.
 */
package com.ixtalix.farmhouseOrderManager.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.farmhouse.ActFarmhouseStart;
import com.ixtalix.activity.farmhouse.MenuFragment;
import com.ixtalix.farmhouseOrderManager.service.UserService;

/*
 * 用户登录
 */
public class ActLogin extends Activity{
	private EditText et_userId;
	private EditText et_password;
	private Button btn_login;
	private UserService service;
	private BaseActivity dialog;
	/**
	 * Written by the worker thread before it sends code 0, then read by the handler on the UI
	 * thread.
	 */
	private String error;
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);   
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    this.setContentView(R.layout.act_login);
	    et_userId=(EditText)findViewById(R.id.userId);
	    et_password=(EditText)findViewById(R.id.password);
	    btn_login=(Button)findViewById(R.id.btn_login);
	    dialog=new BaseActivity();
	    btn_login.setOnClickListener(new LoginClickListener());
	}
	
	class LoginClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v) {
			// Trimming makes whitespace-only input count as empty; the user id is checked first,
			// so only one toast appears.
			final String userId=String.valueOf(ActLogin.this.et_userId.getText()).trim();
			final String password=et_password.getText().toString().trim();
			if(userId.equals(""))
			{
				Toast.makeText(ActLogin.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				ActLogin.this.et_userId.requestFocus();
			}
			else if(password.equals(""))
			{
				Toast.makeText(ActLogin.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				ActLogin.this.et_password.requestFocus();
			}
			else
			{
				// Created on the first attempt and reused for later ones.
				if(service == null){
					service = new UserService();
				}
				dialog.showDialog(ActLogin.this);
				new Thread(){

					@Override
					public void run() {
						try{
						
							// Message 1 is sent only when login returns true; a false result or an
							// exception sends 0 with its message.
							if(service.login(userId, password, ActLogin.this)){
								sendMsg(1);
							}else{
								error = "登录失败";
								sendMsg(0);
							}
						}catch(Exception e)
						{
							error = e.getMessage();
							sendMsg(0);
						}
						
					
					}
				}.start();
			}
			
		}
		
	}
	/**
	 * 发送数据
	 * @param flag
	 */
	public void sendMsg(int flag)
	{
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	//用于消息处理
	private Handler handler = new Handler(){
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				dialog.closeDialog();
				Toast.makeText(ActLogin.this, error, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Intent intent = new Intent(ActLogin.this,ActFarmhouseStart.class);
				// ORDERMANAGER_TYPE is passed as intent flags, not as an extra.
				intent.addFlags(MenuFragment.ORDERMANAGER_TYPE);
				ActLogin.this.startActivity(intent);
				ActLogin.this.finish();
				break;
			
			}
			super.handleMessage(msg);
		}
	};
}
