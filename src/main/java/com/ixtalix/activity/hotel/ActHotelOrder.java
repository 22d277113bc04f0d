/*
 * Shows the current user's hotel orders in a pull-to-refresh list, fetched five per page. Worker
 * threads call loadData, leave the page in the shared field lst, and post a code to handler. On
 * the main thread, handler merges lst into hotelOrderList and updates the progress bars, the
 * load-more button and the empty-state footer. The loading flag keeps fetches from overlapping: a
 * refresh asked for during a fetch sets pendingRefresh, and handler replays it once that fetch's
 * message is handled. isfirst is false only while a pull gesture waits for its header to be
 * collapsed with onRefreshComplete.
 */
package com.ixtalix.activity.hotel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.common.RTPullListView;
import com.ixtalix.activity.common.RTPullListView.OnRefreshListener;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.model.MOrder;
import com.ixtalix.service.HotelService;
import com.ixtalix.sqlite.UserHelper;

import java.util.ArrayList;
import java.util.List;

public class ActHotelOrder extends BaseActivity {

	private ProgressBar progress;

	private FrameLayout titlebar;

	private ImageView back;

	private RTPullListView hotel_order;

	private AdtHotelOrder adapter;

	/**
	 * When false, the next handled message calls onRefreshComplete and sets it back to true; when
	 * true, loadFirstPageData also shows the full-screen progress bar.
	 */
	private boolean isfirst = false;

	private Button refresh;

	private List<MOrder> hotelOrderList = new ArrayList<MOrder>();

	private String totalMoney;

	/**
	 * Index of the last visible row. It is compared with count + 1 to tell when the row just past
	 * the loaded orders, the load-more footer, has come into view.
	 */
	private int lastItem;

	private View loaddata;

	private Button moreBtn;

	private ProgressBar waitingPro;

	/**
	 * Written by worker threads from the size of the last page and read by handler to decide
	 * whether the load-more button shows.
	 */
	private boolean hasMore;

	/**
	 * Page of the latest request, counted from 1. refresh resets it to 0 because loadData
	 * increments it before asking.
	 */
	private int pageNo = 0;

	private int limit = 5;

	/**
	 * Handoff buffer: worker threads assign the fetched page here and handler copies it into
	 * hotelOrderList.
	 */
	private List<MOrder> lst = new ArrayList<MOrder>();

	private int count;

	private View noDataProcessing;

	private LinearLayout noDta;

	private ImageView nodataImage;

	private TextView nodataText;

	/**
	 * True once the empty-state footer has been removed from the list; HAS_NO_DATA adds it back
	 * and sets this to false.
	 */
	private boolean isFirstNodata = false;

	private HotelService hotelService = new HotelService();

	private UserHelper helper;

	private String error;

	private boolean loading = false;

