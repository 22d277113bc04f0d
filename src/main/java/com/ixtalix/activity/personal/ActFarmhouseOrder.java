/*
 * Shows the signed-in user's farmhouse orders in a pull-to-refresh list and pages them in from
 * FarmhouseService. Each load runs loadData on a background thread. The fetched page goes into the
 * shared field lst, and a numeric code is posted to the handler, which updates farmhouseOrderList
 * and the adapter on the UI thread. A first-page load comes from refresh(). Further pages come
 * from the footer button or from scrolling to the end. pageNo, hasMore, loading and isfirst are
 * shared by all these paths. Tapping an order opens its detail screen for a result, and
 * onActivityResult copies the returned state into the matching row.
 */
package com.ixtalix.activity.personal;

import android.app.Activity;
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
import com.ixtalix.activity.farmhouse.ActFarmhouseOrderDetail;
import com.ixtalix.activity.farmhouse.AdtFarmhouseOrder;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.model.MFarmhouseOrder;
import com.ixtalix.service.FarmhouseService;
import com.ixtalix.sqlite.UserHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的农家乐订单页面
 * 
 */
public class ActFarmhouseOrder extends Activity {

	private ProgressBar progress;
	private BaseActivity ba;
	private FrameLayout titleBar;

	/**
	 * Backs the adapter; it is changed only on the UI thread, in the handler and in
	 * onActivityResult.
	 */
	private List<MFarmhouseOrder> farmhouseOrderList = new ArrayList<MFarmhouseOrder>();
	private AdtFarmhouseOrder adapter;
	private ImageView back;
	// 加载更多
	private Button moreBtn;
	private RTPullListView farmhouse_order;
	private ProgressBar waitingPro;
	private View loaddata;
	private View noDataProcessing;
	private LinearLayout noDta;
	private ImageView nodataImage;
	private TextView nodataText;
	private Button refresh;
	/**
	 * Number of orders loaded so far; the scroll callback compares it with lastItem to detect the
	 * end of the list.
	 */
	private int count;
	/**
	 * Order picked by an item click, read by handler code 3 to open the detail screen.
	 */
	private MFarmhouseOrder order;
	/**
	 * Index of the last visible row, written by the scroll callback.
	 */
	private int lastItem;
	/**
	 * Last page requested; 0 before any load, so the first loadData call asks for page 1.
	 */
	private int pageNo = 0;
	/**
	 * Page size sent to the server; a page shorter than this means no further pages.
	 */
	private int limit = 5;
	/**
	 * Latest page fetched by a worker thread, read by the handler after the message arrives.
	 */
	private List<MFarmhouseOrder> lst = new ArrayList<MFarmhouseOrder>();
	private String error;
	// 判断是否是第一次加载
	private boolean isfirst = false;
	private UserHelper helper;
	private boolean hasMore;
	/**
	 * True while the no-data footer is detached from the list; cases 0 and 8 toggle it so the
	 * footer is removed or added only once.
	 */
	private boolean isFirstNodata = false;
	/**
	 * Set while a page load is in flight so scrolling does not start a second one; the handler
	 * clears it.
	 */
	private boolean loading = false;
	FarmhouseService farmhouseService=new FarmhouseService();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.act_hotel_order);
		super.onCreate(savedInstanceState);
		// 正在加载
		progress = (ProgressBar) findViewById(R.id.progress);
		isfirst = true;
		titleBar = (FrameLayout) findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));
		//没有数据时增加视图
		noDataProcessing = getLayoutInflater().inflate(
				R.layout.no_data_processing, null);
		noDta = (LinearLayout) noDataProcessing.findViewById(R.id.noData);
		nodataImage = (ImageView) noDataProcessing
				.findViewById(R.id.nodataimage);
		nodataText = (TextView) noDataProcessing.findViewById(R.id.tv);
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		farmhouse_order = (RTPullListView) findViewById(R.id.hotel_order);
		loaddata = getLayoutInflater().inflate(R.layout.btn_load_data, null);
		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);
		TextView title=(TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.sys_29));
		// Two footers: loaddata holds the more button and its spinner, and the no-data view is
		// added as non-selectable.
		farmhouse_order.addFooterView(loaddata);
		farmhouse_order.addFooterView(noDataProcessing, null, false);

		moreBtn.setVisibility(View.GONE);
		farmhouseOrderList.clear();
		adapter = new AdtFarmhouseOrder(this, farmhouseOrderList);
		farmhouse_order.setAdapter(adapter);
		refresh = (Button) findViewById(R.id.gps_refresh);
		refresh.setOnClickListener(new MyRefreshListener());

		moreBtn.setOnClickListener(new MyOnClickListener());
		farmhouse_order.setOnItemClickListener(new MyOnItemClickListener());
		ba = new BaseActivity();
		// isfirst is true here, so loadFirstPageData shows the central progress bar for the
		// initial load.
		refresh();
		farmhouse_order
				.setListener(new RTPullListView.backOnScrollListener() {

					public void getOnScroll(AbsListView arg0,
							int firstVisiableItem, int arg2, int arg3) {
						// Example: first visible 3 with 5 rows on screen gives lastItem 7.
						lastItem = firstVisiableItem + arg2 - 1;
					}

					public void getonScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						// 当不滚动的时候
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							refresh.setClickable(true);
							break;
						// 滚动的时候
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							refresh.setClickable(false);
							break;
						// 滑翔的时候
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
							refresh.setClickable(false);
							break;
						}
						// The click handler subtracts one for a leading row, so with count 5 the
						// orders sit at 1..5 and index 6 is the load footer. The load starts only
						// when scrolling stops there.
						if (lastItem == count + 1
								&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							// hasMore and loading together stop a scroll from fetching past the
							// last page or fetching the same page twice.
							if (hasMore && !loading) {
								loading = true;
								if (!isfirst) {
									farmhouse_order.onRefreshComplete();
									farmhouse_order.setSelectionfoot();
								}
								isfirst = true;
								waitingPro.setVisibility(View.VISIBLE);
								moreBtn.setVisibility(View.GONE);
								new Thread() {
									@Override
									public void run() {
										try {
											// Result codes: an exception gives 5, null gives 2, a
											// first order with id -1 gives 4 (login screen), and
											// anything else gives 1 (append).
											lst = loadData();
										} catch (Exception e) {
											if (e != null) {
												error = e.getMessage();
												sendMsg(5);
												return;
											}
										}
										if (lst == null) {
											sendMsg(2);
										} else {
											if (!lst.isEmpty() && lst.get(0).getFarmhouseOrderId() == -1) {
												sendMsg(4);
											} else {
												if (lst.size() < limit) {
													hasMore = false;
												} else {
													hasMore = true;
												}
												sendMsg(1);
											}
										}
									}
								}.start();
							}
						}
					}
				});

		//监听器
		farmhouse_order.setonRefreshListener(new RTPullListView.OnRefreshListener() {
					public void onRefresh() {
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {

								try {
									// Waits 500 ms off the UI thread. onPostExecute then clears
									// isfirst so the handler closes the pull header, and reloads
									// page one.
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

	// 刷新
	public void refresh() {
		// Resetting to 0 makes the next loadData request page 1, so the handler replaces the list
		// instead of appending.
		pageNo = 0;
		if (lst == null) {
			lst = new ArrayList<MFarmhouseOrder>();
		}
		lst.clear();
		moreBtn.setVisibility(View.GONE);
		loadFirstPageData();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen returns the updated order under the key "order". Every list entry with
		// the same id takes its state text, comment flag and state.
		if (data != null) {
			MFarmhouseOrder order = (MFarmhouseOrder) data
					.getSerializableExtra("order");
			int orderId = order.getFarmhouseOrderId();
			for (MFarmhouseOrder o : farmhouseOrderList) {
				if (o.getFarmhouseOrderId().intValue() == orderId) {
					o.setStateStr(order.getStateStr());
					o.setIsComment(order.getIsComment());
					o.setState(order.getState());
				}
			}
			// A new adapter is set so the changed rows are redrawn.
			adapter = new AdtFarmhouseOrder(this, farmhouseOrderList);
			farmhouse_order.setAdapter(adapter);
		}
	}

	class back implements OnClickListener {

		public void onClick(View v) {
			finish();
		}

	}

	class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Unlike the scroll path, the button does not check hasMore or loading before
			// fetching.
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
							sendMsg(5);
							return;
						}
					}
					if (lst == null) {
						sendMsg(2);
					} else {
						if (!lst.isEmpty() && lst.get(0).getFarmhouseOrderId() == -1) {
							sendMsg(4);
						} else {
							if (lst.size() < limit) {
								hasMore = false;
							} else {
								hasMore = true;
							}
							sendMsg(1);
						}
					}
				}
			}.start();
		}

	}
	// 首次进入页面默认加载第一页数据

	private void loadFirstPageData() {
		// Differs from the page-append path: an empty page posts code 8 (no-data view), and a good
		// page posts 0 (replace the list).
		if (isfirst) {
			BaseActivity.startProgress(progress);
		}
		new Thread() {
			@Override
			public void run() {
				try {
					lst = loadData();
				} catch (Exception e) {
					if (e != null) {
						error = e.getMessage();
						sendMsg(5);
						return;
					}
				}
				if (lst == null) {
					sendMsg(2);
				} else {
					if (lst.size() == 0) {
						sendMsg(8);
					} else {
						if (!lst.isEmpty() && lst.get(0).getFarmhouseOrderId() ==-1) {
							sendMsg(4);
						} else {
							if (lst.size() < limit) {
								hasMore = false;
							} else {
								hasMore = true;
							}
							sendMsg(0);
						}
					}
				}
			}
		}.start();
	}

	// Handler属性
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// onDestroy nulls the list view, so messages arriving after it are dropped.
			if (farmhouse_order == null) {
				return;
			}
			// Code 3 only opens a detail screen; every other code ends a load.
			if (msg.what != 3) {
				loading = false;
			}
			switch (msg.what) {
			// First page arrived: the no-data footer is detached once and the list content is
			// replaced.
			case 0:
				BaseActivity.endProgress(progress);
				if (!isFirstNodata) {
					farmhouse_order.removeFooterView(noDataProcessing);
					isFirstNodata = true;
				}
				noDta.setVisibility(View.GONE);
				farmhouseOrderList.clear();
				farmhouseOrderList.addAll(lst);
				// 判断需要显示的数据有没有到最后位置，如果到最后位置，显示MORE
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				// count must follow the list size for the end-of-list scroll check.
				count = farmhouseOrderList.size();
				adapter = new AdtFarmhouseOrder(ActFarmhouseOrder.this,
						farmhouseOrderList);
				farmhouse_order.setAdapter(adapter);
				if (!isfirst) {
					farmhouse_order.onRefreshComplete();
					isfirst = true;
				}
				break;
			// Next page arrived: it is appended and the existing adapter is notified.
			case 1:
				BaseActivity.endProgress(progress);
				farmhouseOrderList.addAll(lst);
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				waitingPro.setVisibility(View.GONE);
				count = farmhouseOrderList.size();
				adapter.notifyDataSetChanged();
				if (!isfirst) {
					farmhouse_order.onRefreshComplete();
					isfirst = true;
				}
				break;
			// Null page: only the indicators are reset, and the toast shows only while hasMore is
			// true.
			case 2:
				BaseActivity.endProgress(progress);
				waitingPro.setVisibility(View.GONE);
				if (!isfirst) {
					farmhouse_order.onRefreshComplete();
					isfirst = true;
				}
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				if (hasMore) {
					Toast.makeText(getApplicationContext(), R.string.tips_10,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				if (order == null) {
					Toast.makeText(getApplicationContext(), R.string.tips_10,
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(ActFarmhouseOrder.this,
							ActFarmhouseOrderDetail.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("order", order);
					intent.putExtras(bundle);
					ActFarmhouseOrder.this.startActivityForResult(intent, 0);
				}
				break;
			// An id of -1 from the server leads to the login screen.
			case 4:
				BaseActivity.endProgress(progress);
				Intent intent = new Intent(ActFarmhouseOrder.this,
						ActPersonalLogin.class);
				ActFarmhouseOrder.this.startActivity(intent);
				break;
			// error holds the exception message set by the worker thread.
			case 5:
				BaseActivity.endProgress(progress);
				waitingPro.setVisibility(View.GONE);
				if (!isfirst) {
					farmhouse_order.onRefreshComplete();
					isfirst = true;
				}
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				Toast.makeText(ActFarmhouseOrder.this, error, Toast.LENGTH_SHORT)
						.show();
				break;
			// Empty first page: the no-data footer is re-attached if it was detached, count drops
			// to 0 and the empty-list message is shown.
			case 8:
				BaseActivity.endProgress(progress);
				if (isFirstNodata) {
					farmhouse_order.addFooterView(noDataProcessing, null, false);
					isFirstNodata = false;
				}
				if (!isfirst) {
					farmhouse_order.onRefreshComplete();
				}
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				} else {
					moreBtn.setVisibility(View.GONE);
				}
				waitingPro.setVisibility(View.GONE);
				count = 0;
				farmhouseOrderList.clear();
				farmhouseOrderList.addAll(lst);
				adapter.notifyDataSetChanged();
				noDta.setVisibility(View.VISIBLE);
				nodataImage.setImageDrawable(getResources().getDrawable(
						R.drawable.pandan));
				nodataText.setText("你还没有任何订单哦~");
				break;
			}
			super.handleMessage(msg);
		}
	};

	private List<MFarmhouseOrder> loadData() throws Exception {
		// Runs on a worker thread; pageNo is stepped back when the request throws.
		pageNo++;
		// The helper is created lazily; when no user id is set, it is asked for the last saved
		// user before the request.
		if (helper == null) {
			helper = new UserHelper(getApplicationContext());
		}
		if (ConstDefinition.userid == null) {
			helper.queryLastedUser();
		}
		// 请求服务端
		List<MFarmhouseOrder> lst;
		try {
			lst = farmhouseService.findFarmhouseOrderByUser(ConstDefinition.userid, pageNo,
					limit, ConstDefinition.uuid);
		} catch (Exception e) {
			pageNo--;
			throw e;
		}
		// A null page is returned as is; callers turn it into code 2.
		if (lst == null) {
			lst = null;
		} else if (lst.size() < 10) {
			hasMore = false;
		}
		return lst;
	}

	/*** 向UI线程发送消息 **/
	private void sendMsg(int flag) {
		// The handler was created on the UI thread, so each code is handled there even when sent
		// from a worker thread.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	class MyOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// Position 0 is the leading row, so position - 1 indexes the list. Example: with 5
			// orders the footer at position 6 gives 5, which is ignored.
			if (position - 1 >= farmhouseOrderList.size()) {
				return;
			}
			// 如果未连接到互联网 给出提示
			NetworkHandle handle = new NetworkHandle(
					getApplicationContext());
			if (!handle.isNetConnOpen()) {
				Toast toast = Toast.makeText(ActFarmhouseOrder.this,
						"未连接到互联网，请检查网络配置！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.show();
			} else {
				new Thread() {
					@Override
					public void run() {
						final int newPositon = position - 1;
						// The order is stored in the shared field for handler code 3, which starts
						// the detail screen for a result.
						order = farmhouseOrderList.get(newPositon);
						sendMsg(3);
					}
				}.start();

			}
		}

	}

	class MyRefreshListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Closes a pending pull header before isfirst is set, then reloads page one.
			if (!isfirst) {
				farmhouse_order.onRefreshComplete();
				farmhouse_order.setSelectionfoot();
			}
			isfirst = true;
			refresh();
		}

	}

	public void onDestroy() {
		// Drops the drawable callback, and nulls the list view so late handler messages are
		// ignored.
		titleBar.getBackground().setCallback(null);
		titleBar = null;
		farmhouse_order = null;
		if (farmhouseOrderList != null) {
			farmhouseOrderList.clear();
			farmhouseOrderList = null;
		}
		super.onDestroy();
	}
}
