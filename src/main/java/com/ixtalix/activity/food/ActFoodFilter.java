/*
 * Builds three filter popups (area, food type and sort) over the host Activity's layout and
 * reports each choice to a callback. initFilter must run first: it wires the three header rows so
 * that a tap inflates an ActPopupWindow on first use and only reshows it after that. City and
 * food-type rows arrive through finish/error callbacks from the GetCityAndCountry and GetFoodType
 * singletons. Picking a city fills the right-hand country list. Picking a country, food type or
 * sort updates the shared id fields, then passes the whole current selection to
 * OnFliterItemCLickListener.ItemClick.
 */
package com.ixtalix.activity.food;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.GetCityAndCountry;
import com.ixtalix.activity.common.GetCityAndCountry.OnFinishListener;
import com.ixtalix.activity.common.GetFoodType;
import com.ixtalix.activity.hotel.ActPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActFoodFilter {
	private OnFliterItemCLickListener clickListener;

	private FilterItemNameListener listener;

	private ActPopupWindow pWindowArea;

	private ActPopupWindow pWindowFood;

	private ActPopupWindow pWindowSort;

	private ListView mcountryView;
	private ListView mfoodtypeView;

	private Activity context;
	private String error;

	/**
	 * A value of -1 means nothing has been chosen yet. The city, country and food-type ids stay at
	 * -1 until their lists are used, and ItemClick receives them as they are.
	 */
	private int current_city_id = -1;
	private int current_country_id = -1;
	/**
	 * Starts at 0, and the sort handler turns -1 back into 0, so ItemClick always gets a sort id
	 * from 0 to 3.
	 */
	private int current_sort_id = 0;
	private int current_foodType_id = -1;
	private SimpleAdapter cityAdapter;
	private SimpleAdapter foodAdapter;

	/**
	 * These stay null until a country row is picked. Only initCountry sets them, so these are the
	 * coordinates every ItemClick reports.
	 */
	private String longitude;
	private String latitude;

	/* 初始化参数 */
	public ActFoodFilter(Context context) {

		// The cast fails unless the given Context is an Activity. initFilter needs an Activity
		// because it looks its views up in the Activity's content.
		this.context = (Activity) context;

	}

	public void setClickListener(OnFliterItemCLickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setListener(FilterItemNameListener listener) {
		this.listener = listener;
	}

	/* 初始化filter组件 */
	public void initFilter() {

		// These ids must exist in the Activity's current content view, so initFilter has to be
		// called after the layout is set.
		final TextView tv_food = (TextView) context.findViewById(R.id.tv_food);
		final TextView tv_area = (TextView) context.findViewById(R.id.tv_area);
		final TextView tv_sort = (TextView) context.findViewById(R.id.tv_sort);
		LinearLayout ll_food = (LinearLayout) context
				.findViewById(R.id.ll_food);
		LinearLayout ll_area = (LinearLayout) context
				.findViewById(R.id.ll_area);
		final LinearLayout ll_sort = (LinearLayout) context
				.findViewById(R.id.ll_sort);

		ll_food.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initFoodType(tv_food);
			}
		});

		ll_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initCity(tv_area);
			}
		});
		ll_sort.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The sort list is fixed, so its adapter and click handler are built once, with
				// the popup, and later taps only show it again.
				if (pWindowSort != null) {
					pWindowSort.showAtLocation(ll_food, Gravity.TOP, 0, 80);
				} else {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.act_comon_sort, null);
					pWindowSort = new ActPopupWindow(context, view);

					pWindowSort.showAtLocation(ll_food, Gravity.TOP, 0, 80);

					ListView lview = (ListView) view.findViewById(R.id.left);
					initFilterSort(lview, tv_sort);
				}
			}
		});

	}

	/**
	 * Inflates a two-column popup on the first call and reshows it on later calls. The left list
	 * holds cities and the right list holds countries for the chosen city.
	 */
	public void initCity(final View tv_view) {

		if (pWindowArea != null) {
			pWindowArea.showAtLocation(tv_view, Gravity.TOP, 0, 80);
		} else {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.act_hotel_filter_star, null);
			pWindowArea = new ActPopupWindow(context, view);

			pWindowArea.showAtLocation(tv_view, Gravity.TOP, 0, 80);

			// Kept in a field because each city click rebuilds the right list's adapter through
			// initCountry.
			mcountryView = (ListView) view.findViewById(R.id.right);

			final ListView lview = (ListView) view.findViewById(R.id.left);
			final GetCityAndCountry getCity = GetCityAndCountry.getInstance();

            getCity.loadCityAndCountry();
            getCity.setFinishListener(new OnFinishListener() {

                @Override
                public void finish(List<Map<String, Object>> cityMap) {

                    // The click handler reads the id and coordinates back from the row views, not
                    // from the list data. The row layout must therefore hold all four bound
                    // TextViews, hidden or not.
                    cityAdapter = new SimpleAdapter(context,
                            cityMap, R.layout.act_hotel_filter_item, new String[] {
                                    "city_name","city_id","latitude","longitude"
                            }, new int[] {
                                    R.id.name,R.id.id,R.id.latitude,R.id.longitude
                            });

                    lview.setAdapter(cityAdapter);
                }

                @Override
                public void error(String msg) {
                    Toast.makeText(context, msg,
                            Toast.LENGTH_SHORT).show();
                }
            });

			lview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					TextView mCityName = (TextView) view
							.findViewById(R.id.name);
					TextView mLatitude = (TextView) view
							.findViewById(R.id.latitude);
					TextView mLongitude = (TextView) view
							.findViewById(R.id.longitude);
					TextView mCityId = (TextView) view.findViewById(R.id.id);

                    // The city_id text must parse as a decimal integer, or the click throws
                    // NumberFormatException. The id is stored before the country list is built, so
                    // later ItemClick calls carry it.
                    current_city_id= Integer.parseInt((String) mCityId.getText());
                    // These locals shadow the latitude and longitude fields. Picking a city only
                    // uses them to look up countries and does not change the coordinates ItemClick
                    // reports.
                    String latitude = (String) mLatitude.getText();
					String longitude = (String) mLongitude.getText();

					List<Map<String, Object>> currentCountry = getCity
							.findCountryByCity(Integer.valueOf((String) mCityId.getText()),
									latitude, longitude);

					// The city name is passed along so that a country row with id -1 labels the
					// area with the city itself.
					initCountry(mcountryView, currentCountry,
                            (TextView)tv_view, (String) mCityName.getText());
				}
			});
        }
	}

	public void initFoodType(final TextView tv_view) {
		if (pWindowFood != null) {
			pWindowFood.showAtLocation(tv_view, Gravity.TOP, 0, 80);
			// If the popup exists but no adapter was ever built (the first load failed or has not
			// returned), loading runs again. The finish listener set when the popup was created
			// then fills the list.
			if (foodAdapter == null) {
				GetFoodType.getInstance().loadFoodType();
			}
		} else {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.act_comon_sort, null);
			pWindowFood = new ActPopupWindow(context, view);
			pWindowFood.showAtLocation(tv_view, Gravity.TOP, 0, 80);
			mfoodtypeView = (ListView) view.findViewById(R.id.left);

            final GetFoodType getFoodType = GetFoodType.getInstance();
            getFoodType.loadFoodType();

            getFoodType.setFoodFinishListener(new GetFoodType.OnFoodFinishListener() {

                @Override
                public void finish(List<Map<String, Object>> foodMap) {

                    // 把数据付给SimpleAdapter
                    foodAdapter = new SimpleAdapter(context, foodMap,
                            R.layout.item_listview, new String[] {
                            "foodType_name", "foodType_id" }, new int[] {
                            R.id.item_name,R.id.item_id
                    });
                    mfoodtypeView.setAdapter(foodAdapter);
                }

                @Override
                public void error(String msg) {

                    Toast.makeText(context, msg,
                            Toast.LENGTH_SHORT).show();
                }
            });

			mfoodtypeView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TextView mFoodName = (TextView) view
							.findViewById(R.id.item_name);
					TextView mFoodId = (TextView) view
							.findViewById(R.id.item_id);
					// The id is parsed only when the name view exists. Otherwise the previous
					// food-type id is kept and sent again.
					if (mFoodName != null) {
						tv_view.setText(mFoodName.getText());
						current_foodType_id = Integer.valueOf((String) mFoodId.getText());
					}
					// Food choices do not change coordinates. The latitude and longitude sent here
					// are those of the last country pick, or null if there was none.
					clickListener.ItemClick(current_city_id, current_country_id,
							current_sort_id, current_foodType_id, latitude,
							longitude);
					pWindowFood.dismiss();
				}
			});
        }
	}

	/**
	 * Runs on every city click. It replaces the right list's adapter and listener, so only the
	 * latest city's countries can be clicked.
	 */
	private void initCountry(ListView view, List<Map<String, Object>> data,
							 final TextView tv_area, final String currentCountryName) {
		SimpleAdapter adapter = new SimpleAdapter(context, data,
				R.layout.act_farmhouse_filter_right, new String[] {
                "country_name", "country_id", "latitude", "longitude" }, new int[] {
                R.id.item_name, R.id.item_id, R.id.latitude, R.id.longitude });
		view.setAdapter(adapter);
		view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				TextView tv_id = (TextView) view.findViewById(R.id.item_id);
				TextView tv_country = (TextView) view
						.findViewById(R.id.item_name);
				// For example, id text "-1" gives -1, which makes the label below show the city
				// name instead of the country name.
				current_country_id = Integer.valueOf(tv_id.getText().toString());

				TextView tv_latitude = (TextView) view
						.findViewById(R.id.latitude);
				TextView tv_longitude = (TextView) view
						.findViewById(R.id.longitude);
				latitude = (String) tv_latitude.getText();
				longitude = (String) tv_longitude.getText();

				// The callback runs before the label updates. An exception from tv_area or
				// listener.click is only printed, so pWindowArea is still dismissed.
				clickListener.ItemClick(current_city_id, current_country_id,
						current_sort_id, current_foodType_id, latitude,
						longitude);
				try {
					if (current_country_id == -1) {
						tv_area.setText(currentCountryName);
						listener.click(currentCountryName);
					} else {
						tv_area.setText(tv_country.getText());
						listener.click((String) tv_country.getText());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				pWindowArea.dismiss();
			}
		});
	}

	/**
	 * Binds the fixed list from getSortType. Each click writes the label into tv_sort, stores the
	 * id, reports the full selection and closes the sort popup.
	 */
	private void initFilterSort(ListView view, final TextView tv_sort) {
		SimpleAdapter adapter = new SimpleAdapter(context, getSortType(),
				R.layout.item_listview, new String[] { "sort", "sort_id" },
				new int[] { R.id.item_name, R.id.item_id });
		view.setAdapter(adapter);
		view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv_price = (TextView) view
						.findViewById(R.id.item_name);
				TextView tv_id = (TextView) view.findViewById(R.id.item_id);
				if (tv_price != null) {
					tv_sort.setText(tv_price.getText());
					current_sort_id = Integer.parseInt(tv_id.getText()
							.toString());
				}
				// The first entry carries sort_id "-1". It becomes 0 here, so picking it sends the
				// same sort id as the second entry.
				if (current_sort_id == -1) {
					current_sort_id = 0;
				}
				clickListener.ItemClick(current_city_id, current_country_id,
						current_sort_id, current_foodType_id, latitude,
						longitude);
				pWindowSort.dismiss();
			}
		});
	}

	/**
	 * Ids are stored as strings because SimpleAdapter binds them as text into R.id.item_id, and
	 * the click handler parses them back with Integer.parseInt.
	 */
	private List<Map<String, Object>> getSortType() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sort", "全部");
		map.put("sort_id", "-1");
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("sort", "离我最近");
		map.put("sort_id", "0");
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("sort", "评价最高");
		map.put("sort_id", "1");
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("sort", "价格最低");
		map.put("sort_id", "2");
		list.add(map);
		map = new HashMap<String, Object>();
		map.put("sort", "价格最高");
		map.put("sort_id", "3");
		list.add(map);
		return list;
	}

	/**
	 * Always receives all four ids together with the coordinates, not only the one that just
	 * changed.
	 */
	public interface OnFliterItemCLickListener {
		void ItemClick(int city_id, int country_id, int sort_id,
                       int foodType_id, String latitude, String longitude);
	}

	/**
	 * Receives the text shown on the area label: the country name, or the city name when the
	 * country id is -1.
	 */
	public interface FilterItemNameListener {
		void click(String CityName);
	}
}
