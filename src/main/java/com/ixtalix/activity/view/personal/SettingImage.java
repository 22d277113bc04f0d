/*
 * Shows a single switch for the isShowImageIn234G option, which is stored under that key in the
 * "common.setting" preferences and mirrored in the static Consts flag. initView loads the stored
 * value, defaulting to true when none is saved, and initEvents flips the icon, the flag and the
 * stored value together on each tap.
 */
package com.ixtalix.activity.view.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.commontools.utils.PreferenceUtils;

public class SettingImage extends BaseActivity {
	private PreferenceUtils preferenceCommon;
	private ImageView ivImageSwitch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_personal_setting_image);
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
				SettingImage.this.finish();
			}

			@Override
			public void rightButtonOnClick() {
			}
		});
	}

	@Override
	protected void initView() {
		preferenceCommon = PreferenceUtils.getInstance("common.setting");
		Consts.isShowImageIn234G = preferenceCommon.getPrefBoolean("isShowImageIn234G",true);
		
		this.ivImageSwitch = (ImageView) findViewById(R.id.iv_personal_setting_image_switch);
		// Only the closed state changes the icon here; the open state leaves the icon as it is
		// laid out.
		if(!Consts.isShowImageIn234G){
			this.ivImageSwitch.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
		}
	}
	
	@Override
	protected void initEvents() {
		this.ivImageSwitch.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The static flag decides the current state, so the icon, flag and preference
				// updates below must stay together or they drift apart.
				if(Consts.isShowImageIn234G){
					SettingImage.this.ivImageSwitch.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_close));
					Consts.isShowImageIn234G = false;
					preferenceCommon.setPrefBoolean("isShowImageIn234G", false);
				}else{
					SettingImage.this.ivImageSwitch.setImageDrawable(getResources().getDrawable(R.drawable.icon_switch_open));
					Consts.isShowImageIn234G = true;
					preferenceCommon.setPrefBoolean("isShowImageIn234G", true);
				}
			}
			
		});
	}
	
}
