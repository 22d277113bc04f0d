/*
 * Shows a paged list of orders returned by OrderDealService.queryTodayOrders. Each load runs on a
 * background thread and posts a message code to a Handler, which changes the list on the thread
 * that created it. There are three loads: the first load with a progress dialog, a pull-to-refresh
 * reload, and the next page when the list is scrolled to the bottom. All of them share page, lst,
 * hasMore and error. The loadingData flag stops a new load from starting until the handler has
 * consumed the previous result. Tapping a row opens ActFarmhouseOrderDetail, and the order it
 * returns updates the state of the matching row.
 */
package com.ixtalix.farmhouseOrderManager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.farmhouseOrderManager.baseview.RefreshableView;
import com.ixtalix.farmhouseOrderManager.baseview.RefreshableView.PullToRefreshListener;
import com.ixtalix.farmhouseOrderManager.model.MFarmhouseOrder;
import com.ixtalix.farmhouseOrderManager.service.OrderDealService;
import com.ixtalix.farmhouseOrderManager.util.ConstDefinition;

import java.util.ArrayList;
import java.util.List;

public class ActTodayOrder extends Activity implements OnScrollListener {

	private RefreshableView refreshableView;  
	/**
	 * Holder of the progress dialog, created on the first refresh call.
	 */
	private BaseActivity dialog;
	private ListView today_order; // 农家乐订单列表

	private MFarmhouseOrder order;
	private List<MFarmhouseOrder> farmhouseOrderList;
	/**
	 * Footer row with a loading indicator and a "more" text, toggled while the next page loads.
	 */
	private View loadMore;
	private View loading;
	private TextView more;

	private AdtFarmhouseOrder adapter;
	private OrderDealService service;
	/**
	 * Result of the latest loadData call, written by a worker thread and read by the handler in
	 * cases 3 and 5.
	 */
	private List<MFarmhouseOrder> lst;
	private String error;

