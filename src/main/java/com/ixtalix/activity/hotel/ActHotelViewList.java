/*
 * Reads the search conditions from the intent and shows the matching hotels, one page at a time.
 * load asks HotelService for a page. Page 1 replaces the rows and later pages are appended. The
 * loading flag stops overlapping requests, and the query counter lets replies from an older filter
 * choice be dropped. A filter choice updates the conditions, clears the list and starts again at
 * page 1.
 */
package com.ixtalix.activity.hotel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.farmhouse.ActFarmhouseFilter;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MHotelInfo;
import com.ixtalix.service.HotelService;
import com.ixtalix.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Hotels found by the hotel search (ActHotelSearch): city, stay dates, price or star class and
 * keyword come from the search form; the filter bar narrows the list by price/star, district or
 * area of the city, and sort order. Pages of ConstDefinition.limit rows, "more" at the foot of
 * the list; a tap opens the hotel with the stay dates.
 */
public class ActHotelViewList extends BaseActivity {

	/**
	 * "-1" stands for no choice; countryId starts with no district, and city and sort fall back to
	 * it when the intent lacks them.
	 */
	private String cityId, cityName, countryId = "-1", sortId, keyWord, inDate, toDate;
	/**
	 * getIntExtra gives 0 when the search form sent no price/star.
	 */
	private Integer priceStar;
	private float latitude, longitude;

