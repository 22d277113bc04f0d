/*
 * Lets the user pick a scenery spot in two panes: cities on the left, and the spots of the chosen
 * city on the right. PersonalBusinessPresenter delivers the cities through loadCitys, which fills
 * the left pane and shows the spots of the city whose id is "0". Tapping a city swaps the right
 * pane to that city's spots, found by getCityMap. Tapping a spot returns its id and text to the
 * caller with RESULT_OK and finishes.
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

public class BusinessScenery extends BaseActivity {

	private ListView lvCityOfScenery, lvScenery;
	private FilterLeftAdapter adtCityOfScenery;
	private FilterRightAdapter adtScenery;
	/**
	 * Each city map holds an "id" string and a "scenery" list. cityList and sceneryList are the
	 * adapters' backing lists, so they are changed in place and followed by notifyDataSetChanged
	 * instead of being replaced.
	 */
	private List<Map<String, Object>> cityList;
	private List<Map<String, Object>> sceneryList;
	private PersonalBusinessPresenter pBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_business_scenery);

		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar) findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			
			@Override
			public void rightButtonOnClick() {
				Intent intent = new Intent(BusinessScenery.this, SettingAbout.class);
				startActivity(intent);
			}
			
			@Override
			public void leftButtonOnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initView() {

		// The presenter gets a reference to this activity so that it can call loadCitys back.
		pBusiness = new PersonalBusinessPresenter();
		pBusiness.setBusinessScenery(this);

		lvCityOfScenery = (ListView) findViewById(R.id.lv_personal_business_scenery_city);
		cityList = new ArrayList<Map<String, Object>>();
		adtCityOfScenery = new FilterLeftAdapter(App.getContext(), cityList);
		lvCityOfScenery.setAdapter(adtCityOfScenery);

		lvScenery = (ListView) findViewById(R.id.lv_personal_business_scenery_scenery);
		sceneryList = new ArrayList<Map<String, Object>>();
		adtScenery = new FilterRightAdapter(App.getContext(), sceneryList);
		lvScenery.setAdapter(adtScenery);
	}

	@Override
	protected void initEvents() {
		
		//Load city for scenery:
		pBusiness.loadCitys(this);
		
		lvCityOfScenery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks on the first row are ignored; that row's spots are the ones loadCitys
				// shows.
				if (position == 0) {
					return;
				}
				if (view != null) {
					adtCityOfScenery.setCurrent(position);
					// A new city resets the right pane's highlight to its first row.
					adtScenery.setCurrent(0);
					adtCityOfScenery.notifyDataSetChanged();

					// The city id comes from the row's hidden id text view, not from the click
					// position.
					TextView tvId = (TextView) view.findViewById(R.id.tv_simple_id);
					String idStr = (String) tvId.getText();
					Map city = getCityMap(idStr);
					sceneryList.clear();
					// The "scenery" value must be an ArrayList. Since getCityMap falls back to the
					// last city when no id matches, an unknown id shows that city's spots.
					sceneryList.addAll((ArrayList) city.get("scenery"));
					adtScenery.notifyDataSetChanged();
				}
			}
		});

		lvScenery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adtScenery.setCurrent(position);
				adtScenery.notifyDataSetChanged();
				
				// The spot's id and label are read from the tapped row's text views and become the
				// "id" and "text" result extras.
				TextView tvId = (TextView) view.findViewById(R.id.tv_simple_id);
				TextView tvText = (TextView) view.findViewById(R.id.tv_simple_text1);
				String sceneryId = tvId.getText().toString();
				String text = tvText.getText().toString();
				
				Intent intent = new Intent();
				intent.putExtra("id", sceneryId);
				intent.putExtra("text", text);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	/**
	 * Called with the loaded cities, once or twice (cached, then loaded). They replace cityList,
	 * which both the city adapter and getCityMap read.
	 */
	public void loadCitys (List<Map<String, Object>> citylst) {
		cityList.clear();
		cityList.addAll(citylst);
		adtCityOfScenery.notifyDataSetChanged();
		
		// The first pane content is the city with id "0", or the last city if none has that id.
		Map city = getCityMap("0");
		// no city loaded: nothing to show
		if (city == null) {
			return;
		}
		sceneryList.clear();
		sceneryList.addAll((ArrayList) city.get("scenery"));
		adtScenery.notifyDataSetChanged();
	}
	
	/**
	 * Scans cityList in order and stops at the first map whose "id" equals cityId. Returns null
	 * only when cityList is empty; otherwise, with no match, the last map is returned. Example:
	 * ids "0", "5", "9" and cityId "7" give the map of "9". cityId must not be null.
	 */
	private Map getCityMap(String cityId) {
		Map map = null;
		String id;
		for (int i=0; i<cityList.size(); i++) {
			map = cityList.get(i);
			id = (String) map.get("id");
			if (cityId.equals(id)) {
				break;
			}
		}
		return map;
	}

}
