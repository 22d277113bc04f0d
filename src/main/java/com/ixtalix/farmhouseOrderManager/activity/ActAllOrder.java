/*
 * Fragment that lists farmhouse orders filtered by a status code and pages them in from
 * OrderDealService on background threads. refresh() restarts at page one, and scrolling the footer
 * into view at rest fetches the next page. Both load threads store the page in the shared field
 * lst and post a numeric code to handler, which updates the list, footer and progress bar on the
 * handler's thread. The loadingData flag keeps loads from overlapping. hasMore, set when a page
 * comes back full, decides whether the footer's "more" text shows. The title popup picks a status,
 * clears the list and calls refresh.
 */
package com.ixtalix.farmhouseOrderManager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.farmhouse.ActFarmhouseStart;
import com.ixtalix.activity.hotel.ActPopupWindow;
import com.ixtalix.activity.personal.ActPersonalLogin;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.farmhouseOrderManager.model.MFarmhouseOrder;
import com.ixtalix.farmhouseOrderManager.service.OrderDealService;
import com.ixtalix.sqlite.UserHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActAllOrder extends Fragment implements AbsListView.OnScrollListener {
	private View mView;
	/**
	 * Status filters, sent to queryOrders as strings; the same values are the popup's item_id
	 * entries and the case labels of its click switch.
	 */
	final private int ALL = -1;

	final private int UNDEAL = 0;

	final private int DEALED = 1;

	final private int DONE = 3;

	final private int CANCEL = 5;
	private OrderDealService service;
	private UserHelper mHelper;
	private TextView more;
	private ListView order_list;
	private TextView mTitle;
	private Button mBtnSelect;
	private RelativeLayout mTitleBar;
	private View loadMore;
	private View loading;
	/**
	 * Adapter index of the last visible row, updated by onScroll and compared with count.
	 */
	private int lastItem;
	/**
	 * True when the last non-null page held exactly ConstDefinition.limit rows; a null page leaves
	 * it unchanged.
	 */
	private boolean hasMore;
	/**
	 * Number of orders in the list after the last update; the footer sits at this adapter index.
	 */
	private int count;
	/**
	 * Order chosen by an item click, passed to the detail screen by handler case 4.
	 */
	private MFarmhouseOrder order;
	private AdtFarmhouseOrder adapter;
	private List<MFarmhouseOrder> farmhouseOrderList;
	private int currentType;
	/**
	 * One-based page number; loadData increments it before querying, so refresh sets it to 0 to
	 * fetch page 1.
	 */
	private int page;
	/**
	 * Message of the last load exception, shown as a toast by handler case 0.
	 */
	private String error;
	private ProgressBar progress;
	/**
	 * Last page returned by the service, written on a worker thread and read by handler cases 3
	 * and 5; null is reported as a server error.
	 */
	private List<MFarmhouseOrder> lst;
	/**
	 * Set before each load starts and cleared by every handler message except code 4.
	 */
	private boolean loadingData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.act_all_order, null);
		mTitle = (TextView) mView.findViewById(R.id.title);
		mBtnSelect = (Button) mView.findViewById(R.id.btnSelect);
		mTitleBar = (RelativeLayout) mView.findViewById(R.id.titlebar);
		mTitleBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));
		order_list = (ListView) mView.findViewById(R.id.order_list);
		loadMore = inflater.inflate(R.layout.btn_load_data, null);
		loading = loadMore.findViewById(R.id.pro_Waiting);
		more = (TextView) loadMore.findViewById(R.id.btn_load);
		more.setVisibility(View.GONE);
		// The footer is added before setAdapter because older Android releases require that order.
		order_list.addFooterView(loadMore);
		farmhouseOrderList = new ArrayList<MFarmhouseOrder>();
		order_list.setOnScrollListener(this);
		order_list.setOnItemClickListener(new ItemClickListener());
		service = new OrderDealService();
		adapter = new AdtFarmhouseOrder(getActivity(), farmhouseOrderList);
		order_list.setAdapter(adapter);
		// Starts on the unprocessed filter, matching the initial title text.
		currentType = UNDEAL;
		mTitle.setText("未处理订单");
		mTitle.setOnClickListener(new SelectClickListener());
		mBtnSelect.setOnClickListener(new SelectClickListener());
		progress = (ProgressBar) mView.findViewById(R.id.progress);

		ImageView liebiao = (ImageView) mView.findViewById(R.id.liebiao);
		liebiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActFarmhouseStart.sm.showMenu();
			}
		});
		
		
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so the list is current after returning from the detail or login
		// screen.
		refresh();
	}

	/**
	 * Popup rows; item_name and item_id are bound to TextViews, and the click handler parses
	 * item_id back from its text.
	 */
	private List<Map<String, Object>> getSelectData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("item_id", ALL);
		map.put("item_name", "所有订单");
		list.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("item_id", UNDEAL);
		map1.put("item_name", "未处理订单");
		list.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("item_id", DEALED);
		map2.put("item_name", "已处理订单");
		list.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("item_id", DONE);
		map3.put("item_name", "已成交订单");
		list.add(map3);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("item_id", CANCEL);
		map4.put("item_name", "已取消订单");
		list.add(map4);
		return list;
	}

	/**
	 * Outcome codes: null page gives 1 (server error toast), empty page gives 2 (clear list),
	 * otherwise 5 (replace list); an exception with message "unLogin" gives 6 (login screen), any
	 * other exception gives 0.
	 */
	public void refresh() {
		this.page = 0;
		loadingData = true;
		BaseActivity.startProgress(progress);
		new Thread() {

			@Override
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
					if("unLogin".equals(error)){
						sendMsg(6);
					}else{
						sendMsg(0);
					}
				}
			}
		}.start();
	}

	/**
	 * Runs on a worker thread: it advances page, loads the stored user when no user id is set,
	 * queries one page and updates hasMore.
	 */
	public List<MFarmhouseOrder> loadData() throws Exception {
		this.page++;
		if(mHelper==null){
			mHelper = new UserHelper(this.getActivity()
					.getApplicationContext());
		}
		if (ConstDefinition.userid == null) {
			mHelper.queryLastedUser();
		}
		lst = service.queryOrders(page, ConstDefinition.limit,
				com.ixtalix.farmhouseOrderManager.util.ConstDefinition.farmhouseId,
				String.valueOf(currentType), ConstDefinition.userid);
		if (lst != null) {
			// With limit 10, a page of 10 sets hasMore so another fetch is offered; a page of 7
			// clears it.
			if (lst.size() == ConstDefinition.limit) {
				hasMore = true;
			} else {
				hasMore = false;
			}
		}
		return lst;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment,
	 * which is where all list and view updates run.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Code 4 only opens the detail screen and is not a load, so it must leave a running
			// load's flag set.
			if (msg.what != 4) loadingData = false;
			switch (msg.what) {
			// Failure: the footer returns according to hasMore so paging can be retried. The
			// activity check avoids a toast after the fragment has detached.
			case 0:
				BaseActivity.endProgress(progress);
				if (hasMore) {
					more.setVisibility(View.VISIBLE);
				} else {
					more.setVisibility(View.GONE);
				}
				loading.setVisibility(View.GONE);
				if (getActivity() != null) Toast.makeText(getActivity().getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				BaseActivity.endProgress(progress);
				if (hasMore) {
					more.setVisibility(View.VISIBLE);
				} else {
					more.setVisibility(View.GONE);
				}
				loading.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
				break;
			// Empty first page: the list is emptied and count drops to 0.
			case 2:
				BaseActivity.endProgress(progress);
				more.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "暂无新订单", Toast.LENGTH_SHORT).show();
				farmhouseOrderList.clear();
				count = farmhouseOrderList.size();
				if (adapter == null) {
					adapter = new AdtFarmhouseOrder(getActivity(),
							farmhouseOrderList);
					order_list.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				break;
			// Next page: it is appended to the rows already shown.
			case 3:
				BaseActivity.endProgress(progress);
				if (hasMore) {
					more.setVisibility(View.VISIBLE);
				} else {
					more.setVisibility(View.GONE);
				}
				loading.setVisibility(View.GONE);
				farmhouseOrderList.addAll(lst);
				count = farmhouseOrderList.size();
				if (adapter == null) {
					adapter = new AdtFarmhouseOrder(getActivity(),
							farmhouseOrderList);
					order_list.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				break;
			// Opens the detail screen for the order picked in ItemClickListener.
			case 4:
				Intent intent = new Intent(getActivity(),
						ActFarmhouseOrderDetail.class);
				intent.putExtra("order", order);

				startActivityForResult(intent, 0);
				break;
			// First page: it replaces whatever the list held.
			case 5:
				BaseActivity.endProgress(progress);
				if (hasMore) {
					more.setVisibility(View.VISIBLE);
				} else {
					more.setVisibility(View.GONE);
				}
				loading.setVisibility(View.GONE);
				farmhouseOrderList.clear();
				farmhouseOrderList.addAll(lst);
				count = farmhouseOrderList.size();
				if (adapter == null) {
					adapter = new AdtFarmhouseOrder(getActivity(),
							farmhouseOrderList);
					order_list.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				break;
			// The service reported no login, so the login screen is opened while the fragment is
			// still attached.
			case 6:
				BaseActivity.endProgress(progress);
				if (hasMore) {
					more.setVisibility(View.VISIBLE);
				} else {
					more.setVisibility(View.GONE);
				}
				loading.setVisibility(View.GONE);
				if(getActivity()!=null){
					Intent i = new Intent(getActivity(),
							ActPersonalLogin.class);
					i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_FROM_BACKGROUND);
					startActivity(i);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Posts a result code to handler from any thread.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Adapter rows 0 to count-1 are orders and row count is the footer; with 10 orders, a last
		// visible index of 10 at idle means the footer is on screen.
		if (lastItem == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The flag keeps a page load from starting while refresh or another page load is still
			// running.
			if (hasMore && !loadingData) {
				loadingData = true;
				loading.setVisibility(View.VISIBLE);
				more.setVisibility(View.GONE);
				new Thread() {

					@Override
					public void run() {
						try {

							loadData();
							if (lst == null) {
								// Rolls page back on a null result or exception, so the next
								// scroll retries the same page.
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

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With first visible row 5 and 6 rows visible, the last visible index is 5 + 6 - 1 = 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * Posts the chosen order to handler as code 4. A position at or past the list size is the
	 * footer and is ignored; with 10 orders, tapping position 10 does nothing.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(final AdapterView<?> arg0, final View view,
				final int position, final long arg3) {
			new Thread() {

				@Override
				public void run() {
					if (position < farmhouseOrderList.size()) {
						order = farmhouseOrderList.get(position);
						sendMsg(4);
					}
				}
			}.start();

		}
	}

	/**
	 * Shows the status list in a popup below the title bar and reloads with the chosen filter.
	 */
	class SelectClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			/* 获取layout_inflater */
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			/* 实例化PopupWindow布局文件所对应的View */
			View mPopView = layoutInflater.inflate(R.layout.act_around_selelct,
					null);

			/* 列表 */
			ListView listView = (ListView) mPopView.findViewById(R.id.left);

			final ActPopupWindow window = new ActPopupWindow(getActivity()
					.getApplicationContext(), mPopView);

			window.showAsDropDown(mTitleBar, 0, 0);

			// 新建一个适配器，提供给列表推送数据
			SimpleAdapter adapter = new SimpleAdapter(getActivity()
					.getApplicationContext(), getSelectData(),
					R.layout.item_listview, new String[] { "item_name",
							"item_id" }, new int[] { R.id.item_name,
							R.id.item_id });
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TextView item_id = (TextView) view
							.findViewById(R.id.item_id);
					// The filter is read back from the row's item_id text, which SimpleAdapter
					// filled from the map value.
					int itemId = Integer.valueOf(item_id.getText().toString());
					page = 1;
					window.dismiss();
					switch (itemId) {
					case ALL:
						currentType = ALL;
						mTitle.setText("所有订单");
						break;
					case UNDEAL:
						currentType = UNDEAL;
						mTitle.setText("未处理订单");
						break;
					case DEALED:
						currentType = DEALED;
						mTitle.setText("已处理订单");
						break;
					case DONE:
						currentType = DONE;
						mTitle.setText("已成交订单");
						break;
					case CANCEL:
						currentType = CANCEL;
						mTitle.setText("已取消订单");
						break;
					}
					// Clears the old filter's rows at once, so they do not stay visible while the
					// new page loads.
					farmhouseOrderList.clear();
					ActAllOrder.this.adapter.notifyDataSetChanged();
					refresh();
				}
			});

		}
	}
}
