/*
 * Shows a paged list of scenic spots that match search criteria passed in the starting intent.
 * Pages come from ScenicService, and each JSON result is appended to the list that AdtScenicList
 * displays. A footer with a load button and a spinner sits below the rows; when scrolling stops
 * with the footer visible and more pages exist, the next page is requested. The filter bar
 * restarts the search from page one with new criteria, first getting a location when required.
 * Scroll state also locks and unlocks the adapter's image loader, and the fields page, count,
 * hasMore and loading are shared by these paths.
 */
package com.ixtalix.activity.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.common.LocationUtli;
import com.ixtalix.activity.common.LocationUtli.BackListener;
import com.ixtalix.activity.farmhouse.ActFarmhouseFilter;
import com.ixtalix.activity.farmhouse.ActFarmhouseFilter.OnFliterItemCLickListener;
import com.ixtalix.model.MScenic;
import com.ixtalix.service.OnResultListener;
import com.ixtalix.service.ScenicService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActSearchResultScenicList extends Activity implements OnScrollListener {
	/**
	 * Backing list for the adapter; cleared on each first-page load and appended to by
	 * dealSuccessData.
	 */
	private List<MScenic> scenicList;
	private AdtScenicList scenicAdapter;
	private ListView lv_scenicList;
	private ScenicService service;
	private ProgressBar progress, waitingPro;
	/**
	 * One-based page number sent to the service; loadMore increments it and its error path
	 * decrements it again, so a retry asks for the same page.
	 */
	private int page;

	private View loaddata;
	private Button moreBtn;

	/**
	 * Last list position visible on screen, footer included; compared with count to detect that
	 * the footer is showing.
	 */
	private int lastItem;
	/**
	 * Number of scenic rows loaded, which is also the list position of the footer view.
	 */
	private int count;
	/**
	 * Set from the size of the last page received; a short or empty page turns it off.
	 */
	private boolean hasMore;
	/**
	 * Prevents a second loadMore from starting while one request is still outstanding.
	 */
	private boolean loading;

	/**
	 * These defaults are overwritten in onCreate by the intent extras, which are null when an
	 * extra is absent.
	 */
	private String current_city_id = "-1";
	private String current_country_id = "-1";
	private String current_type_id = "0";
	private String current_sort_id = "-1";
	private String keyword;
	/**
	 * -1 marks that no coordinates are known; both the intent default and the filter check rely on
	 * it.
	 */
	private double lat;
	private double log;

	private ImageView back;
	private FrameLayout titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setBackgroundDrawableResource(R.color.white);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.act_guide_result_scenic_list);
		
		titleBar = (FrameLayout)this.findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.topbackground));
		
		back = (ImageView) ActSearchResultScenicList.this.findViewById(R.id.comeBack);
		back.setOnClickListener(new BackClickListener());

		lv_scenicList = (ListView) this.findViewById(R.id.scene_list);
		// 点击更新View
		loaddata = this.getLayoutInflater().inflate(R.layout.btn_load_data, null);
		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);

		moreBtn.setVisibility(View.VISIBLE);
		lv_scenicList.addFooterView(loaddata);

		scenicList = new ArrayList<MScenic>();
		scenicAdapter = new AdtScenicList(this, scenicList, lv_scenicList);
		lv_scenicList.setAdapter(scenicAdapter);

		lv_scenicList.setOnScrollListener(this);
		lv_scenicList.setOnItemClickListener(new ItemClickListener());

		// 得到搜索传过来的参数
		Intent intent = this.getIntent();
		current_city_id = intent.getStringExtra("current_city_id");
		current_country_id = intent.getStringExtra("current_country_id");
		current_type_id = intent.getStringExtra("current_type_id");
		keyword = intent.getStringExtra("keyword");
		current_sort_id = intent.getStringExtra("orderTypeId");
		lat = intent.getDoubleExtra("lat", -1f);
		log = intent.getDoubleExtra("log", -1f);

		// 初始化progress
		progress = (ProgressBar) this.findViewById(R.id.progress);

		// 初始化过滤条件
		ActFarmhouseFilter filter = new ActFarmhouseFilter(this, null, current_city_id, current_sort_id,
				current_country_id, current_type_id);
		filter.initFilterGuide();
		filter.setClickListener(new OnFliterItemCLickListener() {
			@Override
			public void ItemClick(final String current_city_id, final String current_country_id,
					final String current_sort_id, final String current_type_id, String latitude, String longitude) {

				BaseActivity.startProgress(progress);
				lv_scenicList.setVisibility(View.GONE);

				// A location fix is requested only when the sort id is "-1" and no latitude is
				// known yet; the new criteria are stored and the reload started inside the
				// location callback, so nothing reloads until a fix arrives.
				if (current_sort_id.equals("-1") && lat == -1f) {// 尚未定位时先获取当前位置
					LocationUtli location = new LocationUtli(ActSearchResultScenicList.this.getApplication());
					location.startLocation();
					location.setListener(new BackListener() {

						@Override
						public void getLocation(double lat, double log, String address) {
							ActSearchResultScenicList.this.lat = lat;
							ActSearchResultScenicList.this.log = log;

							ActSearchResultScenicList.this.current_city_id = current_city_id;
							ActSearchResultScenicList.this.current_country_id = current_country_id;
							ActSearchResultScenicList.this.current_type_id = current_type_id;
							ActSearchResultScenicList.this.current_sort_id = current_sort_id;
							loadFirstPage();
						}
					});
				} else {
					ActSearchResultScenicList.this.current_city_id = current_city_id;
					ActSearchResultScenicList.this.current_country_id = current_country_id;
					ActSearchResultScenicList.this.current_type_id = current_type_id;
					ActSearchResultScenicList.this.current_sort_id = current_sort_id;
					loadFirstPage();
				}
			}

		});

		loadFirstPage();

	}

	/**
	 * Restarts the search: resets to page 1, empties the list and creates a fresh ScenicService
	 * whose listener handles the first page; loadMore later reuses this service and replaces its
	 * listener.
	 */
	private void loadFirstPage() {
		page = 1;
		service = new ScenicService();
		scenicList.clear();
		BaseActivity.startProgress(progress);
		lv_scenicList.setVisibility(View.GONE);// 隐藏list，避免进度条跑到list之后
		service.findScenicByCondition(current_type_id, current_city_id, current_country_id, keyword, page,
				current_sort_id, lat, log);

		service.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				if (ActSearchResultScenicList.this == null || ActSearchResultScenicList.this.isFinishing()) {
					return;// 解决在后台没有显示完数据，activity就消失然后显示数据的错误
				}
				BaseActivity.endProgress(progress);
				moreBtn.setVisibility(View.GONE);
				lv_scenicList.setVisibility(View.VISIBLE);// 在进度条消失之后显示
				// An empty array means no matches at all; hasMore is switched off, so scrolling to
				// the footer never triggers loadMore.
				if (resultList!=null && ((JSONArray) resultList).length() == 0) {
					Toast.makeText(ActSearchResultScenicList.this.getApplicationContext(), "对不起，没有找到相关的景区!",
							Toast.LENGTH_SHORT).show();
					hasMore = false;
					count = scenicList.size();
					scenicAdapter.notifyDataSetChanged();
				} else {// 处理获取的数据
					dealSuccessData(resultList);
				}
			}

			@Override
			public void onError(String error) {
				// On failure the list is shown again with whatever rows it holds, which after
				// clear() is none.
				BaseActivity.endProgress(progress);
				if (moreBtn != null) {
					moreBtn.setVisibility(View.GONE);
				}
				if (lv_scenicList != null) {
					lv_scenicList.setVisibility(View.VISIBLE);
				}
				Toast.makeText(ActSearchResultScenicList.this.getApplicationContext(), error, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Paging is decided from the raw array length before parsing, so an entry that fails to parse
	 * is skipped but still counts toward the page size. count is refreshed afterwards so the
	 * footer check in onScrollStateChanged points at the new footer position.
	 */
	private void dealSuccessData(Object resultList) {
		JSONObject jsonObj;
		JSONArray ja = (JSONArray) resultList;
		int length = ja.length();
		switchFooterView(length);
		for (int i = 0; i < length; i++) {
			try {
				jsonObj = ja.getJSONObject(i);
				MScenic scenic = new MScenic(jsonObj);
				scenicList.add(scenic);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		count = scenicList.size();
		scenicAdapter.notifyDataSetChanged();
	}

	/**
	 * Requests the next page with the same criteria; both callbacks clear loading and hide the
	 * footer spinner that onScrollStateChanged showed.
	 */
	private void loadMore() {
		loading = true;
		page++;
		if (service == null) {
			service = new ScenicService();
		}
		service.findScenicByCondition(current_type_id, current_city_id, current_country_id, keyword, page,
				current_sort_id, lat, log);
		service.setResultListener(new OnResultListener() {
			@Override
			public void onSuccess(Object resultList) {
				if (ActSearchResultScenicList.this == null || ActSearchResultScenicList.this.isFinishing()) {
					return;// 解决在后台没有显示完数据，activity就消失然后显示数据的错误
				}
				loading = false;
				waitingPro.setVisibility(View.GONE);
				if (resultList!=null && ((JSONArray) resultList).length() == 0) {
					Toast.makeText(ActSearchResultScenicList.this.getApplicationContext(), "没有更多数据",
							Toast.LENGTH_SHORT).show();
					hasMore = false;
					count = scenicList.size();
					scenicAdapter.notifyDataSetChanged();
				} else {
					dealSuccessData(resultList);
				}
			}

			@Override
			public void onError(String error) {
				Toast.makeText(ActSearchResultScenicList.this.getApplicationContext(), error, Toast.LENGTH_SHORT)
						.show();
				loading = false;
				waitingPro.setVisibility(View.GONE);
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				} else {
					moreBtn.setVisibility(View.GONE);
				}
				// Undo the increment so the next attempt requests the failed page again.
				page--;
			}
		});
	}

	/**
	 * A page with fewer than 10 entries is treated as the last one: 7 results set hasMore false
	 * and hide the button, while exactly 10 keep paging on.
	 */
	private void switchFooterView(int length) {
		if (length < 10) {
			hasMore = false;
			moreBtn.setVisibility(View.GONE);
		} else {
			hasMore = true;
			moreBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// Detaching the title bar background's callback stops the drawable from keeping a
		// reference to the view after the activity is gone.
		titleBar.getBackground().setCallback(null);
		titleBar = null;
		if (scenicList != null) {
			scenicList.clear();
			scenicList = null;
		}
		lv_scenicList = null;
		if (scenicAdapter != null) {
			scenicAdapter.clear();
			scenicAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: with rows 5 to 10 on screen, 5 + 6 - 1 gives 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 加载可见项
			int start = lv_scenicList.getFirstVisiblePosition();
			int end = lv_scenicList.getLastVisiblePosition();

			// ListView positions include the footer, so the last visible position can equal the
			// adapter count; with 10 rows and the footer visible, an end of 10 is clamped to 9.
			if (end >= scenicAdapter.getCount()) {
				end = scenicAdapter.getCount() - 1;
			}

			scenicAdapter.imageLoader.setLoadLimit(start, end);
			scenicAdapter.imageLoader.unlock();// 滚动停止以后取消加载锁定并加载可见的方法
			break;

		// During a fling or a touch scroll, image loading stays locked until the list goes idle,
		// when it is unlocked for the visible range.
		case OnScrollListener.SCROLL_STATE_FLING:
			scenicAdapter.imageLoader.lock();
			break;

		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			scenicAdapter.imageLoader.lock();
			break;
		}

		// Load more only when the footer itself is the last visible item: with count 10, a
		// lastItem of 10 means position 10, the footer, is on screen.
		if (lastItem == count && scrollState == OnScrollListener.SCROLL_STATE_IDLE && hasMore && !loading) {
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
			loadMore();
		}
	}

	class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The scenic id is read from the row's SceneId text; the footer row has no such view,
			// so tapping it does nothing.
			TextView tv = (TextView) view.findViewById(R.id.SceneId);
			if (tv != null) {
				String idStr = tv.getText().toString();
				int scenicId = Integer.parseInt(idStr);
				Intent intent = new Intent(ActSearchResultScenicList.this, ActScenicDetail.class);
				intent.putExtra("scenicId", scenicId);
				startActivity(intent);
			}
		}

	}
	
	class BackClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			ActSearchResultScenicList.this.finish();
		}
		
	}
}
