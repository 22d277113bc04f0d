/*
 * Shows a welcome image for a fixed delay, then opens either a first-run navigation screen or the
 * index screen. onCreate starts a worker thread that sleeps, stores the screen size in
 * ConstDefinition and sends a message to the handler. The handler reads the isFirstRun flag from
 * the "share" preferences and starts the next activity. insertCity and insertCountry separately
 * load comma-separated asset files into SQLite helpers.
 */
package com.ixtalix.activity.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.sqlite.CityDbHelper;
import com.ixtalix.sqlite.CountryDbHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 类描述：欢迎界面
 */
public class ActWelcome extends Activity {

	/**
	 * Milliseconds the worker thread sleeps before it reads the screen size and signals the
	 * handler.
	 */
	private static long welcome_time = 1000;  // 欢迎图的显示时长
	
	private boolean isFirstOpen = false;
	
	/**
	 * Set by the worker thread on failure and read by the handler for the toast text.
	 */
	private String error;

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_common_welcome);
		ImageView view = (ImageView) findViewById(R.id.welcome_image);
		// An OutOfMemoryError while decoding the image is caught, so the delay and the move to the
		// next screen still happen.
		try {
			view.setImageResource(R.drawable.welcome);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		setDelayTread();
	}

	public void insertCity() {
		CityDbHelper dbHelper = new CityDbHelper(getApplicationContext());
		InputStream is = null;
		try {
			is = getResources().getAssets().open("city.txt");
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);

			String line = null;
			while ((line = br.readLine()) != null) {
				// Full-width commas are turned into ASCII commas first, so a line like 1，Name
				// still splits into two parts. A line with no comma throws
				// ArrayIndexOutOfBoundsException, which the catch takes. The import stops there,
				// and rows inserted before it stay.
				String[] strs = line.replaceAll("，", ",").split(",");
				ContentValues cv = new ContentValues();
				cv.put("city_id", strs[0].trim());
				cv.put("city_name", strs[1]);
				dbHelper.insert(cv, dbHelper.TABLE_NAME);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}
	}

	public void insertCountry() {
		CountryDbHelper dbHelper = new CountryDbHelper(getApplicationContext());

		InputStream is = null;
		try {
			is = getResources().getAssets().open("country.txt");
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);

			String line = null;
			while ((line = br.readLine()) != null) {
				String[] strs = line.replaceAll("，", ",").split(",");
				ContentValues cv = new ContentValues();
				// Each line needs at least three fields: country id, city id and name, each
				// trimmed.
				cv.put("country_id", strs[0].trim());
				cv.put("city_id", strs[1].trim());
				cv.put("country_name", strs[2].trim());
				dbHelper.insert(cv, dbHelper.TABLE_NAME);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}
	}

	/**
	 * A failed close is only printed, so it cannot replace the outcome of the import.
	 */
	private static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * 设置欢迎界面的延迟
     */
	private void setDelayTread(){
		new Thread(){
			public void run(){
			    // The message is built before the try so the success path and the failure path can
			    // each send it with their own code.
			    Message msg = new Message();
                try {
				    Thread.sleep(welcome_time);
				    // The display is read after the sleep, from this worker thread. Its width and
				    // height go into the shared static fields for use by other screens.
				    Display display = getWindowManager().getDefaultDisplay();
				    ConstDefinition.screenWidth = display.getWidth();
				    ConstDefinition.screenHeight = display.getHeight();
			    }catch(Exception e) {
		    		error = e.getMessage();
		    		msg.what = 1;
					handler.sendMessage(msg);
		    		// Returning here stops the success message from also being sent.
		    		return;
		    	}
				msg.what = 0;
				handler.sendMessage(msg);
			}
	    }.start();
	}
	
	/**
	 * 线程句柄
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			switch (msg.what) {
			case 0:  // 线程结束
				// This runs on the thread that created the handler, the activity's main thread, so
				// starting activities here is allowed.
				SharedPreferences sharedPreferences = ActWelcome.this.getSharedPreferences("share",MODE_PRIVATE);
				isFirstOpen = sharedPreferences.getBoolean("isFirstRun", true);
				SharedPreferences.Editor editor_isFirstRun = sharedPreferences.edit();
				// The flag defaults to true, so a fresh install goes to the navigation screen
				// once, and the flag is then stored as false.
				if (isFirstOpen) { // 第一次进入
					editor_isFirstRun.putBoolean("isFirstRun", false);
					Intent i = new Intent(ActWelcome.this,ActCommonNavigation.class);
					ActWelcome.this.startActivity(i);
					editor_isFirstRun.commit();
				}else {  // 非第一次进入
					Intent intent = new Intent(ActWelcome.this, ActIndex.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);				
					ActWelcome.this.startActivity(intent);
				}				
				ActWelcome.this.finish();
				break;		
			case 1:  // 程序异常
				// On failure only the toast is shown; no next screen is started and the welcome
				// screen stays open.
				Toast.makeText(ActWelcome.this.getApplicationContext(),"程序异常死亡：" + error, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Passes the resume and pause lifecycle events on to the push library.
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
