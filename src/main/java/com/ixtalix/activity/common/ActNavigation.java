/*
 * Shows a map with a marker and label at a destination passed in the launching Intent, tracks the
 * device through the Baidu location client, and plans driving, walking or transit routes from the
 * latest fix to that destination. The first fix stores myPoint and city and starts a driving
 * search; the buttons later set dRoute, show the shared progress dialog and start the matching
 * RoutePlanSearch query. SearchListener clears the map and step list, draws the first returned
 * route and collects its step instructions, which the route button shows in
 * ActNavigationRouteDialog. A transit search needs a city, taken from a fix or from a reverse
 * geocode of the destination.
 */
package com.ixtalix.activity.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;

import java.util.ArrayList;
import java.util.List;

public class ActNavigation extends Activity implements LocationListener {
	BaiduMap mBMapMan = null;
	MapView map_view = null;
	private LocationClient mLocationClient = null;
	private MyReceiveListenner mListenner = new MyReceiveListenner();
	private LocationClientOption option = null;
	private TextView title;
	private LatLng myPoint, destPoint;
	private Button voice, walking, bus, driver;
	private LinearLayout back;
	public Button route;
	private String titleStr = "自驾线路";
	private double desLatitude, desLongitude;
	private String desName;
	private int myLocationTime = 6000;// 获取地理位置信息的时间间隔（单位毫秒）
	private int dRoute = 1;// 主线路（1为驾车，2为步行，3为公交）
	/**
	 * Cleared after the first non-null fix that reaches the map, so the automatic driving search
	 * and the camera move happen only once.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Written by every location fix (the device's city) and by each successful reverse geocode
	 * (the destination's city); a transit search is sent straight away only while it is non-null.
	 */
	private String city;
	/**
	 * Set by the bus button; only while it is true does a reverse geocode result start a transit
	 * search, and it is cleared once that search is sent.
	 */
	private boolean isBusClick;
	// 自定义Window类，用来显示具体路线
	private ActNavigationRouteDialog window;
	// 储存具体路线的字符串List
	private List<String> stepString = new ArrayList<String>();
	// 路线检索
	protected RoutePlanSearch mkSearch;
	private RouteLine routeLine;
	private GeoCoder geoCoder;
	private LinearLayout backGroundWalk, backGroundDriver, backGroundBus,
			backGroundRoad;
	// 进度条
	private static ProgressDialog processBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation and the no-title feature are requested before super.onCreate and
		// setContentView, because Android rejects requestWindowFeature once content has been set.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The Baidu SDK is initialised before setContentView inflates the MapView from the layout.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.act_navigation);
		map_view = (MapView) findViewById(R.id.map_view);
		mBMapMan = map_view.getMap();
		backGroundWalk = (LinearLayout) findViewById(R.id.backGroundWalk);
		backGroundDriver = (LinearLayout) findViewById(R.id.backGroundDriver);
		backGroundBus = (LinearLayout) findViewById(R.id.backGroundBus);
		backGroundRoad = (LinearLayout) findViewById(R.id.backGroundRoad);
		// An alpha of 130 out of 255 leaves the panels partly see-through over the map; the
		// buttons below use 180, so they are more opaque.
		backGroundWalk.getBackground().setAlpha(130);
		backGroundDriver.getBackground().setAlpha(130);
		backGroundBus.getBackground().setAlpha(130);
		backGroundRoad.getBackground().setAlpha(130);
		Intent intent = getIntent();
		desLatitude = intent.getDoubleExtra("desLatitude", 0);
		desLongitude = intent.getDoubleExtra("desLongitude", 0);
		desName = intent.getStringExtra("desName");
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new back());
		bus = (Button) findViewById(R.id.bus);
		bus.getBackground().setAlpha(180);
		driver = (Button) findViewById(R.id.driver);
		driver.getBackground().setAlpha(180);
		walking = (Button) findViewById(R.id.walking);
		walking.getBackground().setAlpha(180);
		voice = (Button) findViewById(R.id.voice);
		voice.getBackground().setAlpha(180);
		bus.setOnClickListener(busListener);
		driver.setOnClickListener(driverListener);
		walking.setOnClickListener(walkingListener);
		voice.setOnClickListener(new VoiceListener());
		// destPoint must be built before initOverlay, which places the destination marker and
		// label at it. Missing extras give 0,0 and a null name.
		destPoint = new LatLng(desLatitude, desLongitude);
		initOverlay();
		title = (TextView) findViewById(R.id.title);
		route = (Button) findViewById(R.id.route);
		route.setOnClickListener(new RouteListener());
		title.setText(titleStr);
		// 初始化检索
		mkSearch = RoutePlanSearch.newInstance();
		mkSearch.setOnGetRoutePlanResultListener(new SearchListener());
		// 初始化定位
		mLocationClient = new LocationClient(this);
		// The listener is registered before startLocation starts the client, so the first fix is
		// not lost.
		mLocationClient.registerLocationListener(mListenner);
		startLocation();
		// 初始化反地理编码
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {

			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

				// A failed lookup also closes the progress dialog a bus click may have opened.
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(ActNavigation.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
							.show();
					closeProcessDialog();
				} else {
					// Overwrites any city taken from a location fix with the destination's city.
					city = result.getAddressDetail().city;
					if (isBusClick) {
						// 公交线路搜索方向
						if (city == null) {
							closeProcessDialog();
							Toast.makeText(ActNavigation.this, "抱歉，未能找到结果",
									Toast.LENGTH_LONG).show();
						} else {
							PlanNode stNode = PlanNode.withLocation(myPoint);
							PlanNode enNode = PlanNode.withLocation(destPoint);
							mkSearch
									.transitSearch((new TransitRoutePlanOption())
											.from(stNode).to(enNode).city(city));
							// Cleared so that a later reverse geocode result does not start
							// another transit search.
							isBusClick = false;
						}
					}

				}
			}

		});
		// Looks up the destination's city at startup, so city can be known before the bus button
		// is pressed; the next location fix overwrites it with the device's city.
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(destPoint));

	}

	/**
	 * 显示进度条
	 */
	public void showProcessDialog(Context context) {
		// processBar is static; a dialog still showing from an earlier search is closed before it
		// is replaced.
		closeProcessDialog();
		processBar = new ProgressDialog(context);
		processBar.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// dRoute must be set before this call: 1 shows the drive text, 2 the walk text, 3 the bus
		// text, and any other value leaves the message unset.
		switch (dRoute) {
		case 1:
			processBar.setMessage(context.getResources().getString(
					R.string.drive));
			break;

		case 2:
			processBar.setMessage(context.getResources().getString(R.string.run));
			break;

		case 3:
			processBar.setMessage(context.getResources().getString(R.string.bus));
			break;

		default:
			break;
		}
		processBar.dismiss();
		if (!processBar.isShowing())
			processBar.show();
		else {
			processBar.dismiss();
			processBar.show();
		}
	}

	/**
	 * 取消进度条
	 */
	public static void closeProcessDialog() {
		// The null check covers calls made before any dialog exists, such as a reverse geocode
		// error right after onCreate.
		if (processBar != null && processBar.isShowing()) {
			processBar.dismiss();
		}
	}

	/**
	 * 定位监听设置
	 */
	public void startLocation() {
		try {
			mBMapMan.setMyLocationEnabled(true);
			option = new LocationClientOption();
			// Fixes are requested in bd09ll, the coordinate type the Baidu map and route search
			// use, so they become LatLng values without conversion.
			option.setCoorType("bd09ll");
			option.setLocationMode(LocationMode.Hight_Accuracy);
			// With 6000 ms the client reports about every six seconds, and each report refreshes
			// myPoint, city and the location dot.
			option.setScanSpan(myLocationTime);
			option.setAddrType("detail");
			mLocationClient.setLocOption(option);
			mLocationClient.start();
			map_view.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自定义Button 的监听方法
	 */
	private OnClickListener busListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Setting dRoute to 3 first makes the progress dialog show the bus message.
			dRoute = 3;
			showProcessDialog(ActNavigation.this);
			titleStr = "公交线路";
			title.setText(titleStr);
			isBusClick = true;
			PlanNode stNode = PlanNode.withLocation(myPoint);
			PlanNode enNode = PlanNode.withLocation(destPoint);
			// With no city yet, the destination is reverse geocoded and its listener sends the
			// transit search because isBusClick is now true.
			if (city == null) {
				geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
						.location(destPoint));
			} else {
				// 公交线路搜索方向
				mkSearch.transitSearch(new TransitRoutePlanOption().from(stNode)
						.to(enNode).city(city));
			}
		}
	};
	private OnClickListener driverListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			driving();
		}
	};
	private OnClickListener walkingListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Setting dRoute to 2 first makes the progress dialog show the walking message.
			dRoute = 2;
			showProcessDialog(ActNavigation.this);
			titleStr = "步行线路";
			title.setText(titleStr);

			PlanNode stNode1 = PlanNode.withLocation(myPoint);
			PlanNode enNode1 = PlanNode.withLocation(destPoint);
			mkSearch.walkingSearch(new WalkingRoutePlanOption()
					.from(stNode1).to(enNode1));
		}
	};

	/**
	 * 系统自带方法
	 */
	@Override
	protected void onDestroy() {
		// Releases the location client, map view, route search and geocoder created in onCreate
		// before the activity is torn down.
		mLocationClient.stop();
		map_view.onDestroy();
		mkSearch.destroy();
		geoCoder.destroy();
		super.onDestroy();
	}

	/**
	 * 系统自带的生命周期
	 */
	@Override
	protected void onPause() {
		// The MapView is told about pause and resume so it follows the activity lifecycle.
		map_view.onPause();
		super.onPause();
	}

	/**
	 * 系统自带的生命周期
	 */
	@Override
	protected void onResume() {
		map_view.onResume();
		super.onResume();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Copies a non-null Android fix into the shared ConstDefinition coordinates only; unlike
		// the Baidu listener it does not touch myPoint or the map.
		if (location != null) {
			ConstDefinition.latitude = location.getLatitude();
			ConstDefinition.longitude = location.getLongitude();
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

	/**
	 * 百度定位监听
	 */
	class MyReceiveListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, keeping the previous myPoint and city.
			if (location == null) {
				return;
			}
			// These shared coordinates are what VoiceListener checks before starting navigation.
			ConstDefinition.latitude = location.getLatitude();
			ConstDefinition.longitude = location.getLongitude();
			myPoint = new LatLng(ConstDefinition.latitude,
					ConstDefinition.longitude);
			// getCity may return null, which makes the next bus click reverse geocode the
			// destination first.
			city = location.getCity();
			if (map_view == null) {
				return;
			}
			// Accuracy comes from the fix radius; the direction is fixed at 100 degrees.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBMapMan.setMyLocationData(locData);
			// On the first fix myPoint exists at last, so a driving search is started from it and
			// the camera is moved to the device.
			if (isFirstLoc) {

				driving();
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBMapMan.animateMapStatus(u);

			}
		}

		public void onReceivePoi(BDLocation location) {

		}
	}

	/**
	 * 地图初始化
	 */
	private void initOverlay() {
		// The destination marker and label are drawn once here; the mBMapMan.clear() at the start
		// of every route result removes them along with the previous route.
		OverlayOptions option = new MarkerOptions()
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding))
				.position(destPoint);
		mBMapMan.addOverlay(option);
		// Screen size is cached in ConstDefinition and read from the display only while the stored
		// width is still 0.
		if (ConstDefinition.screenWidth == 0) {
			Display display = getWindowManager().getDefaultDisplay();
			ConstDefinition.screenWidth = display.getWidth();
			ConstDefinition.screenHeight = display.getHeight();
		}
		// Font grows one step per 30 pixels over 320 with integer division: width 720 gives 400/30
		// = 13, plus 15 = 28; width 320 gives 15; width 240 gives -80/30 = -2, so 13.
		int fontsize = (ConstDefinition.screenWidth - 320) / 30 + 15;
		// The label shows desName on a white background, rotated -30 degrees, at the destination
		// point.
		OverlayOptions textOption = new TextOptions().bgColor(0xFFFFFFFF)
				.fontSize(fontsize).fontColor(0xFFFF00FF).text(desName)
				.rotate(-30).position(destPoint);
		// If adding the label throws, the trace is printed and the marker already added stays on
		// the map.
		try {
			mBMapMan.addOverlay(textOption);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 自驾线路
	 */
	private void driving() {
		// Shared by the driver button and the first location fix; dRoute 1 gives the progress
		// dialog the drive message.
		dRoute = 1;
		showProcessDialog(ActNavigation.this);
		titleStr = "自驾线路";
		title.setText(titleStr);
		PlanNode stNode = PlanNode.withLocation(myPoint);
		PlanNode enNode = PlanNode.withLocation(destPoint);
		mkSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(
				enNode));

	}

	/**
	 * 显示线路信息的方法
	 */
	private void showRoute() {
		// A new dialog is built on each press from stepString, the instructions of the latest
		// successful route; after a failed search the list is empty because every result clears it
		// first.
		window = new ActNavigationRouteDialog(this, stepString, desName);
		window.showAsDropDown(findViewById(R.id.titlebar));
	}

	/**
	 * 返回按钮监听
	 */
	class back implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * 线路按钮触发的监听方法
	 */
	class RouteListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showRoute();
		}
	}

	/**
	 * 路线查询监听
	 */
	class SearchListener implements OnGetRoutePlanResultListener {

		@Override
		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// Every result clears the map, the step list and the progress dialog before checking
			// for errors, so a failed search leaves a blank map with no destination marker.
			mBMapMan.clear();
			stepString.clear();
			closeProcessDialog();
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(ActNavigation.this, "抱歉，未找到合适的线路", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Only the first route line is used, both for the step list and for the overlay.
				routeLine = result.getRouteLines().get(0);
				List<DrivingRouteLine.DrivingStep> step = result.getRouteLines()
						.get(0).getAllStep();
				// Instructions are appended in route order, which is the order the route dialog
				// lists them.
				for (DrivingRouteLine.DrivingStep s : step) {
					stepString.add(s.getInstructions());

				}
				DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBMapMan);
				// The overlay is set as the marker-click listener so taps on its markers go to it.
				mBMapMan.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				// zoomToSpan fits the camera to the whole drawn route.
				overlay.zoomToSpan();
			}
		}

		@Override
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			mBMapMan.clear();
			stepString.clear();
			closeProcessDialog();
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(ActNavigation.this, "抱歉，未找到合适的线路", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Steps are read from routeLine, the same first route line handed to the overlay
				// below.
				routeLine = result.getRouteLines().get(0);
				List<WalkingRouteLine.WalkingStep> step = routeLine
						.getAllStep();
				for (WalkingRouteLine.WalkingStep s : step) {
					stepString.add(s.getInstructions());

				}
				WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBMapMan);
				mBMapMan.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		}

		@Override
		public void onGetTransitRouteResult(TransitRouteResult result) {
			mBMapMan.clear();
			stepString.clear();
			closeProcessDialog();
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(ActNavigation.this, "抱歉，未找到合适的线路", Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Only the first transit route line is used.
				routeLine = result.getRouteLines().get(0);
				List<TransitRouteLine.TransitStep> step = result
						.getRouteLines().get(0).getAllStep();
				for (TransitRouteLine.TransitStep s : step) {
					stepString.add(s.getInstructions());

				}
				TransitRouteOverlay overlay = new TransitRouteOverlay(mBMapMan);
				mBMapMan.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
				// Unlike driving and walking, a transit result opens the step dialog straight
				// away.
				showRoute();
			}
		}
	}

	/**
	 * 语音导航监听
	 */
	class VoiceListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Only a negative shared latitude counts as a failed fix.
			if (ConstDefinition.latitude < 0) {
				Toast.makeText(getApplicationContext(), "对不起，定位失败", Toast.LENGTH_SHORT).show();
			} else {
				NaviPara para = new NaviPara();
				// Navigation starts at myPoint, the latest Baidu fix, and ends at the destination
				// from the Intent.
				para.startPoint = myPoint;
				para.startName = "从这里开始";
				para.endPoint = destPoint;
				para.endName = "到这里结束";

				try {
					BaiduMapNavigation.openBaiduMapNavi(para, ActNavigation.this);
				} catch (BaiduMapAppNotSupportNaviException e) {
					e.printStackTrace();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ActNavigation.this);
					builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
					builder.setTitle("提示");
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									BaiduMapNavigation
											.getLatestBaiduMapApp(ActNavigation.this);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
		}
	}
}
