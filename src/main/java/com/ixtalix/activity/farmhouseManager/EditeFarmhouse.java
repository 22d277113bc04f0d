/*
 * Screen for editing an existing farmhouse record. It fetches the record by the id passed in the
 * intent and fills the form through restoreData. The user can then change fields, pick a city and
 * district on two linked wheels, fill the coordinates from a location fix, and edit meeting rooms,
 * dining rooms and pictures in separate screens that hand their lists back through
 * onActivityResult. On submit, getData gathers every field into a string map, with the room and
 * picture lists flattened into JSON arrays, and editFarmhouseInfo sends it through mService,
 * closing the screen only on success. The city and district ids, the two list fields and
 * farmhouseId are the state shared between loading, picking and submitting.
 */
package com.ixtalix.activity.farmhouseManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.ixtalix.activity.common.GetCityAndCountry.OnFinishListener;
import com.ixtalix.activity.common.LocationUtli;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.baseview.wheel.ArrayWheelAdapter;
import com.ixtalix.activity.commontools.ui.wheelview.OnWheelScrollListener;
import com.ixtalix.activity.commontools.ui.wheelview.WheelView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.DensityUtil;
import com.ixtalix.model.MMeetingBallroom;
import com.ixtalix.model.MPicture;
import com.ixtalix.service.FarmhouseManagerService;
import com.ixtalix.service.OnResultListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditeFarmhouse extends Activity {
	private LinearLayout mLlMeeting;//会议室
	private LinearLayout mLlAddPic;//添加图片
	private EditText mEtName;//名称
	private EditText mEtIntroduction;//简介
	private EditText mEtLongitudeLatitude;//经纬度
	private EditText mEtAddress;//地址
	private EditText mEtReceptNumber;//接待能力
	private EditText mEtParkNumber;//停车能力
	private EditText mEtRoomNumber;//餐包厢数目
	private EditText mEtChessNumber;//象棋桌数
	private EditText mEtAveragePrice;//人均价格
	private EditText mEtSpecial;//特色
	private EditText mEtTelephone;//电话
	private EditText mEtTelephone1;//电话1
	private LinearLayout mLlContry;//城市，区县
	private TextView mTvCityCountry;
	private TextView mTvSubmit;//提交
	/**
	 * City id sent on submit; it stays -1 until restoreData or the picker sets it, and is then
	 * sent as the string "-1".
	 */
	private int mCurrentCityId = -1;


	/**
	 * Same rule as mCurrentCityId, for the district.
	 */
	private int mCurrentCountryId = -1;
	
	/**
	 * Wheel positions into mCityMap and mCountryMap; the done button reads them to choose the rows
	 * whose names it shows and whose ids it stores.
	 */
	private int mCityIndex;
	private int mCountryIndex;

	/**
	 * Picker rows: each city map carries city_name and city_id, each district map country_name and
	 * country_id, and the ids are read back as Integer.
	 */
	private List<Map<String, Object>> mCityMap;
	private List<Map<String, Object>> mCountryMap;
	private GetCityAndCountry cityAndCountry;
	
	private TextView mTvMeetingBallroomNum;
	/**
	 * Meeting and dining rooms in one list, told apart by type; null until loaded or returned from
	 * AddMeeting, and while it is null getMeetingStr adds no room keys.
	 */
	private List<MMeetingBallroom> mMeetingList;
	private TextView mTvPicNum;
	/**
	 * Pictures from the record or from EditPicture; only their remotePath goes into the submit.
	 */
	private List<MPicture> mPicList;

	/**
	 * Id from the launching intent; used for the load and sent back with the edits.
	 */
	private String farmhouseId;
	private FarmhouseManagerService mService;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_farmhouse);
		initView();
		initEvents();
	}

	private void initView() {
		mService = new FarmhouseManagerService();
		mLlMeeting = (LinearLayout) findViewById(R.id.ll_meeting);
		mLlAddPic = (LinearLayout) findViewById(R.id.ll_add_pic);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtIntroduction =  (EditText) findViewById(R.id.et_introduction);
		mEtLongitudeLatitude = (EditText)findViewById(R.id.et_longitude_latitude);
		mEtAddress = (EditText)findViewById(R.id.et_address);
		mEtReceptNumber = (EditText)findViewById(R.id.et_recept_number);
		mEtParkNumber = (EditText)findViewById(R.id.et_park_number);
		mEtRoomNumber = (EditText)findViewById(R.id.et_room_number);
		mEtChessNumber = (EditText)findViewById(R.id.et_chess_number);
		mEtAveragePrice = (EditText)findViewById(R.id.et_average_price);
		mLlContry = (LinearLayout) findViewById(R.id.ll_contry);
		mTvCityCountry = (TextView) findViewById(R.id.tv_city_country);
		mTvSubmit = (TextView) findViewById(R.id.tv_submit);
		mTvMeetingBallroomNum = (TextView) findViewById(R.id.meeting_ballroom_num);
		mTvPicNum = (TextView) findViewById(R.id.pic_num);	
		mEtTelephone = (EditText)findViewById(R.id.et_telephone);
		mEtTelephone1 = (EditText)findViewById(R.id.et_telephone1);
		mEtSpecial = (EditText)findViewById(R.id.et_special);
		// A fix fills address and coordinates only while the coordinate field is empty after
		// trimming, so a loaded or typed value is not overwritten; lat 30.2 and log 120.1 are
		// written as "120.1,30.2", longitude first, the order getData splits back.
		final LocationUtli location = new LocationUtli(
				getApplicationContext());
		location.setListener(new LocationUtli.BackListener() {
			
			@Override
			public void getLocation(double lat, double log, String add) {
				String nowLongitude = mEtLongitudeLatitude.getText().toString()
						.trim();
				if (nowLongitude != null && nowLongitude.equals("")) {
					mEtAddress.setText(add);
					mEtLongitudeLatitude.setText(String.valueOf(log) + "," + String.valueOf(lat));
				}
			}
		});
		Button btnGpsRefresh = (Button)findViewById(R.id.btn_gps_refresh);
		btnGpsRefresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				location.startLocation();				
			}
		});
		// The load starts at the end of initView, after every field view is found, since
		// restoreData writes into them.
		farmhouseId = getIntent().getStringExtra("farmhouseId");
		findFarmhouseById(farmhouseId);
	}

	private void initEvents() {
		mLlMeeting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditeFarmhouse.this,AddMeeting.class);
				// The current list goes out so the room screen edits it; the result comes back
				// under the same key with request code MEETING.
				intent.putExtra("mList", (Serializable)mMeetingList);
				startActivityForResult(intent, MEETING);
			}
		});

		mLlAddPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditeFarmhouse.this,EditPicture.class);
				intent.putExtra("mPicList", (Serializable)mPicList);
				startActivityForResult(intent, PICTURE);
			}
		});

		mLlContry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the keyboard before the bottom-anchored popup, 200dp high, opens.
				hideSoft();
				LayoutInflater inflater = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View popuwindowLayout = inflater.inflate(R.layout.wheel_view,
						null);
				final BasePopupWindow window = new BasePopupWindow(
						getApplicationContext(), popuwindowLayout,
						R.style.AnimBottom, LayoutParams.MATCH_PARENT,
						DensityUtil.dip2px(getApplicationContext(), 200));
				window.showAtLocation(mLlContry, Gravity.BOTTOM, 0, 0);

				// 城市
				final WheelView left = (WheelView) popuwindowLayout
						.findViewById(R.id.left);
				// 区县
				final WheelView right = (WheelView) popuwindowLayout
						.findViewById(R.id.right);
				// 完成按钮
				Button over = (Button) popuwindowLayout.findViewById(R.id.over);
				// Each open inflates fresh wheels, so the data load and scroll listeners are
				// attached anew every time.
				getCityCountryData(left, right);
				over.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
						// Both lists exist only after the city load has finished; before that,
						// done just closes the popup and keeps the old selection.
						if (mCityMap != null && mCountryMap != null) {
							Map<String, Object> map = mCityMap.get(mCityIndex);
							Map<String, Object> map1 = mCountryMap.get(mCountryIndex);
							String city = (String) map.get("city_name");
							// The indices come from the last finished scroll, or 0 after a load,
							// so the ids and the label written here come from the same rows.
							mCurrentCityId = (Integer) map.get("city_id");
							String country = (String) map1.get("country_name");
							mCurrentCountryId = (Integer) map1.get("country_id");
							mTvCityCountry.setText(city+ "  " + country);
						}
					}
				});
			}
		});

		mTvSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Any exception from gathering or sending is only printed; the screen stays
					// open.
					editFarmhouseInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ImageView ivBack = (ImageView)findViewById(R.id.comeBack);
		ivBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void hideSoft() {
		InputMethodManager im = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		// Uses the focused view's window token; HIDE_NOT_ALWAYS leaves the keyboard up if the user
		// opened it explicitly.
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Builds the request map from raw field text, untrimmed and unchecked; empty fields go as
	 * empty strings.
	 */
	private Map<String, String> getData() throws Exception {
		String name = mEtName.getText().toString();
		String introduction = mEtIntroduction.getText().toString();
		String latLog = mEtLongitudeLatitude.getText().toString();
		// Split on commas, longitude first: "120.1,30.2" gives longitude "120.1" and latitude
		// "30.2"; with no comma both stay null, and parts after the second are dropped.
		String[] latlogs = latLog.split(",");
		String longitude = null;
		String latitude = null;
		if (latlogs != null && latlogs.length >= 2) {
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
		Map<String, String> map = new HashMap<String, String>();
		map.put("farmhouseName", name );
		map.put("farmhouseAddress", address);
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("averageCost",averagePrice );
		map.put("info",introduction);

		// The numeric ids come from the picker state; the visible label goes too, as
		// cityCountryStr.
		map.put("cityId", String.valueOf(mCurrentCityId));
		map.put("countryId", String.valueOf(mCurrentCountryId));
		map.put("cityCountryStr",mTvCityCountry.getText().toString() );

		map.put("receiveCount", receptNumber);
		map.put("parkingCount",parkNumber );
		map.put("roomCount", roomNumber);
		map.put("chessCount", chessNumber );

		map.put("telephone1", telephone1);
		map.put("telephone2", telephone2);
		map.put("special",special );
		// Room and picture keys are added only when their lists are non-null.
		getMeetingStr(map);
		getPictureStr(map);
		map.put("userId", ConstDefinition.userid);
		// farmhouseId names the record to update.
		map.put("farmhouseId", farmhouseId);
		return map;
	}

	public void editFarmhouseInfo() throws Exception {
		BaseActivity.showUnClickableProcessDialog(this, "提交中");
		Map<String, String> map = getData();
		// Each submit replaces the listener on this shared service before calling it; success
		// closes the dialog and the screen, while an error closes the dialog and keeps the form
		// for another try.
		mService.setResultListener(new OnResultListener() {
			
			@Override
			public void onSuccess(Object resultList) {
				BaseActivity.closeProcessDialog1();
				Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			}
			
			@Override
			public void onError(String error) {
				BaseActivity.closeProcessDialog1();
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
		});
		mService.editFarmhouseInfo(map);
	}

	/**
	 * Only remotePath of each picture is sent, as a JSON array of strings in list order, e.g. two
	 * pictures give ["p1","p2"].
	 */
	private void getPictureStr(Map<String, String> map) throws Exception {
		if(mPicList != null){
			JSONArray ja = new JSONArray();
			for(int i = 0; i < mPicList.size(); i ++){
				ja.put(mPicList.get(i).remotePath);
			}
			map.put("picturePaths", ja.toString());
		}
		
	}
	/**
	 * Splits the combined list by type into two JSON arrays: MEETING_TYPE entries go to meetings
	 * with meeting* keys, every other type to dinings with dining* keys. With one meeting room and
	 * two dining rooms, meetings holds one object and dinings two. The keys match what
	 * jsonToMeetingList reads back.
	 */
	private void getMeetingStr(Map<String, String> map) throws Exception {
		if(mMeetingList != null ){
			int size = mMeetingList.size();
			JSONArray jaMeeting = new JSONArray();
			JSONArray jaBallroom = new JSONArray();
			for(int i = 0; i < size; i ++){
				MMeetingBallroom m = mMeetingList.get(i);
				 if(m.type == MMeetingBallroom.MEETING_TYPE){
					JSONObject joMeeting = new JSONObject();
					joMeeting.put("meetingName", m.name);
					joMeeting.put("meetingArea", m.area);
					joMeeting.put("meetingPeopleCount",m.tabelOrPeopleNum);
					joMeeting.put("meetingEquipment", m.lowPriceorfacility);
					joMeeting.put("meetingPicturePath", m.remotePicPath);
					joMeeting.put("localPicPath", m.localPicPath);
					joMeeting.put("meetingId", m.id);
					jaMeeting.put(joMeeting);
				}else{
					JSONObject joBallroom = new JSONObject();
					joBallroom.put("diningName", m.name);
					joBallroom.put("diningArea", m.area);
					joBallroom.put("diningTableCount", m.tabelOrPeopleNum);
					joBallroom.put("diningLowestCost", m.lowPriceorfacility);
					joBallroom.put("diningPicturePath", m.remotePicPath);
					joBallroom.put("localPicPath", m.localPicPath);
					joBallroom.put("diningId", m.id);
					jaBallroom.put(joBallroom);
				}
			}
			// Both keys are set, even as "[]", whenever the list exists.
			map.put("dinings", jaBallroom.toString());
			map.put("meetings", jaMeeting.toString());
		}
	}

	/**
	 * Fills both wheels once GetCityAndCountry delivers the city list, then hooks the scroll
	 * listeners that keep the district wheel and the ids in step with the city wheel.
	 */
	private void getCityCountryData(final WheelView left, final WheelView right) {
		if (cityAndCountry == null) {
			cityAndCountry = GetCityAndCountry.getInstance();
		}
		cityAndCountry.loadCityAndCountry();
		cityAndCountry.setFinishListener(new OnFinishListener() {

			@Override
			public void finish(List<Map<String, Object>> mCityList) {
				if (mCityList != null && !mCityList.isEmpty()) {
					// A new list, so the removal below does not alter the list the loader handed
					// over.
					mCityMap = new ArrayList<Map<String, Object>>(mCityList);
					mCityIndex = 0;
					mCountryIndex = 0;
					// A first entry whose city_id equals "-1" is dropped, so the wheel lists only
					// the remaining cities.
					if (mCityMap.get(0).get("city_id").equals("-1")) {
						mCityMap.remove(0);
					}
					left.setAdapter(new ArrayWheelAdapter<Object>(mCityMap.toArray(), mCityMap
							.size(), 0));
					try {
						// 默认显示第一个城市的信息
						// 当前城市ID
						mCurrentCityId = (Integer) mCityMap.get(0).get(
								"city_id");
						// The district wheel is built from the first city's districts; a first row
						// with country_id -1 is removed the same way.
						mCountryMap = cityAndCountry.findCountryByCity(
								mCurrentCityId, "", "");
						if (mCountryMap.get(0).get("country_id").equals(-1)) {
							mCountryMap.remove(0);
						}
						right.setAdapter(new ArrayWheelAdapter<Object>(mCountryMap.toArray(),
								mCountryMap.size(), 1));
					} catch (Exception e) {
						e.printStackTrace();
					}
					left.addScrollingListener(new OnWheelScrollListener() {
						
						@Override
						public void onScrollingStarted(WheelView wheel) {

						}
						
						@Override
						public void onScrollingFinished(WheelView wheel) {
							// A finished city scroll reloads the district wheel.
							leftScrollFinish(right,left);
						}
					});
					right.addScrollingListener(new OnWheelScrollListener() {
						
						@Override
						public void onScrollingStarted(WheelView wheel) {

						}
						
						@Override
						public void onScrollingFinished(WheelView wheel) {
							// Only the district index and id change here; the label waits for the
							// done button.
							mCountryIndex = right.getCurrentItem();
							Map<String, Object> map = mCountryMap.get(mCountryIndex);
							mCurrentCountryId = (Integer) map.get("country_id");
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
	 * Reads the new city position and reloads its districts from GetCityAndCountry, dropping a -1
	 * first row. It then swaps the adapter and takes the district position from the rebuilt wheel
	 * rather than keeping the old one, which may not fit the new list.
	 */
	private void leftScrollFinish(WheelView right, WheelView left) {
		mCityIndex = left.getCurrentItem();
		if (mCityMap != null) {
			Map<String, Object> map2 = mCityMap.get(mCityIndex);
			try {
				mCurrentCityId = (Integer) map2.get("city_id");
				mCountryMap = cityAndCountry.findCountryByCity(
						mCurrentCityId, "", "");
				if (mCountryMap.get(0).get("country_id").equals(-1)) {
					mCountryMap.remove(0);
				}
				right.setAdapter(new ArrayWheelAdapter<Object>(mCountryMap.toArray(),
						mCountryMap.size(), 1));
				mCountryIndex = right.getCurrentItem();
				right.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Request codes that onActivityResult switches on to tell which list came back.
	 */
	public static final int MEETING = 0;
	public static final int PICTURE = 1;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned extra replaces the list outright and the count label is redrawn; a null
		// list counts as 0.
		switch(requestCode){
		case MEETING:
			mMeetingList = (List<MMeetingBallroom>)data.getSerializableExtra("mList");
			int num1 = 0;
			if(mMeetingList != null){
				num1 = mMeetingList.size();
			}
			mTvMeetingBallroomNum.setText("已添加" + num1 + "个");
			break;
		case PICTURE:
			mPicList = (List<MPicture>)data.getSerializableExtra("mPicList");
			int num = 0;
			if(mPicList != null){
				num = mPicList.size();
			}
			mTvPicNum.setText("已添加" + num + "张");
			break;
		}
	}

	/**
	 * On success the result is cast to a string map and handed to restoreData; on error a toast
	 * shows and the form stays as it was.
	 */
	private void findFarmhouseById(String farmhouseId){
		// A service of its own: a submit before this answers must not take its reply.
		FarmhouseManagerService findService = new FarmhouseManagerService();
		findService.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				Map<String, String> map =   (Map<String, String>)resultList;
				restoreData(map);
			}
			
			@Override
			public void onError(String error) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				
			}
		});
		findService.findFarmhouseById(farmhouseId);
	}
	/**
	 * Writes the loaded record into the form and rebuilds the two lists, so a submit without
	 * changes sends them back.
	 */
	private void restoreData(Map<String, String> map){
		mEtName.setText(map.get("farmhouseName"));
		mEtAddress.setText(map.get("farmhouseAddress"));
		String latitude = map.get("latitude");
		String longitude = map.get("longitude");
		// Joined longitude first, the order getData splits.
		String longitudeLatitude = longitude + "," + latitude;
		mEtLongitudeLatitude.setText(longitudeLatitude);
		mEtAveragePrice.setText(map.get("averageCost"));	
		mEtIntroduction.setText(map.get("info"));
		mEtReceptNumber.setText(map.get("receiveCount"));
		mEtParkNumber.setText(map.get("parkingCount"));
		mEtRoomNumber.setText(map.get("roomCount"));
		mEtChessNumber.setText(map.get("chessCount"));
		// Integer.valueOf throws NumberFormatException unless cityId and countryId are integer
		// strings, and the rest of the form is then not filled.
		mCurrentCityId = Integer.valueOf(map.get("cityId"));
		mCurrentCountryId = Integer.valueOf(map.get("countryId"));
		// The label is built from cityName and countryName, keys that the submit map does not
		// carry.
		mTvCityCountry.setText(map.get("cityName") + " " + map.get("countryName"));
		mEtTelephone.setText(map.get("telephone1"));
		mEtTelephone1.setText(map.get("telephone2"));
		mEtSpecial.setText(map.get("special"));
		String dinings = map.get("dinings");
		String meetings = map.get("meetings");
		// A parse failure is only printed and the field keeps its earlier value; the counts below
		// treat null as 0.
		try {
			mMeetingList = jsonToMeetingList(dinings, meetings);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Pictures are read from the pictures key, while the submit sends them under picturePaths.
		String picPaths = map.get("pictures");
		try {
			mPicList = jsonToPicList(picPaths);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTvMeetingBallroomNum.setText("已添加" + (mMeetingList == null ? 0 : mMeetingList.size()) + "个");
		mTvPicNum.setText("已添加" + (mPicList == null ? 0 : mPicList.size()) + "张");
	}
	/**
	 * Each string in the array becomes an MPicture holding only remotePath; a null or non-array
	 * string makes the JSONArray constructor throw.
	 */
	private List<MPicture> jsonToPicList(String picPaths) throws Exception {
		List<MPicture> picList = new ArrayList<MPicture>();
		JSONArray ja = new JSONArray(picPaths);
		for(int i = 0; i < ja.length(); i ++){
			MPicture m = new MPicture();
			m.remotePath = ja.getString(i);
			picList.add(m);
		}
		return picList;
	}
	/**
	 * Dining entries are added before meeting entries, and each field is copied only when present
	 * and not JSON null. The id keys diningId and meetingId are required, and getString throws if
	 * one is missing. A null or empty string skips that array, so two empty inputs give an empty
	 * list.
	 */
	private List<MMeetingBallroom> jsonToMeetingList(String dinings, String meetings) throws Exception {
		List<MMeetingBallroom> mMeetingList = new ArrayList<MMeetingBallroom>();
		if(dinings != null && !dinings.equals("")){
			JSONArray jaDinings = new JSONArray(dinings);
			for(int i = 0; i < jaDinings.length(); i++){
				JSONObject jo = jaDinings.getJSONObject(i);
				MMeetingBallroom d = new MMeetingBallroom();
				if (!jo.isNull("diningArea")) {
					d.area = jo.getString("diningArea");
				}
				if (!jo.isNull("diningName")) {
					d.name = jo.getString("diningName");
				}
				if (!jo.isNull("diningTableCount")) {
					d.tabelOrPeopleNum = jo.getString("diningTableCount");
				}
				if (!jo.isNull("diningLowestCost")) {
					d.lowPriceorfacility = jo.getString("diningLowestCost");
				}
				if (!jo.isNull("diningPicturePath")) {
					d.remotePicPath = jo.getString("diningPicturePath");
				}
				if (!jo.isNull("localPicPath")) {
					d.localPicPath = jo.getString("localPicPath");
				}
				d.type = MMeetingBallroom.BALLROOM_TYPE;
				d.id = jo.getString("diningId");	
				mMeetingList.add(d);
			}
		}
		if(meetings != null && !meetings.equals("")){
			JSONArray jaMeeting = new JSONArray(meetings);
			for(int i = 0; i < jaMeeting.length(); i++){
				JSONObject jo = jaMeeting.getJSONObject(i);

				MMeetingBallroom m = new MMeetingBallroom();
				if (!jo.isNull("meetingArea")) {
					m.area = jo.getString("meetingArea");
				}
				if (!jo.isNull("meetingName")) {
					m.name = jo.getString("meetingName");
				}
				if (!jo.isNull("meetingPeopleCount")) {
					m.tabelOrPeopleNum = jo.getString("meetingPeopleCount");
				}
				if (!jo.isNull("meetingEquipment")) {
					m.lowPriceorfacility = jo.getString("meetingEquipment");
				}
				if (!jo.isNull("meetingPicturePath")) {
					m.remotePicPath = jo.getString("meetingPicturePath");
				}
				if (!jo.isNull("localPicPath")) {
					m.localPicPath = jo.getString("localPicPath");
				}
				m.type = MMeetingBallroom.MEETING_TYPE;
				m.id = jo.getString("meetingId");
				mMeetingList.add(m);}
			// Returns the same list as the final return, dining entries first.
			return mMeetingList;
		}
		return mMeetingList;
	}
}
