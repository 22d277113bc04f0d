/*
 * Shows a Baidu map that starts on a fixed point at zoom 9 and draws a marker plus a rotated text
 * label for each city or country entry. The entries are loaded on a worker thread into the shared
 * field list, and the worker posts OK or ERROR through handler. On OK, the main thread runs
 * initOverlay to draw them. Each time a zoom gesture ends and crosses level 11, the map is
 * redrawn, with country entries shown at 11 and above. Tapping a marker fetches the first page of
 * farmhouses for that entry on another thread, then opens ActFarmhouseCityOrCountry with them.
 */
package com.ixtalix.activity.farmhouse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Window;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MCityOrCountry;
import com.ixtalix.model.MFarmhouse;
import com.ixtalix.service.FarmhouseService;

import java.io.Serializable;
import java.util.List;

/**
 * 显示城市、国家
 */
@SuppressLint("UseSparseArrays") 
public class MapOverlay extends BaseActivity{
	private BaiduMap	mBMapMan;
	private MapView map_view;
	private List<MCityOrCountry> list;
	/**
	 * Zoom seen at the end of the last status change; it starts at 0, so the first finished change
	 * always differs from it.
	 */
	private float zoom;
	
	/**
	 * Values for Message.what, shared by sendMsg and handleMessage.
	 */
	private final int OK=1;
	private final int ERROR=0;
	private String error;
	private LocationClient 	mLocationClient;
	private LocationClientOption option;
	private int myLocationTime=6000;//定位的时间间隔
	
	/**
	 * Compared with MCityOrCountry.getType(); the same type value is also passed to the farmhouse
	 * query when a marker is tapped.
	 */
	private final int COUNTRY_TYPE=1;
	/**
	 * Starts false, so the first drawing leaves countries out.
	 */
	private boolean isShowCountry;
	
