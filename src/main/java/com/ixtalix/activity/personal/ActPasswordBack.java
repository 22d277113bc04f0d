/*
 * Shows the device's longitude and latitude from the location listener of the base class and lets
 * the user dial the number shown in the telephone view. The listener callback stores the
 * coordinates in fields and posts an empty message. The handler formats them, writes them to the
 * view and stops location updates, so each refresh shows a single fix. The refresh button clears
 * the old values and starts location again.
 */
package com.ixtalix.activity.personal;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaiduActivity2;

public class ActPasswordBack extends BaiduActivity2 {

	private double lati;
	private double logi;
	private ImageView back;
	private TextView telephone;
	private Button btn_refresh;
	private TextView mlocation;
	/**
	 * The message content is ignored; any message means lati and logi hold a new fix.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String location = "您当前的位置：\n经度 " + logi + "\n纬度 " + lati;
			mlocation.setText(location);
			// Stopping here means later fixes are not shown until refresh is pressed.
			ActPasswordBack.this.stopLocation();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActPasswordBack.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 设置界面为竖屏状态
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题栏
		setContentView(R.layout.act_personal_password_back);
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		telephone = (TextView) findViewById(R.id.telephone);
		telephone.setOnClickListener(new PhoneListener());
		mlocation = (TextView) findViewById(R.id.location);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		btn_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset so the old fix is not kept while the next one is awaited.
				lati = 0;
				logi = 0;
				mlocation.setText("");
				startLocation();
			}
		});
		setListener(new BackListener() {

			@Override
			public void getLocation(double latitude, double longitude,
					String fullBaiduAddress) {
				lati = latitude;
				logi = longitude;
				// Hands the update to the handler so the TextView is written from the handler's
				// thread, not from inside the callback.
				handler.sendEmptyMessage(0);
			}

			@Override
			public void getCity(String cityname) {

			}

			@Override
			public void getCountry(String countryname) {

			}
		});

	}

	/**
	 * 返回键
	 */
	class back implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	}

	class PhoneListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The DIAL action opens the dialer with the number filled in; it does not place the
			// call.
			Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri
					.parse("tel:" + telephone.getText()));
			startActivity(phoneIntent);
		}

	}

}
