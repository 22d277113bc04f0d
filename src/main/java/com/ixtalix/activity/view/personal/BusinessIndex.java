/*
 * Shows the entry screen of the business application, whose one button opens BusinessApply and
 * whose top bar either goes back or opens SettingAbout. When this activity's own intent carries a
 * "farmhouseId" extra, every extra of that intent is passed on to BusinessApply. The screen
 * finishes itself when a "close_submit" broadcast arrives, through a receiver registered in
 * onResume and removed in onDestroy.
 */
package com.ixtalix.activity.view.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;

/**
 * 类说明: 农家乐主页
 */
public class BusinessIndex extends BaseActivity {

	private Button btnApply;

	/**
	 * Finishes on any broadcast it gets; onResume registers it for the "close_submit" action only.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_business_index);

		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar) findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			
			@Override
			public void rightButtonOnClick() {
				Intent intent = new Intent(BusinessIndex.this, SettingAbout.class);
				startActivity(intent);
			}
			
			@Override
			public void leftButtonOnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		btnApply = (Button) findViewById(R.id.btn_personal_business_apply);
	}

	@Override
	protected void initEvents() {

		btnApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the intent that started this activity, not a new one, so extras set by the
				// caller of BusinessIndex reach BusinessApply.
				Intent i = getIntent();
				String farmhouseId = i.getStringExtra("farmhouseId");

				Intent intent = new Intent(BusinessIndex.this, BusinessApply.class);
				// Without a farmhouseId no extras are copied, so BusinessApply then starts with a
				// bare intent.
				if (farmhouseId != null) {
					intent.putExtras(i);
				}
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		
		IntentFilter filter = new IntentFilter();
        filter.addAction("close_submit");
        // Registered on each resume, so the closing broadcast can end this screen while later
        // screens of the flow are on top of it.
        registerReceiver(receiver, filter);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// One call removes the receiver with every filter that onResume registered.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
