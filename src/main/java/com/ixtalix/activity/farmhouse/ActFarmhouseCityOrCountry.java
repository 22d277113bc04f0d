/*
 * Shows a paged list of farmhouses for one city or county, starting from a list passed in the
 * intent and reloading through FarmhouseService when the filter bar, the keyword screen, the more
 * button or a scroll to the end asks for it. getFilterData queries on a background thread that
 * increments page, fills the shared fields lst, hasMore and error, then posts a code to handler.
 * On the UI thread, handler merges lst into farmhouseLst, toggles the progress views and rolls
 * page back on failure. pendingLoads counts loads in flight so the more button and the scroll
 * trigger do not start a second one. To get a fresh first page, callers set page to 0 before
 * getFilterData, so the thread's increment gives 1 and handler replaces the list.
 */
package com.ixtalix.activity.farmhouse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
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
import com.ixtalix.activity.common.BaiduActivity2;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.model.MFarmhouse;
import com.ixtalix.service.FarmhouseService;

import java.util.ArrayList;
import java.util.List;

public class ActFarmhouseCityOrCountry extends BaiduActivity2 implements
		OnScrollListener {

	private Handler handler;
	private FarmhouseService service = new FarmhouseService();
	private ListView farmhouseViewlist;
	private View loaddata;
	private Button moreBtn;
	/**
	 * Set by the worker thread: true only when the last page brought back at least 10 rows.
	 */
	private boolean hasMore = true;
	/**
	 * Index of the last visible list row, header and footer included, kept by onScroll for the
	 * end-of-list check.
	 */
	private int lastItem;
	/**
	 * Page last fetched by the worker thread and read by handler on code 1.
	 */
	private List<MFarmhouse> lst;
	/**
	 * Backing list of the adapter: cleared on page 1, appended to on later pages.
	 */
	private List<MFarmhouse> farmhouseLst;
	/**
	 * Starts at 1 because the intent's list counts as the first page.
	 */
	private int page = 1;
	private String farm = "农家乐";
	/**
	 * Size of farmhouseLst, used by the end-of-list scroll check.
	 */
	private int count;
	private AdtFarmhouseList farmhouseAdapter;
	private ImageView back;
	/** 区县Id 全部传-1 */
	private String countryId = "-1";
	/** 价格Id 全部传0 */
	private String priceId = "0";
	/** 排售Id 综合-1 */
	private String sortId = "-1";
	private String cityId = "-1";
	private int type;
	private ProgressBar progress;
	private ProgressBar waitingPro;
	/** 查询关键字 */
	private String keyword = "";
	private MFarmhouse farmhouse;
	private Bitmap img;
	private EditText searchEdit;

	/**
	 * Message of the exception from the last failed load, shown on code 5.
	 */
	private String error;

	/**
	 * Raised on the UI thread before each worker starts and lowered by handler on codes 0, 1 and
	 * 5.
	 */
	private int pendingLoads;

	private ActFarmhouseFilter filter;

	private final int CITY_TYPE = 0;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_farmhouse_gps_list);
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		BaseActivity.closeProcessDialog1();
		FrameLayout titleBar = (FrameLayout) findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));

		farmhouseViewlist = (ListView) findViewById(R.id.farmhouse_List);
		loaddata = this.getLayoutInflater()
				.inflate(R.layout.btn_load_data, null);
		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);
		Intent intent = getIntent();
		// A null list becomes an empty one so later clear and addAll calls on farmhouseLst work.
		farmhouseLst = (List<MFarmhouse>) intent
				.getSerializableExtra("farmhouseList");
		if (farmhouseLst == null || farmhouseLst.isEmpty()) {
			Toast.makeText(ActFarmhouseCityOrCountry.this, "对不起，暂无农家乐",
					Toast.LENGTH_SHORT).show();
			if (farmhouseLst == null) {
				farmhouseLst = new ArrayList<MFarmhouse>();
			}
		}
		// The id is the city's for CITY_TYPE (0), else the county's.
		type = intent.getIntExtra("type", -1);
		if (type == CITY_TYPE) {
			cityId = String.valueOf(intent.getIntExtra("id", -1));
		} else {
			countryId = String.valueOf(intent.getIntExtra("id", -1));
		}
		// Ten or more rows suggests another page, the same rule getFilterData uses for hasMore.
		if (farmhouseLst.size() >= 10) {
			moreBtn.setVisibility(View.VISIBLE);
		} else {
			moreBtn.setVisibility(View.GONE);
		}
		count = farmhouseLst.size();
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(farm);
		Button refresh = (Button) findViewById(R.id.gps_refresh);
		refresh.setVisibility(Button.GONE);
		farmhouseAdapter = new AdtFarmhouseList(this, farmhouseLst,
				farmhouseViewlist, AdtFarmhouseList.ONLINE);
		farmhouseViewlist.addFooterView(loaddata);
		farmhouseViewlist.setAdapter(farmhouseAdapter);
		farmhouseViewlist.setOnScrollListener(this);
		farmhouseViewlist
				.setOnItemClickListener(new MyOnItemClickListener());
		moreBtn.setOnClickListener(new MoreListener());

		// The filter starts with the ids read from the intent, so its first selection matches this
		// list.
		filter = new ActFarmhouseFilter(this, null, cityId, sortId, countryId,
				priceId);
		filter.initFilter();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// Undoes the worker's increment so the next request asks for the same page
					// again; for example, a failed page 2 leaves page at 1, and the next more
					// click requests 2 again.
					pendingLoads--;
					page--;
					progress.setVisibility(View.GONE);
					waitingPro.setVisibility(View.GONE);
					moreBtn.setVisibility(View.GONE);
					Toast.makeText(ActFarmhouseCityOrCountry.this,
							"连接服务器失败", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					pendingLoads--;
					progress.setVisibility(View.GONE);
					farmhouseViewlist.setVisibility(View.VISIBLE);
					waitingPro.setVisibility(View.GONE);
					if (hasMore) {
						moreBtn.setVisibility(View.VISIBLE);
					} else {
						moreBtn.setVisibility(View.GONE);
					}

					// Page 1 means a new query, so the old rows are replaced rather than appended;
					// an empty result then shows a toast.
					if (page == 1) {
						farmhouseLst.clear();
						if (lst.isEmpty()) {
							Toast.makeText(getApplicationContext(),
									"对不起，没有相关数据", Toast.LENGTH_SHORT).show();
						}
					}
					farmhouseLst.addAll(lst);
					count = farmhouseLst.size();
					farmhouseAdapter.imageLoader.setFirst();
					farmhouseAdapter.notifyDataSetChanged();
					break;
				case 3:
					closeProcessDialog1();
					Toast.makeText(ActFarmhouseCityOrCountry.this,
							R.string.tips_10, Toast.LENGTH_LONG).show();
					break;
				case 4:
					Intent intent = new Intent(ActFarmhouseCityOrCountry.this,
							ActFarmhouseDetail.class);
					intent.putExtra("farmhouse", farmhouse);
					intent.putExtra("icon", img);
					startActivity(intent);
					break;

				case 5:
					pendingLoads--;
					page--;
					progress.setVisibility(View.GONE);
					waitingPro.setVisibility(View.GONE);
					// Unlike code 0, the more button keeps the state hasMore had before the
					// failure.
					moreBtn.setVisibility(hasMore ? View.VISIBLE : View.GONE);
					closeProcessDialog1();
					Toast.makeText(ActFarmhouseCityOrCountry.this, error,
							Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};


		filter.setClickListener(new ActFarmhouseFilter.OnFliterItemCLickListener() {
			@Override
			public void ItemClick(String current_city_id,
					String current_country_id, String current_sort_id,
					String current_price_id, String latitude, String longitude) {
				cityId = current_city_id;
				countryId = current_country_id;
				priceId = current_price_id;
				sortId = current_sort_id;
				progress.setVisibility(View.VISIBLE);

				farmhouseViewlist.setVisibility(View.GONE);
				// The comprehensive sort "-1" waits for a location fix before loading; the other
				// sorts load at once.
				if (sortId.equals("-1")) {
					startLocation();
					setListener(new BackListener() {
						@Override
						public void getLocation(double longitude, double dimension,
								String locationDescribe) {
							// Reset to 0 so the worker's increment asks for page 1 and handler
							// replaces the list.
							page = 0;
							getFilterData();
						}

						@Override
						public void getCountry(String countryname) {
						}

						@Override
						public void getCity(String cityname) {
						}
					});
				} else {
					page = 0;
					getFilterData();
				}
			}

		});

		// Must be assigned before any load finishes, because handler and the filter listener both
		// use it.
		progress = (ProgressBar) findViewById(R.id.progress);

		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.search_view, null);
		// The search box sits as a list header, so list positions are shifted by one row.
		farmhouseViewlist.addHeaderView(view);
		searchEdit = (EditText) view.findViewById(R.id.search_edit);
		searchEdit.requestFocus();
		// TYPE_NULL keeps the keyboard closed; a click instead opens the keyword screen with the
		// current text, and its answer comes back through onActivityResult.
		searchEdit.setInputType(EditorInfo.TYPE_NULL);
		searchEdit.setVisibility(View.VISIBLE);
		searchEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActFarmhouseCityOrCountry.this,
						ActFarmhouseKeyword.class);
				intent.putExtra("keywordName", searchEdit.getText().toString());
				startActivityForResult(intent, 0);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned data counts as a keyword search: city, county and price go back to "all"
		// here and in the filter's fields and labels, sortId is kept, and page 0 makes the reload
		// start at page 1.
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

	/** 通过筛选条件获取数据 */
	public void getFilterData() {
		// Counted on the UI thread before the thread starts, so the guards see the load at once.
		pendingLoads++;
		new Thread() {
			public void run() {
				page++;
				try {
					lst = service.getFarmhousesByFilter(cityId, countryId,
							priceId, keyword, page, sortId);
					// Null gives code 0; fewer than 10 rows ends paging. For example, 7 rows set
					// hasMore false and the more button is hidden.
					if (lst == null) {
						sendMsg(0);
					} else if (lst.size() < 10) {
						hasMore = false;
						sendMsg(1); // 需要发送次消息
					} else {
						hasMore = true;
						sendMsg(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (e != null) {
						error = e.getMessage();
						sendMsg(5);
					}
				}
			}

		}.start();
	}

	/**
	 * 发送消息
	 */
	public void sendMsg(int which) {
		// 发送消息
		Message msg = new Message();
		msg.what = which;
		// handler is created in onCreate, so this must not run before it.
		handler.sendMessage(msg);
	}

	class MoreListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Ignores the click while a load is still pending.
			if (pendingLoads > 0) {
				return;
			}
			moreBtn.setVisibility(View.GONE);
			waitingPro.setVisibility(View.VISIBLE);
			getFilterData();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// At rest, image loading is limited to the visible range widened by two rows above,
			// with end clamped to the adapter's last index.
			int start = farmhouseViewlist.getFirstVisiblePosition();
			int end = farmhouseViewlist.getLastVisiblePosition();
			if (end >= farmhouseAdapter.getCount()) {
				end = farmhouseAdapter.getCount() - 1;
			}
			farmhouseAdapter.imageLoader.setLoadLimit(start - 2, end);
			farmhouseAdapter.imageLoader.unlock();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// lock is called while the finger drags or the list flings; unlock follows
			// setLoadLimit once the list stops.
			farmhouseAdapter.imageLoader.lock();
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			farmhouseAdapter.imageLoader.lock();
			break;
		default:
			break;
		}
		// The next page loads only at rest with lastItem at count + 2, more pages expected and no
		// load in flight.
		if (lastItem == count + 2 && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (hasMore && pendingLoads == 0) {
				waitingPro.setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.GONE);
				getFilterData();
			}
		}
	}

	class MyOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The farmhouse id is read from the row's farmhouseId text; a row without that view is
			// ignored.
			TextView tv = (TextView) view.findViewById(R.id.farmhouseId);
			if (tv != null) {
				String farmhouseId = tv.getText().toString();
				Intent intent = new Intent(ActFarmhouseCityOrCountry.this,
						ActFarmhouseDetail.class);
				intent.putExtra("farmhouseId", farmhouseId);
				startActivity(intent);
			}
		}
	}

	/**
	 * Closes this screen when the back icon is tapped.
	 */
	class back implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			ActFarmhouseCityOrCountry.this.finish();
		}

	}

}
