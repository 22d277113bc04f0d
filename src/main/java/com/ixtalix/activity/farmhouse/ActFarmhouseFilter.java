/*
 * Builds and wires the three filter bars (category or price or star, area, sort) shown above a
 * farmhouse, guesthouse-guide or hotel list, each opening its own popup list. A caller constructs
 * the object, sets both listeners, then calls exactly one of initFilterGuide, initFilter or
 * initFilterHotel, each of which first runs init to find the bar views and then attaches click
 * handlers. Each handler lazily inflates its popup once, keeps it in a pWindow field and reuses it
 * on later clicks. Every selection updates the shared current_* ids and coordinates, then reports
 * them all together through OnFliterItemCLickListener.ItemClick.
 */
package com.ixtalix.activity.farmhouse;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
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
import com.ixtalix.activity.common.ActGuideType;
import com.ixtalix.activity.common.GetCityAndCountry;
import com.ixtalix.activity.hotel.ActPopupWindow;
import com.ixtalix.service.HotelAreaService;
import com.ixtalix.service.OnResultListener;
import com.ixtalix.service.ScenicService;
import com.ixtalix.sqlite.CityDbHelper;
import com.ixtalix.sqlite.CountryDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActFarmhouseFilter {

	/**
	 * Cast to Activity in both constructors, so passing a plain Context throws ClassCastException;
	 * init also needs it as an Activity for findViewById.
	 */
	private Activity context;
	/**
	 * Root holding the filter bar; when null, init looks the bar views up in the whole activity
	 * instead.
	 */
	private View view;

	LinearLayout ll_star;
	LinearLayout ll_area;
	LinearLayout ll_sort;

	ActPopupWindow pWindowStar;
	ActPopupWindow pWindowArea;
	ActPopupWindow pWindowSort;
	TextView tv_star;
	TextView tv_area;
	TextView tv_sort;
	/**
	 * Right-hand list of the city/country popup, set in initCity and filled by initCountry once a
	 * city is picked.
	 */
	private ListView mcountryView;
	/**
	 * Right-hand list of the hotel price/star popup; it must be set before
	 * initFilterHotelStarLeft's handler fills it.
	 */
	private ListView mpriceStarView;
	/**
	 * Backs the guide-type adapter; getTypeList appends to this same list so notifyDataSetChanged
	 * shows the rows.
	 */
	private List<Map<String, Object>> typeList;
	private SimpleAdapter cityAdapter;
	/**
	 * Receives the full filter state on every selection; the handlers call it without a null
	 * check, so it must be set before the user opens a popup.
	 */
	private OnFliterItemCLickListener clickListener;
	/**
	 * Told the display name of the chosen area; like clickListener it is called unchecked from the
	 * area popups.
	 */
	private FilterItemNameListener listener;
	/**
	 * Name, latitude and longitude of the last picked area, kept across popups so later price or
	 * sort picks resend the same location.
	 */
	private String name;
	private String latitude;
	private String longitude;

	/**
	 * Java runs the field initialisers below before this body, so these arguments replace the -1
	 * and 0 defaults; passing null stores null.
	 */
	public ActFarmhouseFilter(Context context, View view, String current_city_id, String current_sort_id, String current_country_id,
			String current_price_id) {
		this.current_city_id = current_city_id;
		this.current_sort_id = current_sort_id;
		this.current_country_id = current_country_id;
		this.current_price_id = current_price_id;
		this.context = (Activity) context;
		this.view = view;
	}

	/**
	 * Keeps the default ids: city, country and sort at -1, price at 0.
	 */
	public ActFarmhouseFilter(Context context, View view) {
		this.context = (Activity) context;
		this.view = view;
	}

	/**
	 * Ids are kept as strings because they are read back from TextViews in the list rows; -1 is
	 * the value the area code treats as the whole city.
	 */
	public String current_city_id = "-1";
	public String current_country_id = "-1";
	public String current_sort_id = "-1";
	public String current_price_id = "0";// 当前的价格筛选

	public void setClickListener(OnFliterItemCLickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setListener(FilterItemNameListener listener) {
		this.listener = listener;
	}

	/**
	 * Every filter popup reports through this one method, always passing all four ids plus the
	 * current coordinates, so the receiver can rebuild its query from one call.
	 */
	public interface OnFliterItemCLickListener {
		void ItemClick(String city_id, String country_id, String sort_type_id, String price_id, String latitude, String longitude);
	}

	/**
	 * Called with the label to show for the chosen area.
	 */
	public interface FilterItemNameListener {
		void click(String name);
	}

	private String current_type_id = "0";

	/**
	 * Must run before any handler is attached, since each init* method dereferences these fields
	 * right after; it assumes the layout contains all six ids.
	 */
	private void init() {
		if (view != null) {
			tv_star = (TextView) view.findViewById(R.id.tv_star);
			tv_area = (TextView) view.findViewById(R.id.tv_area);
			tv_sort = (TextView) view.findViewById(R.id.tv_sort);
			ll_star = (LinearLayout) view.findViewById(R.id.ll_star);
			ll_area = (LinearLayout) view.findViewById(R.id.ll_area);
			ll_sort = (LinearLayout) view.findViewById(R.id.ll_sort);
		} else {
			tv_star = (TextView) context.findViewById(R.id.tv_star);
			tv_area = (TextView) context.findViewById(R.id.tv_area);
			tv_sort = (TextView) context.findViewById(R.id.tv_sort);
			ll_star = (LinearLayout) context.findViewById(R.id.ll_star);
			ll_area = (LinearLayout) context.findViewById(R.id.ll_area);
			ll_sort = (LinearLayout) context.findViewById(R.id.ll_sort);
		}
	}

	/**
	 * 初始化客栈指南筛选
	 */
	public void initFilterGuide() {
		// Guide mode: the first bar selects a category, the second a destination, the third the
		// guide sort order.
		init();
		tv_star.setText("类别");

		// 目的地筛选项
		ll_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initCity(tv_area);
			}
		});

		// The popup is built on the first click only; later clicks re-show the same window, so its
		// list is loaded once.
		ll_star.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pWindowStar != null) {
					pWindowStar.showAtLocation(ll_star, Gravity.TOP, 0, 80);
				} else {
					LayoutInflater flater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
					View popview = flater.inflate(R.layout.act_comon_sort, null);

					pWindowStar = new ActPopupWindow(context, popview);
					pWindowStar.showAtLocation(ll_star, Gravity.TOP, 0, 80);

					// 初始化类别筛选
					initGuideType((ListView) popview.findViewById(R.id.left), tv_star);
				}
			}
		});

		// 排序
		ll_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pWindowSort != null) {
					pWindowSort.showAtLocation(ll_star, Gravity.TOP, 0, 80);
				} else {
					LayoutInflater flater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
					View popview = flater.inflate(R.layout.act_comon_sort, null);

					pWindowSort = new ActPopupWindow(context, popview);
					pWindowSort.showAtLocation(ll_star, Gravity.TOP, 0, 80);

					// 初始化排序筛选
					initFilterSort((ListView) popview.findViewById(R.id.left), tv_sort, getGuideSortType());
				}
			}
		});
	}

	/**
	 * 初始化客栈筛选
	 */
	public void initFilter() {
		// Farmhouse/guesthouse mode: price bar, destination bar and sort bar.
		init();
		tv_star.setText("价格");

		ll_star.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pWindowStar != null) {
					pWindowStar.showAtLocation(ll_star, Gravity.TOP, 0, 80);
				} else {
					LayoutInflater flater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
					View popview = flater.inflate(R.layout.act_comon_sort, null);

					pWindowStar = new ActPopupWindow(context, popview);
					pWindowStar.showAtLocation(ll_star, Gravity.TOP, 0, 80);

					// 初始化价格筛选
					initFilterStar((ListView) popview.findViewById(R.id.left), tv_star);
				}
			}
		});

		// 目的地筛选项
		ll_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initCity(tv_area);
			}
		});

		// 排序
		ll_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pWindowSort != null) {
					pWindowSort.showAtLocation(ll_star, Gravity.TOP, 0, 80);
				} else {
					LayoutInflater flater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
					View popview = flater.inflate(R.layout.act_comon_sort, null);

					pWindowSort = new ActPopupWindow(context, popview);
					pWindowSort.showAtLocation(ll_star, Gravity.TOP, 0, 80);

					// 初始化排序筛选
					initFilterSort((ListView) popview.findViewById(R.id.left), tv_sort, getSortType());
				}
			}
		});
	}

	/**
	 * 初始化商圈筛选 酒店
	 */
	public void initFilterHotel(String cityId, final String cityName, final String cityLatitude, final String cityLongitude) {
		// Stored before init so the area popup requests areas for this city and every ItemClick
		// carries it.
		current_city_id = cityId;
		init();

		// The hotel price/star popup is two lists: choosing price or star on the left fills the
		// right list with the matching options.
		ll_star.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pWindowStar != null) {
					pWindowStar.showAtLocation(ll_star, Gravity.TOP, 0, 80);
				} else {
					LayoutInflater flater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
					// popview 为 pop View布局文件，PopWindow 的实现时通过
					// inflate(R.id.view, null)来实现的
					View popview = flater.inflate(R.layout.act_hotel_filter_star, null);

					pWindowStar = new ActPopupWindow(context, popview);

					pWindowStar.showAtLocation(ll_star, Gravity.TOP, 0, 80);

					// Captured here so initFilterHotelStarLeft's handler can fill the right list
					// later.
					mpriceStarView = (ListView) popview.findViewById(R.id.right);
					// 价格、星级
					initFilterHotelStarLeft((ListView) popview.findViewById(R.id.left), getLeftData(), tv_star);

				}
			}
		});

		// 城市内区域筛选项
		ll_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// City name and coordinates are passed through so choosing the whole-city entry
				// can restore them.
				initHotelArea(tv_area, cityName, cityLatitude, cityLongitude);
			}
		});

		// 排序
		ll_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pWindowSort != null) {
					pWindowSort.showAtLocation(ll_star, Gravity.TOP, 0, 80);
				} else {
					LayoutInflater flater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
					View popview = flater.inflate(R.layout.act_comon_sort, null);

					pWindowSort = new ActPopupWindow(context, popview);
					pWindowSort.showAtLocation(ll_star, Gravity.TOP, 0, 80);

					// 初始化排序筛选
					initFilterSort((ListView) popview.findViewById(R.id.left), tv_sort, getSortType());
				}
			}
		});
	}

	// 初始化城市内区域选择(酒店)
	public void initHotelArea(View tv_view, final String cityName, final String cityLatitude, final String cityLongitude) {
		// pWindowArea is shared with initCity; whichever method creates it first decides what
		// later clicks re-show.
		if (pWindowArea != null) {
			pWindowArea.showAtLocation(tv_view, Gravity.TOP, 0, 80);
		} else {
			LayoutInflater flater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			// popview 为 pop View布局文件，PopWindow 的实现时通过
			// inflate(R.id.view, null)来实现的
			View popview = flater.inflate(R.layout.act_hotel_area, null);

			pWindowArea = new ActPopupWindow(context, popview);
			pWindowArea.showAtLocation(tv_view, Gravity.TOP, 0, 80);

			final ListView leftView = (ListView) popview.findViewById(R.id.left);
			final ListView centerView = (ListView) popview.findViewById(R.id.center);
			final ListView rightView = (ListView) popview.findViewById(R.id.right);

			// Three levels: leftList holds the top-level areas, centerMap maps a left areaId to
			// its child list, rightMap maps a centre areaId to its own children.
			final List<Map<String, Object>> leftList = new ArrayList<Map<String, Object>>();
			// 创建中部的数据
			final Map<String, List<Map<String, Object>>> centerMap = new HashMap<String, List<Map<String, Object>>>();
			final Map<String, List<Map<String, Object>>> rightMap = new HashMap<String, List<Map<String, Object>>>();

			// 加载城市内区域数据
			final HotelAreaService service = new HotelAreaService();
			// The request is started before the listener is attached; results arrive through
			// onSuccess below.
			service.getAreaByCity(current_city_id, cityName);
			service.setResultListener(new com.ixtalix.service.HotelAreaService.OnResultListener() {

				@Override
				public void onSuccess(Object resultList) {
					// Example: [{areaId A, item:[{areaId B, item:[{areaId C}]}]}] gives leftList
					// [A], centerMap A to [B] with B marked hasChild, and rightMap B to [C] with
					// belongLeft A.
					JSONArray ja = (JSONArray) resultList;
					int len = ja.length();

					for (int i = 0; i < len; i++) {
						// A JSONException skips the rest of that top-level entry, but any row
						// already added to leftList stays, possibly without a centerMap entry.
						try {
							JSONObject jo = ja.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("areaId", jo.getString("areaId"));
							map.put("areaName", jo.getString("areaName"));
							leftList.add(map);

							// Each top-level area must carry an item array; if it does not, the
							// exception is caught and no centre list is stored for it.
							JSONArray jsa = jo.getJSONArray("item");

							List<Map<String, Object>> centerMapList = new ArrayList<Map<String, Object>>();
							int leng = jsa.length();

							for (int j = 0; j < leng; j++) {
								JSONObject jobj = jsa.getJSONObject(j);

								Map<String, Object> map1 = new HashMap<String, Object>();
								map1.put("areaId", jobj.getString("areaId"));
								map1.put("areaName", jobj.getString("areaName"));
								// Coordinates are optional at this level; when absent the adapter
								// simply leaves those row views unset.
								if (!jobj.isNull("latitude")) {
									map1.put("latitude", jobj.getString("latitude"));
								}
								if (!jobj.isNull("longitude")) {
									map1.put("longitude", jobj.getString("longitude"));
								}

								centerMapList.add(map1);

								// hasChild marks centre rows with a third level; it drives the
								// right list's visibility below.
								if (!jobj.isNull("item")) {
									map1.put("hasChild", true);
									List<Map<String, Object>> rightMapList = new ArrayList<Map<String, Object>>();
									JSONArray jn = jobj.getJSONArray("item");
									int length = jn.length();
									for (int k = 0; k < length; k++) {
										JSONObject subWayStation = jn.getJSONObject(k);
										Map<String, Object> map2 = new HashMap<String, Object>();
										map2.put("areaId", subWayStation.getString("areaId"));
										map2.put("areaName", subWayStation.getString("areaName"));
										// Unlike the centre level, third-level rows must carry
										// latitude and longitude or getString throws and the
										// entry's remaining data is skipped.
										map2.put("latitude", subWayStation.getString("latitude"));
										map2.put("longitude", subWayStation.getString("longitude"));
										map2.put("belongLeft", jobj.get("areaId"));
										rightMapList.add(map2);
									}
									rightMap.put(jobj.getString("areaId"), rightMapList);
								}
							}
							// Keyed by the left row's areaId, which is what the left click reads
							// back from the row's hidden id view.
							centerMap.put(jo.getString("areaId"), centerMapList);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Hidden id, latitude and longitude views in each row let the click handlers
					// recover the data from the clicked view instead of the list position.
					SimpleAdapter adapter = new SimpleAdapter(context, leftList, R.layout.act_hotel_filter_item, new String[] { "areaId", "areaName",
							"latitude", "longitude" }, new int[] { R.id.id, R.id.name, R.id.latitude, R.id.longitude });

					leftView.setAdapter(adapter);
					leftView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							TextView tvId = (TextView) view.findViewById(R.id.id);
							String leftId = (String) tvId.getText();
							// Choosing a new left area resets the country id to -1, so an earlier
							// pick does not carry over.
							current_country_id = "-1";

							// A missing entry gives an empty centre list rather than null.
							List<Map<String, Object>> centerList = centerMap.get(leftId);
							if (centerList == null) {
								centerList = new ArrayList<Map<String, Object>>();
							}
							SimpleAdapter adapter = new SimpleAdapter(context, centerList, R.layout.act_farmhouse_filter_right, new String[] { "areaId",
									"areaName", "latitude", "longitude" }, new int[] { R.id.item_id, R.id.item_name, R.id.latitude, R.id.longitude });
							centerView.setAdapter(adapter);

							// A centre pick records its name and coordinates first; the branch
							// below decides whether it is final or opens the third level.
							centerView.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									TextView tvId = (TextView) view.findViewById(R.id.item_id);
									String areaId = (String) tvId.getText();
									TextView tvName = (TextView) view.findViewById(R.id.item_name);
									name = (String) tvName.getText();
									TextView tvLatitude = (TextView) view.findViewById(R.id.latitude);
									TextView tvLongitude = (TextView) view.findViewById(R.id.longitude);
									longitude = (String) tvLongitude.getText();
									latitude = (String) tvLatitude.getText();
									// Rows without children map to an empty right list.
									List<Map<String, Object>> rightList = rightMap.get(areaId);
									if (rightList == null) {
										rightList = new ArrayList<Map<String, Object>>();
									}

									// Only under the left area whose id is the string 1001 does a
									// centre pick open the third level; everywhere else it ends
									// the selection at once.
									if (leftId.equals("1001")) {
										SimpleAdapter adapter = new SimpleAdapter(context, rightList, R.layout.act_farmhouse_filter_right, new String[] { "areaId",
												"areaName", "latitude", "longitude" }, new int[] { R.id.item_id, R.id.item_name, R.id.latitude,
												R.id.longitude });
										rightView.setAdapter(adapter);
										rightView.setOnItemClickListener(new OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
												TextView tvName = (TextView) view.findViewById(R.id.item_name);
												name = (String) tvName.getText();
												TextView tvLatitude = (TextView) view.findViewById(R.id.latitude);
												TextView tvLongitude = (TextView) view.findViewById(R.id.longitude);
												longitude = (String) tvLongitude.getText();
												latitude = (String) tvLatitude.getText();

												// A third-level pick sends the station coordinates
												// but keeps current_country_id at -1 from the left
												// click.
												clickListener.ItemClick(current_city_id, current_country_id, current_sort_id, current_price_id, latitude,
														longitude);
												listener.click(name);
												pWindowArea.dismiss();
											}
										});
									} else {
										// Under left id 0 the pick stands for the whole city: city
										// name and coordinates replace the row's values and the
										// centre id becomes the country id.
										if (leftId.equals("0")) {
											name = cityName;
											latitude = cityLatitude;
											longitude = cityLongitude;
											current_country_id = areaId;
										}

										// Coordinates read back from rows with no latitude or
										// longitude are the views' current text.
										clickListener.ItemClick(current_city_id, current_country_id, current_sort_id, current_price_id, latitude, longitude);
										listener.click(name);
										pWindowArea.dismiss();
									}
								}
							});

							// Shows the right list if any centre row has children. Example: with
							// three rows and only the second marked, it turns VISIBLE at i = 1 and
							// stops; with none marked, i = 2 reaches len - 1 and hides it. An
							// empty list leaves the visibility as it was.
							int len = centerList.size();

							for (int i = 0; i < len; i++) {
								Object hasChild = centerList.get(i).get("hasChild");
								if (hasChild != null && (Boolean) hasChild) {
									rightView.setVisibility(View.VISIBLE);
									break;
								}

								if (i >= len - 1) {
									rightView.setVisibility(View.GONE);
								}

							}
						}
					});

				}

				@Override
				public void onError(String error) {
				}
			});

		}
	}

	// 初始化城市区域选择
	public void initCity(View tv_view) {
		// City and country picker for the farmhouse and guide modes, reusing the two-list star
		// layout.
		if (pWindowArea != null) {
			pWindowArea.showAtLocation(tv_view, Gravity.TOP, 0, 80);
		} else {
			LayoutInflater flater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			// popview 为 pop View布局文件，PopWindow 的实现时通过
			// inflate(R.id.view, null)来实现的
			View popview = flater.inflate(R.layout.act_hotel_filter_star, null);

			pWindowArea = new ActPopupWindow(context, popview);
			pWindowArea.showAtLocation(tv_view, Gravity.TOP, 0, 80);

			mcountryView = (ListView) popview.findViewById(R.id.right);

			final ListView lview = (ListView) popview.findViewById(R.id.left);

			// 初始化数据
			GetCityAndCountry getCity = GetCityAndCountry.getInstance();

			// The load is started before the finish listener is set; the left list is filled when
			// finish runs.
			getCity.loadCityAndCountry();
			getCity.setFinishListener(new GetCityAndCountry.OnFinishListener() {

				@Override
				public void finish(List<Map<String, Object>> city) {
					cityAdapter = new SimpleAdapter(context, city, R.layout.act_hotel_filter_item, new String[] { "city_name", "city_id", "latitude",
							"longitude" }, new int[] { R.id.name, R.id.id, R.id.latitude, R.id.longitude });
					lview.setAdapter(cityAdapter);
				}

				@Override
				public void error(String msg) {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});

			// Clicks only happen once the adapter exists, so this handler can be attached before
			// data arrives.
			lview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
					TextView mCityName = (TextView) view.findViewById(R.id.name);
					TextView mLatitude = (TextView) view.findViewById(R.id.latitude);
					TextView mLongitude = (TextView) view.findViewById(R.id.longitude);
					TextView mCityId = (TextView) view.findViewById(R.id.id);
					// The city id is parsed with Integer.valueOf below, so a non-numeric id throws
					// inside the click handler.
					current_city_id = (String) mCityId.getText();
					String latitude = (String) mLatitude.getText();
					String longitude = (String) mLongitude.getText();

					// getCity is effectively final, which lets this anonymous class use it.
					List<Map<String, Object>> currentCountry = getCity.findCountryByCity(Integer.valueOf((String) mCityId.getText()), latitude, longitude);


					// The city name is passed so choosing the country row with id -1 can label the
					// bar with the city.
					initCountry(mcountryView, currentCountry, (TextView) tv_view, (String) mCityName.getText());
				}
			});
		}
	}

	// 加载国家
	private void initCountry(ListView view, List<Map<String, Object>> data, final TextView tv_area, final String currentCountryName) {
		// Rebuilt on each city click, replacing the previous city's countries and click handler.
		SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.act_farmhouse_filter_right, new String[] { "country_name", "country_id", "latitude",
				"longitude" }, new int[] { R.id.item_name, R.id.item_id, R.id.latitude, R.id.longitude });
		view.setAdapter(adapter);

		view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				TextView tv_id = (TextView) view.findViewById(R.id.item_id);
				TextView tv_country = (TextView) view.findViewById(R.id.item_name);

				// The id, coordinates and ItemClick are committed before the label logic, so a
				// parse failure below still reports the filter.
				current_country_id = tv_id.getText().toString();
				TextView tv_latitude = (TextView) view.findViewById(R.id.latitude);
				TextView tv_longitude = (TextView) view.findViewById(R.id.longitude);
				latitude = (String) tv_latitude.getText();
				longitude = (String) tv_longitude.getText();
				clickListener.ItemClick(current_city_id, current_country_id, current_sort_id, current_price_id, latitude, longitude);
				try {
					// Id -1 labels the bar with the city name, any other id with the country name;
					// a non-numeric id throws, is caught and leaves the label unchanged.
					if (Integer.valueOf(current_country_id) == -1) {
						tv_area.setText(currentCountryName);
						listener.click(currentCountryName);
					} else {
						tv_area.setText(tv_country.getText());
						listener.click((String) tv_country.getText());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Dismissed after the try, so it happens whether or not the label step failed.
				pWindowArea.dismiss();

			}
		});
	}

	// 加载价格星级左边listview
	private void initFilterHotelStarLeft(ListView view, List<Map<String, Object>> data, final TextView tv_star) {
		// Left rows come from getLeftData, whose Integer ids are shown as text, so the handler
		// reads "0" or "1".
		SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.act_hotel_filter_item, new String[] { "name", "id" }, new int[] { R.id.name,
				R.id.id });

		view.setAdapter(adapter);
		view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				TextView tv_id = (TextView) view.findViewById(R.id.id);
				if (tv_id != null) {
					String priceTypeId = (String) tv_id.getText();
					// Id 0 loads hotel price ranges, any other id the star levels; both lists use
					// the price and price_id keys, so one right-hand adapter works for either.
					int currentPriceTypeId = Integer.valueOf(priceTypeId);
					if (currentPriceTypeId == 0) {
						initFilterHotelStarRight(mpriceStarView, getHotelPrice(), tv_star);
					} else {
						initFilterHotelStarRight(mpriceStarView, getStarData(), tv_star);
					}
				}
			}
		});
	}

	// 加载价格右边listview
	private void initFilterHotelStarRight(ListView view, List<Map<String, Object>> data, final TextView tv_star) {
		// Star ids 6 to 9 do not overlap price ids 0 to 5 except the shared 0 for no limit, so
		// current_price_id carries either kind of filter.
		SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.act_farmhouse_filter_right, new String[] { "price", "price_id" }, new int[] {
				R.id.item_name, R.id.item_id });

		view.setAdapter(adapter);
		view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				TextView tv_id = (TextView) view.findViewById(R.id.item_id);
				TextView tv_name = (TextView) view.findViewById(R.id.item_name);
				// Sends the latitude and longitude last chosen in the area popup, which stay null
				// until an area is picked.
				current_price_id = tv_id.getText().toString();

				clickListener.ItemClick(current_city_id, current_country_id, current_sort_id, current_price_id, latitude, longitude);
				tv_star.setText(tv_name.getText());

				pWindowStar.dismiss();
			}
		});
	}

	/**
	 * Single-list price picker used by the farmhouse mode.
	 */
	private void initFilterStar(ListView view, TextView tv_star) {
		SimpleAdapter adapter = new SimpleAdapter(context, getPrice(), R.layout.item_listview, new String[] { "price", "price_id" }, new int[] {
				R.id.item_name, R.id.item_id });

		view.setAdapter(adapter);
		view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				TextView tv_price = (TextView) view.findViewById(R.id.item_name);
				TextView tv_id = (TextView) view.findViewById(R.id.item_id);
				// tv_id is read only when the name view exists, so both views are expected in
				// item_listview.
				if (tv_price != null) {
					tv_star.setText(tv_price.getText());
					current_price_id = (String) tv_id.getText();
				}

				// Coordinates are sent as null here, unlike the sort and hotel handlers.
				clickListener.ItemClick(current_city_id, current_country_id, current_sort_id, current_price_id, null, null);
				pWindowStar.dismiss();
			}
		});
	}

	/**
	 * 排序
	 * 
	 * @param view
	 * @param tv_sort
	 * @param list
	 */
	private void initFilterSort(ListView view, TextView tv_sort, List<Map<String, Object>> list) {
		// Shared by both sort lists; only the labels and ids passed in differ.
		final TextView tv = tv_sort;
		SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.item_listview, new String[] { "sort", "sort_id" }, new int[] { R.id.item_name,
				R.id.item_id });

		view.setAdapter(adapter);
		view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				TextView tv_price = (TextView) view.findViewById(R.id.item_name);
				TextView tv_id = (TextView) view.findViewById(R.id.item_id);
				if (tv_price != null) {
					tv.setText(tv_price.getText());
					current_sort_id = (String) tv_id.getText();
				}

				// Dismisses pWindowSort, the one sort popup, whichever mode built it.
				clickListener.ItemClick(current_city_id, current_country_id, current_sort_id, current_price_id, latitude, longitude);
				pWindowSort.dismiss();
			}
		});
	}

	/**
	 * 
	 * 客栈指南类别添加
	 * 
	 * @param view
	 * @param tv_star
	 *            类别
	 */
	private void initGuideType(ListView view, final TextView tv_star) {
		// A new list is made per call; the adapter and getTypeList both hold this same instance.
		typeList = new ArrayList<Map<String, Object>>();
		final SimpleAdapter adapter = new SimpleAdapter(context, typeList, R.layout.item_listview, new String[] { "typeName", "typeId" }, new int[] {
				R.id.item_name, R.id.item_id });

		view.setAdapter(adapter);
		getTypeList(adapter);

		view.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				TextView tv_price = (TextView) view.findViewById(R.id.item_name);
				TextView tv_id = (TextView) view.findViewById(R.id.item_id);
				if (tv_price != null) {
					tv_star.setText(tv_price.getText());
					// The chosen category id is stored in current_price_id, so it reaches
					// ItemClick in the price position.
					current_price_id = (String) tv_id.getText();
				}

				clickListener.ItemClick(current_city_id, current_country_id, current_sort_id, current_price_id, null, null);
				pWindowStar.dismiss();
			}
		});
	}

	/**
	 * Reads category rows from the ActGuideType singleton; if that cache is null or empty it
	 * fetches them from ScenicService and stores the result for later popups.
	 */
	private void getTypeList(final SimpleAdapter adapter) {
		ActGuideType guideType = ActGuideType.getInstance();
		List<Map<String, Object>> type = guideType.getList();
		if (type == null || type.isEmpty()) {
			ScenicService service = new ScenicService();
			service.findScenicType();
			service.setResultListener(new OnResultListener() {

				@Override
				public void onSuccess(Object resultList) {
					JSONArray ja = (JSONArray) resultList;

					// An all-categories row with typeId 0 is always placed first when the list is
					// fetched.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("typeId", "0");
					map.put("typeName", "全部");
					typeList.add(map);

					// A malformed entry is logged and skipped; the rest are still added.
					for (int i = 0; i < ja.length(); i++) {
						try {
							JSONObject jo = ja.getJSONObject(i);

							Map<String, Object> map1 = new HashMap<String, Object>();
							map1.put("typeId", jo.getString("typeId"));
							map1.put("typeName", jo.getString("typeName"));

							typeList.add(map1);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Caches typeList itself, so the singleton and this popup share one list.
					guideType.setList(typeList);
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onError(String error) {
				}
			});
		} else {
			// Cached rows are copied one by one into typeList, which already already contains the
			// fetched all-categories row from the first load.
			for (Map<String, Object> map : type) {
				typeList.add(map);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 农家乐 客栈 价格范围
	 * 
	 * @return
	 */
	protected List<Map<String, Object>> getPrice() {
		// Farmhouse ranges: id 0 means no limit, ids 1 to 5 rise in price.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("price", "不限");
		map.put("price_id", "0");
		list.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("price", "50元及以下");
		map1.put("price_id", "1");
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("price", "51元-100元");
		map2.put("price_id", "2");
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("price", "101元-150元");
		map3.put("price_id", "3");
		list.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("price", "151元-200元");
		map4.put("price_id", "4");
		list.add(map4);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("price", "200元以上");
		map5.put("price_id", "5");
		list.add(map5);

		return list;
	}

	/**
	 * 价格范围
	 * 
	 * @return
	 */
	protected List<Map<String, Object>> getHotelPrice() {
		// Hotel ranges use the same ids 0 to 5 as getPrice but wider bands, so an id means
		// different prices depending on which list set it.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("price", "不限");
		map.put("price_id", "0");
		list.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("price", "150元以下");
		map1.put("price_id", "1");
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("price", "151元-300元");
		map2.put("price_id", "2");
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("price", "301元-450元");
		map3.put("price_id", "3");
		list.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("price", "451元-600元");
		map4.put("price_id", "4");
		list.add(map4);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("price", "600元以上");
		map5.put("price_id", "5");
		list.add(map5);

		return list;
	}

	/**
	 * 星级
	 * 
	 * @return
	 */
	protected List<Map<String, Object>> getStarData() {
		// Star levels start at id 6 so they never clash with the price ids 1 to 5; only the
		// no-limit row shares 0.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("price", "不限");
		map.put("price_id", "0");
		list.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("price", "五星级");
		map1.put("price_id", "6");
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("price", "四星级");
		map2.put("price_id", "7");
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("price", "三星级");
		map3.put("price_id", "8");
		list.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("price", "经济型");
		map4.put("price_id", "9");
		list.add(map4);

		return list;
	}

	/**
	 * 排序
	 * 
	 * @return
	 */
	private List<Map<String, Object>> getSortType() {
		// Ids -1, 0 and 1; current_sort_id defaults to -1, the first row.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sort", "距离最近");
		map.put("sort_id", "-1");
		list.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("sort", "价格最低");
		map1.put("sort_id", "0");
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("sort", "评分最高");
		map2.put("sort_id", "1");
		list.add(map2);

		return list;
	}

	/**
	 * Like getSortType but the third row is id 2 rather than 1 and a fourth row, id 3, is added.
	 */
	private List<Map<String, Object>> getGuideSortType() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sort", "距离最近");
		map.put("sort_id", "-1");
		list.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("sort", "价格最低");
		map1.put("sort_id", "0");
		list.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("sort", "评分最高");
		map2.put("sort_id", "2");
		list.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("sort", "星级最高");
		map3.put("sort_id", "3");
		list.add(map3);

		return list;
	}

	/**
	 * 城市
	 * 
	 * @return
	 */
	protected List<Map<String, Object>> getCity() {
		// Starts with an all-cities row whose id is -1, matching the default city id, then adds
		// rows from CityDbHelper's table, column 0 as id and column 1 as name.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "全部");
		map.put("id", "-1");
		list.add(map);

		CityDbHelper dbHelper = new CityDbHelper(context);
		Cursor c = dbHelper.query(dbHelper.TABLE_NAME);
		while (c.moveToNext()) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("name", c.getString(1));
				map1.put("id", c.getString(0));
				list.add(map1);
			}
		}
		// The cursor is closed before returning, once the rows are copied into plain maps.
		c.close();
		return list;
	}

	/**
	 * 获取城市下的国家
	 * 
	 * @return
	 */
	protected List<Map<String, Object>> getCountryByCity(int currentId) {
		// Starts with an all-countries row whose id is -1, then adds rows for the given city.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("country_id", "-1");
		map.put("country_name", "全部");
		list.add(map);

		CountryDbHelper dbHelper = new CountryDbHelper(context);
		// The city id is bound as a query argument instead of joined into the SQL text.
		Cursor c = dbHelper.getDb().rawQuery("select * from " + dbHelper.TABLE_NAME + " where city_id=?", new String[] { String.valueOf(currentId) });
		while (c.moveToNext()) {
			for (int i = 0; i < c.getCount(); i++) {
				c.moveToPosition(i);
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("country_id", c.getString(0));
				map1.put("city_id", c.getString(1));
				map1.put("country_name", c.getString(2));
				list.add(map1);
			}
		}
		c.close();
		return list;
	}

	/**
	 * Ids are stored as Integers; SimpleAdapter turns them into text, which
	 * initFilterHotelStarLeft parses back.
	 */
	private List<Map<String, Object>> getLeftData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", 0);
		map.put("name", "价格");
		list.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("id", 1);
		map1.put("name", "星级");
		list.add(map1);

		return list;
	}

}
