/*
 * Shows three on/off switches, tied to the keys activitymsg, sysmsg and applymsg, and saves each
 * change through PersonalSettingPresenter. Each switch's state is an Integer, 1 for on and 0 for
 * off, and starts at 1 until the result of loadSetting reaches onSuccess. A tap flips the state
 * and the icon locally, then sends the new value with its SettingModel type straight away.
 */
package com.ixtalix.activity.view.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.model.SettingModel;
import com.ixtalix.activity.presenter.PersonalSettingPresenter;

import java.util.Map;

public class SettingMessage extends BaseActivity {
	private ImageView ivActive,ivMsg,ivSign;
	private PersonalSettingPresenter pSetting;
	/**
	 * All three start as 1, so a switch stays on if the loaded settings lack its key.
	 */
	private Integer isActiveAllowed = 1,isMsgAllowed = 1,isSignAllowed = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_personal_setting_message);
		this.initView();
		this.onCreateTitleBar();
		this.initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar) findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void leftButtonOnClick() {
				SettingMessage.this.finish();
			}

			@Override
			public void rightButtonOnClick() {
			}
		});
	}

	@Override
	protected void initView() {
		this.pSetting = new PersonalSettingPresenter();
		this.pSetting.setSettingMessage(this);
		
		this.ivActive = (ImageView) findViewById(R.id.iv_personal_setting_message_active);
		this.ivMsg = (ImageView) findViewById(R.id.iv_personal_setting_message_msg);
		this.ivSign = (ImageView) findViewById(R.id.iv_personal_setting_message_sign);
	}

	@Override
	protected void initEvents() {
		// Loading starts before the listeners are set, so a tap that comes before onSuccess flips
		// the default value of 1.
		pSetting.loadSetting(this);
		
		this.ivActive.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Comparing an Integer with the literal 1 unboxes it, so this tests the value and
				// not object identity.
				if(SettingMessage.this.isActiveAllowed == 1) {
					SettingMessage.this.ivActive.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
					isActiveAllowed = 0;
				}else {
					SettingMessage.this.ivActive.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_open));
					isActiveAllowed = 1;
				}
				// The new value is sent on every tap; when the stored value is 0, the first tap
				// sends 1.
				pSetting.setSetting(SettingModel.TYPE_ACTIVE, isActiveAllowed);
			}
			
		});
		
		this.ivMsg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(SettingMessage.this.isMsgAllowed == 1) {
					SettingMessage.this.ivMsg.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
					isMsgAllowed = 0;
				}else {
					SettingMessage.this.ivMsg.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_open));
					isMsgAllowed = 1;
				}
				pSetting.setSetting(SettingModel.TYPE_MSG, isMsgAllowed);
			}
			
		});
		
		this.ivSign.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(SettingMessage.this.isSignAllowed == 1) {
					SettingMessage.this.ivSign.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
					isSignAllowed = 0;
				}else {
					SettingMessage.this.ivSign.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_open));
					isSignAllowed = 1;
				}
				pSetting.setSetting(SettingModel.TYPE_SIGN, isSignAllowed);
			}
			
		});
	}
	
	/**
	 * Each key that is present is parsed from its string form, so "0" turns that switch off and a
	 * non-numeric value throws NumberFormatException; a missing key keeps the current value. Only
	 * the closed icon is ever set here, so a value of 1 leaves the icon unchanged.
	 */
	public void onSuccess(Map map) {
		if(map.containsKey("activitymsg")) {
			this.isActiveAllowed = Integer.parseInt((String) map.get("activitymsg"));
		}
		if(isActiveAllowed == 0) {
			this.ivActive.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
		}
	
		if(map.containsKey("sysmsg")) {
			this.isMsgAllowed = Integer.parseInt((String) map.get("sysmsg"));
		}
		
		if(isMsgAllowed == 0) {
			this.ivMsg.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
		}
		
		if(map.containsKey("applymsg")) {
			this.isSignAllowed = Integer.parseInt((String) map.get("applymsg"));
		}
		if(isSignAllowed == 0) {
			this.ivSign.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
		}
	}
}
