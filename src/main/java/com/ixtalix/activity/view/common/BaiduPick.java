/*
 * Lets the user pick a point on a Baidu map and returns it to the caller. The starting point comes
 * from the "latitude" and "longitude" extras, or else from the position stored in Consts, and is
 * marked on the map. A LocationClient then reports fixes every 6000 ms; each fix refreshes Consts
 * and the map's location layer, and the first fix recenters the map. A map tap moves the marker
 * and the chosen point. The right button returns the point as formatted strings with RESULT_OK.
 */
package com.ixtalix.activity.view.common;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;

import java.text.DecimalFormat;

/**
 * 位置选择界面
 */
public class BaiduPick extends BaseActivity implements LocationListener {
	private TopBar titleBar;
	private BaiduMap mBMapMan = null;
	private MapView mapView = null;
	private LocationClient mLocationClient = null;
	private MyReceiveListenner mListenner = new MyReceiveListenner();
	private LocationClientOption option = null;
	/**
	 * Interval in milliseconds between location requests, passed to setScanSpan.
	 */
	private int myLocationTime = 6000;
	/**
	 * Cleared by the first fix, so only that fix recenters the map; later fixes move only the
	 * location marker.
	 */
	private boolean isFirstLoc = true;
	/**
	 * The point handed in (or the last position), then each map tap.
	 */
	private Double latitude;
	private Double longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK is initialized with the application context before setContentView inflates
		// the layout holding the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_common_baidu_pick);
		// initView must run first because it sets mBMapMan, which initEvents uses, and the
		// latitude and longitude that the right button formats.
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		titleBar = (TopBar) findViewById(R.id.titlebar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			
			@Override
			public void rightButtonOnClick() {
				Intent it = new Intent();
				// Keeps up to six decimal places and drops trailing zeros, so 31.12345678 becomes
				// "31.123457" and 116.40 becomes "116.4".
				DecimalFormat   df = new DecimalFormat("###.######");  
				it.putExtra("latitude", df.format(latitude));
				it.putExtra("longitude", df.format(longitude));
				setResult(RESULT_OK,it);
				finish();
			}
			
			@Override
			public void leftButtonOnClick() {
				// Finishing without setResult hands the caller RESULT_CANCELED.
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		mapView = (MapView) findViewById(R.id.map_view);
		mBMapMan = mapView.getMap();
		Intent in = getIntent();
		String latitude = in.getStringExtra("latitude");
		String longitude = in.getStringExtra("longitude");
		// Missing or empty values fall back to the last position stored in Consts.
		if(latitude == null || longitude == null || "".equals(latitude) || "".equals(longitude)){
			latitude = Consts.latitude;
			longitude = Consts.longitude;
		}
		// A non-numeric string here makes Double.parseDouble throw NumberFormatException.
		this.latitude = Double.parseDouble(latitude);
		this.longitude = Double.parseDouble(longitude);
		LatLng point = new LatLng(this.latitude, this.longitude);
		initOverlay(point);
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(mListenner);
	    startLocation();
	}

	@Override
	protected void initEvents() {
		mBMapMan.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {

				return false;
			}

			@Override
			public void onMapClick(LatLng latLng) {
				latitude = latLng.latitude;
				longitude = latLng.longitude;
				// clear removes the earlier marker first, because initOverlay only adds markers.
				mBMapMan.clear();	
				initOverlay(latLng);
			}
		});
	}

	@Override
	public void onLocationChanged(Location location) {
		// Android location callback; it only refreshes the shared position in Consts and does not
		// touch the map.
		if (location != null) {
			Consts.latitude = new Double(location.getLatitude()).toString();
			Consts.longitude = new Double(location.getLongitude()).toString();
		}

	}
	public void startLocation() {
		try {
			// Turns on the map's location layer, which setMyLocationData in the listener feeds.
			mBMapMan.setMyLocationEnabled(true);
			option = new LocationClientOption();
			option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位方式
			option.setScanSpan(myLocationTime); // 设置发起定位请求的间隔时间为ms
			option.setAddrType("detail");
			mLocationClient.setLocOption(option);
			mLocationClient.start();
			mapView.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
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

	@Override
	protected void onDestroy() {
		// The client is stopped before the map is destroyed, so no further fixes reach the
		// listener that writes to the map.
		mLocationClient.stop();
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();

	}
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	// 定位结果监听
	class MyReceiveListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			// Each fix first updates the shared position in Consts, which initView falls back to
			// the next time the picker opens.
			Consts.latitude = new Double(location.getLatitude()).toString();
			Consts.longitude = new Double(location.getLongitude()).toString();
			if (location == null || mapView == null) {
				return;
			}
			// The fix's radius sets the accuracy circle; the direction is the constant 100, not a
			// value taken from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBMapMan.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBMapMan.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	/**
	 * 放置地图标记
	 */
	private void initOverlay(LatLng point) {
		OverlayOptions option = new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_dot_location))
				.position(point);
		mBMapMan.addOverlay(option);

	}

}
