/*
 * Shows a paged list of farms near the coordinates passed in, for one of three distances chosen by
 * tabs. Tapping a tab, pulling to refresh and reaching the end of the list all call
 * FarmDetailPresenter.loadFarmNearby with the current page. The presenter answers through
 * loadNearbyFarm, or through showShortError or showShortWarn, which give back a page that failed.
 * Page 1 replaces the list; later pages append to it.
 */
package com.ixtalix.activity.view.farm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.AutoListView;
import com.ixtalix.activity.commontools.ui.TopBar;
import com.ixtalix.activity.presenter.FarmDetailPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Farms within a chosen distance of a point ("latitude", "longitude" extras), paged; a row opens
 * its Detail.
 */
public class Nearby extends BaseActivity {
	/** Distances offered, in km, sent as "mile". */
	private static final String[] DISTANCES = {"10", "50", "100"};

	private TextView[] tvDistances;
	private AutoListView lvFarm;
	private FarmAdapter adtFarm;
	private List<FarmBean> farmList;
	private FarmDetailPresenter pDetail;
	private String latitude;
	private String longitude;
	/**
	 * Starts on the middle tab, 50 km.
	 */
	private String distance = DISTANCES[1];
	private Integer page = 1;
	private Integer limit = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_nearby);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void onCreateTitleBar() {
		TopBar titleBar = (TopBar) findViewById(R.id.topbar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			@Override
			public void leftButtonOnClick() {
				finish();
			}

			@Override
			public void rightButtonOnClick() {
			}
		});
	}

	@Override
	protected void initView() {
		pDetail = new FarmDetailPresenter();
		pDetail.setNearby(this);
		// Kept in the same order as DISTANCES, since initEvents and reload pair index i of one
		// with index i of the other.
		tvDistances = new TextView[]{(TextView) findViewById(R.id.tv_farm_nearby_10), (TextView) findViewById(R.id.tv_farm_nearby_50),
				(TextView) findViewById(R.id.tv_farm_nearby_100)};
		lvFarm = (AutoListView) findViewById(R.id.lv_farm_nearby);
		farmList = new ArrayList<>();
		adtFarm = new FarmAdapter(this, farmList);
		lvFarm.setAdapter(adtFarm);
		lvFarm.setPageSize(limit);
		latitude = getIntent().getStringExtra("latitude");
		longitude = getIntent().getStringExtra("longitude");
	}

	@Override
	protected void initEvents() {
		for (int i = 0; i < tvDistances.length; i++) {
			final String tabDistance = DISTANCES[i];
			tvDistances[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					distance = tabDistance;
					reload();
				}
			});
		}
		lvFarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The farm id is read from the tapped row's tv_farm_id, not looked up in farmList
				// by position; a row without that view opens nothing.
				TextView tvId = view == null ? null : (TextView) view.findViewById(R.id.tv_farm_id);
				if (tvId != null) {
					Intent intent = new Intent(Nearby.this, Detail.class);
					intent.putExtra("farmhouseId", tvId.getText().toString());
					startActivity(intent);
				}
			}
		});
		lvFarm.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				load();
			}
		});
		lvFarm.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				page++;
				load();
			}
		});
		// Loads the first page at the default distance and marks its tab.
		reload();
	}

	private void reload() {
		for (int i = 0; i < tvDistances.length; i++) {
			tvDistances[i].setSelected(DISTANCES[i].equals(distance));
		}
		// A new distance starts again from page 1, so loadNearbyFarm replaces the list instead of
		// appending to it.
		page = 1;
		load();
	}

	private void load() {
		pDetail.loadFarmNearby(latitude, longitude, distance, null, page, limit);
	}

	/** presenter callback: one page of farms. */
	public void loadNearbyFarm(List<FarmBean> list) {
		// Both calls are made because the answer may follow either a refresh or a load of more
		// rows.
		lvFarm.onLoadComplete();
		lvFarm.onRefreshComplete();
		lvFarm.setResultSize(list.size());
		// e.g. after a tab is tapped page is 1, so the old rows are cleared; after onLoad has
		// moved page to 3, the rows of page 3 are added after those of pages 1 and 2.
		if (page == 1) {
			farmList.clear();
		}
		farmList.addAll(list);
		adtFarm.notifyDataSetChanged();
	}

	/** A failed load steps back the page that onLoad advanced. */
	@Override
	public void showShortError(String text) {
		super.showShortError(text);
		stopLoading();
	}

	@Override
	public void showShortWarn(String text) {
		super.showShortWarn(text);
		stopLoading();
	}

	private void stopLoading() {
		// e.g. onLoad raised page to 3 and the load failed, so page goes back to 2 and the next
		// onLoad asks for 3 again; page 1 stays at 1.
		if (page > 1) {
			page--;
		}
		lvFarm.onLoadComplete();
		lvFarm.onRefreshComplete();
		lvFarm.setResultSize(0);
	}
}
