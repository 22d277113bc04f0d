/*
 * Shows a paged list of farmhouses in a pull-to-refresh list. The first page is requested by
 * location once a fix arrives; later pages, filter changes, pull-down and the refresh button all
 * request pages by the current filter ids. Each request runs on a worker thread, which stores its
 * page in the shared field lst and posts an integer code to handler. The handler then updates the
 * views: code 0 replaces the list, 1 appends to it, 2 and 5 report failure and step pageNo back,
 * and -1 reports a location failure. The fields pageNo, hasMore, loadingMore and isfirst are
 * shared by the listeners, the worker threads and the handler.
 */
package com.ixtalix.activity.farmhouse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.common.LocationUtli;
import com.ixtalix.activity.common.RTPullListView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MFarmhouse;
import com.ixtalix.service.FarmhouseService;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能:农家乐List
 */
public class ActFarmhouseList extends Fragment {
	private View view;
	private ImageView back;
	private FrameLayout titleBar;
	private RTPullListView farmhouseViewlist = null;
	/**
	 * Backing list handed to the adapter; the handler clears and fills this same instance, then
	 * calls notifyDataSetChanged.
	 */
	private List<MFarmhouse> farmhouseLst = new ArrayList<MFarmhouse>();
	private AdtFarmhouseList farmhouseAdapter = null;
	private View loaddata;
	private Button moreBtn;
	private ProgressBar progress, waitingPro;
	private MFarmhouse farmhouse;
	/**
	 * Position of the last visible row, updated on every scroll and compared with count + 1 to
	 * start an automatic page load.
	 */
	private int lastItem;
	/**
	 * Written by worker threads and read by the handler after the matching message arrives, so
	 * only one request should be in flight at a time.
	 */
	private List<MFarmhouse> lst;
	/**
	 * Filter ids passed to getFarmhousesByFilter; they keep these defaults until the filter
	 * listener replaces them.
	 */
	private String current_city_id = "-1";
	private String current_country_id = "-1";
	private String current_sort_id = "-1";
	private String current_price_id = "0";
	private Button refresh;

	private Bitmap img;