	/**
	 * Number of the last page merged into hotels; the more button asks for page + 1.
	 */
	private int page;
	/**
	 * Set while a request is out; load does nothing until a reply clears it.
	 */
	private boolean loading;
	/**
	 * Bumped on each filter change; a reply whose captured value differs is ignored.
	 */
	private int query;
	private final List<MHotelInfo> hotels = new ArrayList<MHotelInfo>();
	private AdtHotelViewList adapter;
	private ListView hotelList;
	private ProgressBar progress, waitingPro;
	private Button moreBtn;
	private FrameLayout titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_hotel_view_list);

		Intent intent = getIntent();
		cityId = intent.getStringExtra("current_city_id");
		cityName = intent.getStringExtra("current_city_name");
		sortId = intent.getStringExtra("current_sort_id");
		latitude = intent.getFloatExtra("latitude", 0);
		longitude = intent.getFloatExtra("longitude", 0);
		inDate = intent.getStringExtra("inDate");
		toDate = checkOutDate(intent.getStringExtra("toDate"));
		priceStar = intent.getIntExtra("priceStar", 0);
		keyWord = intent.getStringExtra("keyWord");
		if (cityId == null) {
			cityId = "-1";
		}
		if (sortId == null) {
			sortId = "-1";
		}

		titleBar = (FrameLayout) findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbackground));
		TextView title = (TextView) findViewById(R.id.title);
		CharSequence location = intent.getCharSequenceExtra("location");
		// Falls back to a fixed title when the intent's location is missing or empty.
		title.setText(location != null && location.length() > 0 ? location : "酒店");
		((ImageView) findViewById(R.id.comeBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progress = (ProgressBar) findViewById(R.id.progress);

		hotelList = (ListView) findViewById(R.id.hotel_List);
		View loadData = getLayoutInflater().inflate(R.layout.btn_load_data, null);
		moreBtn = (Button) loadData.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar) loadData.findViewById(R.id.pro_Waiting);
		// Hidden until a reply brings a full page.
		moreBtn.setVisibility(View.GONE);
		hotelList.addFooterView(loadData);
		adapter = new AdtHotelViewList(this, hotels, hotelList);
		hotelList.setAdapter(adapter);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer spinner stands in for the button until onSuccess or onError hides it.
				moreBtn.setVisibility(View.GONE);
				waitingPro.setVisibility(View.VISIBLE);
				load(page + 1);
			}
		});
		hotelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tvId = (TextView) view.findViewById(R.id.hotelId);
				// The footer row has no hotelId view, so taps on it are ignored.
				if (tvId == null) {
					return; // the footer
				}
				Intent detail = new Intent(ActHotelViewList.this, ActHotelDetail.class);
				detail.putExtra("hotelId", Integer.valueOf(tvId.getText().toString()));
				detail.putExtra("inDate", inDate);
				detail.putExtra("outDate", toDate);
				startActivity(detail);
			}
		});

		final TextView tvArea = (TextView) findViewById(R.id.tv_area);
		ActFarmhouseFilter filter = new ActFarmhouseFilter(this, null, cityId, sortId, countryId,
				String.valueOf(priceStar));
		// The filter bar is given the current city and position, as text, for its district and
		// area lists.
		filter.initFilterHotel(cityId, cityName, String.valueOf(latitude), String.valueOf(longitude));
		filter.setClickListener(new ActFarmhouseFilter.OnFliterItemCLickListener() {
			@Override
			public void ItemClick(String city_id, String country_id, String sort_type_id,
					String price_id, String lat, String lng) {
				countryId = country_id;
				sortId = sort_type_id;
				// price_id must be numeric text, or Integer.valueOf throws.
				priceStar = Integer.valueOf(price_id);
				// An area of the city brings its own position; hotels are then sorted from there.
				if (lat != null && !lat.equals("") && lng != null && !lng.equals("")) {
					latitude = Float.valueOf(lat);
					longitude = Float.valueOf(lng);
				}
				hotels.clear();
				adapter.notifyDataSetChanged();
				moreBtn.setVisibility(View.GONE);
				// Marks replies to earlier requests as stale. Resetting loading lets load(1) start
				// at once, even while an older request is still out.
				query++;
				loading = false;
				load(1);
			}
		});
		filter.setListener(new ActFarmhouseFilter.FilterItemNameListener() {
			@Override
			public void click(String name) {
				tvArea.setText(name);
			}
		});

		load(1);
	}

	/** "2晚 2015-06-03离店" (the search form's check-out text) gives 2015-06-03. */
	private static String checkOutDate(String text) {
		if (text == null) {
			return null;
		}
		// Takes the first year-month-day group, with one- or two-digit month and day. Text without
		// one is returned unchanged.
		Matcher m = Pattern.compile("\\d{4}-\\d{1,2}-\\d{1,2}").matcher(text);
		return m.find() ? m.group() : text;
	}

	/** Asks for one page; page 1 replaces the rows, later pages are appended. */
	private void load(final int pageNo) {
		if (loading) {
			return;
		}
		loading = true;
		// Captured so the reply can tell whether a filter change happened in the meantime.
		final int q = query;
		if (pageNo == 1) {
			// Only the first page shows the main progress bar; later pages use the footer spinner.
			startProgress(progress);
		}
		HotelService service = new HotelService();
		service.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object result) {
				if (q != query) {
					return;
				}
				loading = false;
				// loading is cleared first so the flag is reset even when the activity is closing
				// and no views are touched.
				if (isFinishing()) {
					return;
				}
				endProgress(progress);
				waitingPro.setVisibility(View.GONE);
				List<MHotelInfo> rows = new ArrayList<MHotelInfo>();
				try {
					JSONArray ja = (JSONArray) result;
					for (int i = 0; i < ja.length(); i++) {
						rows.add(new MHotelInfo(ja.getJSONObject(i)));
					}
				} catch (Exception e) {
					// On a parse failure, page is not advanced and the rows stay as they were.
					Toast.makeText(getApplicationContext(), R.string.tips_10, Toast.LENGTH_SHORT).show();
					return;
				}
				page = pageNo;
				if (pageNo == 1) {
					hotels.clear();
				}
				hotels.addAll(rows);
				adapter.imageLoader.setFirst();
				adapter.notifyDataSetChanged();
				// A short page marks the end. With a limit of 10, a reply of 7 rows hides the
				// button, while exactly 10 rows shows it.
				moreBtn.setVisibility(rows.size() < ConstDefinition.limit ? View.GONE : View.VISIBLE);
				if (hotels.isEmpty()) {
					Toast.makeText(getApplicationContext(), "对不起，没有相关数据", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(String error) {
				if (q != query) {
					return;
				}
				loading = false;
				endProgress(progress);
				waitingPro.setVisibility(View.GONE);
				// A failed later page shows the button again so it can be retried. A failed first
				// page leaves it hidden.
				if (pageNo > 1) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
		});
		// Null texts are sent as empty strings. The position is 0 when the intent had none and no
		// area was chosen.
		service.findsHotelByCondition(cityId, countryId, inDate == null ? "" : inDate,
				toDate == null ? "" : toDate, priceStar, keyWord == null ? "" : keyWord, longitude,
				latitude, pageNo, ConstDefinition.limit, sortId, cityName == null ? "" : cityName);
	}

	@Override
	protected void onDestroy() {
		// Unhooks the title bar's background from this view, so the drawable no longer refers back
		// to the ended activity.
		titleBar.getBackground().setCallback(null);
		super.onDestroy();
	}
}
