/*
 * Screen for entering a farmhouse's details: it keeps an unsent draft in preferences and submits
 * the finished form through FarmhouseManagerService. onCreate finds the views, refills them from
 * the saved draft, then wires the listeners. Meeting/dining rooms and pictures are edited in child
 * screens, which hand back the whole list or path map in onActivityResult. getData flattens every
 * field, with those collections as JSON strings, into one map. That map is saved as the draft when
 * the screen is left, or submitted; a successful submit clears the default preferences and the
 * temporary image folder.
 */
package com.ixtalix.activity.farmhouseManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.common.GetCityAndCountry;
import com.ixtalix.activity.common.LocationUtli;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.baseview.wheel.ArrayWheelAdapter;
import com.ixtalix.activity.commontools.ui.wheelview.OnWheelScrollListener;
import com.ixtalix.activity.commontools.ui.wheelview.WheelView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.DensityUtil;
import com.ixtalix.common.PreferenceUtils;
import com.ixtalix.model.MMeetingBallroom;
import com.ixtalix.service.FarmhouseManagerService;
import com.ixtalix.service.OnResultListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the form state shared across callbacks: the collections returned by child screens, plus
 * the city/county picker's current lists, wheel indices and chosen IDs.
 */
public class CreateFarmhouse extends Activity {
	//农家信息数据
	public static final int MEETING = 0;//添加会议的请求码
	public static final int PICTURE = 1;//添加图片的请求码
	private EditText mEtName,mEtIntroduction,mEtLongitudeLatitude,mEtAddress;
	private EditText mEtReceptNumber,mEtParkNumber,mEtRoomNumber,mEtChessNumber;
	private EditText mEtAveragePrice;
	private EditText mEtTelephone,mEtTelephone1,mEtSpecial;
	private LinearLayout mLlContry,mLlMeeting,mLlAddPic;//城市县区布局，会议布局，添加图片布局
	private TextView mTvCityCountry,mTvSubmit,mTvMeetingBallroomNum,mTvPicNum;//农家所在城市及县区，提交按钮，会议室数量，图片数量
	/**
	 * Meeting rooms and dining halls kept in one list and told apart by MMeetingBallroom.type. It
	 * is null until a child screen returns a list or a draft is restored, and each result replaces
	 * it whole.
	 */
	private List<MMeetingBallroom> mMeetingList;
	/**
	 * Null until AddPicture returns a map or a draft restores one. Only the values are submitted,
	 * while the draft keeps both sides.
	 */
	private Map<String,String> mMapPath;//key为本地图片路径，value为远程图片路径
	//城市及县区
	private List<Map<String, Object>> mCityMap;//城市数据
	/**
	 * Position in mCityMap of the city shown on the left wheel; it is reset to 0 whenever a new
	 * city list is delivered.
	 */
	private int mCityIndex;
	/**
	 * Stays -1 until a city is taken from the picker or restored from the draft; getData sends it
	 * as a string.
	 */
	private int mCurrentCityId = -1;
	private List<Map<String, Object>> mCountryMap;//区县数据
	/**
	 * Position in mCountryMap of the county shown on the right wheel; it is reset to 0 on each
	 * delivery and read back from the wheel after the city changes.
	 */
	private int mCountryIndex;
	private int mCurrentCountryId = -1;
	/**
	 * Taken from the GetCityAndCountry singleton the first time the picker opens, then reused for
	 * county lookups in leftScrollFinish.
	 */
	private GetCityAndCountry cityAndCountry;
	
