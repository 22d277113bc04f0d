/*
 * Lists food shops near the device's position, one page at a time. A first-page load resets to
 * page 1 and starts location; the location callback then asks ShophttpService for that page with
 * the current filters. It runs on create, after a filter choice, on a tap on the location header
 * and on pull-to-refresh. ShopJsonUtils parses the JSON reply, and the result replaces mShopList.
 * Stopping the scroll at the footer fetches the next page and appends it. mShopList was handed to
 * the adapter, so each change is followed by notifyDataSetChanged.
 */
package com.ixtalix.activity.food;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaiduActivity2;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.common.CheckNetworkConnected;
import com.ixtalix.activity.common.RTPullListView;
import com.ixtalix.activity.farmhouse.ActFarmhouseStart;
import com.ixtalix.model.ShopData;
import com.ixtalix.service.HttpServiceHelper;
import com.ixtalix.service.ShophttpService;
import com.ixtalix.util.ShopJsonUtils;

import java.util.ArrayList;

public class ActDeliciousFoodList extends BaiduActivity2 {

	private ProgressBar progress = null; // 主进度条

	private RTPullListView mfoodList; // 美食列表
	private Button findFood;

	private AdtDeliciousFoodList myAdapter;

	/**
	 * Set by switchFooterView, and true only when the last page returned at least 10 shops.
	 */
	private boolean hasMore = false; // 是否有更多数据

	private View loaddata;
	private View loadheaderdata;
	private ProgressBar waitingPro;
	private Button moreBtn;
	private LinearLayout locaitonHeader;
	private TextView mTvMyPlace;

	private String LocatAddress; // 百度地图定位返回的地址
	private double Latitude, Longitude; // 纬度和经度
	private int count; // 已加载的数据条数
	private int lastItem;// 最后一个可见项的位置
	/**
	 * Page last requested. Each first-page load resets it to 1, and loadMore raises it.
	 */
	private int mPagerNum = 0;
	/**
	 * True while a next-page request is in flight, so a second idle scroll at the bottom does not
	 * send another.
	 */
	private boolean loadingMore = false; // 是否正在加载下一页
	private ActFoodFilter filter; // 美食筛选
	private ShophttpService sHttpService = new ShophttpService(this);
	private int cityId = -1;
	private int countryId = -1;
	private int orderBy = 0;
	private int typeId = -1;

	private ArrayList<ShopData> lst = new ArrayList<ShopData>();// 当前页解析出的店铺列表
	// 解析后数据集
	private ArrayList<ShopData> mShopList = new ArrayList<ShopData>();

	/**
	 * True when a load starts from a click, so loadFirstPage shows the main progress bar. False
	 * for pull-to-refresh, so the result closes the refresh header with onRefreshComplete.
	 */
	private boolean isfirst = false; // 判断是点击还是刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_delicious_food_list);

		progress = (ProgressBar) findViewById(R.id.progress);

		mfoodList = (RTPullListView) findViewById(R.id.lvSrList); // 美食列表
		isfirst = true;
		// 加载更多中
		loaddata = getLayoutInflater().inflate(R.layout.btn_load_data, null);
		loadheaderdata = getLayoutInflater()
				.inflate(R.layout.location_header, null);
		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		locaitonHeader = (LinearLayout) loadheaderdata
				.findViewById(R.id.llSrCondition); // 点击重新定位
		locaitonHeader.setOnClickListener(new location());

		waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);
		moreBtn.setVisibility(View.GONE);
		ImageView iv = (ImageView) findViewById(R.id.liebiao);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActFarmhouseStart.sm.showMenu();
				
			}
		});
		findFood = (Button) findViewById(R.id.findFood);
		findFood.setOnClickListener(new findFood());

		mTvMyPlace = (TextView) loadheaderdata.findViewById(R.id.tvSrMyPlace);
		mTvMyPlace.setText("正在获取我的位置...");
		myAdapter = new AdtDeliciousFoodList(this, mShopList, mfoodList);
		// The header carries the location text and the tap-to-relocate area; the footer carries
		// the waiting spinner and the more button.
		mfoodList.addHeaderView(loadheaderdata);
		mfoodList.addFooterView(loaddata);
		mfoodList.setAdapter(myAdapter); // 设置listView主体内容
		mfoodList.setOnItemClickListener(new mlvmain());
		mfoodList.setListener(new RTPullListView.backOnScrollListener() {

			@Override
			public void getOnScroll(AbsListView arg0, int firstVisiableItem,
					int visibleItemCount, int totalItemCount) {

				// Position of the last visible row, counting the added views. With the first
				// visible at 3 and 7 visible, this is 9.
				lastItem = firstVisiableItem + visibleItemCount - 1;

			}

			@Override
			public void getonScrollStateChanged(AbsListView arg0,
					int scrollState) {

				// 滚动到底部且停止时加载下一页
				if (lastItem == count + 2
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasMore == true && !loadingMore) {
					// After a pull-to-refresh, the refresh header is closed and the selection
					// moved to the footer before the next page is requested.
					if (isfirst == false) {
						mfoodList.onRefreshComplete(); // 刷新一下listView
						mfoodList.setSelectionfoot();
					}
					waitingPro.setVisibility(View.VISIBLE);
					moreBtn.setVisibility(View.GONE);
					loadMore();

				}

			}
		});
		
		// A filter choice stores the city, area, sort and type ids, hides the list and reloads
		// from page 1 with the main progress bar.
		filter = new ActFoodFilter(this); // 初始化筛选下拉菜单
		filter.initFilter();
		filter.setClickListener(new ActFoodFilter.OnFliterItemCLickListener() {

			@Override
			public void ItemClick(int current_city_id, int current_country_id,
					int current_sort_id, int current_type_id, String latitude,
					String longitude) {

				cityId = current_city_id;
				countryId = current_country_id;
				typeId = current_type_id;
				orderBy = current_sort_id;
				isfirst = true;
				mfoodList.setVisibility(View.GONE);
				loadFirstPage();

			}
		});
		
		loadFirstPage(); //首页数据加载

		
		mfoodList.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Waits 500 ms off the UI thread, then onPostExecute reloads page 1 on the UI
				// thread with isfirst false, so the main progress bar stays hidden and the result
				// closes the refresh header.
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
						loadFirstPage();
						
					}
				}.execute();
			}
		});

	}
	
	/**
	 * Judges from one page's size whether another page may exist. A page of 7 shops sets hasMore
	 * false and hides the more button; a page of 10 sets it true and shows the button.
	 */
	private void switchFooterView(int length) {
		
		if (length < 10) { // 不足10条时没有更多数据
			hasMore = false;
			moreBtn.setVisibility(View.GONE);
			
		} else {
			hasMore = true;
			moreBtn.setVisibility(View.VISIBLE);

		}
		
	}

	/**
	 * A single, non-repeated back press finishes the activity. Every key returns false, so no key
	 * is reported as handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				finish();
			}
		}
		return false;
	}

	private void dealSuccessData(ArrayList<ShopData> resultList) {
		int length = resultList.size();
			switchFooterView(length);
			mShopList.addAll(resultList);
			count = mShopList.size();
			myAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Adds page 1 to mShopList, which the request callback has already cleared. The adapter is set
	 * again before hasMore and count are updated.
	 */
	private void dealFirstSuccessData(ArrayList<ShopData> resultList) {
		mfoodList.setAdapter(myAdapter);
		mShopList.addAll(resultList);
		if (isfirst == false) {
			mfoodList.onRefreshComplete(); // 刷新一下listView
			isfirst = true;
		}
		int length = resultList.size();		
		switchFooterView(length);
		count = mShopList.size();
		myAdapter.notifyDataSetChanged();
		
	}	

	/**
	 * 首次访问数据
	 */
	private void loadFirstPage() {
		// Only a click-started load shows the main progress bar. The flag is then cleared so the
		// reply closes the refresh header.
		if (isfirst == true) { // 首次点击时要先开始进度条
			BaseActivity.startProgress(progress);
		}
		isfirst = false;
		mPagerNum = 1;
		if (CheckNetworkConnected.isNetworkConnected(this)) {
			startLocation();

			setListener(new BackListener() {

				@Override
				public void getLocation(double lat, double log, String address) {
					LocatAddress = address;
					Latitude = lat;
					Longitude = log;
					stopLocation(); // 停止定位

					sHttpService.getAllData(mPagerNum, typeId, orderBy,
							Latitude, Longitude, cityId, countryId,
							new HttpServiceHelper.IOnHttpRequeseListener() {
								@Override
								public void finished(String jsonRes) {

									mShopList.clear();
									myAdapter.notifyDataSetChanged();
									if (isfirst == false) {
										mfoodList.onRefreshComplete(); // 刷新一下listView
										isfirst = true;
									}
									// Location failure arrives as the address string itself, so
									// that text is replaced by a prompt to tap the header and
									// retry.
									if (LocatAddress.equals("定位失败")) {
										mTvMyPlace.setText("定位失败，请点击重新定位");
									} else {
										mTvMyPlace.setText(LocatAddress);
									}
									// A null reply means the request failed. Otherwise a null
									// parse result is shown as a server error, an empty list as no
									// more data, and any other list is added as page 1.
									if (jsonRes == null) {
										Toast.makeText(ActDeliciousFoodList.this,
												"服务器连接失败",
												Toast.LENGTH_SHORT).show();
										mfoodList.setVisibility(View.VISIBLE);
										BaseActivity.endProgress(progress);
									} else {
										mfoodList.setVisibility(View.VISIBLE);
										waitingPro.setVisibility(View.GONE);
										moreBtn.setVisibility(View.GONE);
										lst = ShopJsonUtils.getDataList(jsonRes);
										if (lst != null && lst.size() == 0) {
											Toast.makeText(ActDeliciousFoodList.this
													.getApplicationContext(),
													"没有更多数据",
													Toast.LENGTH_SHORT).show();
										} else if (lst == null) {
											Toast.makeText(ActDeliciousFoodList.this
													.getApplicationContext(),
													"服务器异常，请稍后再试",
													Toast.LENGTH_SHORT).show();
										} else {
											dealFirstSuccessData(lst);
										}
										BaseActivity.endProgress(progress); // 关闭进度条

									}
								}
							});
				}

				@Override
				public void getCity(String cityname) {
					
				}

				@Override
				public void getCountry(String countryname) {
					
				}
			});

		} else {
			// Without a network, no location or request starts. The progress bar and refresh
			// header are closed, and the header asks the user to check the network.
			BaseActivity.endProgress(progress);
			mfoodList.setVisibility(View.VISIBLE);
			mfoodList.onRefreshComplete(); // 刷新一下listView
			mTvMyPlace.setText("获取位置失败，请检查网络连接");
		}
	}
	
	private void loadMore() {
		
		// The page number is raised before the request and lowered again if the reply is null. If
		// page 3 fails, it falls back to 2, so the next idle scroll asks for page 3 again.
		loadingMore = true;
		mPagerNum++;
		sHttpService.getAllData(mPagerNum, typeId, orderBy, Latitude,
				Longitude, cityId, countryId,
				new HttpServiceHelper.IOnHttpRequeseListener() {
					@Override
					public void finished(String jsonRes) {

						loadingMore = false;
						if (jsonRes == null) {
							mPagerNum--;
							waitingPro.setVisibility(View.GONE);
							Toast.makeText(ActDeliciousFoodList.this
									.getApplicationContext(), "服务器连接失败",
									Toast.LENGTH_SHORT).show();
						} else {
							waitingPro.setVisibility(View.GONE);
							if (lst != null) {
								lst.clear();
							}
							lst = ShopJsonUtils.getDataList(jsonRes);
							if (lst != null && lst.size() == 0) {
								Toast.makeText(ActDeliciousFoodList.this
										.getApplicationContext(), "没有更多数据",
										Toast.LENGTH_SHORT).show();
							} else if (lst == null) {
								Toast.makeText(ActDeliciousFoodList.this
										.getApplicationContext(), "服务器异常，请稍后再试",
										Toast.LENGTH_SHORT).show();
							} else {
								dealSuccessData(lst);
							}
						}

					}
				});
		
	}
	

	class back implements View.OnClickListener {

		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * 美食列表定位
	 * 
	 */
	class location implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Tapping the location header hides the list and reloads page 1 from a fresh position,
			// showing the main progress bar.
			isfirst = true;
			mfoodList.setVisibility(View.GONE);
			loadFirstPage();

		}

	}

	class findFood implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(ActDeliciousFoodList.this,
					ActInfoUpload.class);
			startActivity(intent);

		}

	}

	class mlvmain implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			TextView tv;
			tv = (TextView) arg1.findViewById(R.id.tvSrMainItemTitleId);
			// Rows without the id view are ignored. The id text must parse as an integer, and the
			// distance text is passed on as shown.
			if (tv != null) {
				String idStr = tv.getText().toString();
				int shopId = Integer.parseInt(idStr);
				TextView distance = (TextView) arg1.findViewById(R.id.tvSrMainItemDistance);
				String distanceStr = distance.getText().toString();
		//传递值
				Intent intent = new Intent(ActDeliciousFoodList.this,
						ActFoodDetail.class);
				intent.putExtra("shopId", shopId);
				intent.putExtra("shopDistance", distanceStr);
				startActivity(intent);

			}

		}

	}

}
