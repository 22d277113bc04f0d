/*
 * Shows a fixed success page in portrait with no title bar and a light grey background; it has no
 * input or logic and is opened when a withdrawal request returns true.
 */
package com.ixtalix.activity.personal;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.ixtalix.activity.R;

public class ActMoneySuccess extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_money_success);
		getWindow().setBackgroundDrawableResource(R.color.lightgrey);
	}
	
}
