/*
 * Loads the current user's profile on a worker thread via UserService.queryUser and hands the
 * result back through the handler. Message 1 fills the text views and loads the avatar with
 * ImageLoader. Message 0 shows the error text, or for "login-error" clears the stored session ids
 * and moves to the login screen. The edit button passes the loaded user to ActEditInfo and sets
 * hasEdit, so the next onResume loads the profile again.
 */
package com.ixtalix.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixtalix.activity.R;
import com.ixtalix.baseview.RoundImageView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MUser;
import com.ixtalix.service.UserService;

public class ActPersonalInfo extends Activity{
	/**
	 * Set by the edit button and cleared in onResume, so the profile is loaded again once after
	 * returning from the editor.
	 */
	private boolean hasEdit = false;
	private ImageView back;
	/**
	 * Both errorMessage and user are written by the worker thread in setData and only read in the
	 * handler after the matching message.
	 */
	private String errorMessage = null;
	private RoundImageView mIvPicture;
	private MUser user = null;
	
	private String picPath;//图片存储地址
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
			switch (msg.what) {
			case 0:
				if (errorMessage != null) {
					// "login-error" is the exception message treated as an expired session; any
					// other message is only shown as a toast.
					if (errorMessage.equals("login-error")) {
						Intent intent = new Intent(ActPersonalInfo.this,ActPersonalLogin.class);				
						startActivity(intent);
						// Clearing the stored ids marks the user as logged out for other screens
						// that read ConstDefinition.
						ConstDefinition.userid = null;
						ConstDefinition.uuid = null;
						ActPersonalInfo.this.finish();
					} else {
						Toast.makeText(getApplicationContext(), errorMessage,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:	
				if (user != null) {
					TextView usernameText = (TextView) findViewById(R.id.id_value);
					TextView nameText = (TextView) findViewById(R.id.name_value);
					TextView phoneText = (TextView) findViewById(R.id.telephone_value);	
					TextView realnameText = (TextView) findViewById(R.id.realname_value);
					TextView emailText = (TextView) findViewById(R.id.email_value);				
					TextView mSex = (TextView) findViewById(R.id.sex_value);	
					
					usernameText.setText(user.getUserId());
					nameText.setText(user.getUserName());
					phoneText.setText(user.getTelephone());
					realnameText.setText(user.getRealName());
					mSex.setText(user.getSex());
					emailText.setText(user.getEmail());
					// The stored icon path is relative and is appended to HTTPURL to build the
					// image address.
					ImageLoader.getInstance().displayImage(ConstDefinition.HTTPURL+user.icon, mIvPicture);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActPersonalInfo.this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );//设置界面为竖屏状态
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题栏
		setContentView(R.layout.act_personal_info);
		
		back=(ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		// The reply is handled by the handler only after onCreate returns, so mIvPicture, assigned
		// below, is set by then.
		setData();
		final ImageButton btn_edit = (ImageButton) this.findViewById( R.id.edit_info );
		btn_edit.setOnClickListener(new EditClickListener());
		mIvPicture=(RoundImageView)this.findViewById(R.id.picture);

	}
	
	private void setData(){
		new Thread() {
			@Override
			public void run() {
				try {
					UserService service = new UserService();
					user = service.queryUser();
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					errorMessage = e.getMessage();
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	@Override
	protected void onResume()
	{
        super.onResume();
        // On the first resume after onCreate, hasEdit is false, so the profile is not loaded
        // twice.
        if ( hasEdit ) {
        	setData();
        }
        hasEdit = false;
	}
	
	/**
	 * 设置监听器，打开修改个人信息界面
	 */
	private class EditClickListener implements OnClickListener {
		@Override
        public void onClick(View v) {
			// This is set before the null check, so the next onResume reloads even when the editor
			// was not opened.
			hasEdit = true;
			if ( user == null ) {
				Toast.makeText( getApplicationContext(), "对不起数据请求失败", Toast.LENGTH_SHORT ).show();
			}
			else {
				Intent intent = new Intent( ActPersonalInfo.this, ActEditInfo.class );
				intent.putExtra("user", user);
				startActivity( intent );
			}
        }
	}
	
	class back implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	}

}
