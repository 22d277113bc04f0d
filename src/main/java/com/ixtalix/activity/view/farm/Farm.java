/*
 * Lists farms page by page under four dropdown filters. Every filter value is kept in a field, and
 * loadFarm sends all of them together with the user's position from Consts. FarmPresenter answers
 * through the FarmInterface methods: cities, interests and conditions fill the popup lists at
 * start, and each farm page either replaces or extends farmList depending on page. Each popup is
 * built on first use around a view inflated in initView, and previousWindow marks the open one so
 * a second tap on its header behaves as a toggle. The condition filters are exposed through public
 * getters and setters, and FarmConditionAdapter is built with this fragment.
 */
package com.ixtalix.activity.view.farm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.BaseFragment;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.AutoListView.OnLoadListener;
import com.ixtalix.activity.commontools.ui.AutoListView.OnRefreshListener;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;
import com.ixtalix.activity.commontools.ui.NoScrollListView;
import com.ixtalix.activity.presenter.FarmPresenter;
import com.ixtalix.activity.view.common.FilterLeftAdapter;
import com.ixtalix.activity.view.common.FilterRightAdapter;
import com.ixtalix.activity.view.home.Search;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Farm tab: a paged farm list with four dropdown filters (area, interest, scenery, conditions)
 * whose values are sent together on every load. A row opens Detail.
 */
public class Farm extends BaseFragment implements FarmInterface {
	/**
	 * Root view kept across onCreateView calls; its null check is what makes the setup run only
	 * once.
	 */
	private View mView;

	private RelativeLayout rlToolbarSegment;
	private AutoListView lvFarm;
	private FarmAdapter adtFarm;
	/**
	 * Rows shown by adtFarm; loadFarmByFilter clears it or appends to it.
	 */
	private List<FarmBean> farmList;

	private LinearLayout llFilterArea;
	private LinearLayout llFilterInterest;
	private LinearLayout llFilterScenery;
	private LinearLayout llFilterCondition;
	private TextView tvFilterArea;
	private TextView tvFilterInterest;
	private TextView tvFilterScenery;
	private ImageView ivFilterArea;
	private ImageView ivFilterInterest;
	private ImageView ivFilterScenery;
	private ImageView ivFilterCondition;

	private View vFilterArea;
	private ListView lvCity;
	private ListView lvCountry;
	private BasePopupWindow popwinFilterArea;
	private FilterLeftAdapter adtCity;
	private FilterRightAdapter adtCountry;
	/**
	 * cityList feeds the left column of both the area popup and the scenery popup, so one refill
	 * in loadCitys serves both.
	 */
	private List<Map<String, Object>> cityList;
	/**
	 * countryList and sceneryList hold the sub-list of the city last picked in their popup, copied
	 * from that city's map.
	 */
	private List<Map<String, Object>> countryList;
	/**
	 * The popup shown last and not yet closed by a pick. togglePopup compares against it, and
	 * every pick clears it.
	 */
	private BasePopupWindow previousWindow;

	private View vFilterScenery;
	private ListView lvCityOfScenery;
	private ListView lvScenery;
	private BasePopupWindow popwinFilterScenery;
	private FilterLeftAdapter adtCityOfScenery;
	private FilterRightAdapter adtScenery;
	private List<Map<String, Object>> sceneryList;

	private View vFilterInterest;
	private ListView lvInterest;
	private BasePopupWindow popwinFilterInterest;
	private FilterRightAdapter adtInterest;
	private List<Map<String, Object>> interestList;

	private View vFilterCondition;
	private NoScrollListView lvCondition;
	private BasePopupWindow popwinFilterCondition;
	private FarmConditionAdapter adtCondition;
	private List<Map<String, Object>> conditionList;
	private Button btnReset;
	private Button btnOk;

	/** The current page is 1-based and each request asks for limit rows. */
	private int page = 1;
	/**
	 * limit is also passed to lvFarm.setPageSize in initView.
	 */
	private int limit = 10;