	private FarmhouseManagerService mService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_farmhouse);
		initView();
		// Must run after initView, because it writes into the views found there.
		restoreData();
		initEvents();
	}

	private void initView() {
		mService = new FarmhouseManagerService();
		mLlMeeting = (LinearLayout) findViewById(R.id.ll_meeting);
		mLlAddPic = (LinearLayout) findViewById(R.id.ll_add_pic);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtIntroduction = (EditText) findViewById(R.id.et_introduction);
		mEtLongitudeLatitude = (EditText) findViewById(R.id.et_longitude_latitude);
		mEtAddress = (EditText) findViewById(R.id.et_address);
		mEtReceptNumber = (EditText) findViewById(R.id.et_recept_number);
		mEtParkNumber = (EditText) findViewById(R.id.et_park_number);
		mEtRoomNumber = (EditText) findViewById(R.id.et_room_number);
		mEtChessNumber = (EditText) findViewById(R.id.et_chess_number);
		mEtAveragePrice = (EditText) findViewById(R.id.et_average_price);
		mLlContry =(LinearLayout) findViewById(R.id.ll_contry); 
		mTvCityCountry = (TextView) findViewById(R.id.tv_city_country);
		mTvSubmit = (TextView) findViewById(R.id.tv_submit);
		mTvMeetingBallroomNum = (TextView) findViewById(R.id.meeting_ballroom_num);
		mTvPicNum = (TextView) findViewById(R.id.pic_num);
		mEtTelephone = (EditText) findViewById(R.id.et_telephone);
		mEtTelephone1 = (EditText) findViewById(R.id.et_telephone1);
		mEtSpecial = (EditText) findViewById(R.id.et_special);
		
		// One helper serves both the start-up request and the refresh button. The callback checks
		// the field only when a fix arrives, so a coordinate restored by restoreData is kept.
		final LocationUtli location = new LocationUtli(getApplicationContext());
		location.setListener(new LocationUtli.BackListener() {
			@Override
			public void getLocation(double lat, double log, String address) {
				String nowLongitude = mEtLongitudeLatitude.getText().toString().trim();
				// A fix is written only while the coordinate field is blank, so a typed or
				// restored position is never overwritten. The text is longitude first: log 114.9
				// with lat 35.7 gives "114.9,35.7", the order getData splits it in.
				if(nowLongitude!=null&&nowLongitude.equals(""))
				{			
					mEtAddress.setText(address);
					mEtLongitudeLatitude.setText(String.valueOf(log)+","+String.valueOf(lat));
				}
			}   
		});
		location.startLocation();
		// Refresh only restarts location. Because the callback ignores fixes while the field has
		// text, the field must be cleared before a new fix can show.
		Button btnGpsRefresh = (Button) findViewById(R.id.btn_gps_refresh);
		btnGpsRefresh.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				location.startLocation();
			}
		});
	}
	private void initEvents() {
		mLlMeeting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreateFarmhouse.this, AddMeeting.class);
				// Passed under the key mList, the same key onActivityResult reads back; the list
				// may be null here.
				intent.putExtra("mList", (Serializable)mMeetingList);
				startActivityForResult(intent, MEETING);
			}
		});
		mLlAddPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreateFarmhouse.this, AddPicture.class);
				// Sent and read back under the key mMapPath; the map may be null here.
				intent.putExtra("mMapPath", (Serializable)mMapPath);
				startActivityForResult(intent, PICTURE);
			}
		});
		mLlContry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on some view holding focus, since hideSoft asks the focused view for its
				// window token.
				hideSoft();
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().
						getSystemService(LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.wheel_view, null);
				final BasePopupWindow window = new BasePopupWindow(getApplicationContext(), layout,R.style.AnimBottom,
						-1, DensityUtil.dip2px(getApplicationContext(), 200.0F));
				
				window.showAtLocation(mLlContry, Gravity.BOTTOM, 0, 0);
				final WheelView left = (WheelView) layout.findViewById(R.id.left);
				final WheelView right = (WheelView) layout.findViewById(R.id.right);
				Button over = (Button) layout.findViewById(R.id.over);
				
				// The wheels are filled by the finish listener set in getCityCountryData. On the
				// first opening, until that listener delivers a non-empty list, mCityMap stays
				// null and pressing over only closes the popup.
				getCityCountryData(left,right);
				
				over.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						window.dismiss();
						// The indices follow the item each wheel shows: they change when a wheel
						// finishes scrolling or is refilled. mCountryMap is loaded
						// together with mCityMap.
						if(mCityMap!=null && mCountryMap!=null){
							// The label joins the two picked names with two spaces. getData saves
							// that same text as cityCountryStr, and the picked IDs are sent with
							// it.
							Map<String, Object> city = mCityMap.get(mCityIndex);
							Map<String, Object> country = mCountryMap.get(mCountryIndex);
							String cityName =(String)city.get("city_name");
							mCurrentCityId =(Integer)city.get("city_id");
							String countryName = (String) country.get("country_name");
							mCurrentCountryId =(Integer) country.get("country_id");
							mTvCityCountry.setText(cityName+"  "+countryName);
						}
					}
				}); 
			}
		});
		mTvSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getData runs before the progress dialog is shown, so an exception while building
				// the JSON is only printed: nothing is sent and no dialog stays open.
				try {
					submitFarmhouseInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ImageView ivBack = (ImageView) findViewById(R.id.comeBack);
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The draft is saved first, and the screen closes even when saving throws.
				try {
					Map<String, String> map = getData();
					saveFarmhouseInfo(map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});
	}
	
	private void hideSoft() {
		InputMethodManager im=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden for the window of the currently focused view, with
		// HIDE_NOT_ALWAYS.
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key saves the draft and finishes before the event is handed on; other keys go
		// straight to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Map<String, String> map = getData();
				saveFarmhouseInfo(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Reads every field as typed, without validation, into the key names used by the service and
	 * the draft. Meeting, dining and picture JSON are added only when those collections exist, so
	 * a null collection omits its keys.
	 */
	private Map<String,String> getData() throws Exception {
		String name = mEtName.getText().toString();
		String introduction = mEtIntroduction.getText().toString();
		String latLog = mEtLongitudeLatitude.getText().toString();
		// Splitting "114.9,35.7" gives longitude "114.9" and latitude "35.7", and parts after the
		// second are ignored. Text without a comma leaves both values null, and spaces around the
		// comma are kept.
		String[] latlogs = latLog.split(",");
		String longitude = null;//经度
		String latitude = null;//维度
		if (latlogs!=null&&latlogs.length>=2) {
			longitude = latlogs[0];
			latitude = latlogs[1];
		}
		String address = mEtAddress.getText().toString();
		String receptNumber = mEtReceptNumber.getText().toString();
		String parkNumber = mEtParkNumber.getText().toString();
		String roomNumber = mEtRoomNumber.getText().toString();
		String chessNumber = mEtChessNumber.getText().toString();
		String averagePrice = mEtAveragePrice.getText().toString();
		String telephone1 = mEtTelephone.getText().toString();
		String telephone2 = mEtTelephone1.getText().toString();
		String special = mEtSpecial.getText().toString();
		Map<String,String> map = new HashMap<String,String>();
		map.put("farmhouseName", name);//农家名称
		map.put("farmhouseAddress", address);//农家详细地址
		map.put("latitude", latitude);//农家位置维度
		map.put("longitude", longitude);//农家位置经度
		map.put("averageCost", averagePrice);//农家最低价格
		map.put("info", introduction);//农家介绍
		// Both IDs go out as strings, "-1" when nothing was picked or restored.
		map.put("cityId", String.valueOf(mCurrentCityId));//农家所在城市ID
		map.put("countryId", String.valueOf(mCurrentCountryId));//农家所在县的ID
		map.put("cityCountryStr", mTvCityCountry.getText().toString());//农家所在的城市和县的汉字，例如濮阳  华龙区
		map.put("receiveCount", receptNumber);//接待人数
		map.put("parkingCount", parkNumber);//停车最大量
		map.put("roomCount", roomNumber);//客房间数
		map.put("chessCount", chessNumber);//棋牌室间数
		map.put("telephone1", telephone1);//预定电话1
		map.put("telephone2", telephone2);//预定电话2
		map.put("special", special);//农家特色
		getMeetingStr(map);
		getPictureStr(map);
		map.put("userId", ConstDefinition.userid);
		return map;
	}

	public void submitFarmhouseInfo() throws Exception {
		Map<String,String> map = getData();
		// The service listener is set before the request starts, so the result reaches this
		// screen's handlers.
		BaseActivity.showUnClickableProcessDialog(this, "提交中");
		mService.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				BaseActivity.closeProcessDialog1();
				// On success the default shared preferences are cleared through PreferenceUtils
				// and the temporary image folder is emptied. On error only the dialog closes and
				// the message shows, so the form keeps its contents.
				PreferenceUtils.clearPreference(getApplicationContext(), PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
				deleteFiles("/sdcard/img_interim/");
				Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			}
			@Override
			public void onError(String error) {
				BaseActivity.closeProcessDialog1();
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
		});
		mService.submitFarmhouseInfo(map);		
	}
	
	/**
	 * Deletes only the direct entries of the folder and keeps the folder itself. A missing path or
	 * a plain file returns at once, and a non-empty subfolder stays because File.delete removes
	 * only empty directories.
	 */
	public static void deleteFiles(String path) {
		File file = new File(path);
		if(file==null||!file.isDirectory()){
			return;
		}
		File[] files = file.listFiles();
		if(files!=null){
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	/**
	 * Sends only the remote paths, as a JSON array of strings in the map's iteration order. With
	 * no map, picturePaths is left out.
	 */
	private void getPictureStr(Map<String, String> map) throws Exception {
		if(mMapPath!=null){
			JSONArray ja = new JSONArray();
			for(Entry<String, String> entry : mMapPath.entrySet()){
				ja.put(entry.getValue());
			}
			map.put("picturePaths", ja.toString());
		}else{
			return ;
		}
	}

	/**
	 * Splits the mixed list by type. MEETING_TYPE entries go to meetings and every other type goes
	 * to dinings; the shared fields mean people count versus table count, and equipment versus
	 * lowest price. Two meetings and one dining room give a meetings array of two objects and a
	 * dinings array of one. Both keys are written whenever the list exists, so an empty list sends
	 * "[]" for each.
	 */
	private void getMeetingStr(Map<String, String> map) throws Exception {
		if(mMeetingList!=null){
			int size = mMeetingList.size();
			JSONArray jaMeeting = new JSONArray();
			JSONArray jaBallroom = new JSONArray();
			for (int i = 0; i < size; i++) {
				MMeetingBallroom m = mMeetingList.get(i);
				if(m.type == MMeetingBallroom.MEETING_TYPE){
					JSONObject joMeeting = new JSONObject();
					joMeeting.put("meetingName", m.name);
					joMeeting.put("meetingArea", m.area);
					joMeeting.put("meetingPeopleCount", m.tabelOrPeopleNum);
					joMeeting.put("meetingEquipment", m.lowPriceorfacility);
					joMeeting.put("meetingPicturePath", m.remotePicPath);
					joMeeting.put("localPicPath", m.localPicPath);
					jaMeeting.put(joMeeting);
				}else{
					JSONObject joBallroom = new JSONObject();
					joBallroom.put("diningName", m.name);
					joBallroom.put("diningArea", m.area);
					joBallroom.put("diningTableCount", m.tabelOrPeopleNum);
					joBallroom.put("diningLowestCost", m.lowPriceorfacility);
					joBallroom.put("diningPicturePath", m.remotePicPath);
					joBallroom.put("localPicPath", m.localPicPath);
					jaBallroom.put(joBallroom);
				}
			}
			map.put("dinings", jaBallroom.toString());
			map.put("meetings", jaMeeting.toString());
		}else{
			return ;
		} 
	}
	
	/**
	 * Each delivery copies the city list, resets both indices to 0, and fills the left wheel with
	 * cities and the right wheel with the first city's counties. It then adds scroll listeners
	 * that keep indices and IDs in step with the wheels. A null or empty list leaves earlier data
	 * and the wheels as they were.
	 */
	private void getCityCountryData(final WheelView left,final WheelView right) {
		if(cityAndCountry == null){
			cityAndCountry = GetCityAndCountry.getInstance();
		}
		cityAndCountry.loadCityAndCountry();
		cityAndCountry.setFinishListener(new GetCityAndCountry.OnFinishListener() {
			@Override
			public void finish(List<Map<String, Object>> cityMap) {
				if (cityMap == null||cityMap.isEmpty()) {
					return ;
				} else {
					mCityMap = new ArrayList<Map<String, Object>>(cityMap);
					mCityIndex = 0;
					mCountryIndex = 0;
					// A first row whose city_id equals the string "-1" is dropped before the wheel
					// is filled, so that row never appears.
					if(mCityMap.get(0).get("city_id").equals("-1"))
					{
						mCityMap.remove(0);
					}
					left.setAdapter(new ArrayWheelAdapter<Object>(mCityMap.toArray(),mCityMap.size(),0));
					try {
						// Filling the wheels already sets mCurrentCityId to the first city, before
						// over is pressed.
						mCurrentCityId = (Integer) mCityMap.get(0).get("city_id");
						mCountryMap = cityAndCountry.findCountryByCity(mCurrentCityId, "", "");
						// A first county row whose country_id equals -1 is removed, so the right
						// wheel starts with the next row.
						if(mCountryMap.get(0).get("country_id").equals(-1))
						{
							mCountryMap.remove(0);
						}
						right.setAdapter(new ArrayWheelAdapter<Object>(mCountryMap.toArray(),mCountryMap.size(),1));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Scrolling the city wheel rebuilds the county wheel through leftScrollFinish;
					// scrolling the county wheel only updates the county index and ID.
					left.addScrollingListener(new OnWheelScrollListener(){
						@Override
						public void onScrollingStarted(WheelView wheel) {}
						@Override
						public void onScrollingFinished(WheelView wheel) {
							leftScrollFinish(right,left);
						}
					});
					right.addScrollingListener(new OnWheelScrollListener(){	
						@Override
						public void onScrollingStarted(WheelView wheel) {}
						@Override
						public void onScrollingFinished(WheelView wheel) {
							// Reads the row under the wheel's current item, so mCountryMap must be
							// the list the right wheel was last filled with.
							mCountryIndex = right.getCurrentItem();
							Map<String, Object> countryMap = mCountryMap.get(mCountryIndex);
							mCurrentCountryId = (Integer)countryMap.get("country_id");
						}
					});
				}
			}
			@Override
			public void error(String msg) {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Runs when the city wheel stops. It records the city index and ID, loads that city's
	 * counties, drops a leading -1 row and refills the right wheel. Stopping on the third city
	 * sets mCityIndex to 2. mCountryIndex is read back from the refilled wheel, not set to 0. The
	 * county ID is set only by over or by scrolling the right wheel.
	 */
	private void leftScrollFinish(final WheelView right,final WheelView left) {// 左边切换
		mCityIndex = left.getCurrentItem();
		if (mCityMap != null) {
			Map<String, Object> map = mCityMap.get(mCityIndex);
			try {
				mCurrentCityId = (Integer) map.get("city_id");
				mCountryMap = cityAndCountry.findCountryByCity(mCurrentCityId, "", "");
				if(mCountryMap.get(0).get("country_id").equals(-1))
				{
					mCountryMap.remove(0);
				}
				right.setAdapter(new ArrayWheelAdapter<Object>(
						mCountryMap.toArray(),mCountryMap.size(),1));
				mCountryIndex = right.getCurrentItem();
				right.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case MEETING:
			mMeetingList = (List<MMeetingBallroom>) data.getSerializableExtra("mList");
			int num1 = 0;
			if(mMeetingList!=null){
				num1 = mMeetingList.size();
			}
			mTvMeetingBallroomNum.setText("已添加"+num1+"个");
			break;
		case PICTURE:
			mMapPath = (Map<String, String>) data.getSerializableExtra("mMapPath");
			int num = 0;
			if(mMapPath!=null){
				num = mMapPath.entrySet().size();
			}
			mTvPicNum.setText("已添加"+num+"张");
			break;
		default:
			break;
		}
	}
/******************************************************保存农家数据开始*******************************************************************************************/
	
	private void saveFarmhouseInfo(Map<String, String> map) {
		// Preference keys partly differ from the map keys: averageCost is stored as lowestPrice,
		// receiveCount as receptNumber, and so on. restoreData reads these same preference keys,
		// so a key renamed here must also be renamed there.
		PreferenceUtils.setPrefString(getApplicationContext(), "farmhouseName", map.get("farmhouseName"));//农家名称
		PreferenceUtils.setPrefString(getApplicationContext(), "farmhouseAddress", map.get("farmhouseAddress"));//农家地址
		PreferenceUtils.setPrefString(getApplicationContext(), "latitude", map.get("latitude"));//农家位置维度
		PreferenceUtils.setPrefString(getApplicationContext(), "longitude", map.get("longitude"));//农家位置经度
		PreferenceUtils.setPrefString(getApplicationContext(), "lowestPrice", map.get("averageCost"));//农家最低价格
		PreferenceUtils.setPrefString(getApplicationContext(), "info", map.get("info"));//农家介绍
		PreferenceUtils.setPrefString(getApplicationContext(), "cityId", map.get("cityId"));//农家所在城市ID
		PreferenceUtils.setPrefString(getApplicationContext(), "countryId", map.get("countryId"));//农家所在县的ID
		PreferenceUtils.setPrefString(getApplicationContext(), "receptNumber", map.get("receiveCount"));//接待人数
		PreferenceUtils.setPrefString(getApplicationContext(), "parkNumber", map.get("parkingCount"));//停车最大量
		PreferenceUtils.setPrefString(getApplicationContext(), "roomNumber", map.get("roomCount"));//客房间数
		PreferenceUtils.setPrefString(getApplicationContext(), "chessNumber", map.get("chessCount"));//棋牌室间数
		PreferenceUtils.setPrefString(getApplicationContext(), "dinings", map.get("dinings"));//餐饮
		PreferenceUtils.setPrefString(getApplicationContext(), "meetings", map.get("meetings"));//会议
		PreferenceUtils.setPrefString(getApplicationContext(), "cityCountryStr", map.get("cityCountryStr"));//农家所在的城市和县的汉字，例如濮阳  华龙区
		PreferenceUtils.setPrefString(getApplicationContext(), "telephone1", map.get("telephone1"));//预定电话1
		PreferenceUtils.setPrefString(getApplicationContext(), "telephone2", map.get("telephone2"));//预定电话2
		PreferenceUtils.setPrefString(getApplicationContext(), "special", map.get("special"));//农家特色
		try {
			// Pictures are saved with both paths through getPicPath, not as the picturePaths
			// array, so jsonToMap can rebuild the local-to-remote map.
			PreferenceUtils.setPrefString(getApplicationContext(), "picPaths", getPicPath());//图片集合
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds an array of objects with remotePicPath and localPicPath, the format jsonToMap reads.
	 * With no map it returns an empty string.
	 */
	private String getPicPath() throws Exception {
		if(mMapPath!=null){
			JSONArray ja = new JSONArray();
			for(Entry<String, String> entry : mMapPath.entrySet()){
				JSONObject jo = new JSONObject();
				jo.put("remotePicPath", entry.getValue());
				jo.put("localPicPath", entry.getKey());
				ja.put(jo);
			}
			return ja.toString();
		}else{
			return "";
		}
	}
	/**
	 * Refills every view from the draft, with empty text as the default for missing keys. City and
	 * county IDs default to "-1". The counters change only when their collections were rebuilt;
	 * otherwise the layout's own text stays.
	 */
	private void restoreData() {
		mEtName.setText(PreferenceUtils.getPrefString(getApplicationContext(), "farmhouseName", ""));//农家名称
		mEtAddress.setText(PreferenceUtils.getPrefString(getApplicationContext(), "farmhouseAddress", ""));//农家详细地址
		String latitude = PreferenceUtils.getPrefString(getApplicationContext(), "latitude", "");//农家位置维度/纬度
		String longitude = PreferenceUtils.getPrefString(getApplicationContext(), "longitude", "");//农家位置经度
		// The coordinate field is rebuilt longitude first, and only when a longitude was saved:
		// 114.9 and 35.7 give "114.9,35.7", the form getData splits.
		if(longitude!=null&&!longitude.equals("")){
			String longitudeLatitude = new StringBuilder(longitude).append(",").append(latitude).toString();
			mEtLongitudeLatitude.setText(longitudeLatitude);
		}
		mEtAveragePrice.setText(PreferenceUtils.getPrefString(getApplicationContext(), "lowestPrice", ""));//农家最低价格
		mEtIntroduction.setText(PreferenceUtils.getPrefString(getApplicationContext(), "info", ""));//农家介绍
		mEtReceptNumber.setText(PreferenceUtils.getPrefString(getApplicationContext(), "receptNumber", ""));//接待人数
		mEtParkNumber.setText(PreferenceUtils.getPrefString(getApplicationContext(), "parkNumber", ""));//停车最大量
		mEtRoomNumber.setText(PreferenceUtils.getPrefString(getApplicationContext(), "roomNumber", ""));//客房间数
		mEtChessNumber.setText(PreferenceUtils.getPrefString(getApplicationContext(), "chessNumber", ""));//棋牌室间数
		mCurrentCityId = Integer.valueOf(PreferenceUtils.getPrefString(getApplicationContext(), "cityId", "-1"));//农家所在城市ID
		mCurrentCountryId = Integer.valueOf(PreferenceUtils.getPrefString(getApplicationContext(), "countryId", "-1"));//农家所在县的ID
		mTvCityCountry.setText(PreferenceUtils.getPrefString(getApplicationContext(), "cityCountryStr", ""));//农家所在的城市和县的汉字，例如濮阳  华龙区
		mEtTelephone.setText(PreferenceUtils.getPrefString(getApplicationContext(), "telephone1", ""));//预定电话1
		mEtTelephone1.setText(PreferenceUtils.getPrefString(getApplicationContext(), "telephone2", ""));//预定电话2
		mEtSpecial.setText(PreferenceUtils.getPrefString(getApplicationContext(), "special", ""));//农家特色
		
		String dinings = PreferenceUtils.getPrefString(getApplicationContext(), "dinings", "");//餐饮
		String meetings = PreferenceUtils.getPrefString(getApplicationContext(), "meetings", "");//会议
		try {
			mMeetingList = jsonToMeetingList(dinings,meetings);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String picPaths = PreferenceUtils.getPrefString(getApplicationContext(), "picPaths", "");//图片集合
		try {
			mMapPath = jsonToMap(picPaths);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(mMeetingList!=null){
			mTvMeetingBallroomNum.setText("已添加"+mMeetingList.size()+"个");
		}
		if(mMapPath!=null){
			mTvPicNum.setText("已添加"+mMapPath.entrySet().size()+"张");
		}
	}
	/**
	 * Reverses getPicPath: each object becomes one entry keyed by its local path. getString throws
	 * if either path is missing, and a repeated local path keeps the last remote path.
	 */
	private Map<String, String> jsonToMap(String picPaths) throws Exception {
		Map<String, String> picMap = new HashMap<String, String>();
		JSONArray ja = new JSONArray(picPaths);
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			picMap.put(jo.getString("localPicPath"), jo.getString("remotePicPath"));
		}
		return picMap;
	}
	/**
	 * Reverses getMeetingStr, adding dining halls first and then meeting rooms, each tagged with
	 * its type; absent or null JSON fields leave the model's field unset. After a restore the
	 * rooms are grouped by type rather than kept in their earlier order.
	 */
	private List<MMeetingBallroom> jsonToMeetingList(String dinings,String meetings) throws Exception {
		List<MMeetingBallroom> mMeetingList = new ArrayList<MMeetingBallroom>();
		// Both strings are parsed before the emptiness checks, so either one not being a JSON
		// array makes the call throw. restoreData catches that, and mMeetingList stays as it was.
		JSONArray jaMeeting =  new JSONArray(meetings);
		JSONArray jaDinings = new JSONArray(dinings);
		if(dinings!=null&&!dinings.equals(""))
		{
			for (int i = 0; i < jaDinings.length(); i++) {
				JSONObject jo = jaDinings.getJSONObject(i);
				MMeetingBallroom d = new MMeetingBallroom();
				if(!jo.isNull("diningArea")){
					d.area = jo.getString("diningArea");
				}
				if(!jo.isNull("diningName")){
					d.name = jo.getString("diningName");
				}
				if(!jo.isNull("diningTableCount")){
					d.tabelOrPeopleNum = jo.getString("diningTableCount");
				}
				if(!jo.isNull("diningLowestCost")){
					d.lowPriceorfacility = jo.getString("diningLowestCost");
				}
				if(!jo.isNull("diningPicturePath")){
					d.remotePicPath = jo.getString("diningPicturePath");
				}
				if(!jo.isNull("localPicPath")){
					d.localPicPath = jo.getString("localPicPath");
				}
				d.type = MMeetingBallroom.BALLROOM_TYPE;
				mMeetingList.add(d);
			}
		}
		if(meetings!=null&&!meetings.equals("")){
			for (int i = 0; i < jaMeeting.length(); i++) {
				JSONObject jo = jaMeeting.getJSONObject(i);
				MMeetingBallroom m = new MMeetingBallroom();
				if(!jo.isNull("meetingArea")){
					m.area = jo.getString("meetingArea");
				}
				if(!jo.isNull("meetingName")){
					m.name = jo.getString("meetingName");
				}
				if(!jo.isNull("meetingPeopleCount")){
					m.tabelOrPeopleNum = jo.getString("meetingPeopleCount");
				}
				if(!jo.isNull("meetingEquipment")){
					m.lowPriceorfacility = jo.getString("meetingEquipment");
				}
				if(!jo.isNull("meetingPicturePath")){
					m.remotePicPath = jo.getString("meetingPicturePath");
				}
				if(!jo.isNull("localPicPath")){
					m.localPicPath = jo.getString("localPicPath");
				}
				m.type = MMeetingBallroom.MEETING_TYPE;
				mMeetingList.add(m);
			}
		}
		return mMeetingList;
	}
	
/******************************************************保存农家数据结束*******************************************************************************************/
	
}
