/*
 * Lists scenic spots in a pull-to-refresh list. On creation it waits for a location fix, loads the
 * first page by distance on a worker thread and posts the outcome to a Handler. Later pages,
 * pull-to-refresh, the refresh button and filter choices all go through loadFilterData, whose
 * listener writes into the same list. Every loader increments the shared pageNo before requesting,
 * so page 1 always means the list is cleared first. hasMore decides whether the footer "more"
 * button shows, and isfirst decides whether a pending pull-refresh header must be closed.
 */
package com.ixtalix.activity.guide;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.activity.common.LocationUtli;
import com.ixtalix.activity.common.RTPullListView;
import com.ixtalix.activity.farmhouse.ActFarmhouseFilter;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MScenic;
import com.ixtalix.service.OnResultListener;
import com.ixtalix.service.ScenicService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActScenicList extends Fragment{
	
	// 显示查询到的景点的ListView
	private RTPullListView scenicViewlist;
	/**
	 * The same instance is handed to the adapter in onCreateView, so loads clear and append to it
	 * rather than assigning a new list.
	 */
	private List<MScenic> scenicLst = new ArrayList<MScenic>();
	private AdtScenicList scenicAdapter = null;
	private ScenicService scenicService;

	// 标题栏
	private FrameLayout titleBar;
	private ImageView back;
	// 定位刷新按钮
	private Button refresh;

	/**
	 * 查询条件 当前搜索城市
	 */
	private String current_city_id = "-1";
	/*
	 *  当前搜索城市区县
	 */
	private String current_country_id = "-1";
	/*
	 * 当前搜索景点类型
	 */
	private String current_type_id = "0";
	/**
	 *  当前搜素景点排序
	 */
	private String current_sort_id = "-1";

	/**
	 * Only the pull-to-refresh task sets this false; while false, result handlers and the refresh
	 * button call onRefreshComplete to close the header. Every other load path sets it true.
	 */
	private boolean isfirst = false;
	/**
	 * Set by the filter callback so the next non-empty result re-attaches the adapter in
	 * dealSuccessData; it is then cleared.
	 */
	private boolean isSetAdapter = false;

	// 进度条
	private ProgressBar progress;

	// 底部视图
	private int lastItem;
	/**
	 * Mirrors scenicLst.size() after each load and is compared with lastItem to detect that the
	 * footer was reached.
	 */
	private int count;
	private View loaddata;
	private ProgressBar waitingPro;
	private Button moreBtn;
	/**
	 * Becomes false once a page returns fewer than 10 items, which stops automatic loading at the
	 * bottom.
	 */
	private boolean hasMore = true;
	// 当前页码
	private int pageNo = 0;

	// 无法定位提示或加载失败提示语
	private String error;

	// 发布线程执行的结果
	private Handler handler = new Handler() {
		// Codes come from sendMsg: -1 location failed, 0 first page ready in lst, 2 load failed, 3
		// shows the error field. It returns early when detached because every branch needs the
		// activity for toasts.
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			// 定位失败
			case -1:
				BaseActivity.endProgress(progress);
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.tips_29, Toast.LENGTH_SHORT).show();
				break;
			// 加载首页成功
			case 0:
				BaseActivity.endProgress(progress);
				// Replaces the list with the page the worker thread left in lst; hasMore was
				// already set by loadData.
				scenicLst.clear();
				if (scenicLst != null && lst != null) {
					scenicLst.addAll(lst);
				}
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				count = scenicLst.size();
				scenicAdapter.notifyDataSetChanged();
				break;
			// 加载失败
			case 2:
				BaseActivity.endProgress(progress);
				waitingPro.setVisibility(View.GONE);
				moreBtn.setVisibility(View.GONE);
				Toast.makeText(getActivity().getApplicationContext(),
						R.string.tips_10, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				BaseActivity.endProgress(progress);
				Toast.makeText(getActivity().getApplicationContext(),
						error, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Written by the loader thread in loadFirstPageData and read by handler case 0 after the
	 * message arrives.
	 */
	private List<MScenic> lst;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.act_guide_scenic_list, null);

		titleBar = (FrameLayout) view.findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.topbackground));

		scenicViewlist = (RTPullListView) view.findViewById(R.id.Scene_List);
		// The footer holds the "more" button and a small spinner. It is added before setAdapter,
		// which older Android versions require.
		loaddata = inflater.inflate(R.layout.btn_load_data, null);
		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);

		back = (ImageView) view.findViewById(R.id.comeBack);

		// 返回按钮点击事件
		back.setOnClickListener(new back());

		if (scenicLst == null) {
			scenicLst = new ArrayList<MScenic>();
		}
		scenicAdapter = new AdtScenicList(getActivity(), scenicLst,
				scenicViewlist);

		scenicViewlist.addFooterView(loaddata);
		moreBtn.setVisibility(View.GONE);
		scenicViewlist.setAdapter(scenicAdapter);

		// 将isfirst标示为true 防止刷新出现加载数据两次
		isfirst = true;

		refresh = (Button) view.findViewById(R.id.gps_refresh);

		scenicService = new ScenicService();

		// 给ListView的每一项添加单击事件
		scenicViewlist.setOnItemClickListener(new MyOnItemClickListener());

		moreBtn.setOnClickListener(new MyOnClickListener());
		refresh.setOnClickListener(new MyRefreshListener());

		progress = (ProgressBar) view.findViewById(R.id.progress);
		
		// 加载筛选框框架
        ActFarmhouseFilter filter = new ActFarmhouseFilter(getActivity(),view);
        filter.initFilterGuide();
        // The filter's own latitude and longitude arguments are not used. The query is sent only
        // after a new location fix, with ConstDefinition's coordinates.
        filter.setClickListener(new ActFarmhouseFilter.OnFliterItemCLickListener() {
			
			@Override
			public void ItemClick(String city_id, String country_id, String sort_id,
					String type_id,String latitude,String longitude) {
				
				BaseActivity.startProgress(progress);
		    	scenicViewlist.setVisibility(View.GONE);
		    	
				 // 获取定位数据
				LocationUtli location = new LocationUtli(getActivity().getApplication());
				location.startLocation();
				location.setListener(new LocationUtli.BackListener() {
					@Override
					public void getLocation(double latitude, double longitude,String address) {
						
						isfirst = true;
						isSetAdapter = true;
						
						current_city_id = city_id;
				    	current_country_id = country_id;
				    	current_type_id = type_id;
				    	current_sort_id = sort_id;
				    	
				    	// Resetting to 0 makes the next request page 1, so onSuccess clears the
				    	// old results.
				    	pageNo = 0;
				    	loadFilterData();
					}
				});
			}
		});

		loadFirstPageData();

		// 滚动监听 点击加载更多、下拉刷新处理。
		scenicViewlist.setListener(new RTPullListView.backOnScrollListener() {

			@Override
			public void getOnScroll(AbsListView view,
					int firstVisiableItem, int visibleItemCount,
					int totalItemCount) {
				// Adapter position of the last visible row. For example, first 5 and 8 visible
				// gives 12.
				lastItem = firstVisiableItem + visibleItemCount - 1;
			}

			@Override
			public void getonScrollStateChanged(AbsListView view,
					int scrollState) {
				
				switch(scrollState){
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                     // When scrolling stops, the image loader is limited to the visible rows. end
                     // is clamped because header or footer positions can exceed the data. For
                     // example, 10 items with the last visible position 11 gives end 9.
                     int start = scenicViewlist.getFirstVisiblePosition();
                     int end = scenicViewlist.getLastVisiblePosition();
                     if(end >= scenicAdapter.getCount()){
                          end = scenicAdapter.getCount() - 1;
                     }
                     scenicAdapter.imageLoader.setLoadLimit(start, end);
                     scenicAdapter.imageLoader.unlock();
                     break;
                // Image loading is paused while the finger drags or the list flings.
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                	scenicAdapter.imageLoader.lock();
                     break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                	scenicAdapter.imageLoader.lock();
                     break;
                }
				
				// 由于有一个底部视图的存在需要对判断进行一些小小的修改
				if (lastItem == count + 1
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (hasMore == true) {
						if (isfirst == false) {
							scenicViewlist.onRefreshComplete();
							scenicViewlist.setSelectionfoot();
						}
						isfirst = true;
						waitingPro.setVisibility(View.VISIBLE);
						moreBtn.setVisibility(View.GONE);
						// 显示正在加载的提示条
						waitingPro.setVisibility(View.VISIBLE);
						// 隐藏更多的展示按钮
						moreBtn.setVisibility(View.GONE);
						// 当滑动到ListView的底部的时候，系统自动加载一页数据
						loadFilterData();
					}
				}

			}
		});

		scenicViewlist.setonRefreshListener(new RTPullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Waits 500 ms off the UI thread. Then, on the UI thread, it restarts at page 1
				// with isfirst false so the result callback closes the refresh header.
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
						pageNo = 0;
						loadFilterData();
					}

				}.execute();

			}

		});

		return view;
	}

	/**
	 * Expects resultList to be a JSONArray. Each element becomes an MScenic appended to the list,
	 * and an element that throws JSONException is skipped.
	 */
	private void dealSuccessData(Object resultList) {
		
		if(isSetAdapter)
		{
			scenicViewlist.setAdapter(scenicAdapter);
			isSetAdapter = false;
		}
			
		JSONArray ja = (JSONArray) resultList;
		MScenic sce;
		JSONObject jo;
		int length = ja.length();

		// 如果数据返回小于预设的页容量，则将加载更多的按钮隐藏
		switchFooterView(length);

		for (int i = 0; i < length; i++) {
			try {
				jo = ja.getJSONObject(i);
				sce = new MScenic(jo);
				scenicLst.add(sce);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// 更新count的值
		count = scenicLst.size();
		scenicAdapter.notifyDataSetChanged();
		if (isfirst == false) {
			scenicViewlist.onRefreshComplete();
		}
	}

	/**
	 * 如果数据返回小于预设的页容量，则将加载更多的按钮隐藏
	 */
	private void switchFooterView(int length) {
		// A page size of 10 is assumed. For example, 7 items means no more pages. Exactly 10 keeps
		// the button, and if the next page is empty the empty-result branch in onSuccess hides it.
		if (length < 10) {
			this.hasMore = false;
			moreBtn.setVisibility(View.GONE);
		} else {
			this.hasMore = true;
			moreBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 调用筛选条框架查询景点信息
	 */
	private void loadFilterData(){
		
		// Incremented before the request, so after a reset to 0 the first call asks for page 1. A
		// failed request is not rolled back.
		pageNo += 1;
		
		scenicService.findScenicByCondition(current_type_id,
    			current_city_id, 
    			current_country_id,
    			"", 
    			pageNo, 
    			current_sort_id,
    			ConstDefinition.latitude,
    			ConstDefinition.longitude);
		
		// 监听（成功/失败）
		scenicService.setResultListener(new OnResultListener() {

			@Override
			public void onSuccess(Object resultList) {
				
				// Drops results that arrive after the fragment is detached or after onDestroy has
				// nulled scenicLst.
				if (getActivity() == null || scenicLst == null) {
					return;
				}
				// Page 1 replaces the list (refresh, filter). Later pages append, and the footer
				// spinner started by "more" or by scrolling is hidden.
				if(pageNo == 1){
					scenicLst.clear();
				}else{
					waitingPro.setVisibility(View.GONE);
				}
				
				BaseActivity.endProgress(progress);
				scenicViewlist.setVisibility(View.VISIBLE);
				
				// An empty page keeps the current list and shows a toast. It is treated as the
				// last page, and a pending pull-refresh header is closed.
				if(resultList != null && ((JSONArray)resultList).length() == 0){
					Toast.makeText(getActivity().getApplicationContext(), "对不起，没有找到相关的景区!", Toast.LENGTH_SHORT).show();
					switchFooterView(0);
					if (isfirst == false) {
						scenicViewlist.onRefreshComplete();
					}
					count = scenicLst.size();
					scenicAdapter.notifyDataSetChanged();
				}
				else{
					dealSuccessData(resultList);
				}
				
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				
				// 更新count的值
				count = scenicLst.size() ; 
				scenicAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String error) {
				// scenicViewlist is nulled in onDestroy, so late errors stop here.
				if (scenicViewlist == null) {
					return;
				}
				if (getActivity() != null) {
					Toast.makeText(getActivity().getApplicationContext(), error,
							Toast.LENGTH_SHORT).show();
				}
				BaseActivity.endProgress(progress);
				scenicViewlist.setVisibility(View.VISIBLE);
				waitingPro.setVisibility(View.GONE);
			}
		});

	}
	
	/**
	 * 刷新
	 */
	public void refresh() { // 刷新
		// hasMore is forced true so the footer logic starts fresh. The list stays hidden behind
		// the progress bar until onSuccess or onError shows it again.
		pageNo = 0;
		hasMore = true;
		BaseActivity.startProgress(progress);
		scenicViewlist.setVisibility(View.GONE);
		moreBtn.setVisibility(View.GONE);
		isfirst = true;
		loadFilterData();
	}

	/*
	 * 加载首页数据
	 */
	private void loadFirstPageData() {

		BaseActivity.startProgress(progress);

		// 获取定位数据
		LocationUtli location = new LocationUtli(getActivity().getApplication());
		location.startLocation();
		location.setListener(new LocationUtli.BackListener() {
			@Override
			public void getLocation(double latitude, double longitude,String address) {
				// A latitude of -1 from the location callback is treated as failure and reported
				// through handler case -1.
				if (latitude == -1) {
					sendMsg(-1);
				} else {
					// 开启线程加载数据
					new Thread() {
						public void run() {
							lst = loadData();
							if (lst == null) {
								sendMsg(2);
							} else {
								sendMsg(0);
							}

						}
					}.start();
				}

			}
		});
	}

	/**
	 * 加载数据
	 */
	private List<MScenic> loadData() {
		List<MScenic> lst = null;
		// Parsed from the shared radius string, which the config dialog only replaces with digits
		// and at most one dot.
		Double distance = Double.parseDouble(ConstDefinition.distance);
		try {
			// Shares pageNo with loadFilterData, so this first load consumes page 1.
			pageNo += 1;
			lst = scenicService.getScenicsByLocation(distance,pageNo);
			
			if (lst == null){
				return null;
			} else {
				if (lst.size() < 10) {
					hasMore = false;
				}
				return lst;
			}
		} catch (Exception e) {
			// If the service throws before assigning lst, null is returned and the caller sends
			// code 2.
			e.printStackTrace();
		}
		return lst;
	}

	/**
	 * 发送结果
	 */
	private void sendMsg(int flag) {
		// Only the what field is used; payload data goes through the lst field.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onDestroy(){
		
		// Clears the background drawable's callback so the drawable no longer points at the title
		// bar view.
		titleBar.getBackground().setCallback(null);
		titleBar = null;

		// 清空集合
		if (scenicLst != null) {
			// Nulling the list also makes any later onSuccess return early, because of its null
			// check.
			scenicLst.clear();
			scenicLst = null;
		}
		
		scenicViewlist = null;

		// 清空适配器
		if (scenicAdapter != null) {
			scenicAdapter.clear();
			scenicAdapter = null;
		}

		
		super.onDestroy();
	}

	// 列表加载更多数据按钮点击事件
	class MyOnClickListener implements View.OnClickListener {
		/**
		 * 点击加载更多按钮后的事件处理。
		 */
		@Override
		public void onClick(View v) {
			// 显示正在加载的提示条
			waitingPro.setVisibility(View.VISIBLE);
			// 隐藏更多的展示按钮
			moreBtn.setVisibility(View.GONE);

			// 请求数据，结果由 loadFilterData 的监听处理
			loadFilterData();
		}
	}

	/**
	 * Reads the spot id from the row's SceneId text view. Header or footer rows lack that view, so
	 * tv is null and the click is ignored.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView tv = (TextView)view.findViewById(R.id.SceneId);
			if (tv != null) {
				String idStr = tv.getText().toString();
				int idInt = Integer.parseInt(idStr);
				Intent intent = new Intent(getActivity(), ActScenicDetail.class);
				intent.putExtra("scenicId", idInt);
				startActivity(intent);
			}
		}
	}

	/**
	 * If a pull-refresh is pending, the header is closed first, because refresh() sets isfirst
	 * true and the result callback would then skip closing it.
	 */
	class MyRefreshListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (!isfirst) {
				scenicViewlist.onRefreshComplete();
				scenicViewlist.setSelectionfoot();
			}
			refresh();
		}
		
	}
	
	/**
	 * 设置查询范围
	 */
	class MyConfigListener implements View.OnClickListener {
		/**
		 * Prompts for a new search radius, with the current value shown as the hint.
		 */
		@Override
		public void onClick(View v) {
			// 先得到构造器
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getLayoutInflater();
			View dialogLayout = inflater.inflate(R.layout.dlg_distance_config,
					(ViewGroup) view.findViewById(R.id.distanceConfig));
			
			final EditText maxDistance = (EditText) dialogLayout
					.findViewById(R.id.maxDistance);
			
			
			maxDistance.setHint(ConstDefinition.distance);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.tips_25)
					.setView(dialogLayout)
					.setPositiveButton(R.string.sys_3,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String searchDistance = maxDistance
											.getText().toString();
									
									// The input is accepted only if it is non-empty, uses only
									// digits and '.', and has at most one dot. For example, "2.5"
									// passes, while "1.2.3" and "5km" fail. Rejected input keeps
									// the old radius, but the list still refreshes.
									boolean isnumber = true;
									boolean notnull = true;
									
									if (searchDistance == null
											|| searchDistance
													.equals("")) {
										notnull = false;
									}
									
									if(notnull){
										
										// Local counter of dots.
										int count = 0;
										for (int i = 0; i < searchDistance.length(); i++) {
											if ((searchDistance.charAt(i) >= '0' && searchDistance
													.charAt(i) <= '9') || searchDistance.charAt(i) == '.' ) {
												if(searchDistance.charAt(i) == '.')
												{
													count++;
												}
											} else {
												isnumber = false;
												break;
											}
										}
										
										if(count > 1)
										{
											isnumber = false;
										}
									}
									
									if (isnumber && notnull) {
										ConstDefinition.distance = searchDistance;
									} 

									// Hides the soft keyboard that the edit field opened before
									// reloading.
									InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
									imm.hideSoftInputFromWindow(maxDistance.getWindowToken(), 0);  
									
									refresh();
								}
							})
					.setNegativeButton(R.string.sys_2,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}

	}
	
	/**
	 * Finishes the host activity, not just this fragment.
	 */
	class back implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			getActivity().finish();
		}
	}
	
	
}
