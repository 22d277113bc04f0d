/*
 * Runs the hotel search form. The user picks a city from a loaded list or by device location, a
 * check-in date from a calendar dialog, a number of nights from a 1–28 list, a price or star class
 * from another screen, and a keyword. On search it checks the network and the city, and replaces
 * the single saved row in "search_msg" with the form values. It then turns the price/star label
 * into an integer code and starts ActHotelViewList with the values as extras. initView reads that
 * saved row back on creation, so the form reopens with the last search. The dialogs, the location
 * callback and the search listener all share the fields latitude, longitude, isLocation,
 * current_city_id, current_city_name and selectedInDate.
 */
package com.ixtalix.activity.hotel;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.ActAdverUtil;
import com.ixtalix.activity.common.BaiduActivity2;
import com.ixtalix.activity.common.GetCityAndCountry;
import com.ixtalix.activity.farmhouse.ActFarmhouseStart;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;
import com.ixtalix.common.DateUtil;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.model.MHotelInfo;
import com.ixtalix.service.HotelService;
import com.ixtalix.sqlite.HotelDbHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * startLocation, stopLocation, setListener and BackListener are not declared here, so they come
 * from the BaiduActivity2 hierarchy.
 */
public class ActHotelSearch extends BaiduActivity2 {
	/**
	 * Checks the network first, then the city text, and only then saves the form and opens the
	 * result list.
	 */
	class HotelSearchListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			NetworkHandle n = new NetworkHandle(getApplicationContext());
			if (!n.isNetConnOpen()) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"未连接到互联网，请检查网络配置！", Toast.LENGTH_LONG);
				toast.show();
			} else {
				String cityStr = (String) (tv_city.getText());
				if (cityStr == null || cityStr.equals("")) {
					Toast.makeText(getApplicationContext(), "请选择城市",
							Toast.LENGTH_SHORT).show();
				} else {
					// When location fails, that failure text is left in tv_city, so it is caught
					// here and echoed back as the toast instead of being searched as a city.
					if (cityStr.equals("定位失败")) {
						Toast.makeText(getApplicationContext(), cityStr,
								Toast.LENGTH_SHORT).show();
					} else {
						inDate = tv_inDate.getText().toString();
						toDate = tv_outDate.getText().toString();
						priceStarStr = tv_priceStar.getText()
								.toString();
						keyWordStr = et_keyword.getText().toString();

						Intent intent = null;
						// Clearing before the insert leaves only the latest search in the table,
						// which is the row initView reads back next time.
						dbHelper.clear(TABLE_NAME);

						ContentValues values = new ContentValues();
						values.put("scenic", cityStr);
						values.put("inDate", inDate);
						values.put("toDate", toDate);
						values.put("priceStar", priceStarStr);
						values.put("keyWord", keyWordStr);
						// This is "-1" when the city came from location rather than from the city
						// list.
						values.put("city_id", current_city_id);
						values.put("latitude", String.valueOf(latitude));
						values.put("longitude", String.valueOf(longitude));
						// Stored as the text "true" or "false", which initView turns back into a
						// boolean with Boolean.valueOf.
						values.put("is_location", String.valueOf(isLocation));
						
						dbHelper.insert(values, TABLE_NAME);

						// The label must be one of the map keys; for example "150元-300元" becomes 2
						// and "不限" becomes 0.
						priceStarInt = getPriceStarMap().get(priceStarStr);
						// Every new search starts with sort id "-1".
						current_sort_id = "-1";
						intent = new Intent(ActHotelSearch.this,
								ActHotelViewList.class);
						intent.putExtra("current_city_name", current_city_name);
						intent.putExtra("current_city_id", current_city_id);
						intent.putExtra("current_sort_id", current_sort_id);
						intent.putExtra("latitude", latitude);
						intent.putExtra("longitude", longitude);
						intent.putExtra("inDate", inDate);
						intent.putExtra("toDate", toDate);
						intent.putExtra("priceStar", priceStarInt);
						intent.putExtra("keyWord", keyWordStr);
						intent.putExtra("location", tv_city.getText());

						startActivity(intent);
					}
				}
			}
		}

	}

	/**
	 * The value returned by getDialog is ignored; the dialog's own button writes the chosen date
	 * into tv_inDate.
	 */
	class InDateClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String title = "选择开始日期";
			getDialog(title);
		}

	}

	class KeyWordClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
		}

	}

	/**
	 * Offers 1 to 28 nights counted from selectedInDate; the "toDate" key makes showDialog write
	 * the chosen line into tv_outDate.
	 */
	class OutDateClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			String title = "住几晚";
			List list = getToDate();
			showDialog(title, getData(list), "toDate");
		}

	}

	/**
	 * Sends the current label to the picker; its answer comes back through onActivityResult under
	 * request code 0.
	 */
	class PriceStarClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ActHotelSearch.this,
					ActHotelPriceStar.class);
			intent.putExtra("priceStar", tv_priceStar.getText());
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}

	}

	/**
	 * Any running location is cancelled and the city label is shown again before the city list is
	 * loaded.
	 */
	class ScenicClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// 停止定位
			stopLocation();
			progress.setVisibility(View.GONE);
			tv_city.setVisibility(View.VISIBLE);

			if (cityAndCountry == null) {
				cityAndCountry = GetCityAndCountry.getInstance();
			}

			cityAndCountry.loadCityAndCountry();
			// 成功的事件处理
			cityAndCountry.setFinishListener(new GetCityAndCountry.OnFinishListener() {
				@Override
				public void finish(List<Map<String, Object>> cityMap) {
					List<Map<String, Object>> cityMapList = new ArrayList<Map<String, Object>>();
					// Starts at index 1, so the first entry from the loader is left out; for
					// example, 5 entries give a 4-row dialog.
					for (int i = 1; i < cityMap.size(); i++) {
						cityMapList.add(cityMap.get(i));
					}
					showCityDialog("城市", cityMapList, "city_name", "city_id");
				}

				@Override
				public void error(String msg) {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	private LinearLayout mLocation; // 定位

	private View cScenic; // 城市

	private String current_sort_id;

	private View cInDate; // 入住日期

	private View cOutDate; // 退房日期

	private View cPriceStar; // 价位星级

	private View cKeyWord; // 关键字

	/**
	 * Public and static, so it outlives this instance; onDestroy clears it only while it still
	 * refers to this activity's view.
	 */
	public static TextView tv_priceStar;

	/**
	 * This one table is written by the search listener and read by initView.
	 */
	private static final String TABLE_NAME = "search_msg";

	private String keyWordStr;

	/**
	 * Only the calendar dialog sets this; getToDate counts from today while it is null or empty.
	 */
	private String selectedInDate;// 选中的入住日期
	private Button searchHotelBtn;
	private String selectedValue;

	private TextView top;

	private String current_city_name;

	private String current_city_id;

	private HotelDbHelper dbHelper = new HotelDbHelper(this);

	// 内容控件
	private TextView tv_city;
	private TextView tv_inDate;
	private TextView tv_outDate;
	private EditText et_keyword;
	private String inDate;
	private String toDate;
	private String priceStarStr;
	private int priceStarInt;
	private LinearLayout progress; // 进度
	private GetCityAndCountry cityAndCountry;

	/**
	 * The location callback narrows its doubles to float before storing them here.
	 */
	private float latitude;
	private float longitude;
	/**
	 * location() sets this to true and picking a city from the list sets it to false; the saved
	 * row carries it into the next launch.
	 */
	private boolean isLocation;

	/**
	 * Builds a fresh map on every call: codes 0 to 5 are the price bands and 6 to 9 are the star
	 * classes shown by the price/star picker.
	 */
	public Map<String, Integer> getPriceStarMap() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("不限", 0);
		map.put("150元以下", 1);
		map.put("150元-300元", 2);
		map.put("301元-450元", 3);
		map.put("451元-600元", 4);
		map.put("600元以上", 5);
		map.put("五星级", 6);
		map.put("四星级", 7);
		map.put("三星级", 8);
		map.put("经济型", 9);
		return map;
	}

	/**
	 * show() does not wait for the user, so the returned value is what selectedInDate held before this
	 * selection.
	 */
	public String getDialog(String title) {

		// 一年后的日期
		Calendar nextYearCalendar = Calendar.getInstance();
		// The calendar allows dates from today up to one year ahead.
		nextYearCalendar.add(Calendar.YEAR, 1);

		// 初始化CalendarPickerView
		final CalendarPickerView dialogView = (CalendarPickerView) getLayoutInflater().inflate(R.layout.dialog,
				null, false);
		// 设置日期范围和显示模式
		dialogView.init(new Date(), nextYearCalendar.getTime()).inMode(SelectionMode.SINGLE).withSelectedDate(new Date());

		Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title).setView(dialogView)// 加载视图到弹出框中
		.setNeutralButton("完成", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date d = dialogView.getSelectedDate();
				selectedInDate = format.format(d);
				// The check-out line is rebuilt so that the number of nights stays the same from
				// the new check-in date.
				updateToDate(d);
				tv_inDate.setText(selectedInDate);
				dialog.dismiss();
			}
		}).create().show();
		return selectedInDate;
	}

	/**
	 * Reads the leading digits of tv_outDate as the number of nights and recounts check-out from
	 * d. For example, "3晚 …离店" gives dayCount "3", so the new text is "3晚 " plus d plus 3 days
	 * plus "离店". Text written by this class always puts 晚 right after the count, which is where
	 * the loop stops.
	 */
	public void updateToDate(Date d) {
		String toDate = tv_outDate.getText().toString();
		if (toDate != null && !"".equals(toDate)) {
			String dayCount = null;
			for (int i = 0; i < toDate.length(); i++) {
				if (!Character.isDigit(toDate.charAt(i))) {
					dayCount = toDate.substring(0, i);
					break;
				}
			}
			toDate = dayCount + "晚" + " " + DateUtil.addDate(d, Integer.valueOf(dayCount), "yyyy-MM-dd") + "离店";
			tv_outDate.setText(toDate);
		}
	}

	/**
	 * Any result that carries data updates the label, whatever the request or result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			tv_priceStar.setText(data.getStringExtra("priceStar"));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.act_hotel_search);
		super.onCreate(savedInstanceState);

		Drawable drawable = getResources().getDrawable(R.color.white);
		getWindow().setBackgroundDrawable(drawable);

		cScenic = findViewById(R.id.cScenic);
		cInDate = findViewById(R.id.cInDate);
		cOutDate = findViewById(R.id.cOutDate);
		cPriceStar = findViewById(R.id.cPriceStar);
		cKeyWord = findViewById(R.id.cKeyWord);

		tv_city = (TextView) findViewById(R.id.city);
		tv_inDate = (TextView) findViewById(R.id.inDate);
		tv_outDate = (TextView) findViewById(R.id.outDate);
		tv_priceStar = (TextView) findViewById(R.id.priceStar);
		et_keyword = (EditText) findViewById(R.id.keyWord);

		searchHotelBtn = (Button) this.findViewById(R.id.searchHotelBtn);

		// These defaults of today and one night apply only when initView finds no saved row.
		tv_inDate.setText(DateUtil.getCurrentDate());
		tv_outDate.setText("1晚 " + DateUtil.getNextDate() + "离店");
		tv_priceStar.setText("不限");

		this.progress = (LinearLayout) this.findViewById(R.id.progress);

		// 自动填写上次搜索记录信息
		initView();

		// 注册点击监听器

		cScenic.setOnClickListener(new ScenicClickListener());
		// The listeners are attached after initView has filled the form from the saved row.
		cInDate.setOnClickListener(new InDateClickListener());
		cOutDate.setOnClickListener(new OutDateClickListener());
		cPriceStar.setOnClickListener(new PriceStarClickListener());
		cKeyWord.setOnClickListener(new KeyWordClickListener());
		searchHotelBtn.setOnClickListener(new HotelSearchListener());
		top = (TextView) findViewById(R.id.top);
		top.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbackground));

		// 加载广告数据
		ActAdverUtil adver = new ActAdverUtil("hotel", this, null);
		// The ad id must parse as an integer; a bad id shows the server-error toast, and any other
		// failure shows the exception's message.
		adver.setClickListener(new ActAdverUtil.ClickListener() {
			@Override
			public void onClick(String id) {
				HotelService hService = new HotelService();
				MHotelInfo hotelInfo;
				try {
					hotelInfo = hService.findHotelInfoById(Integer.valueOf(id));

					Intent intent = new Intent(getApplicationContext(), ActHotelDetail.class);
					intent.putExtra("hotelId", hotelInfo.getHotelNumber());

					startActivity(intent);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					Toast.makeText(ActHotelSearch.this, "服务器异常", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ActHotelSearch.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}

			}
		});

		ImageView liebiaoIcon = (ImageView) findViewById(R.id.liebiao);
		liebiaoIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActFarmhouseStart.sm.showMenu();
			}
		});

		// The city list is preloaded here, and ScenicClickListener calls loadCityAndCountry on the
		// same shared instance when the city row is clicked.
		if (cityAndCountry == null) {
			cityAndCountry = GetCityAndCountry.getInstance();
		}

		// 预加载数据
		cityAndCountry.preLoadCityAndCountry();

		// 定位的代码
		this.mLocation = (LinearLayout) this.findViewById(R.id.location);
		this.mLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击搜索定位
				ActHotelSearch.this.location();
			}
		});
	}

	/**
	 * 地理位置定位
	 */
	private void location() {
		// Shows the spinner in place of the city text until the callback writes back the
		// coordinates and the address.
		this.progress.setVisibility(View.VISIBLE);
		this.tv_city.setVisibility(View.GONE);
		// This is set before any position arrives, so a search made while locating still records
		// that location was used.
		isLocation = true;

		startLocation();
		setListener(new BackListener() {

			@Override
			public void getLocation(double latitude, double longitude, String address) {
				ActHotelSearch.this.latitude = (float) latitude;
				ActHotelSearch.this.longitude = (float) longitude;

				tv_city.setText(address);
				progress.setVisibility(View.GONE);
				tv_city.setVisibility(View.VISIBLE);
			}

			@Override
			public void getCountry(String countryname) {
			}

			@Override
			public void getCity(String cityname) {
				current_city_name = cityname;
				// "-1" marks a city found by location rather than picked from the list.
				current_city_id = "-1";
			}
		});
	}

	/**
	 * Fills the form from the saved search row, in which columns 1 to 9 hold city, check-in,
	 * check-out line, price/star label, keyword, city id, latitude, longitude and the location
	 * flag.
	 */
	@SuppressWarnings("null")
	public void initView() {
		Cursor cursor = null;
		cursor = dbHelper.query(TABLE_NAME);
		// 浏览查询结果
		if (cursor.moveToFirst()) {
			// Each pass overwrites the same form fields, so the values from the last row read are
			// the ones that stay.
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.move(i);
				// 获取每一列的值
				cursor.getInt(0); // 获取第一列的值,第一列的索引从0开始
				String cityName = cursor.getString(1);
				String inDateStr = cursor.getString(2);
				String toDateStr = cursor.getString(3);
				String priceStar = cursor.getString(4);
				String keyWord = cursor.getString(5);
				String cityId = cursor.getString(6);
				
				// A parse failure stops at the first bad column, so that column and the ones after
				// it keep their earlier values (0, 0 and false on a fresh instance).
				try {
					this.latitude = Float.valueOf(cursor.getString(7));
					this.longitude = Float.valueOf(cursor.getString(8));
					this.isLocation = Boolean.valueOf(cursor.getString(9));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 自动定位
				if (isLocation) {
					// 定位位置
					location();
				} else {
					tv_city.setText(cityName);
					current_city_name = cityName;
				}

				tv_priceStar.setText(priceStar);
				et_keyword.setText(keyWord);

				if (cityId != null && !cityId.equals("")) {
					current_city_id = cityId;
				}

				// A saved check-in date in the past (0) is replaced by today with one night; today
				// (1) or a future date (2) is kept along with its saved check-out line.
				if (isToday(inDateStr, "yyyy-MM-dd") == 0) {
					tv_inDate.setText(DateUtil.getCurrentDate("yyyy-MM-dd"));
					tv_outDate.setText("1晚 " + DateUtil.getNextDate("yyyy-MM-dd") + "离店");
				} else {
					tv_inDate.setText(inDateStr);
					tv_outDate.setText(toDateStr);
				}
			}
		}
		cursor.close();
	}

	// 1表示当天 0过去 2将来 -1为空
	public int isToday(String str, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		if (str == null || "".equals(str))
			return -1; // 给的时间为空则返回-1，错误
		Date date = null;
		try {
			date = sdf.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar inputDay = Calendar.getInstance(); // 先取当前时间，之后设为输入日期
		Calendar today = Calendar.getInstance(); // 今天零点

		today.set(Calendar.YEAR, inputDay.get(Calendar.YEAR));
		today.set(Calendar.MONTH, inputDay.get(Calendar.MONTH));
		today.set(Calendar.DAY_OF_MONTH, inputDay.get(Calendar.DAY_OF_MONTH));

		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		inputDay.setTime(date);

		int year_today = today.get(Calendar.YEAR);
		int month_today = today.get(Calendar.MONTH);
		int day_today = today.get(Calendar.DAY_OF_MONTH);

		int year_input = inputDay.get(Calendar.YEAR);
		int month_input = inputDay.get(Calendar.MONTH);
		int day_input = inputDay.get(Calendar.DAY_OF_MONTH);

		if (year_today == year_input && month_today == month_input && day_today == day_input) {// 同一天
			return 1;
		} else if (inputDay.after(today)) {
			return 2;
		} else {
			return 0;
		}
	}

	/**
	 * Shows a one-column list dialog. Only the "toDate" key writes the clicked value into a view,
	 * and the returned selectedValue is the one from before this click because show() does not
	 * wait.
	 */
	public String showDialog(String title, List data, final String name) {
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.item_listview, new String[] { name },
				new int[] { R.id.item_name });
		LayoutInflater minflater = (LayoutInflater) this.getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = minflater.inflate(R.layout.arriveview,
				(ViewGroup) ActHotelSearch.this.findViewById(R.id.layout_myview));
		final ListView myListView = (ListView) layout.findViewById(R.id.mylistview);
		TextView txt_title = (TextView) layout.findViewById(R.id.title);
		txt_title.setText(title);
		myListView.setAdapter(adapter);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).create();
		dialog.show();
		myListView.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) myListView.getItemAtPosition(position);
				selectedValue = map.get(name);
				if (name.equals("toDate")) {
					tv_outDate.setText(selectedValue);
				}
				dialog.dismiss();
			}
		});
		return this.selectedValue;
	}

	// 返回传入的列表，供ListView显示
	private List<Map<String, Object>> getData(List<Map<String, Object>> citys) {
		return citys;
	}

	/**
	 * Shows a list of name and id pairs. Clicking a row under the "city_name" key sets the city
	 * name, id and coordinates and turns off isLocation, so the next search uses the picked city.
	 */
	public void showCityDialog(String title, final List data, final String name, final String id) {
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.item_listview, new String[] { name, id },
				new int[] { R.id.item_name, R.id.item_id });
		LayoutInflater minflater = (LayoutInflater) this.getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = minflater.inflate(R.layout.arriveview,
				(ViewGroup) ActHotelSearch.this.findViewById(R.id.layout_myview));
		final ListView myListView = (ListView) layout.findViewById(R.id.mylistview);
		TextView txt_title = (TextView) layout.findViewById(R.id.title);
		txt_title.setText(title);
		myListView.setAdapter(adapter);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).create();
		// The loader's callback can arrive after the user has left, so the dialog is not shown on
		// a finishing activity.
		if (this != null && !this.isFinishing()) {
			dialog.show();
		}
		myListView.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				HashMap<String, Object> map = (HashMap<String, Object>) myListView.getItemAtPosition(position);
				if (name.equals("city_name")) {
					current_city_name = (String) (map.get(name));
					tv_city.setText(current_city_name);
					current_city_id = String.valueOf(map.get(id));
					isLocation = false;
					
					try {
						// The coordinates are read only when the entry holds Float values;
						// otherwise the exception is logged and the coordinates already held stay
						// as they are.
						latitude = (Float) map.get("latitude");
						longitude = (Float) map.get("longitude");
					} catch (Exception e) {
						Log.v("ActHotelSearch", "经纬度转换出错");
					}
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Builds 28 entries for 1 to 28 nights, each as i, "晚 ", the check-in date plus i days, and
	 * "离店", under the "toDate" key that showDialog binds.
	 */
	protected List<Map<String, Object>> getToDate() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 1; i < 29; i++) {
			map = new HashMap<String, Object>();
			Date date;
			if (selectedInDate != null && !"".equals(selectedInDate)) {
				date = DateUtil.StringToDate(selectedInDate, "yyyy-MM-dd");
			} else {
				date = new Date();
			}
			String format = DateUtil.addDate(date, i, "yyyy-MM-dd");
			map.put("toDate", i + "晚" + " " + format + "离店");
			list.add(map);
		}
		return list;
	}
	
	@Override
	protected void onDestroy() {
		dbHelper = null;
		// Detaches the background drawable from the view before dropping the reference to it.
		top.getBackground().setCallback(null);
		top = null;
		// Comparing with this instance's own view keeps a newer instance's assignment to the
		// static field from being cleared.
		if (tv_priceStar == findViewById(R.id.priceStar)) {
			tv_priceStar = null;
		}

		super.onDestroy();
	}

}
