/*
 * Shows a paged, filterable list of farmhouses with a keyword search header. Pages come from
 * FarmhouseService on background threads and are applied on the UI thread through a Handler.
 * getFilterData restarts from the first page whenever the filters or the keyword change, after
 * first waiting briefly for a location fix. loadData appends the next page when the more button is
 * pressed or the list comes to rest on its footer. Each fetch runs under loadLock and stores its
 * page in lst, hasMore and error, then posts a message code whose Handler case copies lst into the
 * adapter's list.
 */
package com.ixtalix.activity.farmhouse;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaiduActivity;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.farmhouseManager.FarmhouseClaimDetail;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MFarmhouse;
import com.ixtalix.service.FarmhouseService;

import java.util.ArrayList;
import java.util.List;
import static com.ixtalix.activity.common.BaseActivity.endProgress;
import static com.ixtalix.activity.common.BaseActivity.startProgress;

public class ActFarmhouseViewlist extends BaiduActivity implements
		OnScrollListener {

	/**
	 * Filter values passed to the service. sortId starts at "-1" and, unlike the others, is not
	 * read from the starting intent; the filter callback overwrites all four.
	 */
	private String countryId, cityId, priceId, sortId = "-1", keyword;

	private FarmhouseService service = new FarmhouseService();

	private View loaddata;
	private Button moreBtn;

	/**
	 * page is the last page number requested (the first fetch asks for 1); count is the number of
	 * farmhouses in farmhouseLst, used to find the footer row when scrolling.
	 */
	private int page, count; // 全局翻页
	/**
	 * flag holds the starting intent's flags and picks the detail screen an item opens; lastItem
	 * is the last visible list position recorded by onScroll.
	 */
	private int flag, lastItem;
	private ImageView back;
	private ProgressBar progress, waitingPro;
	/**
	 * farmhouseLst backs the adapter and is changed only in the Handler; lst is the latest fetched
	 * page, written by a worker thread and read by the Handler after its message arrives.
	 */
	private List<MFarmhouse> farmhouseLst, lst;
	private MFarmhouse farmhouse;
	private AdtFarmhouseList farmhouseAdapter;
	private ActFarmhouseFilter filter;
	private ListView farmhouseViewlist;
	private String error;
	/**
	 * Set false once a page returns fewer than 10 items, which hides the more button and stops
	 * automatic loading on scroll.
	 */
	private boolean hasMore = true;// 设置有更多数据
	/**
	 * Incremented on each filter reload; a pending loadData compares its captured copy with this
	 * and drops its page if a reload started meanwhile.
	 */
	private volatile int query;
	/**
	 * Serializes fetches so page and lst are changed by one worker at a time.
	 */
	private final Object loadLock = new Object();
	private FrameLayout titleBar; // 标题栏
	private EditText searchEdit; // 搜索关键字输入框

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 竖屏固定
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_farmhouse_gps_list);
		BaseActivity.closeProcessDialog1();
		titleBar = (FrameLayout) findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		farmhouseViewlist = (ListView) findViewById(R.id.farmhouse_List);

		loaddata = getLayoutInflater().inflate(R.layout.btn_load_data, null);
		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);

		// 根据城市查找的ID
		Intent intent = getIntent();
		cityId = intent.getStringExtra("cityId");
		countryId = intent.getStringExtra("countryId");
		priceId = intent.getStringExtra("priceId");
		keyword = intent.getStringExtra("keyword");
		// Intent flags, not an extra: a value of 1 makes item clicks open the claim detail screen
		// instead of the farmhouse detail screen.
		flag = intent.getFlags();

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("农家乐");

		Button refresh = (Button) findViewById(R.id.gps_refresh); // 刷新
		refresh.setVisibility(View.GONE);
		// 数据
		farmhouseLst = new ArrayList<MFarmhouse>();
		// 适配器
		farmhouseAdapter = new AdtFarmhouseList(this, farmhouseLst,
				farmhouseViewlist, AdtFarmhouseList.ONLINE);
		farmhouseViewlist.addFooterView(loaddata);
		farmhouseViewlist.setAdapter(farmhouseAdapter);
		// 设置滚动条滚动事件
		farmhouseViewlist.setOnScrollListener(this);
		farmhouseViewlist.setOnItemClickListener(new MyOnItemClickListener());
		moreBtn.setOnClickListener(new MoreListener());
		progress = (ProgressBar) findViewById(R.id.progress); //顶部进度条
		// 查找过滤条件
		filter = new ActFarmhouseFilter(this, null, cityId, sortId, countryId,
				priceId);
		filter.initFilter();
		// Choosing a filter copies its ids into the fields, hides the list behind the top progress
		// bar and reloads from page one.
		filter.setClickListener(new ActFarmhouseFilter.OnFliterItemCLickListener() {

			@Override
			public void ItemClick(String current_city_id,
					String current_country_id, String current_sort_id,
					String current_price_id, String latitude, String longitude) {
				cityId = current_city_id;
				countryId = current_country_id;
				priceId = current_price_id;
				sortId = current_sort_id;
				// 开始进度条
				startProgress(progress);
				farmhouseViewlist.setVisibility(View.GONE);
				// 查找过滤之后的数据
				page = 0;
				getFilterData();
			}
		});

		// Stays hidden until the first page reports that more data exists.
		moreBtn.setVisibility(View.GONE);

		// 添加关键字头部
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		View header = inflater.inflate(R.layout.search_view,
				null);
		farmhouseViewlist.addHeaderView(header);
		// 搜索关键字输入框，无法编辑，点击出现输入框
		searchEdit = (EditText) header.findViewById(R.id.search_edit);
		searchEdit.requestFocus(); // 获取焦点
		if (keyword != null && !keyword.equals("")) {
			searchEdit.setText(keyword);
		}
		// TYPE_NULL keeps the keyboard from opening; a tap instead opens the keyword screen with
		// the current text, and the chosen keyword returns through onActivityResult.
		searchEdit.setInputType(InputType.TYPE_NULL);
		searchEdit.setVisibility(View.VISIBLE);
		searchEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActFarmhouseViewlist.this,
						ActFarmhouseKeyword.class);
				intent.putExtra("keywordName", searchEdit.getText().toString());
				startActivityForResult(intent, 0);
			}
		});

		// 加载初始数据，页数置为0
		page = 0;
		// 开始进度条
		startProgress(progress);
		getFilterData();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent leaves the list unchanged. Any returned intent is a new search: the
		// keyword is replaced, area and price reset to all ("-1" ids, price "0") here and in the
		// filter bar, sortId is kept, and the list reloads.
		if (data != null) {
			keyword = data.getStringExtra("keywordName");
			searchEdit.setText(keyword);
			page = 0;
			cityId = "-1";
			countryId = "-1";
			priceId = "0";
			filter.tv_area.setText("全部");
			filter.tv_star.setText("不限");
			filter.current_city_id = cityId;
			filter.current_country_id = countryId;
			filter.current_price_id = priceId;
			getFilterData();
		}

	}

	/**
	 * Advances page before the call, so right after getFilterData resets page to 0 the service is
	 * asked for page 1. A null result leaves hasMore unchanged; 10 or more items set it true,
	 * fewer set it false, e.g. 7 results hide the more button. Service exceptions propagate to the
	 * caller.
	 */
	private List<MFarmhouse> loadFilterData() throws Exception{
		this.page++;
		List<MFarmhouse> lst = null;
		lst = service.getFarmhousesByFilter(cityId, countryId, priceId, keyword,
				this.page, sortId);
		if (lst == null) {
			lst = null;
		} else if (lst.size() < 10) {
			this.hasMore = false;
		} else {
			this.hasMore = true;
		}
		return lst;
	}

	public void getFilterData() {
		// Bumping query first makes a loadData thread that has not yet entered loadLock give up,
		// so an older next-page fetch cannot append to the reset list.
		query++;
		new Thread() {
			public void run() {
				// 先定位到位置
				for (int i = 0; i < 5; i++) {
					// Treats a negative longitude or latitude as not yet located and polls once a
					// second, at most five times, so the wait lasts about five seconds.
					if (ConstDefinition.longitude < 0.0
							|| ConstDefinition.latitude < 0.0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
				// Still unlocated after the wait: message -1 shows a toast and re-shows the list
				// without fetching.
				if (ConstDefinition.longitude < 0.0
						|| ConstDefinition.latitude < 0.0) {
					sendMsg(-1);
					return;
				}
				synchronized (loadLock) {
					// Reset inside the lock so a concurrent loadData cannot advance page between
					// the reset and the fetch.
					page = 0;
					try {
						lst = loadFilterData();
					} catch (Exception e) {
						if (e != null) {
							error = e.getMessage();
							sendMsg(5);
							return;
						}
					}
					// A null result becomes message 0 (connection failure toast); any list, even
					// an empty one, becomes message 6, which replaces the shown items.
					if (lst == null) {
						sendMsg(0);
					} else {
						sendMsg(6);
					}
				}

			}
		}.start();

	}

	/**
	 * Fetches the next page for the "more" button and the scroll; message 1 then appends it to the list.
	 */
	private void loadData() {
		// Captured on the calling thread so the worker can tell whether a filter reload happened
		// before it got the lock.
		final int q = query;
		new Thread() {
			public void run() {

				synchronized (loadLock) {
					if (q != query) {
						return;
					}
					// Advanced before the fetch and decremented if the call throws, so a retry
					// asks for the same page again.
					page++;
					try {
						lst = service.getFarmhousesByFilter(cityId, countryId,
								priceId, keyword, page, sortId);
						if (lst == null) {
							sendMsg(0);
						} else {
							// Unlike loadFilterData, a full page here never sets hasMore back to
							// true; only getFilterData re-enables it.
							if (lst.size() < 10) {
								hasMore = false;
							}
							sendMsg(1);
						}
					} catch (Exception e) {
						page--;
						e.printStackTrace();
						if (e != null) {
							error = e.getMessage();
							sendMsg(5);
							return;
						}
					}
				}
			}
		}.start();
	}

	/**
	 * The parameter is the Handler's message code and hides the field of the same name. Messages
	 * are queued, so the UI work runs later on the Handler's thread.
	 */
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);

	}

	/**
	 * Created with the activity on the main thread and applies worker results to the views. Codes:
	 * 0 null result, 1 append lst, 6 replace with lst, 5 show the exception message, -1 no
	 * location, 3 a tip toast, 4 open the detail of the farmhouse field.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 服务器返回空
				endProgress(progress);
				waitingPro.setVisibility(View.GONE);
				moreBtn.setVisibility(View.GONE);
				Toast.makeText(ActFarmhouseViewlist.this, "连接服务器失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// 如果Activity调用了finish()方法或者它的onDestroy()方法，那它已经不存在了，不必继续执行
				if (ActFarmhouseViewlist.this == null || 
						ActFarmhouseViewlist.this.isFinishing()) {
						return;
				}
				waitingPro.setVisibility(View.GONE);
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				} else {
					moreBtn.setVisibility(View.GONE);
				}
				// Appends the fetched page; count grows with it, so the footer position checked in
				// onScrollStateChanged moves too, e.g. from 11 to 21.
				farmhouseLst.addAll(lst);
				count = farmhouseLst.size();
				farmhouseAdapter.imageLoader.setFirst();
				farmhouseAdapter.notifyDataSetChanged();
				break;
			case 6:
				endProgress(progress);
				if (farmhouseViewlist != null) {
					farmhouseViewlist.setVisibility(View.VISIBLE);
					waitingPro.setVisibility(View.GONE);
					if (hasMore) {
						moreBtn.setVisibility(View.VISIBLE);
					} else {
						moreBtn.setVisibility(View.GONE);
					}
					// Replaces rather than appends because getFilterData always starts again from
					// page 1.
					farmhouseLst.clear();
					farmhouseLst.addAll(lst);
					count = farmhouseLst.size();
					farmhouseAdapter.imageLoader.setFirst();
					farmhouseAdapter.notifyDataSetChanged();
					if (count == 0) {
						Toast.makeText(getApplicationContext(), "对不起，没有相关数据",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 4:

				Intent intent = new Intent(ActFarmhouseViewlist.this,
						ActFarmhouseDetail.class);
				intent.putExtra("farmhouse", farmhouse);
				startActivity(intent);
				break;
			case 5:
				endProgress(progress);
				closeProcessDialog1();
				if (farmhouseViewlist != null) {
					farmhouseViewlist.setVisibility(View.VISIBLE);
				}
				// A visible spinner means the error came from a next-page load, so the more button
				// returns for a retry.
				if (waitingPro.getVisibility() == View.VISIBLE) {
					waitingPro.setVisibility(View.GONE);
					moreBtn.setVisibility(View.VISIBLE);
				}
				Toast.makeText(ActFarmhouseViewlist.this, error,
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				closeProcessDialog1();
				Toast.makeText(ActFarmhouseViewlist.this, R.string.tips_10,
						Toast.LENGTH_LONG).show();
				break;
			case -1:
				endProgress(progress);
				closeProcessDialog1();
				if (farmhouseViewlist != null) {
					farmhouseViewlist.setVisibility(View.VISIBLE);
				}
				Toast.makeText(getApplicationContext(), R.string.tips_29,
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}

	};

	class back implements View.OnClickListener {

		public void onClick(View arg0) {
			finish();

		}

	}

	class MyOnItemClickListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Takes the id from the row's farmhouseId TextView; rows without that view are
			// ignored.
			TextView tv = (TextView) view.findViewById(R.id.farmhouseId);
			if (tv != null) {
				String farmhouseId = tv.getText().toString();
				Intent intent;
				if (flag == 1) {
					intent = new Intent(ActFarmhouseViewlist.this,
							FarmhouseClaimDetail.class);
				} else {
					intent = new Intent(ActFarmhouseViewlist.this,
							ActFarmhouseDetail.class);
				}
				intent.putExtra("farmhouseId", farmhouseId);
				startActivity(intent);
			}
		}
	}

	class MoreListener implements View.OnClickListener {
		public void onClick(View v) {
			// Swaps the button for the spinner before loading so it cannot be pressed again while
			// a page is in flight; the result message hides the spinner.
			moreBtn.setVisibility(View.GONE);
			waitingPro.setVisibility(View.VISIBLE);
			loadData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Positions count the search header at 0 and the footer after the items: with count 10 the
		// footer is position 11, and first 5 with 7 visible rows gives lastItem 11, which triggers
		// loading when scrolling stops.
		this.lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING: // 猛地滚动
			// Image loading pauses while the list moves and resumes at rest for the visible range.
			this.farmhouseAdapter.imageLoader.lock();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 手指滚动
			this.farmhouseAdapter.imageLoader.lock();
			break;
		case OnScrollListener.SCROLL_STATE_IDLE: // 停止滚动
			int start = farmhouseViewlist.getFirstVisiblePosition();
			int end = farmhouseViewlist.getLastVisiblePosition();
			// Clamps end to the adapter's last index, since list positions can run past the
			// adapter's items.
			if (end >= farmhouseAdapter.getCount()) {
				end = farmhouseAdapter.getCount() - 1;
			}
			// The load window starts two positions before the first visible one.
			this.farmhouseAdapter.imageLoader.setLoadLimit(start - 2, end);
			this.farmhouseAdapter.imageLoader.unlock();
			break;
		}
		// Loads the next page automatically when scrolling stops with the last visible position at
		// count + 1 and more pages remain.
		if (this.lastItem == this.count + 1
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Shows the spinner in place of the button; the query captured in loadData keeps this
			// page from appending after a filter reload.
			if (this.hasMore) {
				this.waitingPro.setVisibility(View.VISIBLE);
				this.moreBtn.setVisibility(View.GONE);
				loadData();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches the drawable callback and drops view and list references so they can be
		// collected; the Handler's case 6 checks farmhouseViewlist for null because a message can
		// still arrive afterwards.
		titleBar.getBackground().setCallback(null);
		titleBar = null;
		farmhouseViewlist = null;
		if (farmhouseLst != null) {
			farmhouseLst.clear();
			farmhouseLst = null;
		}
		super.onDestroy();
	}
}
