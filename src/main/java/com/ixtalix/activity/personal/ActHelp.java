/*
 * Portrait-only screen that shows act_personal_help without a title bar; its comeBack control
 * closes it.
 */
package com.ixtalix.activity.personal;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ixtalix.activity.R;

/**
 * "About us" page of the settings screen.
 */
public class ActHelp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to come before setContentView; called after content has been
		// added, Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_personal_help);
		findViewById(R.id.comeBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
