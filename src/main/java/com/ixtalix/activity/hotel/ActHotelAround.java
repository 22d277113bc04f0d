/*
 * Lists hotels near the device's location in a paged ListView, fetching each page on a background
 * thread and passing results to the main thread as numbered Handler messages. Worker threads write
 * the shared fields lst, error, pageNo and hotelInfo, then post a code. handleMessage reads those
 * fields and either replaces the list (first page), appends to it (later pages) or reports a
 * failure. A new page is fetched when the footer scrolls into view or its button is tapped, and a
 * page of fewer than ten hotels counts as the last. Refresh and the distance dialog reset paging
 * and start again, and tapping a row looks that hotel up by id and opens its detail screen.
 */
package com.ixtalix.activity.hotel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaiduActivity;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.DateUtil;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.model.MHotelInfo;
import com.ixtalix.model.MHotelRoom;
import com.ixtalix.service.HotelService;

import java.util.ArrayList;
import java.util.List;

public class ActHotelAround extends BaiduActivity implements OnScrollListener {
	// 定义头部标签栏
	private FrameLayout titleBar;

	/**
	 * Written by the row-click thread and read when message 5 builds the intent for the detail
	 * screen.
	 */
	private MHotelInfo hotelInfo;
	// Made here, on the main thread: its Handler needs a Looper, which the loading threads lack.
	private final HotelService hotelService = new HotelService();

	/**
	 * 列表控件
	 */
	private ListView hotelList;
	/**
	 * 进入ActHotelDetail前查询使用的hotelId
	 */
	private int hotelId;

	/**
	 * 滑动条的最低端所在列表的位置
	 */
	private int lastItem;
	/**
	 * 是否有更多页面
	 */
	private boolean hasMore = true;

	/**
	 * Number of the last page loaded successfully; 0 means nothing is loaded yet.
	 */
	private int pageNo = 0;

	/**
	 * True while a later page is loading, so that resting at the bottom again does not start a
	 * second request; messages 1, 2 and 6 clear it.
	 */
	private boolean loading = false;

	/**
	 * Count of hotels shown, updated after each page; it equals the footer's list position, which
	 * onScrollStateChanged compares with lastItem.
	 */
	public static int count;
	/**
	 * 加载更多数据的View
	 */
	private Button moreBtn;
	/**
	 * 正在加载等待的View
	 */
	private ProgressBar waitingPro;

	/**
	 * Footer row holding the more button and the progress bar; it is inflated with no parent
	 * because the ListView attaches it.
	 */
	private View loaddata;
	/**
	 * 自定义的适配器类
	 */
	AdtHotelViewList hotelAdapter;

	/**
	 * Backing list shared with the adapter; onDestroy sets it to null, and handleMessage checks
	 * for that.
	 */
	List<MHotelInfo> hotelInfoList = new ArrayList<MHotelInfo>();
	private Button refresh;
	private Button config;