	@Override
	protected void onCreate(Bundle arg1) {
		super.onCreate(arg1);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//手机只能 竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The Baidu SDK has to be initialized before the layout that holds the MapView is
		// inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.act_mapoverlay);
		map_view = (MapView) findViewById(R.id.map_view);
		mBMapMan=map_view.getMap();
		//Baidu地图的默认坐标
		double la=30.663469;
		double lo=104.072230;
		//设置地图中心点
		LatLng taskPoint=new LatLng(la,lo);
		MapStatusUpdate u = MapStatusUpdateFactory
		.newLatLng(taskPoint);
		mBMapMan.animateMapStatus(u);
		
		//设置地图缩放级别
		mBMapMan.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(9).build()));
		
		//地图加载城市、国家
		loadCityAndCountry();
		
		//添加事件监听屏幕移动改变事件
		mBMapMan.setOnMapStatusChangeListener(new MapStatusChange());
	}
	
	//设置百度定位参数并启动定位
	public void startLocation() {
		// Builds a fresh option on each call but reuses one LocationClient, asking for bd09ll
		// coordinates every myLocationTime milliseconds (6000 ms by default).
		try {
			option = new LocationClientOption();
			option.setCoorType("bd09ll");
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setScanSpan(myLocationTime);
			option.setAddrType("detail");
			if(mLocationClient==null) {
				mLocationClient=new LocationClient(getApplicationContext());
			}
			mLocationClient.setLocOption(option);
			mLocationClient.start();
			map_view.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询城市、国家
	 */
	public void loadCityAndCountry(){
		final FarmhouseService service=new FarmhouseService();
		 // 启动后台加载任务
		new Thread(){
			public void run() {
				try {
					// Written on the worker thread; the main thread reads it only after the OK
					// message is handled.
					list=service.loadCityAndCountry();
					sendMsg(OK);
				} catch (Exception e) {
					error=e.getMessage();
					sendMsg(ERROR);
				}
			};
		}.start();
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch the map.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK:
				//取到城市、国家的数据，添加到地图中
				initOverlay();
				break;
			case ERROR:
				closeProcessDialog1();
				Toast.makeText(MapOverlay.this, error, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what=flag;
		handler.sendMessage(msg);
	}
	
	//记录缩放状态的切换，避免同一状态下重复重绘覆盖物
	//true为on
	private boolean isZoom10=true;
	private boolean isZoom8=true;
	
	/**
	 * 将城市或国家添加到百度地图中
	 */
	protected void initOverlay() {
		if(mBMapMan != null){
			try {
				//清除原来的数据
				mBMapMan.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}	
			//获取手机分辨率
			if(ConstDefinition.screenWidth==0) {
				Display display = getWindowManager().getDefaultDisplay(); 
				ConstDefinition.screenWidth = display.getWidth(); 	// 屏幕宽（像素，如：480px）
				ConstDefinition.screenHeight = display.getHeight(); 	// 屏幕高（像素，如：800p）
			}
			//计算文字大小,
			int fontsize=15+((ConstDefinition.screenWidth-320)/30);
			for(MCityOrCountry mcc:list) {
				//如果不显示国家，遇到国家数据时停止加载
				if(!isShowCountry&&mcc.getType()==COUNTRY_TYPE) {
					return;
				}
				double la=mcc.getLat();
				double lo=mcc.getLog();
				String name=mcc.getName();
				LatLng point= new LatLng(la, lo);
				BitmapDescriptor bd = null;
				if(mcc.getHasFarmhouse()) {
					//有农家乐的标志
					bd=BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
				}else {
					//无农家乐的标志
					bd=BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding_blue);
				}
				// The name and type read back in MarkerClickListener travel with the marker here.
				Bundle b=new Bundle();//附加信息
				b.putString("name", mcc.getName());
				b.putInt("type", mcc.getType());
				// The entry id is stored as the marker's zIndex, and onMarkerClick reads it back
				// from there as the id to query.
				OverlayOptions ooA = new MarkerOptions().position(point).icon(bd).zIndex(mcc.getId()).extraInfo(b);
				OverlayOptions textOption = new TextOptions()
				.bgColor(0xFFFFFFFF).fontSize(fontsize).fontColor(0xFFFF00FF).text(name).rotate(-30).position(point);
				try {
					mBMapMan.addOverlay(textOption);
					mBMapMan.addOverlay(ooA);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				//添加覆盖物点击事件监听
				mBMapMan.setOnMarkerClickListener(new MarkerClickListener());
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Forwards each lifecycle step to the MapView, as the Baidu map view requires.
		map_view.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		map_view.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		map_view.onResume();
		super.onResume();
	}
	
	class MapStatusChange implements BaiduMap.OnMapStatusChangeListener{
		@Override
		public void onMapStatusChange(MapStatus arg0) {
			
		}
		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			// Comparison with a tolerance, so a pan that leaves the zoom unchanged does not redraw
			// anything.
			float f=Math.abs(zoom-mapStatus.zoom);
			if(f>0.00001) {
				// While list is still null, neither flag changes, so the next finished change
				// after loading tries again.
				if(mapStatus.zoom>=11&&isZoom10&&list!=null) {
					isZoom10=false;
					isZoom8=true;
					isShowCountry=true;
					//放大到11级及以上时，重新加载覆盖物并显示国家
					mBMapMan.clear();
					initOverlay();
				}else if(mapStatus.zoom<11&&isZoom8&&list!=null) {
					isZoom8=false;
					isZoom10=true;
					isShowCountry=false;
					//缩小后，重新加载覆盖物，不显示国家
					mBMapMan.clear();
					initOverlay();
				}
				// Updated only when the zoom actually changed.
				zoom=mapStatus.zoom;
			}
		}

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
			
		}
	}
	
	/**
	 * 覆盖物的点击事件监听
	 */
	class MarkerClickListener implements BaiduMap.OnMarkerClickListener{
		@Override
		public boolean onMarkerClick(Marker marker) {
			final Bundle bundle=marker.getExtraInfo();
			final String name=bundle.getString("name");
			final int type=bundle.getInt("type");
			// The entry id carried in zIndex when initOverlay built the marker.
			final int number=marker.getZIndex();
			showProcessDialog(MapOverlay.this);
			final FarmhouseService service=new FarmhouseService();
			new Thread(){
				public void run() {
					List<MFarmhouse> lst=null;
					try {
						// Requests page 1 with ConstDefinition.limit rows for this city or
						// country.
						lst=service.findFarmhouseByCityOrCo(type, number, 1, ConstDefinition.limit);
					} catch (Exception e) {
						error=e.getMessage();;
						sendMsg(ERROR);
						return;
					}
					if(lst==null) {
						sendMsg(ERROR);
					}else {
						Intent intent=new Intent(MapOverlay.this,ActFarmhouseCityOrCountry.class);
						intent.putExtra("name", name);
						intent.putExtra("id", number);
						intent.putExtra("type", type);
						intent.putExtra("farmhouseList", (Serializable)lst);
						closeProcessDialog1();
						//跳转到农家乐的列表页面
						startActivity(intent);
					}
				};
			}.start();
			// Returning true consumes the tap, so the map does not act on it further.
			return true;
		}
	}
}
