/*
 * Hosts two tabs where the PayPal and bank buttons swap which embedded activity fills the content
 * layout. Each switch restyles both buttons so the chosen one gets the pressed drawable and white
 * text. addView then starts ActMoneyPaypal or ActMoneyBank through the local activity manager and
 * places its decor view in content. The "gold" extra this activity received is forwarded to
 * whichever child is shown. The PayPal tab is shown on creation.
 */
package com.ixtalix.activity.personal;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtalix.activity.R;

public class ActMoneyOutways extends ActivityGroup implements OnClickListener{

	private ImageView back;
	private Button btn_paypal,btn_bank;
	private LinearLayout content;//用来加载界面的布局
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_money_out_way);
		this.getWindow().setBackgroundDrawableResource(R.color.lightgrey);
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		content = (LinearLayout) findViewById(R.id.content);
		btn_paypal = (Button) findViewById(R.id.btn_paypal);
		btn_bank = (Button) findViewById(R.id.btn_bank);
		btn_paypal.setOnClickListener(this);
		btn_bank.setOnClickListener(this);
		// Runs after both buttons and content are found, since showPaypal restyles both buttons
		// and fills content.
		showPaypal();
	}
	class back implements OnClickListener {
		
		@Override
		public void onClick(View arg0) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_paypal:
			showPaypal();
			break;
		case R.id.btn_bank:
			showBank();
			break;
		default:
			break;
		}
		
	}
	
	public void showPaypal(){
		/** showPaypal时对应的文字样式 **/
		btn_bank.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_right));
		btn_paypal.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_left_p));
		btn_bank.setTextColor(getResources().getColor(R.color.listEndColor));
		btn_paypal.setTextColor(getResources().getColor(R.color.white));
		addView(ActMoneyPaypal.class);
	}
	
	public void showBank(){
		/** showBank时对应的文字样式 **/
		btn_bank.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_right_p));
		btn_paypal.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_left));
		btn_paypal.setTextColor(getResources().getColor(R.color.listEndColor));
		btn_bank.setTextColor(getResources().getColor(R.color.white));
		addView(ActMoneyBank.class);
	}
	
	/**
	 * Builds the child intent with the caller's "gold" value and embeds the child's window view in
	 * content.
	 */
	public void addView(Class<?> clazz){
		Intent intent = new Intent(this,clazz);
		String gold = getIntent().getStringExtra("gold");
		intent.putExtra("gold",gold);
		// Clearing first keeps exactly one child screen in content; otherwise each tab press would
		// stack another view below the last.
		content.removeAllViews();
		View view = getLocalActivityManager()
				.startActivity(null, intent).getDecorView();
		content.addView(view);
	}
}
