/*
 * Lists the current user's collection entries in a pull-to-refresh list, fetched page by page
 * through CollectionHttpService and parsed by ShopJsonUtils into mShopList, which backs
 * AdtFoodCollection. loadFirstPage clears the list and refills it from page 1. Scrolling to the
 * bottom and stopping calls loadMore, which appends the next page. The shared flags coordinate
 * these callbacks: isfirst chooses between the progress bar and the pull header, hasMore gates
 * paging, and isFirstNodata tracks whether the empty-state footer is attached. Tapping a row opens
 * ActFoodDetail with the shop id taken from that row's view.
 */
package com.ixtalix.activity.food;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.common.RTPullListView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.ShopData;
import com.ixtalix.service.CollectionHttpService;
import com.ixtalix.service.HttpServiceHelper;
import com.ixtalix.util.ShopJsonUtils;

import java.util.ArrayList;

public class ActFoodCollection extends BaseActivity {
	
	private RTPullListView foodcollectionList ;
	/**
	 * False only while a pull-to-refresh is running; load callbacks then close the pull header
	 * with onRefreshComplete rather than relying on the progress bar.
	 */
	private boolean isfirst = false;
	private AdtFoodCollection myAdapter;
	private ProgressBar progress;
	
	private CollectionHttpService cHttpService;
	private Context context;
	/**
	 * Page numbers start at 1: loadFirstPage resets this to 1, and loadMore increments it before
	 * each request, so the first loadMore asks for page 2.
	 */
	private int pageNumber = 0;
	private ConstDefinition con ;
	private int lastItem; // 判断是否滑动到底部，如果滑动到底部了继续更新数据
	
	private Button refresh;
	
