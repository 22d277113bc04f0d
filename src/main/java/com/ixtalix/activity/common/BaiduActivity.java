/*
 * Base activity that takes a location fix from the Baidu location client and writes it to the
 * shared latitude and longitude in ConstDefinition. onCreate warns when no network is open,
 * registers MyReceiveListenner and starts location. The first fix stops the client. Progress
 * dialog helpers keep their dialogs in static fields, so a dialog opened by one instance can be
 * closed by a static call from anywhere. onDestroy releases only the dialogs this instance owns.
 */
package com.ixtalix.activity.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.MapView;
import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.NetworkHandle;

/**
 * 获取百度地图的基础类
 */
public class BaiduActivity extends Activity implements LocationListener{
	//百度地图当前位置
	
	private LocationClient mLocationClient = null; // 实例化 LocationClient 类
	
	/**
	 * As an inner-class listener it calls stopLocation on this activity, so a fix stops this
	 * instance's client.
	 */
	private MyReceiveListenner mListenner = new MyReceiveListenner(); // 创建所需对象
	
	private LocationClientOption option = null;
	
	/**
	 * Scan span in milliseconds. Repeats end early, because the first fix stops the client.
	 */
	private int myLocationTime = 1000; // 设置定位间隔时间          
	
	/**
	 * Both dialogs are static and shared by every instance. Each call to a show method closes and
	 * replaces processBar, so closeProcessDialog1 reaches only the latest one.
	 */
	private static ProgressDialog processBar;
	
	/**
	 * Set in every onCreate, so it refers to the dialog of the most recently created instance.
	 */
	private static ProgressDialog _processBar;
	
	/**
	 * 接口回调
	 *
	 */
	interface BackListener{
		void backListener();
	}

	
	
	Context context;
	
	protected MapView map_view;

	
	//网络工具类
	private NetworkHandle netManager;
	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		
		// 判断网络状态
		netManager = new NetworkHandle(getApplicationContext());
		// This is only a warning; location is started even without a connection.
		if (!netManager.isNetConnOpen()) {
			Toast.makeText(getApplicationContext(),"请打开网络连接，以便手机获取景区位置信息！",Toast.LENGTH_LONG).show();
		}
		
		mLocationClient = new LocationClient(getApplicationContext()); // 声明 LocationClient类，并得到实例
		mLocationClient.registerLocationListener(mListenner); // 注册定位监听
		
		startLocation();
		
		// _processBar is shown and dismissed at once. It exists so the static showProcessDialog()
		// has a dialog. Calling that method when no activity holds it does nothing.
		_processBar = new ProgressDialog(this);
		// The owner is recorded so releaseDialogs can tell whether this instance still holds the
		// shared dialog.
		_processBar.setOwnerActivity(this);
		_processBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_processBar.setMessage(getResources().getString(R.string.tips_3));
		_processBar.show();
		_processBar.dismiss();
		
	}
	
	/**
	 * 开始定位
	 */
	public void startLocation() {
		try {
			option = new LocationClientOption(); // 声明类实例
			// bd09ll selects Baidu's latitude and longitude system, so the values stored in
			// ConstDefinition are in that system.
			option.setCoorType("bd09ll"); // 设置返回值的坐标类型
			option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
			option.setScanSpan(myLocationTime); // 设置发起定位请求的时间间隔
			option.setAddrType("detail"); // 重要属性，设置地址编码属性为 “详细”
			mLocationClient.setLocOption(option); // 将定位选项设置给LocationClient 
			mLocationClient.start(); // 开始定位
			// requestLocation is issued only once the client reports that it has started.
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.requestLocation(); // 执行请求定位
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    // 自定义ProgressDialog ：以对话框的方式来提示用户
	public final void showProcessDialog(Context context){
		// The previous dialog is dismissed first, since the static field is about to be
		// overwritten and the old dialog could no longer be reached.
		closeProcessDialog1();
		processBar = new ProgressDialog(context);
		// The owner is set only for an Activity context. releaseDialogs matches on the owner, so a
		// dialog built with another context is never released by onDestroy.
		if (context instanceof Activity) processBar.setOwnerActivity((Activity) context);
		processBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		processBar.setMessage(getResources().getString(R.string.tips_3));
		// A freshly built dialog is not showing, so this dismiss does nothing and the first branch
		// shows the dialog.
		processBar.dismiss();
		if (!processBar.isShowing()) {
			processBar.show();
		}else {
			processBar.dismiss();
			processBar.show();
		}
	}
	
	// 自定义ProgressDialog ：以对话框的方式来提示用户
	public final void showUnClickableProcessDialog(Context context){
		closeProcessDialog1();
		processBar = new ProgressDialog(context);
		if (context instanceof Activity) processBar.setOwnerActivity((Activity) context);
		processBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		processBar.setMessage(getResources().getString(R.string.tips_3));
		// Unlike showProcessDialog, a touch outside the dialog does not close it. The back key
		// still can, because cancelable is left at its default.
		processBar.setCanceledOnTouchOutside(false);
		processBar.dismiss();
		if (!processBar.isShowing()) {
			processBar.show();
		}else {
			processBar.dismiss();
			processBar.show();
		}
	}
	
	/**
	 * 关闭默认进度条
	 */
	public static void closeProcessDialog1() {
		// 进度条存在的情况下
		if (processBar != null && processBar.isShowing()) {
			processBar.dismiss(); //关闭进度条 
		}
	}

	// 停止定位
	public void stopLocation(){
		mLocationClient.stop();
	}
	
	@Override
	protected void onDestroy() {
		// Stops location in case no fix arrived before the activity ends.
		mLocationClient.stop();
		releaseDialogs();
		super.onDestroy();
	}
	
	private void releaseDialogs() {
		// The owner check stops this instance from dismissing a dialog that a newer instance has
		// placed in the shared field.
		if (_processBar != null && _processBar.getOwnerActivity() == this) {
			_processBar.dismiss();
			_processBar = null;
		}
		if (processBar != null && processBar.getOwnerActivity() == this) {
			processBar.dismiss();
			processBar = null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 判断 map 是否已经定位
	 */
	protected boolean isLocationDisplayed() {
		// Both checks return false here; subclasses can override them.
		return false;
	}
	/**
	 * 判断导航是否在运行
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	// 自定义ProgressDialog
	public static void showProcessDialog() {
		// Does nothing while _processBar is null, that is, before any onCreate or after the owning
		// instance's onDestroy.
		if (_processBar != null) _processBar.show();
	}
	// 关闭自定义的ProgressDialog
	public static void closeProcessDialog(){
		if (_processBar != null && _processBar.isShowing()) {
			_processBar.dismiss(); //关闭进度条
		}
	}
	
	/**
	 * 重写的位置改变事件
	 */
	public void onLocationChanged(Location location) {
		// Part of LocationListener; it writes the same shared fields as the Baidu callbacks.
		ConstDefinition.latitude = location.getLatitude();
		ConstDefinition.longitude = location.getLongitude();
	}
	
	/**
	 * 自定义类：接收位置信息
	 */
	class MyReceiveListenner implements BDLocationListener{

		/**
		 * 获取POI信息
		 */
		public void onReceivePoi(BDLocation location) {
			ConstDefinition.latitude = location.getLatitude();
			ConstDefinition.longitude = location.getLongitude();
		}

		/**
		 * 获取位置信息
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each fix overwrites the shared coordinates. Stopping the client turns the repeating
			// scan into a single fix.
			ConstDefinition.latitude = location.getLatitude();
			ConstDefinition.longitude = location.getLongitude();	
			stopLocation();
		}
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

}
