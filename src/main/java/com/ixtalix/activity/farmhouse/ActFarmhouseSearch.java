/*
 * Collects farmhouse search criteria (city, district, price range and keyword), restores the last
 * saved criteria from a local SQLite table and opens the farmhouse list screen. Each criterion is
 * held twice: as display text in a TextView and as an id in a current_*_id field. showDialog and
 * onActivityResult keep those pairs in step. The search button saves the criteria as the single
 * stored row and starts ActFarmhouseViewlist, but only after a location callback arrives. A
 * Handler turns message codes 0–3 into toasts or navigation on the thread that created the
 * fragment.
 */
package com.ixtalix.activity.farmhouse;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.common.GetCityAndCountry;
import com.ixtalix.activity.common.LocationUtli;
import com.ixtalix.model.MFarmhouse;
import com.ixtalix.service.FarmhouseService;
import com.ixtalix.sqlite.FarmhouseSearchMsgDbHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActFarmhouseSearch extends Fragment {

	private View view;
	private RelativeLayout titleBar;
	private View cCity;
	private View cCountry;
	private View cPrice;
	private View cKeyWord;
	private TextView tv_city;
	/**
	 * Static and public, so other screens can reach it. It is assigned in onCreateView and set to
	 * null in onDetach, so it is null between detach and the next view creation.
	 */
	public static TextView tv_keyWord;
	private TextView tv_country;
	private TextView tv_price;
	private GetCityAndCountry cityAndCountry;
	private Button btn_map;
	private Button searchFarmhouseBtn;
	private BaseActivity processBar;
	private FarmhouseSearchMsgDbHelper dbHelper;

	/**
	 * Default ids used when no saved row exists. District "-1" pairs with the text "全部", and price
	 * "0" matches the first getPrice entry, "不限".
	 */
	private String current_city_id = "1";
	private String current_country_id = "-1";
	private String current_price_id = "0";
	protected String city = "";

	private List<MFarmhouse> farmhouseList;
	/**
	 * Shown by message code 3, so it must be set before sendMsg(3) is called.
	 */
	private String error;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				BaseActivity.closeProcessDialog1();
				Toast.makeText(getActivity(), "连接服务器失败", Toast.LENGTH_SHORT)
				.show();
				break;
			case 1:
				//完成了
				// 跳转到列表
				if(getActivity()!=null&&!getActivity().isFinishing()){
					Intent intent = new Intent(getActivity(), ActFarmhouseViewlist.class);
					intent.putExtra("cityId", current_city_id);
					intent.putExtra("countryId", current_country_id);
					intent.putExtra("priceId", current_price_id);
					intent.putExtra("keyword", tv_keyWord.getText());
					intent.putExtra("cityName", tv_city.getText());
					intent.putExtra("countryName", tv_country.getText());
					intent.putExtra("farmhouseList",(Serializable) farmhouseList);
					startActivity(intent);
				}
				break;
			case 2:
				//没找到
				BaseActivity.closeProcessDialog1();
				if(getActivity()!=null&&!getActivity().isFinishing()){
					Toast.makeText(getActivity(), "对不起，没有找到相关的农家乐", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 3:
				BaseActivity.closeProcessDialog1();
				if(getActivity()!=null&&!getActivity().isFinishing()){
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Wraps the code in a new Message so any thread can trigger the UI reactions in handleMessage.
	 */
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.act_farmhouse_search, null);

		titleBar = (RelativeLayout) view.findViewById(R.id.titleBar);
		titleBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));

		cCity = view.findViewById(R.id.cCity);
		cCountry = view.findViewById(R.id.cCountry);
		cPrice = view.findViewById(R.id.cPrice);
		cKeyWord = view.findViewById(R.id.cKeyWord);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		tv_country = (TextView) view.findViewById(R.id.tv_country);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_keyWord = (TextView) view.findViewById(R.id.tv_keyWord);
		btn_map = (Button)view.findViewById(R.id.btn_map);

		searchFarmhouseBtn = (Button) view
				.findViewById(R.id.searchFarmhouseBtn);

		cCity.setOnClickListener(new CityOnClickListener());
		cCountry.setOnClickListener(new CountryOnClickListener());
		cPrice.setOnClickListener(new PriceOnClickListener());
		cKeyWord.setOnClickListener(new KeyWordOnClickListener());
		searchFarmhouseBtn.setOnClickListener(new BtnOnClickListener());
		btn_map.setOnClickListener(new  BtnMapOnClickListener());

		// 判断本地是否有记录
		if (dbHelper == null) {
            dbHelper = new FarmhouseSearchMsgDbHelper(getActivity());
        }
		dbHelper.getDb();
		Cursor c = dbHelper.query(dbHelper.TABLE_NAME);

		// moveToNext tests for at least one row. The loop then visits every row, and each
		// overwrites the fields, so the last row wins. Columns 1–7 follow the order written in
		// getLocation: city name and id, district name and id, price text and id, keyword. Column
		// 0 is not read.
		if (c.moveToNext()) {
			// 有记录
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				tv_city.setText(c.getString(1));
				current_city_id = c.getString(2);
				tv_country.setText(c.getString(3));
				current_country_id = c.getString(4);
				tv_price.setText(c.getString(5));
				current_price_id = c.getString(6);
				tv_keyWord.setText(c.getString(7));
			}
		} else {
			// 无记录
			tv_price.setText("不限");
			tv_city.setText("成都市");
			tv_country.setText("全部");
		}
		c.close();

		if (cityAndCountry == null) {
			cityAndCountry = GetCityAndCountry.getInstance();
		}
		// Starts loading city and district data early; the city button still calls
		// loadCityAndCountry and waits for its finish callback.
		cityAndCountry.preLoadCityAndCountry();   //预加载城市和区县数据

		// 点击打开侧滑菜单
		ImageView iv = (ImageView) view.findViewById(R.id.liebiao);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActFarmhouseStart.sm.showMenu();
			}
		});
		processBar = new BaseActivity();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the static reference so the detached fragment's TextView is no longer reachable
		// through the class.
		tv_keyWord = null;

	}

	// 获得关键字页面返回的值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Any result that carries data replaces the keyword, whatever the request or result code.
		// A result without data leaves the keyword unchanged.
		if (data != null) {
			String keyword = data.getStringExtra("keywordName");
			tv_keyWord.setText(keyword);
		}
	}

	/**
	 * 原样返回传入的列表
	 * 
	 * @param list
	 * @return
	 */
	private List<Map<String, Object>> getData(List<Map<String, Object>> list) {
		return list;
	}

	/**
	 * Fixed price ranges. The text fills tv_price and the id string is stored and sent. For
	 * example, choosing "51元-100元" sets current_price_id to "2".
	 */
	protected List<Map<String, Object>> getPrice() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		map = new HashMap<String, Object>();
		map.put("price", "不限");
		map.put("price_id", "0");
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("price", "50元及以下");
		map.put("price_id", "1");
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("price", "51元-100元");
		map.put("price_id", "2");
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("price", "101元-150元");
		map.put("price_id", "3");
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("price", "151元-200元");
		map.put("price_id", "4");
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("price", "200元以上");
		map.put("price_id", "5");
		list.add(map);
		return list;
	}

	// 通过dialog的自定义view 弹出一个可以点击 的 listview
	// 参数：String title（表示dialog title），list参数<Map<String,String>>，string
	// 表示list里的名字
	public void showDialog(String title, List list, final String name,
			final String id) {
		// Binds each map's name and id keys to item_name and item_id, so every list element must
		// be a Map holding both keys.
		final SimpleAdapter adapter1 = new SimpleAdapter(getActivity(), list,
				R.layout.item_listview, new String[] { name, id },
				new int[] { R.id.item_name, R.id.item_id });
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.arriveview,
				(ViewGroup) view.findViewById(R.id.layout_myview));
		final ListView myListView = (ListView) layout
				.findViewById(R.id.mylistview);
		TextView t = (TextView) layout.findViewById(R.id.title);
		t.setText(title);
		// 调用setAdapter生成适配器数组内容
		myListView.setAdapter(adapter1);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setView(layout).create();
		// The dialog is shown only while the host activity is alive, but the item listener below
		// is attached either way.
		if (getActivity() != null && !getActivity().isFinishing()) {
			dialog.show();
		}
		myListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// 将 该 map 的内容取出
						HashMap<String, String> map = (HashMap<String, String>) myListView
								.getItemAtPosition(arg2);
						// 根据选择的类型更新对应的显示和id
						if (name.equals("city_name")) {
							tv_city.setText(map.get(name));
							tv_country.setText("全部");
							current_city_id = String.valueOf(map.get(id));
							current_country_id =  "-1";
						} else if (name.equals("country_name")) {
							tv_country.setText(map.get(name));
							current_country_id = String.valueOf(map.get(id));
						} else if (name.equals("price")) {
							tv_price.setText(map.get(name));
							current_price_id = map.get(id);
						}

						dialog.dismiss();
					}
				});
	}

	@Override
	public void onDestroy() {
		// Clears the drawable's callback so the background drawable stops referring to the title
		// bar view.
		titleBar.getBackground().setCallback(null);
		titleBar = null;
		dbHelper = null;
		super.onDestroy();
	}

	class BtnMapOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),MapOverlay.class);
			startActivity(intent);
		}
	}


	class BtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The progress dialog opens before the location is requested.
			BaseActivity.showProcessDialog(getActivity());

			FarmhouseService service = new FarmhouseService();
			LocationUtli location = new LocationUtli(getActivity()
					.getApplicationContext());
			location.startLocation();
			// Saving and navigation wait for this callback. If no location is delivered, neither
			// happens.
			location.setListener(new LocationUtli.BackListener() {

				@Override
				public void getLocation(double lat, double log, String address) {
					// 先储存 最近 的 查询
					if (dbHelper == null) {
                        dbHelper = new FarmhouseSearchMsgDbHelper(getActivity());
                    }
					dbHelper.getDb();
					// Clearing before inserting leaves exactly one row, which onCreateView reads
					// back as the last search.
					dbHelper.clear(dbHelper.TABLE_NAME);
					ContentValues values = new ContentValues();
					values.put("city_name", tv_city.getText().toString());
					values.put("city_id", current_city_id);
					values.put("country_name", tv_country.getText().toString());
					values.put("country_id", current_country_id);
					values.put("price", tv_price.getText().toString());
					values.put("price_id", current_price_id);
					values.put("keyword", tv_keyWord.getText().toString());
					dbHelper.insert(values, dbHelper.TABLE_NAME);
					// 跳转到列表
					Intent intent = new Intent(getActivity(),ActFarmhouseViewlist.class);
					intent.putExtra("cityId", current_city_id);
					intent.putExtra("countryId", current_country_id);
					intent.putExtra("priceId", current_price_id);
					// Sends the CharSequence from getText rather than a String, unlike the keyword
					// value stored in the database above.
					intent.putExtra("keyword", tv_keyWord.getText());
					intent.putExtra("cityName", tv_city.getText());
					intent.putExtra("countryName", tv_country.getText());
					startActivity(intent);
				}
			});
			
		}

	}

	class CityOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (cityAndCountry == null) {
                cityAndCountry = GetCityAndCountry.getInstance();
            }
			// Calls the loader again on each click. The dialog opens from the finish callback once
			// the city list is ready.
			cityAndCountry.loadCityAndCountry();
			cityAndCountry.setFinishListener(new GetCityAndCountry.OnFinishListener() {

				@Override
				public void finish(List<Map<String, Object>> cityMap) {
					// The callback can arrive after the fragment has left its activity, so the
					// dialog opens only when the activity is present and not finishing.
					if(getActivity()!=null&&!getActivity().isFinishing()){
						showDialog("城市", cityMap, "city_name", "city_id");
					}
				}

				@Override
				public void error(String msg) {
					if(getActivity()!=null){
						Toast.makeText(getActivity().getApplicationContext(),
								msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	}

	class CountryOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Loads data here only when no instance existed yet. The districts are then looked up
			// at once, without waiting for a load callback.
			if (cityAndCountry == null) {
				cityAndCountry = GetCityAndCountry.getInstance();
				cityAndCountry.loadCityAndCountry();
			}
			List<Map<String, Object>> list = cityAndCountry.findCountryByCity(
					Integer.valueOf(current_city_id), "-1", "-1");
			showDialog("区县", list, "country_name", "country_id");
		}

	}

	class PriceOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// getData hands back the same list that getPrice builds.
			showDialog("价格范围", getData(getPrice()), "price", "price_id");
		}

	}

	class KeyWordOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), ActFarmhouseKeyword.class);
			// Passes the current keyword so the keyword screen can start from it.
			intent.putExtra("keywordName", tv_keyWord.getText().toString() );
			// The result comes back through onActivityResult, which ignores request code 0 and
			// only checks for data.
			startActivityForResult(intent, 0);

        }
	}
}
