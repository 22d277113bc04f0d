/*
 * Shows the current user's farmhouse orders as a paged list with pull-to-refresh, a load-more
 * footer, an automatic load when that footer scrolls into view, and a no-data footer. Every fetch
 * runs on a worker thread through loadData, stores the page in the shared field lst and posts a
 * numbered message. The handler then reads lst on the main thread and updates the rows, adapter
 * and progress views. Message codes are 0 first page, 1 next page appended, 2 null result, 3 open
 * the chosen order, 4 expired token (first order id is -1), 5 exception and 8 empty first page.
 * pageNo, hasMore, count and loadingMore carry paging state between the fetches and the handler.
 */
package com.ixtalix.activity.farmhouse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.model.MFarmhouseOrder;
import com.ixtalix.service.FarmhouseService;
import com.ixtalix.sqlite.UserHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示当前用户的农家乐订单列表
 */
public class ActFarmhouseOrder extends Fragment {
	private View view;
	private FrameLayout titleBar;
	private ImageView back;
	private RTPullListView farmhouse_order;
	private AdtFarmhouseOrder adapter;
	private View loaddata;
	private Button moreBtn;
	private ProgressBar waitingPro;
	private View noDataProcessing;
	private ProgressBar progress;
	private ImageView nodataImage;
	private Button refresh;
	private TextView nodataText;
	private UserHelper helper;
	private LinearLayout noDta;
	private MFarmhouseOrder order;
	private List<MFarmhouseOrder> farmhouseOrderList = new ArrayList<MFarmhouseOrder>();
	/**
	 * refresh resets this to 0 and loadData increments it before each request, so the first
	 * request asks for page 1.
	 */
	private int pageNo = 0;// 当前加载的页码
	/**
	 * A page shorter than this makes the callers clear hasMore; for example, 3 rows with limit 5
	 * means no further page is offered.
	 */
	private int limit = 5;// 每页显示消息数量
	/**
	 * Index of the last row on screen, updated on every scroll callback and compared with count
	 * when scrolling stops.
	 */
	private int lastItem;
	/**
	 * Written by worker threads and read by the handler once the matching message arrives.
	 */
	private List<MFarmhouseOrder> lst =  new ArrayList<MFarmhouseOrder>();
	private int count;// 已经显示的消息条数
	private boolean hasMore;// 是否还有更多
	private String error;// 错误信息
	/**
	 * False only while a pull-to-refresh is open. Code that sees it false calls onRefreshComplete
	 * and sets it back to true, and loadFirstPageData shows the central progress bar only when it
	 * is true.
	 */
	private boolean isfirst = false;
	/**
	 * True once the no-data footer has been removed from the list; messages 0 and 8 toggle it so
	 * the footer is removed or re-added only once.
	 */
	private boolean isFirstNodata = false;
	/**
	 * Stops the scroll-triggered load from starting while one is running; the handler clears it in
	 * messages 1, 2, 4 and 5.
	 */
	private boolean loadingMore = false;
	FarmhouseService farmhouseService = new FarmhouseService();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.act_hotel_order, null);
		super.onCreate(savedInstanceState);
		// The initial load is not a pull-refresh, so the progress bar shows and no
		// onRefreshComplete is issued.
		isfirst = true;
		titleBar = (FrameLayout) view.findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));
		noDataProcessing = inflater.inflate(R.layout.no_data_processing, null);
		noDta = (LinearLayout)noDataProcessing.findViewById(R.id.noData);
		nodataImage = (ImageView)noDataProcessing.findViewById(R.id.nodataimage);
		progress = (ProgressBar) view.findViewById(R.id.progress);
		nodataText = (TextView)noDataProcessing.findViewById(R.id.tv);
		// 返回键
		back = (ImageView) view.findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		// 数据
		farmhouse_order = (RTPullListView) view
				.findViewById(R.id.hotel_order);
		loaddata = inflater.inflate(R.layout.btn_load_data, null);
		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);
		
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.sys_29));
		farmhouse_order.addFooterView(loaddata);
		// The no-data footer sits after the load-more footer, cannot be selected, and starts
		// attached until message 0 removes it.
		farmhouse_order.addFooterView(noDataProcessing, null, false);
		// 设置按钮不可见
		moreBtn.setVisibility(View.GONE);
		farmhouseOrderList.clear();
		adapter = new AdtFarmhouseOrder(getActivity(), farmhouseOrderList);
		farmhouse_order.setAdapter(adapter);
		// / 刷新
		refresh = (Button) view.findViewById(R.id.gps_refresh);
		refresh.setOnClickListener(new MyRefreshListener());
		// 设置按钮监听
		moreBtn.setOnClickListener(new MyOnClickListener());
		farmhouse_order.setOnItemClickListener(new MyOnItemClickListener());
		// Starts the first-page fetch before the scroll and pull listeners are attached; its
		// result arrives later through the handler.
		refresh();

		farmhouse_order
				.setListener(new RTPullListView.backOnScrollListener() {
					@Override
					public void getOnScroll(AbsListView view,
							int firstVisiableItem, int visibleItemCount,
							int totalItemCount) {
						// For example, first visible row 3 with 5 rows visible gives 7.
						lastItem = firstVisiableItem + visibleItemCount - 1;
					}
					@Override
					public void getonScrollStateChanged(AbsListView view,
							int scrollState) {
						// The refresh button is clickable only while scrolling is idle.
						switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							refresh.setClickable(true);
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							refresh.setClickable(false);
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
							refresh.setClickable(false);
							break;
						}
						// The item-click handler subtracts 1, treating one leading row as not an
						// order, so index count+1 is the load-more footer. With 5 orders shown,
						// the fetch starts when row 6 is the last visible row and scrolling stops.
						if (lastItem == count + 1
								&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							if (hasMore && !loadingMore) {
								loadingMore = true;
								// If a pull-refresh is still open, close it and jump to the footer
								// before fetching the next page.
								if (!isfirst) {
									farmhouse_order.onRefreshComplete();
									farmhouse_order.setSelectionfoot();
								}
								isfirst = true;
								waitingPro.setVisibility(View.VISIBLE);
								moreBtn.setVisibility(View.GONE);
								// 异步线程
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
										if (lst != null) {
											// An empty page, or one whose first order id is not
											// -1, counts as normal; -1 in the first order marks an
											// expired token.
											if (lst.isEmpty()
													|| lst.get(0)
															.getFarmhouseOrderId() != -1) {
												// 正常
												if (lst.size() < limit) {
													hasMore = false;
												} else {
													hasMore = true;
												}
												sendMsg(1);
											} else {
												// token过期通知
												sendMsg(4);
											}
										} else {
											sendMsg(2);
										}
									}
								}.start();
							}
						}
					}
				});
		farmhouse_order.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							// Short delay on a worker thread. onPostExecute then runs on the main
							// thread and sets isfirst false, so the handler closes the pull header
							// and loadFirstPageData skips the central progress bar.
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
		return view;
	}

	/**
	 * 加载数据
	 */
	public void refresh() {
		// 重新想服务器请求啊
		pageNo = 0;
		// lst is null after a fetch whose service call returned null.
		if (lst == null) {
			lst = new ArrayList<MFarmhouseOrder>();
		}
		lst.clear();
		moreBtn.setVisibility(View.GONE);
		// 加载第一页
		loadFirstPageData();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The detail screen may return the order with a new state. Orders with the same id take
		// its state text, comment flag and state, and a new adapter is set so the rows redraw.
		if (data != null) {
			MFarmhouseOrder temporder = (MFarmhouseOrder) data
					.getSerializableExtra("order");
			int orderId = temporder.getFarmhouseOrderId();
			for (MFarmhouseOrder order : this.farmhouseOrderList) {
				if (order.getFarmhouseOrderId() == orderId) {
					order.setStateStr(temporder.getStateStr());
					order.setIsComment(temporder.getIsComment());
					order.setState(temporder.getState());
				}
			}
			this.adapter = new AdtFarmhouseOrder(this.getActivity(), this.farmhouseOrderList);
			this.farmhouse_order.setAdapter(adapter);
		}
	}
	/**
	 * 添加监听 点击订单
	 * 
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, final int position,
				long id) {
			// 判断网络是否连接
			boolean isConnecting = new NetworkHandle(getActivity().getApplicationContext())
					.isNetConnOpen();
			// Without a connection only a toast is shown and no detail screen opens.
			if (!isConnecting) {
				Toast toast = Toast.makeText(getActivity().getApplicationContext(),
						"未连接到互联网，请检查网络配置！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.show();
			} else {
				// 获取id
				new Thread() {
					@Override
					public void run() {
						// 减一
						int newPositon = position - 1;
						// Positions are shifted down by one because position 0 is not an order.
						// Clicks on the footers fall at or past the list size and are ignored.
						if (newPositon < 0 || newPositon >= farmhouseOrderList.size())
							return;
						order = farmhouseOrderList.get(newPositon);
						// Message 3 makes the handler start the detail screen on the main thread
						// with request code 0; its result returns through onActivityResult.
						sendMsg(3);
					}
				}.start();
			}
		}
	}
	/**
	 * 添加监听 刷新按钮点击事件
	 * 
	 */
	class MyRefreshListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A tap on refresh closes any open pull header and makes the reload show the central
			// progress bar.
			if (!isfirst) {
				farmhouse_order.onRefreshComplete();
				farmhouse_order.setSelectionfoot();
			}
			isfirst = true;
			refresh();
		}
	}
	/**
	 * 添加监听 更多按钮点击事件
	 * 
	 */
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Set before the thread starts so that a scroll reaching the footer meanwhile does not
			// start a second load.
			loadingMore = true;
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
			// 异步线程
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
					if (lst != null) {
						if (lst.isEmpty() || lst.get(0).getFarmhouseOrderId() != -1) {
							// 正常
							if (lst.size() < limit) {
								hasMore = false;
							} else {
								hasMore = true;
							}
							sendMsg(1);
						} else {
							// token过期通知
							sendMsg(4);
						}
					} else {
						sendMsg(2);
					}
				}
			}.start();

		}
	}

	/**
	 * 刷新和重新加载取得第一页数据
	 */
	private void loadFirstPageData() {
		if (isfirst) {
			BaseActivity.startProgress(progress);
		}
		// 异步线程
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
				if (lst != null) {
					// An empty first page is reported as message 8. loadData has already set
					// hasMore false for it, since 0 is below 10.
					if (lst.size() == 0) {
						//没有数据
						sendMsg(8);
					} else if(lst.isEmpty() || lst.get(0).getFarmhouseOrderId() != -1) {
						// 正常
						if (lst.size() < limit) {
							hasMore = false;
						} else {
							hasMore = true;
						}
						sendMsg(0);
					} else {
						// token过期通知
						sendMsg(4);
					}
				} else {
					sendMsg(2);
				}
			}
		}.start();
	}

	/**
	 * 加载数据
	 */
	private List<MFarmhouseOrder> loadData() throws Exception {
		// 分页
		pageNo = pageNo + 1;
		if (null == helper) {
			helper = new UserHelper(getActivity().getApplicationContext());
		}
		// When no user id is set yet, the helper is asked for the latest stored user before the
		// request.
		if (ConstDefinition.userid == null) {
			helper.queryLastedUser();
		}
		List<MFarmhouseOrder> lst;
		try {
			lst = farmhouseService
					.findFarmhouseOrderByUser(ConstDefinition.userid, pageNo, limit,
							ConstDefinition.uuid);
		} catch (Exception e) {
			// Undo the increment made at the top so that a retry requests the same page.
			pageNo--;
			throw e;
		}
		if (null == lst) {
			lst = null;
		} else if (lst.size() < 10) {
			hasMore = false;
		}
		return lst;
	}

	/**
	 * 发送消息
	 * 
	 * @param flag
	 */
	private void sendMsg(int flag) {
		// handler was created with the fragment on the main thread, so the message is handled
		// there even when posted from a worker thread.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private void completePullRefresh() {
		// Closes the pull header only if a pull-refresh is open, then marks none open.
		if (!isfirst) {
			farmhouse_order.onRefreshComplete();
			isfirst = true;
		}
	}

	// handler类接收消息
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// After onDestroy sets the list view to null, late messages from worker threads are
			// dropped here.
			if (farmhouse_order == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				BaseActivity.endProgress(progress);
				// The first successful load removes the no-data footer once.
				if (!isFirstNodata) {
					farmhouse_order.removeFooterView(noDataProcessing);
					isFirstNodata = true;
				}
				noDta.setVisibility(View.GONE);
				// A first page replaces the rows and gets a new adapter; count becomes the row
				// total used by the scroll trigger.
				farmhouseOrderList.clear();
				farmhouseOrderList.addAll(lst);
				if (hasMore)
					moreBtn.setVisibility(View.VISIBLE);
				// 这个地方只能设置为添加模式
				count = farmhouseOrderList.size();
				// 添加适配器
				adapter = new AdtFarmhouseOrder(getActivity(),
						farmhouseOrderList);
				farmhouse_order.setAdapter(adapter);
				if (!isfirst) {
					farmhouse_order.onRefreshComplete();
					isfirst = true;
				}
				break;
			case 1:
				// 更多
				loadingMore = false;
				BaseActivity.endProgress(progress);
				// A next page is appended to the existing rows, and the current adapter is told to
				// redraw.
				farmhouseOrderList.addAll(lst);
				if (hasMore)
					moreBtn.setVisibility(View.VISIBLE);
				waitingPro.setVisibility(View.GONE);
				// 这个地方只能设置为添加模式
				count = farmhouseOrderList.size();

				adapter.notifyDataSetChanged();
				if (!isfirst) {
					farmhouse_order.onRefreshComplete();
					isfirst = true;
				}
				break;
			case 2:
				loadingMore = false;
				completePullRefresh();
				BaseActivity.endProgress(progress);
				waitingPro.setVisibility(View.GONE);
				// The failure toast appears only while more pages were expected.
				if (hasMore)
					Toast.makeText(getActivity().getApplicationContext(),
							R.string.tips_10, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				if(null == order){
					Toast.makeText(getActivity().getApplicationContext(),
							R.string.tips_10, Toast.LENGTH_SHORT).show();
				} else {
					Intent it = new Intent(
							getActivity(),
							ActFarmhouseOrderDetail.class);
					Bundle bd = new Bundle();
					bd.putSerializable("order",
							order);
					it.putExtras(bd);
					startActivityForResult(it, 0);
				}
				break;
			case 4:
				// token过期跳转登录界面
				loadingMore = false;
				completePullRefresh();
				BaseActivity.endProgress(progress);
				// An expired token opens the login screen.
				Intent it = new Intent(getActivity(),
						ActPersonalLogin.class);
				startActivity(it);
				break;
			case 5:
				loadingMore = false;
				completePullRefresh();
				BaseActivity.endProgress(progress);
				waitingPro.setVisibility(View.GONE);
				if (null != getActivity()) {
					Toast.makeText(getActivity().getApplicationContext(),
							error, Toast.LENGTH_SHORT).show();
				}
				break;
			case 8:
				BaseActivity.endProgress(progress);
				// Re-attach the no-data footer if message 0 had removed it.
				if (isFirstNodata) {
					farmhouse_order.addFooterView(noDataProcessing, null, false);
					isFirstNodata = false;
				}
				if (!isfirst) {
					farmhouse_order.onRefreshComplete();
				}
				if(hasMore){
					moreBtn.setVisibility(View.VISIBLE);
				} else {
					moreBtn.setVisibility(View.GONE);
				}
				waitingPro.setVisibility(View.GONE);
				// lst is empty in this case, so the rows end up empty and count is 0.
				count = 0;
				farmhouseOrderList.clear();
				farmhouseOrderList.addAll(lst);
				adapter.notifyDataSetChanged();
				noDta.setVisibility(View.VISIBLE);
				nodataImage.setImageDrawable(getResources().getDrawable(
						R.drawable.pandan));
				nodataText.setText("你还没有任何订单哦~");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	class back implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			getActivity().finish();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		// Detaches the title bar background's callback from the view, then drops references. The
		// handler's null check on farmhouse_order stops later messages from touching the views.
		titleBar.getBackground().setCallback(null);
		titleBar = null;
		farmhouse_order = null;
		if(farmhouseOrderList != null){
			farmhouseOrderList.clear();
			farmhouseOrderList = null;
		}
		super.onDestroy();
	}
}
