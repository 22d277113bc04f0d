/*
 * A two-level area picker: cities in the left list and the counties of the chosen city in the
 * right one, both filled when the presenter calls loadCitys. Each city map carries an "id" and a
 * "country" list of maps. Tapping a city fills the right list from the matching map. Tapping a
 * county whose id is not "0" returns the city and county ids and names as RESULT_OK. An id of "0"
 * only highlights the row.
 */
package com.ixtalix.activity.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.PersonalBusinessPresenter;
import com.ixtalix.activity.view.common.FilterLeftAdapter;
import com.ixtalix.activity.view.common.FilterRightAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/******************************************************************************************
 * 
 * @title : 商户所在的地区页面
 * 
 ******************************************************************************************/
public class BusinessArea extends BaseActivity {

	private TopBar titleBar;

	private ListView lvCity;
	private ListView lvCountry;

	/**
	 * Linked back to this screen so it can call loadCitys.
	 */
	private PersonalBusinessPresenter pBusiness;

	/**
	 * These lists back the two adapters, so they are cleared and refilled in place rather than
	 * replaced.
	 */
	private List<Map<String, Object>> cityList;
	private List<Map<String, Object>> countryList;
	private FilterLeftAdapter adtCity;
	private FilterRightAdapter adtCountry;

	/**
	 * Set by the last city tap and sent along with the county. They are still null if a county is
	 * picked before any city is tapped.
	 */
	private String cityId;
	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_personal_business_area);

		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		titleBar = (TopBar) findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {

			@Override
			public void rightButtonOnClick() {
				Intent intent = new Intent(BusinessArea.this, SettingAbout.class);
				BusinessArea.this.startActivity(intent);
			}

			@Override
			public void leftButtonOnClick() {
				BusinessArea.this.finish();
			}
		});
	}

	@Override
	protected void initView() {
		pBusiness = new PersonalBusinessPresenter();
		pBusiness.setBusinessArea(this);

		cityList = new ArrayList<Map<String, Object>>();
		countryList = new ArrayList<Map<String, Object>>();

		lvCity = (ListView) findViewById(R.id.lv_personal_business_area_city);
		lvCountry = (ListView) findViewById(R.id.lv_personal_business_area_country);
		lvCountry.setFooterDividersEnabled(false);

		adtCity = new FilterLeftAdapter(App.getContext(), cityList);
		lvCity.setAdapter(adtCity);
		adtCountry = new FilterRightAdapter(App.getContext(), countryList);
		lvCountry.setAdapter(adtCountry);

	}

	@Override
	protected void initEvents() {
		// Passes this activity as the context for the request; the result comes back through
		// loadCitys.
		pBusiness.loadCitys(this);

		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 and a missing row view are ignored. The city is read from the tapped
				// row's id and text views rather than from cityList.
				if (position != 0 && view != null) {
					adtCity.setCurrent(position);
					// The county highlight moves back to the first row, because the right list is
					// about to be replaced.
					adtCountry.setCurrent(0);
					adtCity.notifyDataSetChanged();

					TextView tvId = (TextView) view.findViewById(R.id.tv_simple_id);
					TextView tvText = (TextView) view.findViewById(R.id.tv_simple_text);
					cityId = (String) tvId.getText();
					cityName = (String) tvText.getText();

					// Looks up the tapped city by id and puts its "country" list in the right-hand
					// list.
					Map map = getCityMap(cityId);
					countryList.clear();
					countryList.addAll((ArrayList<Map<String, Object>>) map.get("country"));
					adtCountry.notifyDataSetChanged();
				}
			}
		});

		lvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adtCountry.setCurrent(position);
				adtCountry.notifyDataSetChanged();

				TextView tvId = (TextView) view.findViewById(R.id.tv_simple_id);
				// County rows keep their name in a different view from city rows, so
				// tv_simple_text1 is read here.
				TextView tvText = (TextView) view.findViewById(R.id.tv_simple_text1);
				String countryId = tvId.getText().toString();
				String countryName = tvText.getText().toString();

				// A county with id "0" is only highlighted and the picker stays open. Any other id
				// is returned to the caller.
				if(!"0".equals(countryId)){
					Intent intent = new Intent();
					intent.putExtra("countryId", countryId);
					intent.putExtra("countryName", countryName);
					intent.putExtra("cityId", cityId);
					intent.putExtra("cityName", cityName);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

	}

	public void loadCitys(List<Map<String, Object>> citylst) {
		// A cached list may come first and the loaded one after it, so each replaces the list.
		cityList.clear();
		cityList.addAll(citylst);
		adtCity.notifyDataSetChanged();

		// The right list first shows the counties of the city with id "0". It stays empty only
		// when no cities were delivered, because getCityMap returns null only for an empty list.
		Map map = getCityMap("0");
		countryList.clear();
		if (map != null)
			countryList.addAll((ArrayList<Map<String, Object>>) map.get("country"));
		adtCountry.notifyDataSetChanged();
	}

	/**
	 * Scans cityList in order and stops at the first map whose "id" equals id. If none matches, it
	 * returns the last map, and for an empty list it returns null. For example, ids "0", "5", "7"
	 * searched for "9" give the map of "7". The id passed in must not be null.
	 */
	private Map getCityMap(String id) {
		Map map = null;
		for (int i = 0; i < cityList.size(); i++) {
			map = cityList.get(i);
			String mapId = (String) map.get("id");
			if (id.equals(mapId))
				break;
		}
		return map;
	}

}