	/**
	 * Number of loaded orders. The footer sits at index count, so lastItem equals count once the
	 * footer is on screen: with 10 orders, the footer is row 10.
	 */
	private int count;
	private int lastItem;
	/**
	 * True when the last page came back full, so another page may exist. A null result leaves it
	 * unchanged.
	 */
	private boolean hasMore;
	/**
	 * Last requested page, counted from 1. The reload paths reset it to 0 so that loadData asks
	 * for page 1.
	 */
	private int page;
	/**
	 * True while a load thread runs and until the handler has consumed its result.
	 */
	private boolean loadingData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_today_order);

		today_order = (ListView) findViewById(R.id.today_order);
		today_order.setPressed(false);
		loadMore = getLayoutInflater().inflate(R.layout.load_more, null);
		loading = loadMore.findViewById(R.id.loading);
		more = (TextView) loadMore.findViewById(R.id.more);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);  

		today_order.addFooterView(loadMore);
		farmhouseOrderList = new ArrayList<MFarmhouseOrder>();
		today_order.setOnScrollListener(this);
		today_order.setOnItemClickListener(new ItemClickListener());
		service = new OrderDealService();
		refreshableView.setOnRefreshListener(new PullToRefreshListener() {  
            @Override  
            public void onRefresh() { 
                freshLoad(); 
            } 
        }, 0);  
		// First load, shown behind the progress dialog.
		refresh();
	}

	/**
	 * Codes: 0 exception, 1 null result, 2 empty first page, 3 next page to append, 4 open detail,
	 * 5 first page replacing the list.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	public void refresh() {
		if (loadingData) {
			return;
		}
		loadingData = true;
		if (dialog == null) {
			dialog = new BaseActivity();
		} 
		// Shows the dialog that handler cases 0, 1, 2, 3 and 5 close.
		dialog.showDialog(this);
		page = 0;
		new Thread() {
			public void run() {
				try {
					loadData();
					if (lst == null) {
						sendMsg(1);
					} else if (lst.isEmpty()) {
						sendMsg(2);
					} else {
						sendMsg(5);
					}
				} catch (Exception e) {
					error = e.getMessage();
					sendMsg(0);
				}
			};
		}.start();
	}
	
	/**
	 * Same as refresh but without the dialog. When a load is already running it ends the pull
	 * gesture at once, so the header does not stay open.
	 */
	public void freshLoad() {
		if (loadingData) {
			refreshableView.finishRefreshing();
			return;
		}
		loadingData = true;
		page = 0;
		new Thread() {
			public void run() {
				try {
					loadData();
					if (lst == null) {
						sendMsg(1);
					} else if (lst.isEmpty()) {
						sendMsg(2);
					} else {
						sendMsg(5);
					}
				} catch (Exception e) {
					error = e.getMessage();
					sendMsg(0);
				}
				// Reached after every outcome, exceptions included, so the pull header is always
				// released.
				refreshableView.finishRefreshing();
			};
		}.start();
	}

	/**
	 * Increments page before querying. With limit 10, a page of 10 sets hasMore true and a page of
	 * 7 sets it false.
	 */
	public List<MFarmhouseOrder> loadData() throws Exception {
		page++;
		lst = service.queryTodayOrders(page, ConstDefinition.limit, ConstDefinition.farmhouseId, com.ixtalix.common.ConstDefinition.userid);
		if (lst != null) {
			if (lst.size() == ConstDefinition.limit) {
				hasMore = true;
			} else {
				hasMore = false;
			}
		}
		return lst;
	}

	class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, final int position, long arg3) {
			// A position equal to the list size is the footer row, which has no order.
			if (position >= farmhouseOrderList.size()) {
				return;
			}
			new Thread() {
				public void run() {
					order = farmhouseOrderList.get(position);
					sendMsg(4);
				}
			}.start();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, footer included.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the footer visible.
		if (lastItem == count && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (hasMore && !loadingData) {
				loadingData = true;
				loading.setVisibility(View.VISIBLE);
				more.setVisibility(View.GONE);
				new Thread() {
					public void run() {
						try {
							loadData();
							if (lst == null) {
								// Rolls page back so the next attempt requests the same page
								// again.
								page--;
								sendMsg(1);
							} else {
								sendMsg(3);
							}
						} catch (Exception e) {
							page--;
							error = e.getMessage();
							sendMsg(0);
						}
					}
				}.start();
			}
		}
	}

	/**
	 * The detail screen returns flag true with the updated order. Its state is copied onto the row
	 * with the same id, and the adapter is rebuilt to redraw the list.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			boolean flag = data.getBooleanExtra("flag", false);
			if (flag) {
				MFarmhouseOrder o = (MFarmhouseOrder) data.getSerializableExtra("order");
				int farmhouseOrderId = o.getFarmhouseOrderId();
				for (MFarmhouseOrder order : farmhouseOrderList) {
					if (order.getFarmhouseOrderId() == farmhouseOrderId) {
						order.setStateStr(o.getStateStr());
						order.setState(o.getState());
						break;
					}
				}
				adapter = new AdtFarmhouseOrder(ActTodayOrder.this, farmhouseOrderList);
				today_order.setAdapter(adapter);
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 4 is not a load result, so it must not clear a load that is still running.
			if (msg.what != 4) {
				loadingData = false;
			}
			switch (msg.what) {
			case 0:
				dialog.closeDialog();
				if (hasMore) {
					more.setVisibility(View.VISIBLE);
				}
				loading.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				dialog.closeDialog();
				if (hasMore) {
					more.setVisibility(View.VISIBLE);
				}
				loading.setVisibility(View.GONE);
				Toast.makeText(ActTodayOrder.this, "服务器异常", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				dialog.closeDialog();
				// An empty first page empties the list and sets count to 0, so a bottom scroll can
				// only match on the footer at index 0.
				farmhouseOrderList.clear();
				count = 0;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				Toast.makeText(ActTodayOrder.this, "暂无新订单", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				dialog.closeDialog();
				if (hasMore) {
					more.setVisibility(View.VISIBLE);
				}
				loading.setVisibility(View.GONE);
				// Appends a next page. Case 5 below replaces the list instead.
				farmhouseOrderList.addAll(lst);
				count = farmhouseOrderList.size();
				if (adapter == null) {
					adapter = new AdtFarmhouseOrder(ActTodayOrder.this, farmhouseOrderList);
					today_order.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				break;
			case 4:
				Intent intent = new Intent(ActTodayOrder.this, ActFarmhouseOrderDetail.class);
				intent.putExtra("order", order);
				startActivityForResult(intent, 0);
				break;
			case 5:
				dialog.closeDialog();
				if (hasMore) {
					more.setVisibility(View.VISIBLE);
				}
				loading.setVisibility(View.GONE);
				farmhouseOrderList.clear();
				farmhouseOrderList.addAll(lst);
				count = farmhouseOrderList.size();
				if (adapter == null) {
					adapter = new AdtFarmhouseOrder(ActTodayOrder.this, farmhouseOrderList);
					today_order.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			// Passed to the default Handler handling after the switch.
			super.handleMessage(msg);
		}
	};
}