	/**
	 * 加载过程中出现异常时的信息
	 */
	private String error;
	/**
	 * Latest page returned by loadData, written on a worker thread and read in handleMessage.
	 */
	List<MHotelInfo> lst = null;
	MHotelRoom roomList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_hotel_around);

		titleBar = (FrameLayout) this.findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));
		// 界面控件初始化
		hotelList = (ListView) this.findViewById(R.id.hotel_List);
		/**
		 * 获取底部加载按钮的布局对象
		 */
		LayoutInflater factory = getLayoutInflater();
		loaddata = factory.inflate(R.layout.btn_load_data, null);

		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);
		// 添加底部按钮文件到列表中
		hotelList.addFooterView(loaddata);
		// The button stays hidden until a page has loaded and shows whether more pages exist.
		moreBtn.setVisibility(View.GONE);

		hotelAdapter = new AdtHotelViewList(this, hotelInfoList, hotelList);
		hotelList.setAdapter(hotelAdapter);

		hotelList.setOnScrollListener(this);
		refresh = (Button) this.findViewById(R.id.gps_refresh);
		config = (Button) this.findViewById(R.id.dis_config);
		/**
		 * 注册监听
		 */
		hotelList.setOnItemClickListener(new MyOnItemClickListener());
		moreBtn.setOnClickListener(new MyOnClickListener());
		refresh.setOnClickListener(new MyRefreshListener());
		config.setOnClickListener(new MyConfigListener());
		super.onCreate(savedInstanceState);

		loadFirstPageData();
	}

	private void loadFirstPageData() {
		// 显示加载过程的进度条
		showProcessDialog();

		// 开启线程加载网络数据
		new Thread() {
			@Override
			public void run() {
				try {
					// 最多等待5秒定位结果
					int count = 0;
					// Polls once a second, up to five times. A negative coordinate is taken to
					// mean there is no fix yet.
					while (count < 5) {
						if (ConstDefinition.longitude < 0
								|| ConstDefinition.latitude < 0) {
							Thread.sleep(1000);
							count++;
						} else {
							break;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Still no fix after the wait: message -1 reports it and no request is sent.
				if (ConstDefinition.longitude < 0
						|| ConstDefinition.latitude < 0) {
					sendMsg(-1);
				} else {
					// 加载数据
					try {
						lst = loadData();
					} catch (Exception e) {
						if (e != null) {
							error = e.getMessage();
							sendMsg(6);
							return;
						}
					}
					// A null page with no exception goes to message 2, which shows the retry
					// button.
					if (lst == null) {
						sendMsg(2);
					} else {
						sendMsg(0);
					}
				}

			}
		}.start();
	}

	/**
	 * 加载Hotel列表页面的数据
	 */
	private List<MHotelInfo> loadData() throws Exception {

		// parseDouble throws on a non-numeric distance string; the caller's catch turns that into
		// message 6.
		Double distance = Double.parseDouble(ConstDefinition.distance);
		// pageNo is raised before the request, so the first call after a reset asks for page 1. A
		// failed request gives the number back, so a retry asks for the same page.
		pageNo += 1;
		List<MHotelInfo> list;
		try {
			list = hotelService.getAroundHotel(distance, pageNo, DateUtil.getCurrentDate(), DateUtil.getNextDate());
		} catch (Exception e) {
			pageNo -= 1;
			throw e;
		}
		// null gives the page number back. A short page ends paging: for example, 7 results set
		// hasMore false, so the footer button stays hidden and reaching the bottom stops loading.
		if (list == null) {
			pageNo -= 1;
			list = null;
		} else if (list.size() < 10) {
			hasMore = false;
		}
		return list;
	}

	// refresh数据
	public void refresh() {
		// Location is restarted here; handleMessage stops it once a result or failure arrives.
		startLocation();
		// Resetting to 0 makes the next loadData ask for page 1, and message 0 then replaces the
		// rows instead of appending.
		pageNo = 0;
		hasMore = true;
		moreBtn.setVisibility(View.GONE);
		loadFirstPageData();
	}

	// 在主线程和子线程中传递Message
	private Handler handler = new Handler() {

		// Runs on the main thread because the Handler is created along with the activity there.
		// The null check drops results that arrive after onDestroy.
		public void handleMessage(Message msg) {
			if (hotelInfoList == null) {
				return;
			}
			switch (msg.what) {
			// -1: no location fix within the wait.
			case -1:
				stopLocation();
				closeProcessDialog();
				Toast.makeText(getApplicationContext(), R.string.tips_29,
						Toast.LENGTH_SHORT).show();
				break;
			// 0: first page; clearing first keeps a refresh from duplicating hotels.
			case 0:
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				stopLocation();
				closeProcessDialog();
				hotelInfoList.clear();
				if (hotelInfoList != null && lst != null)
					hotelInfoList.addAll(lst);
				count = hotelInfoList.size();
				hotelAdapter.notifyDataSetChanged();
				break;
			// 加载更多数据
			case 1:
				// 1: page 2 or later, appended after the existing rows.
				loading = false;
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				waitingPro.setVisibility(View.GONE);
				if (hotelInfoList != null && lst != null)
					hotelInfoList.addAll(lst);
				count = hotelInfoList.size();
				hotelAdapter.imageLoader.setFirst();
				hotelAdapter.notifyDataSetChanged();
				break;
			// 2: null page. The button is shown even if hasMore is false, and since loadData gave
			// back the page number, a retry asks for the same page.
			case 2:
				loading = false;
				stopLocation();
				moreBtn.setVisibility(View.VISIBLE);
				closeProcessDialog();
				waitingPro.setVisibility(View.GONE);
				hotelAdapter.imageLoader.setFirst();
				hotelAdapter.notifyDataSetChanged();
				Toast
						.makeText(getApplicationContext(), R.string.tips_10,
								Toast.LENGTH_SHORT).show();
				break;
			// 3: the lookup from a row tap returned null.
			case 3:
				stopLocation();
				Toast.makeText(getApplicationContext(), "对不起，连接超时！",
						Toast.LENGTH_SHORT).show();
				closeProcessDialog();
				break;
			case 4:
				stopLocation();
				Toast.makeText(getApplicationContext(), "对不起，该酒店没有可预订房间！",
						Toast.LENGTH_SHORT).show();
				closeProcessDialog();
				break;
			// 5: lookup succeeded; the detail screen receives the hotel number.
			case 5:
				stopLocation();
				Intent intent = new Intent(getApplicationContext(),
						ActHotelDetail.class);
				intent.putExtra("hotelId", hotelInfo.getHotelNumber());
				startActivity(intent);
				break;
			// 6: an exception from a load or lookup; error holds its message.
			case 6:
				loading = false;
				stopLocation();
				closeProcessDialog();
				waitingPro.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), error,
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * 发送Message到主程序
	 * 
	 * @param flag
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	// -------------------listview滑动事件-------------------------
	/**
	 * lastItem滑动条的最低端所在的位置，等于第一个可见的item位置加可见item总数减一
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the lowest visible row, counting the footer; for example, first row 4 with 7
		// visible gives 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 滑动状态改变时
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 获取当前可视的首位item位置和可视数量,以及最后一个可见item是否超过适配器。位置。
			int start = hotelList.getFirstVisiblePosition();
			int end = hotelList.getLastVisiblePosition();
			// The last visible position can be the footer, one past the adapter's items, so it is
			// clamped to the last hotel.
			if (end >= hotelAdapter.getCount()) {
				end = hotelAdapter.getCount() - 1;
			}
			// 设置已加载的ImageView由此可见item开始。
			hotelAdapter.imageLoader.setLoadLimit(start, end);
			// When scrolling stops, the image loader gets the visible range and is unlocked, and
			// refresh becomes clickable again.
			hotelAdapter.imageLoader.unlock();
			refresh.setClickable(true);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// While the list is dragged or flung, the image loader is locked and refresh cannot be
			// clicked.
			hotelAdapter.imageLoader.lock();
			refresh.setClickable(false);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			hotelAdapter.imageLoader.lock();
			refresh.setClickable(false);
			break;
		default:
			break;
		}
		// 当滑动条在最底端时加载更多数据
		if (lastItem == count && scrollState == SCROLL_STATE_IDLE && hasMore && !loading) {
			// Reached when the list rests with the footer as the lowest visible row, more pages
			// remain and no load is running. For example, 10 hotels put the footer at position 10,
			// so lastItem 10 matches count.
			loading = true;
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);

			new Thread() {
				@Override
				public void run() {
					try {
						lst = loadData();
					} catch (Exception e) {
						if (e != null) {
							error = e.getMessage();
							sendMsg(6);
							return;
						}
					}
					if (lst == null) {
						sendMsg(2);
					} else {
						sendMsg(1);
					}
				}

			}.start();
		}
	}

	// ------------------ListView监听事件----------------------
	/**
	 * "查看更多"按钮处理方法
	 */
	class MyOnClickListener implements OnClickListener {

		/**
		 * Starts the same load as reaching the bottom: progress is shown in the footer, and the
		 * thread posts 1, 2 or 6.
		 */
		public void onClick(View v) {
			loading = true;
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);

			new Thread() {
				public void run() {
					try {
						lst = loadData();
					} catch (Exception e) {
						if (e != null) {
							error = e.getMessage();
							sendMsg(6);
							return;
						}
					}
					if (lst == null) {
						sendMsg(2);
					} else {
						sendMsg(1);
					}
				}

			}.start();
		}

	}

	/**
	 * "查看酒店详细信息"处理方法
	 */
	class MyOnItemClickListener implements OnItemClickListener {

		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			NetworkHandle handle = new NetworkHandle(getApplicationContext());
			if (!handle.isNetConnOpen()) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"未连接到互联网，请检查网络配置！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.show();
			} else {
				// The hotel id comes from a TextView in the clicked row; a view without it is
				// ignored.
				TextView tv = (TextView) view.findViewById(R.id.hotelId);
				if (tv != null) {
					showUnClickableProcessDialog(ActHotelAround.this);
					String hotelIdStr = tv.getText().toString();
					hotelId = Integer.valueOf(hotelIdStr);
					new Thread() {
						public void run() {
							try {
								hotelInfo = hotelService
										.findHotelInfoById(hotelId);
								// A null lookup result posts 3, which shows the timeout toast.
								if (hotelInfo == null) {
									sendMsg(3);
								} else {
									sendMsg(5);
								}
							} catch (Exception e) {
								if (e != null) {
									error = e.getMessage();
									sendMsg(6);
								}
							}
						}
					}.start();
				}
			}
		}
	}

	/**
	 * 调整距离处理事件
	 */
	class MyConfigListener implements OnClickListener {

		public void onClick(View v) {
			LayoutInflater factory = getLayoutInflater();
			final View maxD = factory.inflate(R.layout.dlg_distance_config,
					(ViewGroup) findViewById(R.id.distanceConfig));

			final EditText maxDistance = (EditText) maxD
					.findViewById(R.id.maxDistance);

			// The hint shows the distance currently in use.
			maxDistance.setHint(ConstDefinition.distance);
			// 使用builder来创建距离配置框
			new AlertDialog.Builder(ActHotelAround.this).setTitle(R.string.tips_25)
					.setView(maxD).setPositiveButton(R.string.sys_3,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									boolean notnull = true;
									boolean isnumber = true;
									String searchDistance = maxDistance
											.getText().toString();
									if (searchDistance == null
											|| searchDistance.equals("")) {
										notnull = false;
									}
									if (notnull) {
										int count = 0;
										// Accepts only digits and dots, stopping at the first
										// other character; dots are counted for the check below.
										for (int i = 0; i < searchDistance
												.length(); i++) {
											if ((searchDistance.charAt(i) >= '0' && searchDistance
													.charAt(i) <= '9')
													|| searchDistance.charAt(i) == '.') {
											} else {
												isnumber = false;
												break;
											}
											if (searchDistance.charAt(i) == '.') {
												count++;
											}
										}
										// Inputs such as "2.5" or "5." pass, while "1.2.3" or a
										// lone "." is rejected. A rejected or empty entry keeps
										// the previous distance.
										if (count > 1 || searchDistance.equals(".")) {
											isnumber = false;
										}
									}
									if (isnumber && notnull) {
										ConstDefinition.distance = searchDistance;
									}
									// 隐藏软键盘
									InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(maxDistance
											.getWindowToken(), 0);
									// The list is reloaded whether or not the new distance was
									// accepted.
									refresh();
								}
							}).setNegativeButton(R.string.sys_2,
							new DialogInterface.OnClickListener() {

								// Cancel only dismisses the dialog, leaving the distance
								// unchanged.
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();

		}

	}

	/**
	 * 页面刷新按钮事件
	 */
	class MyRefreshListener implements OnClickListener {

		public void onClick(View v) {
			refresh();
		}

	}

	// ------------------系统事件----------------------
	@Override
	protected void onDestroy() {
		// Nulling the list makes any late message return early in handleMessage.
		hotelList = null;
		if (hotelInfoList != null) {
			hotelInfoList.clear();
			hotelInfoList = null;
		}
		// Clearing the drawable's callback stops the background from holding a reference back to
		// the title bar view.
		titleBar.getBackground().setCallback(null);
		titleBar = null;
		super.onDestroy();
	}

}