	/**
	 * hasMore is set by loadData and loadFilterData from the page size. pageNo is incremented
	 * before each request and decremented by the handler on codes 2 and 5, so a retry asks for the
	 * same page.
	 */
	private boolean hasMore = true;
	private int pageNo = 0;
	private String error;
	BaseActivity ba;
	private ActFarmhouseFilter filter;
	private int count;
	/**
	 * False only while a pull-down refresh is pending; the handler then calls onRefreshComplete
	 * and sets it back to true.
	 */
	private boolean isfirst = false;
	/**
	 * Blocks a second scroll-triggered load until the handler receives code 1, 2 or 5.
	 */
	private boolean loadingMore = false;
	FarmhouseService farmhouseService = new FarmhouseService();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.act_farmhouse_gps_list, null);
		titleBar = (FrameLayout) view.findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));
		farmhouseViewlist = (RTPullListView) view
				.findViewById(R.id.farmhouse_List);
		loaddata = getActivity().getLayoutInflater().inflate(
				R.layout.btn_load_data, null);
		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);
		farmhouseAdapter = new AdtFarmhouseList(getActivity(), farmhouseLst,
				farmhouseViewlist, AdtFarmhouseList.ONLINE);
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView once an adapter is set.
		farmhouseViewlist.addFooterView(loaddata);
		moreBtn.setVisibility(View.GONE);
		farmhouseViewlist.setAdapter(farmhouseAdapter);
		isfirst = true;
		refresh = (Button) view.findViewById(R.id.gps_refresh);

		farmhouseViewlist.setOnItemClickListener(new MyOnItemClickListener());
		moreBtn.setOnClickListener(new MyOnClickListener());
		refresh.setOnClickListener(new MyRefreshListener());
		progress = (ProgressBar) view.findViewById(R.id.progress);
		ba = new BaseActivity();
		back = (ImageView) view.findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		filter = new ActFarmhouseFilter(getActivity(), view);
		filter.initFilter();
		filter.setClickListener(new ActFarmhouseFilter.OnFliterItemCLickListener() {

			@Override
			public void ItemClick(String current_city_id,
					String current_country_id, String current_sort_id,
					String current_price_id, String latitude, String longitude) {
				// pageNo is reset to 0 because loadFilterData increments it first, so the new
				// filter starts at page 1. The list stays hidden until codes 0, 2 or 5 show it.
				isfirst = true;
				ActFarmhouseList.this.current_city_id = current_city_id;
				ActFarmhouseList.this.current_country_id = current_country_id;
				ActFarmhouseList.this.current_price_id = current_price_id;
				ActFarmhouseList.this.current_sort_id = current_sort_id;
				BaseActivity.startProgress(progress);
				farmhouseViewlist.setVisibility(View.GONE);
				ActFarmhouseList.this.pageNo = 0;
				ActFarmhouseList.this.getFilterData();
			}
		});
		loadFirstPageData();
		// 滑动监听
		farmhouseViewlist.setListener(new RTPullListView.backOnScrollListener() {

			@Override
			public void getOnScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, firstVisibleItem 4 with 5 visible rows gives lastItem 8.
				lastItem = firstVisibleItem + visibleItemCount - 1;
			}

			@Override
			public void getonScrollStateChanged(AbsListView view,
					int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// Image loading is paused while the finger scrolls or the list flings, and
					// refresh is disabled until scrolling stops.
					farmhouseAdapter.imageLoader.lock();
					refresh.setClickable(false);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					farmhouseAdapter.imageLoader.lock();
					refresh.setClickable(false);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					int start = farmhouseViewlist.getFirstVisiblePosition();
					int end = farmhouseViewlist.getLastVisiblePosition();
					// The last visible position can count the footer, so it is clamped to the last
					// adapter index; for example, a count of 10 with last visible 10 gives end 9.
					if (end >= farmhouseAdapter.getCount()) {
						end = farmhouseAdapter.getCount() - 1;
					}
					farmhouseAdapter.imageLoader.setLoadLimit(start - 1, end);
					farmhouseAdapter.imageLoader.unlock();
					refresh.setClickable(true);
					break;
				}

				// Loads the next page when lastItem equals count + 1 (with 10 items, lastItem 11),
				// the list is idle, more pages exist and no load is running.
				if (lastItem == count + 1
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& hasMore && !loadingMore) {
					loadingMore = true;
					waitingPro.setVisibility(View.VISIBLE);
					moreBtn.setVisibility(View.GONE);
					// Closes any pending pull-down refresh before the footer load starts.
					if (!isfirst) {
						farmhouseViewlist.onRefreshComplete();
						farmhouseViewlist.setSelectionfoot();
					}
					isfirst = true;
					new Thread() {
						public void run() {
							try {
								// An exception posts code 5 and returns, so lst is not checked;
								// otherwise a null page posts code 2 and a page posts code 1,
								// which appends it.
								lst = loadFilterData();
							} catch (Exception e) {
								if (e != null) {
									error = e.getMessage();
									sendMsg(5);
									return;
								}
							}
							if (lst == null)
								sendMsg(2);
							else
								sendMsg(1);
						}

					}.start();
				}
			}
		});
		// 下拉刷新
		farmhouseViewlist.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							Thread.sleep(500);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					protected void onPostExecute(Void result) {
						isfirst = false;
						pageNo = 0;
						getFilterData();
					}
				}.execute();

			}
		});

		return view;
	}

	/**
	 * Restarts paging under the current filter; code 0 makes the first page replace the list.
	 */
	public void refresh() {
		pageNo = 0;
		hasMore = true;
		moreBtn.setVisibility(View.GONE);
		getFilterData();
	}

	/**
	 * Starts a location lookup and loads the first page only from its callback.
	 */
	private void loadFirstPageData() {
		if (isfirst)
			BaseActivity.startProgress(progress);
		LocationUtli location = new LocationUtli(getActivity()
				.getApplication());
		location.startLocation();
		location.setListener(new LocationUtli.BackListener() {
			@Override
			public void getLocation(double lat, double log, String address) {
				// An address containing "null" counts as a failed lookup; a latitude of -1 posts
				// code -1. Otherwise the first page loads on a worker thread.
				if (address.contains("null")) {
					BaseActivity.endProgress(progress);
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "定位失败，请稍后再试",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (lat == -1) {// 失败
						sendMsg(-1);
					} else {
						new Thread() {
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
								if (lst == null)
									sendMsg(2);
								else
									sendMsg(0);
							}
						}.start();
					}
				}
			}
		});
	}

	private List<MFarmhouse> loadData() throws Exception {
		// If ConstDefinition.distance is not numeric, parseDouble throws and the calling thread
		// posts code 5.
		Double distance = Double.parseDouble(ConstDefinition.distance);
		// Incremented before the call, so the first request after a reset to 0 asks for page 1.
		++pageNo;
		final List<MFarmhouse> lst = farmhouseService
				.getFarmhousesByLocation(distance, pageNo);
		if (lst == null) {
			return null;
		} else if (lst.size() < 10) {
			hasMore = false;
			return lst;
		} else {
			hasMore = true;
			return lst;
		}
	}

	/**
	 * Same paging rules as loadData, but the page is selected by the four current filter ids and
	 * an empty string argument.
	 */
	private List<MFarmhouse> loadFilterData() throws Exception {
		++pageNo;
		final List<MFarmhouse> lst = farmhouseService
				.getFarmhousesByFilter(current_city_id, current_country_id,
						current_price_id, "", pageNo, current_sort_id);
		if (lst == null) {
			return null;
		} else if (lst.size() < 10) {
			hasMore = false;
			return lst;
		} else {
			hasMore = true;
			return lst;
		}
	}

	/**
	 * Posts code 0 on success, so the fetched page replaces everything shown; the callers reset
	 * pageNo to 0 first.
	 */
	public void getFilterData() {
		new Thread() {
			public void run() {
				try {
					lst = loadFilterData();
				} catch (Exception e) {
					if (e != null) {
						error = e.getMessage();
						sendMsg(5);
						return;
					}
				}
				if (lst == null)
					sendMsg(2);
				else
					sendMsg(0);

			}
		}.start();
	}

	/**
	 * Posts the code to handler, which runs handleMessage on the looper of the thread that created
	 * this fragment.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Results that arrive after the fragment is detached are dropped.
			if (getActivity() != null) {
				switch (msg.what) {
				// Code 1 comes from a footer or scroll load and appends the page, then updates
				// count for the next scroll check.
				case 1:
					loadingMore = false;
					waitingPro.setVisibility(View.GONE);
					if (hasMore) {
						moreBtn.setVisibility(View.VISIBLE);
					}
					if (farmhouseLst != null && lst != null) {
						farmhouseLst.addAll(lst);
					}
					count = farmhouseLst.size();
					farmhouseAdapter.imageLoader.setFirst();
					farmhouseAdapter.notifyDataSetChanged();
					if (!isfirst) {
						farmhouseViewlist.onRefreshComplete();
						isfirst = true;
					}
					break;
				// Code 2 means the service returned null; the page number is stepped back and the
				// list is shown again.
				case 2:
					farmhouseViewlist.setVisibility(View.VISIBLE);
					BaseActivity.endProgress(progress);
					--pageNo;
					loadingMore = false;
					waitingPro.setVisibility(View.GONE);
					if (!isfirst) {
						farmhouseViewlist.onRefreshComplete();
						isfirst = true;
					}
					Toast.makeText(getActivity(), R.string.tips_10,
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					BaseActivity.endProgress(progress);
					Toast.makeText(getActivity(), R.string.tips_10,
							Toast.LENGTH_LONG).show();
					break;
				case 4:
					Intent intent = new Intent(getActivity(),
							ActFarmhouseDetail.class);
					intent.putExtra("farmhouse", farmhouse);
					intent.putExtra("icon", img);
					startActivity(intent);
					break;
				// Code 5 shows the exception message that the worker thread stored in error.
				case 5:
					farmhouseViewlist.setVisibility(View.VISIBLE);
					--pageNo;
					loadingMore = false;
					if (!isfirst) {
						farmhouseViewlist.onRefreshComplete();
						isfirst = true;
					}
					BaseActivity.endProgress(progress);
					waitingPro.setVisibility(View.GONE);
					Toast.makeText(getActivity(), error, Toast.LENGTH_LONG)
							.show();
					break;
				// Code 0 comes from a first-page, filter or refresh load and replaces the list
				// contents.
				case 0:
					farmhouseViewlist.setVisibility(View.VISIBLE);
					BaseActivity.endProgress(progress);
					if (hasMore) {
						moreBtn.setVisibility(View.VISIBLE);
					} else {
						moreBtn.setVisibility(View.GONE);
					}
					farmhouseLst.clear();
					if (farmhouseLst != null && lst != null) {
						farmhouseLst.addAll(lst);
					}
					count = farmhouseLst.size();
					farmhouseAdapter.imageLoader.setFirst();
					farmhouseAdapter.notifyDataSetChanged();
					if (count == 0) {// 搜索完成时，如果没有相关的数据，给予提示
						Toast.makeText(getActivity().getApplicationContext(),
								"对不起，没有相关数据", Toast.LENGTH_SHORT).show();
					}
					if (!isfirst) { // 刷新完成后
						farmhouseViewlist.onRefreshComplete();
						isfirst = true;
					}
					break;
				// Code -1 comes from loadFirstPageData when the location fix has latitude -1.
				case -1:
					BaseActivity.endProgress(progress);
					Toast.makeText(getActivity(), R.string.tips_29,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public void onDestroy() {
		// Detaching the background drawable's callback stops the drawable from keeping the title
		// bar view alive.
		titleBar.getBackground().setCallback(null);
		titleBar = null;
		if (farmhouseLst != null) {
			farmhouseLst.clear();
			farmhouseLst = null;
		}
		farmhouseViewlist = null;
		if (farmhouseAdapter != null) {
			farmhouseAdapter.clear();
			farmhouseAdapter = null;
		}
		super.onDestroy();
	}

	/**
	 * Runs the same next-page load as the scroll trigger, started by the footer button.
	 */
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			moreBtn.setVisibility(View.GONE);
			waitingPro.setVisibility(View.VISIBLE);
			loadingMore = true;
			new Thread() {
				public void run() {
					try {
						lst = loadFilterData();
					} catch (Exception e) {
						if (e != null) {
							error = e.getMessage();
							sendMsg(5);
							return;
						}
					}
					if (lst == null)
						sendMsg(2);
					else
						sendMsg(1);
				}

			}.start();
		}
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The id is read from a TextView in the clicked row; if the row has no such view, the
			// click does nothing.
			TextView tv = (TextView) view.findViewById(R.id.farmhouseId);
			if (tv != null) {
				String farmhouseId = tv.getText().toString();
				Intent intent = new Intent(getActivity(),
						ActFarmhouseDetail.class);
				intent.putExtra("farmhouseId", farmhouseId);
				startActivity(intent);
			}
		}
	}

	class MyRefreshListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			BaseActivity.startProgress(progress);
			farmhouseViewlist.setVisibility(View.GONE);
			// Closes any pending pull-down refresh before the list is hidden and reloaded.
			if (!isfirst) {
				farmhouseViewlist.onRefreshComplete();
				farmhouseViewlist.setSelectionfoot();
			}
			isfirst = true;
			pageNo = 0;
			refresh();
		}
	}

	class back implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			getActivity().finish();
		}
	}
}
