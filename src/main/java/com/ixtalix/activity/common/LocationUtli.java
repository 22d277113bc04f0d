/*
 * Wraps the Baidu LocationClient to get a position fix and hand it to a BackListener. The
 * constructor warns with a Toast when the network is off and creates the client; startLocation
 * then sets the options, registers the inner listener and starts requesting. Each fix is copied
 * into ConstDefinition.latitude and longitude. A good fix stops the client and is passed on with
 * its address, while a failed one is reported as -1, -1 and the client keeps trying. The android
 * LocationListener methods are empty, so only the Baidu callbacks do any work.
 */
package com.ixtalix.activity.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.NetworkHandle;

/**
 * 功能描述：定位工具类
 * 
 */
public class LocationUtli implements LocationListener {
	private LocationClient mLocationClient = null;
	private MyReceiveListenner mListenner = new MyReceiveListenner();
	private LocationClientOption option = null;
	private NetworkHandle netManager;// 网络管理
	Context context;
	/**
	 * Repeat interval passed to setScanSpan; fixes keep arriving at this rate until stop is
	 * called.
	 */
	private int myLocationTime = 1000;
	private BackListener listener;
	protected MapView map_view;

	public interface BackListener {
		public void getLocation(double latitude, double longitude, String address);
	}

	public LocationUtli(Context context) {
		netManager = new NetworkHandle(context);
		if (netManager.isNetConnOpen() == false) {
			Toast.makeText(context, "请打开网络连接，以便手机获取景区位置信息！",
					Toast.LENGTH_LONG).show();
		}
		mLocationClient = new LocationClient(context);
	}

	/** 停止定位 */
	public void stop() {
		// Unregisters before stopping so no callback arrives afterwards. startLocation registers
		// the listener again, so a stopped instance can be started anew.
		mLocationClient.unRegisterLocationListener(mListenner);
		mLocationClient.stop();
	}


	
	/** 开始定位 */
	public void startLocation() {
		try {
			option = new LocationClientOption();
			// bd09ll coordinates, high accuracy mode, and the full address, so getAddrStr is
			// filled.
			option.setCoorType("bd09ll");
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setScanSpan(myLocationTime);
			option.setAddrType("all");
			mLocationClient.registerLocationListener(mListenner);
			mLocationClient.setLocOption(option);
			mLocationClient.start();
			// Asks for a fix right away rather than waiting for the first scan.
			if (mLocationClient != null && mLocationClient.isStarted()) {
				mLocationClient.requestLocation();
			}
		} catch (Exception e) {
			// Any failure here is only printed, and the listener gets no callback.
			e.printStackTrace();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void setListener(BackListener backListener) {
		this.listener = backListener;
	}

	// 定位成功提示当前定位的位置
	class MyReceiveListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The shared coordinates are written on every fix, even a failed one, and even when no
			// listener is set.
			ConstDefinition.latitude = location.getLatitude();
			ConstDefinition.longitude = location.getLongitude();
			if (listener != null) {
				// A latitude of -1 counts as a failure, and the client is left running so a later
				// scan can succeed.
				if(location.getLatitude() == -1){
					listener.getLocation(-1, -1, "定位失败");
				}else{
					// Stopping before the callback makes a good fix the last one delivered.
					stop();
					listener.getLocation(location.getLatitude(),
							location.getLongitude(), location.getAddrStr());
				}
			}
		}

		/**
		 * Reports district, street and street number joined with no separator, and reports failure
		 * when getDistrict is null. Unlike onReceiveLocation it never stops the client.
		 */
		public void onReceivePoi(BDLocation location) {
			//地址、经纬度
			ConstDefinition.latitude = location.getLatitude();
			ConstDefinition.longitude = location.getLongitude();
			
			if (listener != null) {
				if(location.getDistrict() == null){
					listener.getLocation(-1, -1, "定位失败");
				}else{
					listener.getLocation(location.getLatitude(), location.getLongitude(),
						location.getDistrict()+""+location.getStreet()+""+location.getStreetNumber());
				}
			}
		}

	}
}