	/**
	 * Size of mShopList after the last successful load; the scroll handler compares lastItem
	 * against count + 1 to detect the bottom.
	 */
	private int count;
	private LinearLayout noDta;
	private ImageView nodataImage;
	private TextView nodataText;
	private View noDataProcessing, loaddata;
	/**
	 * The most recently parsed page. Each callback replaces it, and its rows are appended into
	 * mShopList.
	 */
	private ArrayList<ShopData> list = new ArrayList<ShopData>();
	// 数据集
	private ArrayList<ShopData> mShopList = new ArrayList<ShopData>();
	private Button moreBtn;
	private ProgressBar waitingPro;
	/**
	 * True while the empty-state footer is detached, so each add or remove runs only once per
	 * state change.
	 */
	private boolean isFirstNodata = false;
	/**
	 * Set by switchFooterView when a page is full, and cleared before loadMore runs so repeated
	 * idle events cannot request the same page twice.
	 */
	private boolean hasMore = false ;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_food_collection);
		
		progress = (ProgressBar) findViewById(R.id.progress);// 滚动条
		context = this;
		
		refresh = (Button) findViewById(R.id.refresh);
		refresh.setOnClickListener(new RefreshClickListener());// 设置点击
		refresh.setOnLongClickListener(new LongRefreshClickListener()); // 设置长按
		
		foodcollectionList = (RTPullListView) findViewById(R.id.food_collection_List);
		
		noDataProcessing = getLayoutInflater().inflate(R.layout.no_data_processing, null);
		noDta = (LinearLayout) noDataProcessing
				.findViewById(R.id.noData);
		nodataImage = (ImageView) noDataProcessing
				.findViewById(R.id.nodataimage);
		nodataText = (TextView) noDataProcessing.findViewById(R.id.tv);
		isfirst = true;
		
		loaddata = getLayoutInflater().inflate(R.layout.btn_load_data, null);
		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar) (loaddata.findViewById(R.id.pro_Waiting));
		// The load-more button stays hidden until a full page arrives.
		moreBtn.setVisibility(View.GONE);
		
		myAdapter = new AdtFoodCollection(this, mShopList,foodcollectionList);
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new BackClickListener());
		// Both footers are added before setAdapter. The empty-state footer is added as not
		// selectable.
		foodcollectionList.addFooterView(loaddata);
		foodcollectionList.addFooterView(noDataProcessing, null, false);
		foodcollectionList.setAdapter(myAdapter);
		// 添加单击事件
		foodcollectionList.setOnItemClickListener(new MyOnItemClickListener());
		// 设置滚动事件
		foodcollectionList
				.setListener(new RTPullListView.backOnScrollListener() {
					@Override
					public void getOnScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// Adapter position of the last visible row. For example, first visible 5
						// with 7 rows visible gives 11.
						lastItem = firstVisibleItem + visibleItemCount - 1; 
					}

					@Override
					public void getonScrollStateChanged(AbsListView view,
							int scrollState) {
						
						// Paging starts only when the list settles with the row at position count
						// + 1 visible. For example, with 10 shops loaded, lastItem must be 11.
						if (lastItem == count + 1 ) {
							if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
								if (hasMore) {

									// If a pull refresh is still open, it is closed before the
									// page loads.
									if (!isfirst) {
										foodcollectionList.onRefreshComplete();
										foodcollectionList.setSelectionfoot();
									}
									waitingPro.setVisibility(View.VISIBLE);
									moreBtn.setVisibility(View.GONE);
									hasMore = false;
									loadMore();
								}
							}
						}
					}
				});
		loadFirstPage(); // 加载第一页

		// 设置刷新请求
		foodcollectionList
				.setonRefreshListener(new RTPullListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The task only sleeps 500 ms off the UI thread. onPostExecute then
						// reloads page 1 on the UI thread with isfirst false, so the response
						// closes the pull header.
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
							@Override
							protected void onPostExecute(Void result) {
								isfirst = false;
								loadFirstPage();// 重新加载第一页
							}
						}.execute();
					}
				});
		// 设置刷新请求 end
	}

	// ====================网络相关
	/***
	 * 加载第一页
	 */
	private void loadFirstPage() {
		// The full-screen progress bar is shown only for the initial load and for the refresh
		// button.
		if (isfirst) {
			startProgress(progress);
		}
		pageNumber = 1;
		cHttpService = new CollectionHttpService(
				context.getApplicationContext());
		cHttpService.getCollection(ConstDefinition.userid,
				pageNumber, new HttpServiceHelper.IOnHttpRequeseListener() {
					public void finished(String jsonRes) {
						// 返回是一个json字符串
						mShopList.clear();
						waitingPro.setVisibility(View.GONE);
						// A null response means the request failed: show a toast, redraw the empty
						// list and close whichever indicator is open.
						if (jsonRes == null) {
							Toast toast = null;
							toast = Toast.makeText(
									getApplicationContext(), "服务器连接失败", Toast.LENGTH_SHORT);
							toast.show();
							myAdapter.notifyDataSetChanged();
							if (!isfirst) {
								foodcollectionList.onRefreshComplete();
							}
							endProgress(progress);
						} else {
							list = ShopJsonUtils.getDataList(jsonRes);
							if (list == null || list.size() == 0) {
								// The empty-state footer is re-attached only if an earlier
								// non-empty load removed it.
								if (isFirstNodata) {
									foodcollectionList.addFooterView(
											noDataProcessing, null, false);
									isFirstNodata = false;
								}
								if (!isfirst) {
									foodcollectionList
											.onRefreshComplete();
								}
								myAdapter.notifyDataSetChanged();
								noDta.setVisibility(View.VISIBLE);
								nodataImage.setImageDrawable(getResources()
										.getDrawable(R.drawable.nocollectiom));
								nodataText.setText("尚未添加收藏哦~");
							} else
							{
								// Data arrived, so the empty-state footer is detached once and the
								// flag records its absence.
								if (!isFirstNodata) {
									foodcollectionList
											.removeFooterView(noDataProcessing);
									isFirstNodata = true;
								}
								noDta.setVisibility(View.GONE);
								dealFirstSuccessData(list);
								
								
							}
							endProgress(progress);
						}
					}

				});
	}

	// 加载更多
	private void loadMore() {
		// The page number is not rolled back if the request fails or returns nothing.
		pageNumber++;
		
		if(cHttpService == null){
			cHttpService = new CollectionHttpService(context.getApplicationContext());
		}
		
		cHttpService.getCollection(ConstDefinition.userid, pageNumber, new HttpServiceHelper.IOnHttpRequeseListener() {
			@Override
			public void finished(String jsonRes) {
				waitingPro.setVisibility(View.GONE);
				if (list != null) list.clear();
				// A null response and an unparsable or empty page are both treated as having no
				// more data.
				list = jsonRes == null ? null : ShopJsonUtils.getDataList(jsonRes);
				if (list == null || list.size() == 0) {
					hasMore = false;
					myAdapter.notifyDataSetChanged();
					Toast.makeText(
							getApplicationContext(),
							"没有更多收藏啦",
							Toast.LENGTH_SHORT).show();
				} else {
					// 返回是一个json字符串
					dealSuccessData(list);
				}
				
			}
		});
		
	}

	/***
	 * 加载更多成功后的显示
	 * 
	 * @param list
	 */
	private void dealSuccessData(ArrayList<ShopData> list) {
		// The footer state comes from this page's size, not from the total. count is then updated
		// so the scroll check tracks the new bottom.
		int length = list.size();
		switchFooterView(length);
		mShopList.addAll(list);
		count = mShopList.size();
		myAdapter.notifyDataSetChanged();
	}

	/***
	 * 刷新时成功收到数据后的的显示、
	 * 
	 * @param list
	 */
	private void dealFirstSuccessData(ArrayList<ShopData> list) {
		foodcollectionList.setAdapter(myAdapter);
		mShopList.addAll(list);
		int length = list.size();
		switchFooterView(length);
		count = mShopList.size();
		myAdapter.notifyDataSetChanged();
		// Ends a pull refresh and restores isfirst so later loads use the progress bar again.
		if (!isfirst) {
			foodcollectionList.onRefreshComplete();
			isfirst = true;
		}
	}

	/***
	 * 加载更多显示
	 * 
	 * @param length
	 */
	private void switchFooterView(int length) {
		// Ten rows are taken as a full page. A page of 10 keeps paging on; for example, a page of
		// 7 ends it and hides the button.
		if (length < 10) {
			hasMore = false;
			moreBtn.setVisibility(View.GONE);
		} else
		{
			hasMore = true;
			moreBtn.setVisibility(View.VISIBLE);
		}
	}
	
	// 实现长按刷新
	class LongRefreshClickListener implements OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			// 实例化Toast
			Toast toast = Toast.makeText(getApplicationContext(), "刷新", Toast.LENGTH_LONG);
			// 获取控件的高度
			int x = refresh.getHeight();
			// 获取控件的Top值
			int y = refresh.getTop();
			// 设置Toast的位置
			toast.setGravity(Gravity.TOP, x + 150, y + 130);
			// 显示Toast
			toast.show();
			// Returning true consumes the long press, so no normal click follows it.
			return true;
		}
	}

	// Item点击事件
	class MyOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The row's title view is expected to hold the shop id as a decimal integer.
			// Integer.parseInt throws NumberFormatException for any other text.
			TextView tv = (TextView)view.findViewById(R.id.tvSrMainItemTitleId);
			if (tv != null) {
				String idStr = tv.getText().toString();

				int shopId = Integer.parseInt(idStr);
				Intent intent = new Intent(ActFoodCollection.this,
						ActFoodDetail.class);
				intent.putExtra("shopId", shopId);
				startActivity(intent);
			}
		}
	}

	// 刷新点击事件
	class RefreshClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Closes any open pull header, then reloads page 1 with the progress bar.
			if (!isfirst) {
				foodcollectionList.onRefreshComplete();
				foodcollectionList.setSelectionfoot();
			}
			isfirst = true;
			loadFirstPage();
		}
	}
	
	// 返回点击事件
	class BackClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			ActFoodCollection.this.finish();
		}
	}
}
