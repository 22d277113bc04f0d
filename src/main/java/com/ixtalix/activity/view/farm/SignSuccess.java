/*
 * Shows the outcome of a farm check-in from its extras. It displays the farm's title, a status
 * line that is green when status is "1" and red for any other or missing value, and the server's
 * content text. Tapping the members line opens SignMembers for the same farm and closes this
 * screen.
 */
package com.ixtalix.activity.view.farm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;

/**
 * The result of a check-in at a farm, as Detail passes it on: "status" ("1" = checked in) and the
 * server's "content", with the farm's "title"; from here the farm's check-in members open.
 */
public class SignSuccess extends BaseActivity {
	private TextView tvTitle, tvStatus, tvContent, tvMembers;
	private String farmhouseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_sign_success);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar) findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void leftButtonOnClick() {
				finish();
			}

			@Override
			public void rightButtonOnClick() {
			}
		});
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_farm_sign_success_title);
		tvStatus = (TextView) findViewById(R.id.tv_farm_sign_success_status);
		tvContent = (TextView) findViewById(R.id.tv_farm_sign_success_content);
		tvMembers = (TextView) findViewById(R.id.tv_farm_sign_success_members);
		farmhouseId = getIntent().getStringExtra("farmhouseId");
		tvTitle.setText(getIntent().getStringExtra("title"));
		// Only the exact text "1" counts as checked in; "0", "" or a missing extra all show the
		// failure line.
		boolean signed = "1".equals(getIntent().getStringExtra("status"));
		tvStatus.setText(signed ? "签到成功" : "签到未成功");
		tvStatus.setTextColor(getResources().getColor(signed ? R.color.green : R.color.red));
		tvContent.setText(getIntent().getStringExtra("content"));
	}

	@Override
	protected void initEvents() {
		tvMembers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignSuccess.this, SignMembers.class);
				intent.putExtra("farmhouseId", farmhouseId);
				startActivity(intent);
				// Finishing here means going back from the member list skips this result screen.
				finish();
			}
		});
	}
}
