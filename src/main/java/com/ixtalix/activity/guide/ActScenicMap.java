/*
 * Shows a map of scenic areas that the user can search by name, opening the scenic detail page
 * from a marker tap, a suggestion tap or a search hit. Every network call runs on a worker thread,
 * stores its result in a field (list, sceniclst or error) and then posts a numeric code through
 * sendMsg, so the handler reads that field on the main thread. Code 5 draws one marker and one
 * text label per scenic area, and each marker's z-index holds the scenic number that
 * MarkerClickListener reads back. Every path to ActScenicDetail passes the area's number in the
 * "scenicId" extra.
 */
package com.ixtalix.activity.guide;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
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
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.model.MScenic;
import com.ixtalix.model.MView;
import com.ixtalix.service.ScenicService;
import com.ixtalix.service.UpdateService;
import com.ixtalix.service.ViewService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 景区地图主页面
 * 功能：景区搜索，地图展示
 * 若搜索到，自动跳入详情页面
 * 点击地图的地图标注进入详情页面*/

public class ActScenicMap extends BaseActivity {

	protected EditText edt_SceneSearch = null; 
	protected Map scenicMap = null;
	protected BaiduMap mBMapMan = null;
	/**
	 * All scenic areas returned by loadScenic; initOverlay reads it once message 5 arrives.
	 */
	protected List<MScenic> list;
	/**
	 * Suggestions from the as-you-type search, written by the worker thread and bound to sameview
	 * by handler case 1.
	 */
	protected List<MScenic> sceniclst;
	protected ImageView btn_Search; 
	protected MapView map_view = null;
	protected Map<Integer, Integer> scenicIdMap = new HashMap();
	double scenicLongitude;
	double scenicLatitude;
	/**
	 * Text of the last caught exception, set by either worker thread just before it sends code 4,
	 * which shows it in a toast.
	 */
	private String error;
	private List<MView> lst;
	private String sName;
	protected ListView sameview;
	protected AdtSameScenic adtSameScenic;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Initialises the map SDK before the layout holding the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.act_guide_scenic_search);

		map_view = (MapView) findViewById(R.id.scenic_map_view);
		// 获取地图控制器
		mBMapMan = map_view.getMap();
		// 设置地图缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.0f);
		mBMapMan.setMapStatus(msu);

		btn_Search = (ImageView) findViewById(R.id.btnSearch);
		btn_Search.setOnClickListener(new btnSearchListener());

		edt_SceneSearch = (EditText) findViewById(R.id.InputEdit_SceneSearch);
		edt_SceneSearch.addTextChangedListener(new sameSearchListener());
		
		sameview = (ListView) findViewById(R.id.search_scenic_list);
		// 相似景区点击事件，跳到相似景区详情
		sameview.setOnItemClickListener(new sameSelectListener());
		// Fixed starting centre for the map; it is animated to after the scenic load has started.
		double latitude = 30.663469 ;
		double longitude = 104.07223; 
		loadScenic();
		// 获取经纬度
		LatLng point = new LatLng( latitude, longitude);
		// 生成地图
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		mBMapMan.animateMapStatus(u);
		super.onCreate(savedInstanceState);
	}
	/**
	 * Fetches the scenic list off the main thread; the field is assigned before code 5 is sent, so
	 * the handler always sees the new list.
	 */
	public void loadScenic() {
		final UpdateService service = new UpdateService();
		new Thread() {
			public void run() {
				List<MScenic> list;
				try {
					list = service.checkScenicUpdate(-1);
					ActScenicMap.this.list = list;
					ActScenicMap.this.sendMsg(5);
				} catch (Exception e) {
					ActScenicMap.this.error = e.getMessage();
					ActScenicMap.this.sendMsg(4);
				}
			}
		}.start();

	}
	/**
	 * 相似景区搜索
	 */
	class sameSearchListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			NetworkHandle networkHandle = new NetworkHandle(getApplicationContext());
			if (!networkHandle.isNetConnOpen()) {
				Toast toast = Toast.makeText(getApplicationContext(), R.string.tips_14, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				final ScenicService service = new ScenicService();
				new Thread() {
					@Override
					public void run() {
						String inputStr = edt_SceneSearch.getText().toString();

						// Clearing the box yields an empty list, so code 1 empties the suggestion
						// list without a network call.
						if (null == inputStr || inputStr.equals("")) {
							sceniclst = new ArrayList<MScenic>();
						} else {
							try {
								sceniclst = service.getScenicsBySame(inputStr);
							}catch (Exception e){
								e.printStackTrace();
							}
						}
						// A null result, from a lookup exception when no earlier list exists, is
						// reported with code 0 instead of binding the list.
						if (null != sceniclst) {
							sendMsg(1);
						} else {
							sendMsg(0);
						}
					}
				}.start();
			}

		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {	
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {	
		}


	}
	/**
	 * 相似景区选择
	 * 列表框与景区关联，点击列表项，跳入相应景区详情页面
	 */
	class sameSelectListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Each row must carry the scenic id as numeric text in the hidden scenic_id_hide view,
			// or parseInt throws.
			TextView tv = (TextView) view.findViewById(R.id.scenic_id_hide);
			String idStr = tv.getText().toString();
            int scenicId = Integer.parseInt(idStr);
			view.setBackgroundColor(Color.BLUE);
			Intent intent = new Intent(ActScenicMap.this, ActScenicDetail.class);
			intent.putExtra("scenicId", scenicId);
			
			startActivity(intent);
		}

	}
	/**
	 * 关键字搜索
	 */
	class btnSearchListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			NetworkHandle networkHandle = new NetworkHandle(getApplicationContext());
			if (!networkHandle.isNetConnOpen()) {
				Toast toast = Toast.makeText(getApplicationContext(), R.string.tips_14, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				final ViewService service = new ViewService();
				final String inputStr = edt_SceneSearch.getText().toString();
				// A blank or whitespace-only query only shows the tips_19 toast and returns before
				// the progress dialog is shown.
				if (inputStr.trim().equals("")) {
					Toast toast = Toast.makeText(getApplicationContext(), R.string.tips_19, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} else {
					// Handler cases 0, 3 and 4 close this dialog; a match closes it before opening.
					showProcessDialog(ActScenicMap.this);
					new Thread() {
						@Override
						public void run() {
							List<MView> lst = null;
							try {
								lst = service.getViewsByScenicName(inputStr);
							} catch (Exception e) {
								// Sends code 4 and returns, so none of the result cases below run
								// after a failure.
								if (e != null) {
									error = e.getMessage();
									sendMsg(4);
									return;
								}

							}
							// Null maps to code 0 and an empty list to code 3 (tips_24); for
							// example, a query matching three views opens the scenic of the first
							// one only.
							if (lst == null) {
								sendMsg(0);
							} else {
								if (lst.size() == 0) {
									sendMsg(3);
								} else {
									Intent intent = new Intent(ActScenicMap.this, ActScenicDetail.class);

									// The view's scenic number becomes the "scenicId" extra that
									// ActScenicDetail receives.
									int scenicNumber = lst.get(0).getScenicNumber();
									intent.putExtra("scenicId", scenicNumber);
									closeProcessDialog1();
									startActivity(intent);
								}
							}
						}
					}.start();
				}

			}
		}
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 shows tips_10, 1 binds suggestions, 3 shows tips_24, 4 shows the error text
			// and 5 draws the markers; codes 0, 3 and 4 also close the progress dialog.
			switch (msg.what) {//网络错误
			case 0:
				Toast toast = Toast.makeText(
						getApplicationContext(),
						R.string.tips_10,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				closeProcessDialog1();
				break;
				/*
				 * 选择相似景区
				 */
			case 1:

				// A new adapter is built for each result rather than updating the old one.
				adtSameScenic = new AdtSameScenic(ActScenicMap.this, sceniclst);
				sameview.setAdapter(adtSameScenic);
				break;

			case 4:
				closeProcessDialog1();
				Toast t = Toast.makeText(ActScenicMap.this.getApplicationContext(), error, Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				break;
			case 5:
				initOverlay();
				break;
			case 3:
				closeProcessDialog1();
				Toast toast1 = Toast.makeText(getApplicationContext(), R.string.tips_24, Toast.LENGTH_LONG);
				toast1.setGravity(Gravity.CENTER, 0, 0);
				toast1.show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Every worker thread reports through this method, so handleMessage always runs on the thread
	 * that created the handler.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	@Override
	protected void onDestroy() {
		/**
		 * 退出程序时，销毁MapView
		 */
		map_view.onDestroy();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		/**
		 * 生命周期pause()，
		 * 暂停MapView，
		 */
		map_view.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		/**
		 * 生命周期resume()，
		 * 恢复MapView
		 */
		map_view.onResume();
		super.onResume();
	}
	/**
	 * 地图标注
	 */
	protected void initOverlay() {

		// Skips drawing entirely while the map controller is null.
		if (mBMapMan != null) {
			// Reads the screen size only once and caches it in ConstDefinition for later pages.
			if(ConstDefinition.screenWidth == 0){
				Display display = getWindowManager().getDefaultDisplay();
				ConstDefinition.screenWidth = display.getWidth();
				ConstDefinition.screenHeight = display.getHeight();
			}
			// Label size grows by one point per 30 pixels beyond 320 in integer steps: width 320
			// gives 15, width 720 gives 15 + 400 / 30 = 28.
			int fontsize = 15 + (ConstDefinition.screenWidth - 320) / 30;
			for (MScenic ms : list) {
				// 获取每个景区经纬度
				double la = ms.getScenicLatitude();
				double lo = ms.getScenicLongitude();
				// 获取每个景区名称
				String name = ms.getScenicName();

				LatLng point = new LatLng(la, lo);

				// 设置标注
				OverlayOptions ooA = new MarkerOptions()
						.position(point)
						.icon( BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
						.zIndex(ms.getScenicNumber()).title(name);
				// 设置标注
				OverlayOptions textOption = new TextOptions()
						.bgColor(0xFFFFFFFF)
						.fontSize(fontsize)
						.fontColor(0xFFFF00FF).text(name).rotate(-30)
						.position(point);

				// If either overlay throws, the method returns, so areas later in the list get no
				// marker.
				try {
					mBMapMan.addOverlay(textOption);
					mBMapMan.addOverlay(ooA);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				mBMapMan.setOnMarkerClickListener(new MarkerClickListener());
			}
		}
	}
	/**
	 * 手动标注
	 */
	protected void initOverlay1() {
		// Same drawing as initOverlay but with draggable, untitled markers and a translucent label
		// background, and with no null check on the map controller.
		for (MScenic ms : list) {
			// 获取每个景区经纬度
			double la = ms.getScenicLatitude();
			double lo = ms.getScenicLongitude();
			// 获取每个景区名称
			String name = ms.getScenicName();
			
			if(ConstDefinition.screenWidth == 0){
				Display display = getWindowManager().getDefaultDisplay();
				ConstDefinition.screenWidth = display.getWidth();
				ConstDefinition.screenHeight = display.getHeight();				
			}
			int fontsize = 15 + (ConstDefinition.screenWidth - 320) / 30;
			LatLng point = new LatLng(la, lo);
			// 设置标注
			OverlayOptions ooA = new MarkerOptions()
					.position(point)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding))
					.zIndex(ms.getScenicNumber())
					.draggable(true);
			// 设置标注
			OverlayOptions textOption = new TextOptions()
					.bgColor(0xAAFFFF00)
					.fontSize(fontsize)
					.fontColor(0xFFFF00FF).text(name).rotate(-30)
					.position(point);

			mBMapMan.addOverlay(textOption);
			mBMapMan.addOverlay(ooA);

			mBMapMan.setOnMarkerClickListener(new MarkerClickListener());
		}
	}
	 /**
      * 地图标注点击事件，跳入相应景区
      */
	public class MarkerClickListener implements
		BaiduMap.OnMarkerClickListener {

		/**
		 * Reads the scenic number from the z-index that initOverlay or initOverlay1 stored on the
		 * marker.
		 */
		public boolean onMarkerClick(Marker marker) {
			int number = marker.getZIndex();
			Intent intent = new Intent(ActScenicMap.this,
					ActScenicDetail.class);
			intent.putExtra("scenicId", number);

			startActivity(intent);
			return false;
		}
	}
}