	/**
	 * Both start null. cityIdFilter and countryIdFilter change only together, when a country row
	 * is picked.
	 */
	private String cityIdFilter;
	private String countryIdFilter;
	/** City tapped in the area popup; it becomes cityIdFilter only when a country is picked. */
	private String pendingCityIdFilter;
	private String interestIdFilter;
	private String sceneryIdFilter;
	/**
	 * Set through setDsortFilter; the reset button puts it back to null.
	 */
	private String dsortFilter;
	/** Joined ids, each followed by a comma ("3,7,"); never null, FarmPresenter trims them. */
	private String facilityIdFilter = "";
	/**
	 * Same comma-terminated form as facilityIdFilter; reset puts it back to empty.
	 */
	private String serviceIdFilter = "";

	private FarmPresenter pFarm;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated once and cached, as the other tabs do.
		if (mView == null) {
			// Inflated without a parent; the returned view is attached by the fragment's
			// container.
			mView = inflater.inflate(R.layout.fragment_farm, null);
			// initView must come before initEvents, which at once loads data into the lists and
			// presenter that initView creates.
			onCreateTitleBar();
			initView();
			initEvents();
		}
		return mView;
	}

	@Override
	protected void onCreateTitleBar() {
		rlToolbarSegment = (RelativeLayout) mView.findViewById(R.id.rl_toolbar_segment);
		rlToolbarSegment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), Search.class));
			}
		});
	}

	@Override
	protected void initView() {
		// The presenter gets this fragment as its FarmInterface target.
		pFarm = new FarmPresenter(this);

		lvFarm = (AutoListView) mView.findViewById(R.id.lv_farm);
		farmList = new ArrayList<>();
		adtFarm = new FarmAdapter(mView.getContext(), farmList);
		lvFarm.setAdapter(adtFarm);
		lvFarm.setPageSize(limit);

		llFilterArea = (LinearLayout) mView.findViewById(R.id.ll_farm_filter_area);
		llFilterInterest = (LinearLayout) mView.findViewById(R.id.ll_farm_filter_interest);
		llFilterScenery = (LinearLayout) mView.findViewById(R.id.ll_farm_filter_scenery);
		llFilterCondition = (LinearLayout) mView.findViewById(R.id.ll_farm_filter_condition);
		tvFilterArea = (TextView) mView.findViewById(R.id.tv_farm_filter_area);
		tvFilterInterest = (TextView) mView.findViewById(R.id.tv_farm_filter_interest);
		tvFilterScenery = (TextView) mView.findViewById(R.id.tv_farm_filter_scenery);
		ivFilterArea = (ImageView) mView.findViewById(R.id.iv_farm_filter_area);
		ivFilterInterest = (ImageView) mView.findViewById(R.id.iv_farm_filter_interest);
		ivFilterScenery = (ImageView) mView.findViewById(R.id.iv_farm_filter_scenery);
		ivFilterCondition = (ImageView) mView.findViewById(R.id.iv_farm_filter_condition);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		cityList = new ArrayList<>();
		countryList = new ArrayList<>();
		// Popup contents are inflated once here; the windows around them are created on the first
		// tap of each header.
		vFilterArea = inflater.inflate(R.layout.popwin_farm_filter_area, null);
		lvCity = (ListView) vFilterArea.findViewById(R.id.lv_farm_filter_area_city);
		lvCountry = (ListView) vFilterArea.findViewById(R.id.lv_farm_filter_area_country);
		adtCity = new FilterLeftAdapter(mView.getContext(), cityList);
		lvCity.setAdapter(adtCity);
		adtCountry = new FilterRightAdapter(mView.getContext(), countryList);
		lvCountry.setAdapter(adtCountry);

		vFilterScenery = inflater.inflate(R.layout.popwin_farm_filter_scenery, null);
		lvCityOfScenery = (ListView) vFilterScenery.findViewById(R.id.lv_farm_filter_area_city);
		// Same cityList as adtCity, so both city columns show the same rows, though each keeps its
		// own highlighted position.
		adtCityOfScenery = new FilterLeftAdapter(mView.getContext(), cityList);
		lvCityOfScenery.setAdapter(adtCityOfScenery);
		lvScenery = (ListView) vFilterScenery.findViewById(R.id.lv_farm_filter_scenery);
		sceneryList = new ArrayList<>();
		adtScenery = new FilterRightAdapter(mView.getContext(), sceneryList);
		lvScenery.setAdapter(adtScenery);

		vFilterInterest = inflater.inflate(R.layout.popwin_farm_filter_interest, null);
		lvInterest = (ListView) vFilterInterest.findViewById(R.id.lv_farm_filter_interest);
		interestList = new ArrayList<>();
		adtInterest = new FilterRightAdapter(mView.getContext(), interestList);
		lvInterest.setAdapter(adtInterest);

		vFilterCondition = inflater.inflate(R.layout.popwin_farm_filter_condition, null);
		lvCondition = (NoScrollListView) vFilterCondition.findViewById(R.id.lv_farm_filter_condition);
		conditionList = new ArrayList<>();
		adtCondition = new FarmConditionAdapter(mView.getContext(), conditionList, this);
		lvCondition.setAdapter(adtCondition);
		btnReset = (Button) vFilterCondition.findViewById(R.id.btn_farm_filter_condition_reset);
		btnOk = (Button) vFilterCondition.findViewById(R.id.btn_farm_filter_condition_ok);
	}

	@Override
	protected void initEvents() {
		// Filter data is requested first, then page 1 of farms with no filter set.
		pFarm.loadCitys();
		pFarm.loadInterests();
		pFarm.loadConditions();
		loadFarm();

		lvFarm.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header and footer rows of the list have no id view and are ignored.
				if (view != null) {
					TextView tvId = (TextView) view.findViewById(R.id.tv_farm_id);
					if (tvId != null) {
						Intent intent = new Intent(getActivity(), Detail.class);
						intent.putExtra("farmhouseId", tvId.getText().toString());
						startActivity(intent);
					}
				}
			}
		});

		lvFarm.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh keeps every filter and restarts from page 1, so the result
				// replaces the list.
				page = 1;
				loadFarm();
			}
		});

		lvFarm.setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoad() {
				// stopLoading steps the page back when the request fails.
				page++;
				loadFarm();
			}
		});

		llFilterArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built on the first tap only; later taps reuse the same window and content view.
				if (popwinFilterArea == null) {
					popwinFilterArea = createPopup(vFilterArea, ivFilterArea);
				}
				togglePopup(popwinFilterArea, llFilterArea, ivFilterArea);
			}
		});

		lvCity.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a city only stages it. The filter fields change when a country is
				// picked, so closing the popup here keeps the old area filter.
				adtCity.setCurrent(position);
				adtCity.notifyDataSetChanged();
				// Resets the highlight to the first row of the new country list.
				adtCountry.setCurrent(0);
				pendingCityIdFilter = (String) cityList.get(position).get("id");
				countryList.clear();
				countryList.addAll(subList(cityList.get(position), "country"));
				adtCountry.notifyDataSetChanged();
			}
		});

		lvCountry.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adtCountry.setCurrent(position);
				Map<String, Object> country = countryList.get(position);
				// If no city was tapped since start, pendingCityIdFilter is null. The country list
				// then still holds the first city's entries from loadCitys, and cityIdFilter
				// becomes null.
				cityIdFilter = pendingCityIdFilter;
				// Country "0" is the "all" row of the chosen city: no country filter.
				countryIdFilter = "0".equals(country.get("id")) ? null : (String) country.get("id");
				// For the "all" row the label falls back to the city's text, or to 全部 when
				// cityIdFilter matches no city, for example when it is null.
				tvFilterArea.setText(countryIdFilter == null ? getCityText(cityIdFilter) : (String) country.get("text"));
				page = 1;
				loadFarm();
				// Cleared before dismissing, so the next header tap opens this popup again instead
				// of only clearing the marker.
				previousWindow = null;
				popwinFilterArea.dismiss();
			}
		});

		llFilterInterest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popwinFilterInterest == null) {
					popwinFilterInterest = createPopup(vFilterInterest, ivFilterInterest);
				}
				togglePopup(popwinFilterInterest, llFilterInterest, ivFilterInterest);
			}
		});

		lvInterest.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adtInterest.setCurrent(position);
				adtInterest.notifyDataSetChanged();
				Map<String, Object> interest = interestList.get(position);
				// FarmModel drops the interest "0" ("all").
				interestIdFilter = (String) interest.get("id");
				tvFilterInterest.setText((String) interest.get("text"));
				page = 1;
				loadFarm();
				previousWindow = null;
				popwinFilterInterest.dismiss();
			}
		});

		llFilterScenery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popwinFilterScenery == null) {
					popwinFilterScenery = createPopup(vFilterScenery, ivFilterScenery);
				}
				togglePopup(popwinFilterScenery, llFilterScenery, ivFilterScenery);
			}
		});

		lvCityOfScenery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only changes which scenery rows are shown; the area filter stays.
				adtCityOfScenery.setCurrent(position);
				adtCityOfScenery.notifyDataSetChanged();
				adtScenery.setCurrent(0);
				sceneryList.clear();
				sceneryList.addAll(subList(cityList.get(position), "scenery"));
				adtScenery.notifyDataSetChanged();
			}
		});

		lvScenery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adtScenery.setCurrent(position);
				Map<String, Object> scenery = sceneryList.get(position);
				// FarmModel drops the scenery "0" ("all").
				sceneryIdFilter = (String) scenery.get("id");
				tvFilterScenery.setText((String) scenery.get("text"));
				page = 1;
				loadFarm();
				previousWindow = null;
				popwinFilterScenery.dismiss();
			}
		});

		llFilterCondition.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popwinFilterCondition == null) {
					popwinFilterCondition = createPopup(vFilterCondition, ivFilterCondition);
				}
				togglePopup(popwinFilterCondition, llFilterCondition, ivFilterCondition);
			}
		});

		btnReset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the choices only; OK reloads.
				dsortFilter = null;
				// Empty strings, not null, keep these two fields in their never-null form.
				serviceIdFilter = "";
				facilityIdFilter = "";
				// Redraws the condition rows after the values change; the farm list is not
				// reloaded until OK.
				adtCondition.notifyDataSetChanged();
			}
		});

		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// OK always reloads from page 1 with whatever values the condition rows left in
				// the filter fields.
				page = 1;
				loadFarm();
				previousWindow = null;
				// The OK button lives inside this popup, so the popup already exists by the time
				// the button can be tapped.
				popwinFilterCondition.dismiss();
			}
		});
	}

	private void loadFarm() {
		// Every request carries all filters at once, so changing one keeps the others. The
		// position is read from Consts on each call.
		pFarm.loadFarmByFilter(cityIdFilter, countryIdFilter, dsortFilter, facilityIdFilter, interestIdFilter,
				Consts.latitude, Consts.longitude, sceneryIdFilter, serviceIdFilter, page, limit);
	}

	/**
	 * Marked outside-touchable and non-focusable. However the popup closes, the dismiss listener
	 * turns this header's arrow back down.
	 */
	private BasePopupWindow createPopup(View content, final ImageView arrow) {
		BasePopupWindow popup = new BasePopupWindow(mView.getContext(), content);
		popup.setOutsideTouchable(true);
		popup.setFocusable(false);
		popup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down_black));
			}
		});
		return popup;
	}

	/**
	 * A tap on the header of the popup opened last only clears the marker, so the next tap opens
	 * it again (the popup itself was closed by the outside touch).
	 */
	private void togglePopup(BasePopupWindow popup, View anchor, ImageView arrow) {
		// When no popup is marked, or a different one is, this popup is opened, marked and its
		// arrow turned up.
		if (popup != previousWindow) {
			previousWindow = popup;
			arrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up_black));
			popup.showAsDropDown(anchor);
		} else {
			previousWindow = null;
		}
	}

	/** A city without countries or sceneries has no such key (see CommonModel.loadCitys). */
	private List<Map<String, Object>> subList(Map<String, Object> city, String key) {
		// Unchecked cast: the value is taken to be a list of maps, as the city data supplies.
		List<Map<String, Object>> lst = (List<Map<String, Object>>) city.get(key);
		return lst == null ? new ArrayList<Map<String, Object>>() : lst;
	}

	private String getCityText(String cityId) {
		// Linear search by id. A null cityId never matches, because each id compared is non-null.
		for (Map<String, Object> city : cityList) {
			if (city.get("id") != null && city.get("id").equals(cityId)) {
				return (String) city.get("text");
			}
		}
		// 全部 is the label used when no city is matched.
		return "全部";
	}

	@Override
	public void loadFarmByFilter(List<FarmBean> farmlst) {
		// Ends both the load-more and the refresh indicators, whichever started the request, and
		// passes the row count to the list.
		lvFarm.onLoadComplete();
		lvFarm.onRefreshComplete();
		lvFarm.setResultSize(farmlst.size());
		// Page 1 (a refresh or a new filter) replaces the list; later pages are appended.
		if (page == 1) {
			farmList.clear();
		}
		farmList.addAll(farmlst);
		adtFarm.notifyDataSetChanged();
	}

	@Override
	public void loadCitys(List<Map<String, Object>> citylst) {
		// CommonModel caches the cities and may answer twice, so the list is replaced.
		cityList.clear();
		cityList.addAll(citylst);
		// With no cities, the sub-lists and highlights are left as they were.
		if (cityList.isEmpty()) {
			return;
		}
		// Starts on the first entry ("all") and highlights the current city if it is listed.
		Map<String, Object> first = cityList.get(0);
		// Both sub-lists start from entry 0, even when a different city is highlighted below.
		countryList.clear();
		countryList.addAll(subList(first, "country"));
		sceneryList.clear();
		sceneryList.addAll(subList(first, "scenery"));
		for (int i = 0; i < cityList.size(); i++) {
			// Compares every value of the map, not only its text, with the current city name. Only
			// the first match is highlighted, and only in the area popup's city column.
			if (cityList.get(i).containsValue(Consts.cityName)) {
				adtCity.setCurrent(i);
				break;
			}
		}
		adtCity.notifyDataSetChanged();
		adtCityOfScenery.notifyDataSetChanged();
		adtCountry.notifyDataSetChanged();
		adtScenery.notifyDataSetChanged();
	}

	@Override
	public void loadInterests(List<Map<String, Object>> interestlst) {
		// Replaced rather than appended, so a repeated answer does not duplicate rows.
		interestList.clear();
		interestList.addAll(interestlst);
		adtInterest.notifyDataSetChanged();
	}

	@Override
	public void loadConditions(List<Map<String, Object>> conditionlst) {
		conditionList.clear();
		conditionList.addAll(conditionlst);
		adtCondition.notifyDataSetChanged();
	}

	/** Called by FarmPresenter when a load fails: steps back the page that onLoad advanced. */
	public void stopLoading() {
		// Example: a failed load of page 3 goes back to 2. A failed page 1 load would give 0 and
		// is held at 1.
		page--;
		if (page < 1) {
			page = 1;
		}
		lvFarm.onLoadComplete();
		lvFarm.onRefreshComplete();
		// A result size of zero is reported for the failed request.
		lvFarm.setResultSize(0);
	}

	public String getDsortFilter() {
		return dsortFilter;
	}

	public void setDsortFilter(String dsortFilter) {
		// Setting a value does not reload; the OK button does.
		this.dsortFilter = dsortFilter;
	}

	public String getServiceIdFilter() {
		return serviceIdFilter;
	}

	public void setServiceIdFilter(String serviceIdFilter) {
		this.serviceIdFilter = serviceIdFilter;
	}

	public String getFacilityIdFilter() {
		return facilityIdFilter;
	}

	public void setFacilityIdFilter(String facilityIdFilter) {
		// Callers must keep the comma-terminated, never-null form described at the field.
		this.facilityIdFilter = facilityIdFilter;
	}
}