	/**
	 * Set when refresh is called while a fetch runs; handler calls refresh again after clearing
	 * loading.
	 */
	private boolean pendingRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to run before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.act_hotel_order);
		super.onCreate(savedInstanceState);
		progress = (ProgressBar) this.findViewById(R.id.progress);
		titlebar = (FrameLayout) this.findViewById(R.id.titlebar);
		titlebar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));
		noDataProcessing = this.getLayoutInflater().inflate(
				R.layout.no_data_processing, null);
		noDta = (LinearLayout) noDataProcessing.findViewById(R.id.noData);
		nodataImage = (ImageView) noDataProcessing
				.findViewById(R.id.nodataimage);
		nodataText = (TextView) noDataProcessing.findViewById(R.id.tv);
		back = (ImageView) this.findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		hotel_order = (RTPullListView) super.findViewById(R.id.hotel_order);
		loaddata = this.getLayoutInflater().inflate(R.layout.btn_load_data,
				null);
		this.moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);
		// Both footers are added before setAdapter, which older ListView versions require. The
		// empty-state footer is not selectable.
		hotel_order.addFooterView(loaddata);
		hotel_order.addFooterView(noDataProcessing, null, false);
		moreBtn.setVisibility(View.GONE);
		// 加载数据
		hotelOrderList.clear();
		adapter = new AdtHotelOrder(this, hotelOrderList);
		hotel_order.setAdapter(adapter);
		isfirst = true;
		refresh = (Button) findViewById(R.id.gps_refresh);
		refresh.setOnClickListener(new MyRefreshListener());
		moreBtn.setOnClickListener(new MyOnClickListener());
		hotel_order.setOnItemClickListener(new MyOnItemClickListener());
		// isfirst is true here, so the first load shows the full-screen progress bar.
		refresh();
		hotel_order
				.setListener(new RTPullListView.backOnScrollListener() {
					@Override
					public void getOnScroll(AbsListView view,
							int firstVisiableItem, int visibleItemCount,
							int totalItemCount) {
						lastItem = firstVisiableItem + visibleItemCount - 1;
					}

					@Override
					public void getonScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						case OnScrollListener.SCROLL_STATE_IDLE:
							refresh.setClickable(true);
							break;
						case OnScrollListener.SCROLL_STATE_FLING:
							refresh.setClickable(false);
							break;
						case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							refresh.setClickable(false);
							break;
						}
						// A scrollState of 0 is SCROLL_STATE_IDLE. Example: with count 5, resting
						// with lastItem 6 starts the next page, but only if hasMore is set and no
						// fetch is running.
						if (lastItem == count + 1 && scrollState == 0
								&& hasMore && !loading) {
							// If a pull gesture left its header open, collapse it and jump to the
							// footer before loading.
							if (!isfirst) {
								hotel_order.onRefreshComplete();
								hotel_order.setSelectionfoot();
							}
							isfirst = true;
							loading = true;
							waitingPro.setVisibility(View.VISIBLE);
							moreBtn.setVisibility(View.GONE);
							new Thread() {
								@SuppressWarnings("unused")
								public void run() {
									try {
										lst =loadData();
									} catch (Exception e) {
										if (e != null) {
											error=e.getMessage();
											sendMsg(SHOW_ERROR_MSG);
										}
										return;
									}
									if (lst == null) {
										sendMsg(CATCH_NULL);
									} else {
										// An order number of -1 in the first element marks a
										// rejected session, so the user is sent to the login
										// screen instead.
										if (!lst.isEmpty()
												&& lst.get(0).getOrderNumber() == -1) {
											sendMsg(CHECK_LOGIN);
										} else {
											// Example: limit 5 and a page of 3 orders sets hasMore
											// to false, so the more button stays hidden.
											if (lst.size() < limit) {
												hasMore = false;
											} else {
												hasMore = true;
											}
											sendMsg(HAS_DATA);
										}
									}
								}

							}.start();
						}
					}
				});
		hotel_order.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							// Waits 500 ms in the background. onPostExecute then sets isfirst to
							// false, so the reload closes the pull header and skips the
							// full-screen progress bar.
							Thread.sleep(500);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						isfirst = false;
						refresh();
					}
				}.execute();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen may return an updated order. Its state text is copied onto each listed
		// order with the same number, and a new adapter redraws the list.
		if (data != null && data.getSerializableExtra("order") != null) {
			MOrder order = (MOrder) data.getSerializableExtra("order");
			int orderId = order.getOrderNumber();
			for (MOrder o : hotelOrderList) {
				if (o.getOrderNumber() == orderId) {
					o.setStateStr(order.getStateStr());
				}
			}
			adapter = new AdtHotelOrder(ActHotelOrder.this, hotelOrderList);
			hotel_order.setAdapter(adapter);
		}
	}

	public void refresh() {
		if (loading) {
			pendingRefresh = true;
			return;
		}
		loading = true;
		pageNo = 0;
		// lst can be null here, because loadData may return null and that value is stored in lst.
		if (lst == null) {
			lst = new ArrayList<MOrder>();
		}
		lst.clear();
		moreBtn.setVisibility(View.GONE);
		// Nothing in this method clears hotelOrderList. The first-page handler cases replace its
		// contents once the fetch completes.
		loadFirstPageData();
	}

	private void loadFirstPageData() {
		if (isfirst) {
			startProgress(progress);
		}
		new Thread() {
			@SuppressWarnings("unused")
			public void run() {
				try {
					lst = loadData();
				} catch (Exception e) {
					if (e != null) {
						error=e.getMessage();
						sendMsg(SHOW_ERROR_MSG);
						return;
					}
				}

				if (lst == null) {
					sendMsg(CATCH_NULL);
				} else {
					// An empty first page shows the empty-state footer. A null result is reported
					// as CATCH_NULL instead.
					if (lst.size() == 0) {
						sendMsg(HAS_NO_DATA);
					} else {
						if (!lst.isEmpty()
								&& lst.get(0).getOrderNumber() == -1) {
							sendMsg(CHECK_LOGIN);
						} else {
							if (lst.size() < limit) {
								hasMore = false;
							} else {
								hasMore = true;
							}
							sendMsg(HAS_FRIST_PAGE_DATA);
						}
					}
				}
			}
		}.start();
	}

	private List<MOrder> loadData() throws Exception{
		// Increments before the request. The catch below undoes it, so a failed page is asked for
		// again on the next try.
		pageNo++;
		if (helper == null) {
			helper = new UserHelper(getApplicationContext());
		}
		// When no user id is set, helper.queryLastedUser() is called before the request.
		if (ConstDefinition.userid == null) {
			helper.queryLastedUser();
		}
		List<MOrder> lst;
		try {
			lst = hotelService.findOrderByUser(
					ConstDefinition.userid, pageNo, limit,
					ConstDefinition.uuid);
		} catch (Exception e) {
			pageNo--;
			throw e;
		}
		if (lst == null) {
			lst = null;
		} else {
			// Callers then set hasMore again by comparing the size with limit, so the value they
			// set is the one handler reads.
			if (lst.size() < 10) {
				hasMore = false;
			}
		}
		return lst;
	}

	private static final int HAS_DATA = 1;
	private static final int CATCH_NULL = 2;
	private static final int CHECK_LOGIN = 4;
	private static final int SHOW_ERROR_MSG = 5;
	private static final int HAS_NO_DATA = 8;
	private static final int HAS_FRIST_PAGE_DATA = 0;
	
	/**
	 * The handler is created in a field initializer, which runs when the activity is built on the
	 * main thread, so every message is handled on the UI thread.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// Stops messages that arrive after onDestroy has nulled these fields.
			if (hotel_order == null || hotelOrderList == null) {
				return;
			}
			// Cleared for every code before the switch, so a failure does not leave the list
			// unable to load.
			loading = false;
			switch (msg.what) {
			case HAS_DATA:
				endProgress(progress);
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				waitingPro.setVisibility(View.GONE);
				// Appends the next page to the rows already shown.
				hotelOrderList.addAll(lst);
				count = hotelOrderList.size();
				adapter.notifyDataSetChanged();
				if (!isfirst) {
					hotel_order.onRefreshComplete();
					isfirst =true;
				}
				break;
			case HAS_FRIST_PAGE_DATA:
				endProgress(progress);
				if(!isFirstNodata){
					if(hotel_order!=null){
						hotel_order.removeFooterView(noDataProcessing);
						isFirstNodata=true;
					}
				}
				noDta.setVisibility(View.GONE);
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				// A first page replaces the whole list, after the empty-state footer has been
				// removed once.
				hotelOrderList.clear();
				hotelOrderList.addAll(lst);
				count = hotelOrderList.size();
				adapter.notifyDataSetChanged();
				if (!isfirst) {
					hotel_order.onRefreshComplete();
					isfirst =true;
				}
				break;
			case CATCH_NULL:
				endProgress(progress);
				waitingPro.setVisibility(View.GONE);
				// With pageNo 1 or less, the failure was on the first page, so stale rows are
				// cleared.
				if (pageNo <= 1) {
					hotelOrderList.clear();
					adapter.notifyDataSetChanged();
				}
				if (!isfirst) {
					hotel_order.onRefreshComplete();
					isfirst = true;
				}
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				Toast.makeText(getApplicationContext(), R.string.tips_10,
						Toast.LENGTH_SHORT).show();
				break;
			// Only the login screen is opened; the list and the more button are left unchanged.
			case CHECK_LOGIN:
				endProgress(progress);
				Intent intent = new Intent(ActHotelOrder.this,
						ActPersonalLogin.class);
				startActivity(intent);
				break;
				case HAS_NO_DATA:
					endProgress(progress);
					if(isFirstNodata){
						hotel_order.addFooterView(noDataProcessing, null, false);
						isFirstNodata=false;
					}
					if(!isfirst){
						hotel_order.onRefreshComplete();
					}
					if(hasMore){
						moreBtn.setVisibility(View.VISIBLE);
					}else{
						moreBtn.setVisibility(View.GONE);
					}
					waitingPro.setVisibility(View.GONE);
					// hotelOrderList ends up empty here because lst was empty, and the empty-state
					// image and text are shown.
					count = 0;
					hotelOrderList.clear();
					hotelOrderList.addAll(lst);
					adapter.notifyDataSetChanged();
					noDta.setVisibility(View.VISIBLE);
					nodataImage.setImageDrawable(getResources().getDrawable(
							R.drawable.pandan));
					nodataText.setText("你还没有任何订单哦~");
					break;
				case SHOW_ERROR_MSG:
					endProgress(progress);
					waitingPro.setVisibility(View.GONE);
					if (!isfirst) {
						hotel_order.onRefreshComplete();
						isfirst = true;
					}
					Toast.makeText(ActHotelOrder.this,
							error, Toast.LENGTH_SHORT).show();
					break;
			}
			super.handleMessage(msg);
			// Runs after loading is false, so the replayed refresh goes ahead instead of being
			// deferred again.
			if (pendingRefresh) {
				pendingRefresh = false;
				refresh();
			}
		}

	};

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		// Detaching the drawable callback drops the background's reference back to this activity's
		// views.
		titlebar.getBackground().setCallback(null);
		titlebar = null;
		if (hotelOrderList != null) {
			hotelOrderList.clear();
			hotelOrderList = null;
		}
		hotel_order = null;
		super.onDestroy();
	}

	class back implements OnClickListener {
		@Override
		public void onClick(View view) {
			finish();
		}
	}

	// 加载更多按钮点击事件监听类
	class MyOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Unlike the scroll path, this does not check loading first; the button is hidden
			// while a load runs.
			loading = true;
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
			new Thread() {
				@SuppressWarnings("unused")
				public void run() {
					try {
						lst =loadData();
					} catch (Exception e) {
						if (e != null) {
							error=e.getMessage();
							sendMsg(SHOW_ERROR_MSG);
						}
						return;
					}
					if (lst == null) {
						sendMsg(CATCH_NULL);
					} else {
						if (!lst.isEmpty()
								&& lst.get(0).getOrderNumber() == -1) {
							sendMsg(CHECK_LOGIN);
						} else {
							if (lst.size() < limit) {
								hasMore = false;
							} else {
								hasMore = true;
							}
							sendMsg(HAS_DATA);
						}
					}
				}
			}.start();
		}
	}

	// ListView 列表数据项点击事件监听类
	class MyOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 判断网络是否连接
			boolean isPingSuccess = new NetworkHandle(
					ActHotelOrder.this.getApplicationContext()).isNetConnOpen();
			if (!isPingSuccess) {
				Toast toast = Toast.makeText(
						ActHotelOrder.this.getApplicationContext(),
						"未连接到互联网，请检查网络配置！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.show();
			} else {
				TextView order_id = (TextView) view
						.findViewById(R.id.order_id);
				// Rows without an order_id view open nothing.
				if (order_id == null) {
				} else {
					int orderId = Integer.valueOf(order_id.getText().toString());
					TextView total_money = (TextView) view
							.findViewById(R.id.total_money);
					totalMoney = total_money.getText().toString();
					Intent intent = new Intent(ActHotelOrder.this,
							ActHotelOrderDetail.class);
					Bundle bundle = new Bundle();
					bundle.putInt("orderId", orderId);
					bundle.putString("totalMoney", totalMoney);
					intent.putExtras(bundle);
					// The detail screen gets the order number and the total shown in the row. Its
					// result comes back to onActivityResult.
					startActivityForResult(intent, 0);
				}
			}
		}
	}

	// 刷新按钮点击事件监听类
	class MyRefreshListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// A pull header left open is collapsed first, and isfirst is set so this refresh shows
			// the full-screen progress bar.
			if (!isfirst) {
				hotel_order.onRefreshComplete();
				hotel_order.setSelectionfoot();
			}
			isfirst = true;
			refresh();
		}
	}

}
