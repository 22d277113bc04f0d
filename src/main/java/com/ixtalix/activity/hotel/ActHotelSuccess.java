/*
 * Shows a booking confirmation with the reservation id passed in the "reservationId" extra; the
 * back icon and the back button both simply finish the activity.
 */
package com.ixtalix.activity.hotel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;

public class ActHotelSuccess extends BaseActivity{
	private ImageView back;
	private TextView reservationId;
	private Button backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 去除应用的标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_hotel_success);
		
		Drawable drawable = getResources().getDrawable(R.color.white);
		getWindow().setBackgroundDrawable(drawable);
		// The inherited closeProcessDialog1 is called once the layout is in place.
		this.closeProcessDialog1();
		
		back = (ImageView)findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras(); 
		// Expects the starting intent to carry extras with a "reservationId" string, which is
		// shown as is.
		String id = extras.getString("reservationId");
		reservationId = (TextView)findViewById(R.id.reservationId);
		backButton = (Button) findViewById(R.id.backButton);
		reservationId.setText(id);
		
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActHotelSuccess.this.finish();
			}
		});
	}
	
	/**
	 * Listener for the back icon; it behaves the same as the back button.
	 */
	class back implements OnClickListener{

		@Override
		public void onClick(View v) {
			ActHotelSuccess.this.finish();
		}
		
	}
}
