/*
 * Base activity that takes a location fix from the Baidu location client and stores it in
 * ConstDefinition. It also passes the coordinates, an area text, the city and the district to an
 * optional BackListener. onCreate warns when the network is off, registers MyReceiveListenner,
 * starts location and prepares a static progress dialog. The first fix stops the client. Progress
 * dialog helpers keep their dialogs in static fields shared by every instance, and onDestroy
 * releases only the dialogs this instance owns.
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
 * @Description  Using MapView
 * 
 */
public class BaiduActivity2 extends Activity implements LocationListener{
	
	private LocationClient mLocationClient = null; // 实例化 LocationClient 类
	
	/**
	 * As an inner-class listener it reaches listener and stopLocation on this activity.
	 */
	private MyReceiveListenner mListenner = new MyReceiveListenner(); // 创建所需对象
	
	private LocationClientOption option = null;
	
	private int myLocationTime = 1000; // 设置定位间隔时间          
	
	/**
	 * These dialogs are static and shared by every instance. The latest show call closes and replaces
	 * processBar.
	 */
	private static ProgressDialog processBar;
	
	/**
	 * Set in every onCreate, so it refers to the dialog of the most recently created instance.
	 */
	private static ProgressDialog _processBar;
	
    /**
     * Null until setListener is called. The callbacks check it, so without a listener a fix only
     * updates ConstDefinition.
     */
    private BackListener listener;	// 接口对象
	/**
	 * 接口回调
	 *
	 */
	public interface BackListener{
		
		/**
		 * 位置回调函数
		 */
		void getLocation(double lat,double lng, String area);
		
		/**
		 * 城市回调函数
		 */
		void getCity(String city);
		
		
		/**
		 * 区县回调函数
		 */
		void getCountry(String country);
	}
	
	/**
	 * 提供供外部调用的接口方法
	 * @param listener 接口对象
	 */
	public void setListener(BackListener listener) {
		// A listener set after the first fix misses that fix, because the client stops on it;
		// calling startLocation again produces a new one.
		this.listener = listener;
	}
	
	Context context;  // 上下文关系对象
	
	protected MapView map_view; // BaiduMap 容器对象
	
	private NetworkHandle netManager;  //网络工具类
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 判断网络状态
		netManager = new NetworkHandle(getApplicationContext());
		// This is only a warning; location is started even without a connection.
		if (!netManager.isNetConnOpen()) {
			Toast.makeText(getApplicationContext(),"请打开网络连接，以便手机获取景区位置信息！",Toast.LENGTH_LONG).show();
		}
		
		mLocationClient = new LocationClient(getApplicationContext()); // 声明 LocationClient类，并得到实例
		mLocationClient.registerLocationListener(mListenner); // 注册定位监听
		
		startLocation();
		// _processBar is shown and dismissed at once so the static showProcessDialog() has a
		// dialog. Calling that method when no activity holds it does nothing.
		_processBar = new ProgressDialog(this);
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
			option.setCoorType("bd09ll"); // 设置返回值的坐标类型
			option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
			option.setScanSpan(myLocationTime); // 设置发起定位请求的时间间隔
			// "all" asks for full address data, which supplies the city, district, street and
			// number read in the callbacks.
			option.setAddrType("all"); // 重要属性，设置地址编码属性
			// The client is rebuilt and registered only when the field is null. A later
			// startLocation call reuses the stopped client and starts it again.
			if (mLocationClient == null) {
				mLocationClient = new LocationClient(getApplicationContext());
				mLocationClient.registerLocationListener(mListenner);
			}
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

	// 自定义ProgressDialog ：以对话框的方式来提示用户(即可点击)
	public final void showProcessDialog(Context context){
		// The previous dialog is dismissed before the static field is overwritten, so it is not
		// left on screen out of reach.
		closeProcessDialog1();
		processBar = new ProgressDialog(context);
		// The owner is set only for an Activity context; releaseDialogs matches on it.
		if (context instanceof Activity) processBar.setOwnerActivity((Activity) context);
		processBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		processBar.setMessage(getResources().getString(R.string.tips_3));
		// A freshly built dialog is not showing, so the first branch shows it.
		processBar.dismiss();
		if (!processBar.isShowing()) {
			processBar.show();
		}else {
			processBar.dismiss();
			processBar.show();
		}
	}
	
	// 自定义ProgressDialog ：以对话框的方式来提示用户 (即不可点击)
	public final void showUnClickableProcessDialog(Context context){
		closeProcessDialog1();
		processBar = new ProgressDialog(context);
		if (context instanceof Activity) processBar.setOwnerActivity((Activity) context);
		processBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		processBar.setMessage(getResources().getString(R.string.tips_3));
		// A touch outside does not close this dialog; the back key still can.
		processBar.setCanceledOnTouchOutside(false);
		processBar.dismiss();
		if (!processBar.isShowing()) {
			processBar.show();
		}else {
			processBar.dismiss();
			processBar.show();
		}
	}
	
	// 关闭默认进度条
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
		// The owner check keeps this instance from dismissing a dialog that a newer instance has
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
	
	//关闭自定义的ProgressDialog
	public static void closeProcessDialog(){
		if (_processBar != null && _processBar.isShowing()) {
			_processBar.dismiss(); // 关闭进度条
		}
	}
	
	/**
	 * 重写位置改变反馈信息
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
			
			// 重新赋值
			ConstDefinition.latitude = location.getLatitude();
			ConstDefinition.longitude = location.getLongitude();
			if (listener != null) {
				// The area text is district, street and street number joined with no separator. A
				// null part appears as the text null: district A, street null and number 5 give
				// Anull5.
				listener.getLocation(location.getLatitude(),location.getLongitude(),location.getDistrict() + location.getStreet() + location.getStreetNumber());
			}			
		}
	
		/**
		 * 获取位置信息
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			ConstDefinition.latitude = location.getLatitude();
			ConstDefinition.longitude = location.getLongitude();
				if (listener != null) {
					
					// A null district marks the area text as 定位失败. getCity and getCountry are
					// still called, and either value may be null.
					if (location.getDistrict() == null) {
						listener.getLocation(location.getLatitude(),location.getLongitude(),"定位失败");
					}else {
						listener.getLocation(location.getLatitude(),location.getLongitude(), location.getDistrict() + location.getStreet() + location.getStreetNumber());
					}					
					listener.getCity(location.getCity());
					// getCountry receives the same district value used in the area text.
					listener.getCountry(location.getDistrict());
				}
			
			// Stops after any fix, successful or not, so a failed fix is not retried unless
			// startLocation is called again.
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
