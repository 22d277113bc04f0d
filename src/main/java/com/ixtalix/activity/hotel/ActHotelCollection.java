/*
 * Shows the user's collected hotels in a pull-to-refresh list that loads one page at a time from
 * HotelService. Each load runs loadData on a background thread, stores the page in the shared
 * field lst and posts a result code through sendMsg. The handler then reads lst on the UI thread
 * and replaces the rows (first page), appends them (later pages), shows an empty-state footer or a
 * toast, or switches to the login tab. pageNo and hasMore track paging and are reset by refresh.
 * isfirst is false only while a pull-to-refresh waits to be completed, and the footer's waiting
 * spinner keeps next-page loads from overlapping.
 */
package com.ixtalix.activity.hotel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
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
import com.ixtalix.common.DateUtil;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.model.MHotelInfo;
import com.ixtalix.service.HotelService;

import java.util.ArrayList;
import java.util.List;

public class ActHotelCollection extends BaseActivity {

	private ProgressBar progress;
	private AdtHotelViewList hotelAdapter;
	private ImageView back;
	private Button refresh;
	HotelService hotelService = new HotelService();
	private RTPullListView hotelList;
	/**
	 * Last visible list position, updated on every scroll callback and compared with count to
	 * detect the end of the list.
	 */
	private int lastItem;
	private int hotelId;
	private View loaddata;
	/**
	 * True also makes loadFirstPageData show the central progress bar; the pull-to-refresh path
	 * clears it so only the pull header shows.
	 */
	private boolean isfirst = false;
	/**
	 * Cleared by loadData when a page has fewer than 10 items; set back to true by refresh.
	 */
	private boolean hasMore = true;
	/**
	 * Number of rows in hotelInfoList, set by the handler after each load.
	 */
	private int count;
	private Button moreBtn;
	private ProgressBar waitingPro;
	/**
	 * Page last requested; loadData increments it before each request, so 0 makes the next request
	 * page 1.
	 */
	private int pageNo = 0;
	/**
	 * Written by the background threads and read by the handler after the matching message
	 * arrives.
	 */
	private List<MHotelInfo> lst;
	/**
	 * Backing list of the adapter, changed on the UI thread by the handler and onDestroy.
	 */
	private List<MHotelInfo> hotelInfoList = new ArrayList<MHotelInfo>();
	private String error;
	private View noDataProcessing;
	private LinearLayout noDta;
	private ImageView nodataImage;
	private TextView  nodataText;
	/**
	 * True while the no-data footer is detached; it starts attached, so this starts false.
	 */
	private boolean isFirstNodata=false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_hotel_collection);

		progress = (ProgressBar) findViewById(R.id.progress);
		isfirst = true;
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());

		hotelList = (RTPullListView) findViewById(R.id.hotel_List);
		noDataProcessing =this.getLayoutInflater().inflate(R.layout.no_data_processing, null);
		noDta = (LinearLayout ) noDataProcessing.findViewById(R.id.noData);
		nodataImage = (ImageView ) noDataProcessing.findViewById(R.id.nodataimage);
		nodataText = (TextView ) noDataProcessing.findViewById(R.id.tv);
		loaddata = this.getLayoutInflater()
				.inflate(R.layout.btn_load_data, null);
		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar) loaddata.findViewById(R.id.pro_Waiting);
		hotelList.addFooterView(loaddata);
		// Added as not selectable, so taps on the empty-state view are ignored.
		hotelList.addFooterView(noDataProcessing,null,false);
		
		// Stays hidden until a page arrives while hasMore is still true.
		moreBtn.setVisibility(View.GONE);

		// 给适配器设置值
		hotelAdapter = new AdtHotelViewList(this, hotelInfoList, hotelList);
		
		hotelList.setAdapter(hotelAdapter);
		// 获取标题栏元素
		refresh= (Button) findViewById(R.id.gps_refresh);
		// 点击事件
		hotelList.setOnItemClickListener(new MyOnItemClickListener());
		// 继续加载
		moreBtn.setOnClickListener(new MyOnClickListener());
		// 刷新按钮
		refresh.setOnClickListener(new MyRefreshListener());
		// isfirst was set true above, so this first load shows the central progress bar.
		refresh();
		hotelList.setListener(new RTPullListView.backOnScrollListener(){

			@Override
			public void getOnScroll(AbsListView view, int firstVisiableItem,
					int visibleItemCount, int totalItemCount) {
				
			//持续加载
			    lastItem = firstVisiableItem+visibleItemCount-1;
			}

			@Override
			public void getonScrollStateChanged(AbsListView view,
					int scrollState) {
				//持续加载
				switch(scrollState)
				{
				// While the list moves, image loading is paused and the refresh button disabled;
				// both resume at idle.
				case OnScrollListener.SCROLL_STATE_FLING:
					hotelAdapter.imageLoader.lock();
					refresh.setClickable(false);
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					int start =  hotelList.getFirstVisiblePosition();
					int end = hotelList.getLastVisiblePosition();
					
					// Clamps to the last data row, e.g. 10 rows with last visible position 12
					// gives end 9.
					if(end>=hotelAdapter.getCount())
					{
						end=hotelAdapter.getCount()-1;
					}
					
					hotelAdapter.imageLoader.setLoadLimit(start, end);
					hotelAdapter.imageLoader.unlock();
					refresh.setClickable(true);
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					hotelAdapter.imageLoader.lock();
					refresh.setClickable(false);
					break;
				}
				
				// Loads the next page only when the last visible position equals count+1, past the
				// data rows, while the list is idle, hasMore is still true and no page is loading.
				if(lastItem==count+1&&scrollState==OnScrollListener.SCROLL_STATE_IDLE&&hasMore==true&&waitingPro.getVisibility()!=View.VISIBLE)
				{
					// A pending pull-to-refresh is completed and the list scrolled to the footer
					// before the next page starts loading.
					if(isfirst==false)
					{
						hotelList.onRefreshComplete();
						
						hotelList.setSelectionfoot();
					}
					isfirst = true;
					waitingPro.setVisibility(View.VISIBLE);
					moreBtn.setVisibility(View.GONE);
					new Thread(){
						@Override
						public void run() {
			                try {
			                	lst = loadData();
							} catch (Exception e) {
								if(e!=null)
								{
								error = e.getMessage();
								sendMsg(7);
								return;
								}
							}
							// An empty page here is not special: it sends 1, which appends
							// nothing.
							if(lst==null)
							{
								sendMsg(2);
							}
							else if(!lst.isEmpty() && lst.get(0).getHotelNumber() == -1)
							{
								sendMsg(6);
							}
							else
							{
								sendMsg(1);
							}
							
						}
					}.start();
				}
			}
			
		});
		// 下拉刷新监听
		hotelList.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			public void onRefresh() {
				// Waits 500 ms off the UI thread, then clears isfirst and reloads, so the handler
				// later calls onRefreshComplete.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							// 模拟网络获取最新数据
							Thread.sleep(500);
						} catch (Exception e) {
							e.printStackTrace();
						}

						return null;
					}

					// 更新 listview
					protected void onPostExecute(Void result) {
						isfirst = false;
						refresh();
					}
				}
				.execute();
			}
		});
	}

	// 第一次加载的数据
	private void loadFirstPageData() {

		if (isfirst) {

			startProgress(progress);
		}
		new Thread() {
			@Override
			public void run() {
				try {
					lst = loadData();
					} catch (Exception e) {
					if(e!=null)
					{	
					error = e.getMessage();
					sendMsg(7);
					return;
					}
					
				}
				// Unlike next-page loads, an empty first page sends 8 for the empty state.
				if (lst == null) {
					// 网络异常
					sendMsg(2);
				}else if(lst.size()==0)
				{
					sendMsg(8);
				} 
				else if (!lst.isEmpty()
						&& lst.get(0).getHotelNumber() == -1) {
					// token过期
					sendMsg(6);
				} else {
					// 加载成功
					sendMsg(0);
				}
			}
		}.start();

	}

	private List<MHotelInfo> loadData() throws Exception {
		// Incrementing first and undoing it on failure keeps pageNo unchanged after an error:
		// pageNo 2 requests page 3, throws, and returns to 2, so a retry asks for page 3 again.
		pageNo = pageNo + 1;
		List<MHotelInfo> lst;
		try {
			lst = hotelService.getCollectionHotel(ConstDefinition.userid,
					pageNo, ConstDefinition.limit, ConstDefinition.uuid, DateUtil.getCurrentDate(), DateUtil.getNextDate());
		} catch (Exception e) {
			pageNo--;
			throw e;
		}
		if (lst == null) {
			return lst = null;
		} else if (lst.size() < 10) {
			hasMore = false;
			return lst;
		}
		return lst;
	}

	// 点击刷新按钮
	public void refresh() {
		pageNo = 0;
		hasMore = true;
		moreBtn.setVisibility(View.GONE);
		loadFirstPageData();
	}

	// 负责加载数据的
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// onDestroy nulls hotelList, so messages that arrive after the activity is destroyed
			// are dropped here.
			if (hotelList == null) {
				return;
			}
			switch (msg.what) {
			case -1:
				endProgress(progress);
				Toast.makeText(getApplicationContext(),
						R.string.tips_29, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				// Detaches the empty-state footer only if it is still attached.
				if (!isFirstNodata) {
					hotelList.removeFooterView(noDataProcessing);
					isFirstNodata = true;
				}
				hotelList.setVisibility(View.VISIBLE);
				noDta.setVisibility(View.GONE);
				//初次加载正常
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				endProgress(progress);
				
				// Clearing first makes a first-page load or refresh replace the rows instead of
				// appending.
				hotelInfoList.clear();
				hotelInfoList.addAll(lst);
				count = hotelInfoList.size();
				hotelAdapter.notifyDataSetChanged();
				if (isfirst == false) {
					hotelList.onRefreshComplete();
					isfirst = true;
				}
				break;
			case 1:
				//第二次加载
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				endProgress(progress);
				waitingPro.setVisibility(View.GONE);
				hotelAdapter.imageLoader.setFirst();
				// Appends the next page; count grows with it, which moves the end-of-list trigger
				// down.
				hotelInfoList.addAll(lst);	
				count = hotelInfoList.size();
				hotelAdapter.notifyDataSetChanged();
				if (isfirst == false) {
					hotelList.onRefreshComplete();
					isfirst = true;
				}
				break;
			case 2:
				//加载网络异常
				endProgress(progress);
				waitingPro.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),
						R.string.tips_10, Toast.LENGTH_SHORT).show();
				if (isfirst == false) {
					hotelList.onRefreshComplete();
					isfirst = true;
				}

				break;
			case 3:
				Toast.makeText(getApplicationContext(), "对不起，连接超时！",
						Toast.LENGTH_SHORT).show();
				endProgress(progress);
				break;
			case 6:
				//token过期
				endProgress(progress);
				waitingPro.setVisibility(View.GONE);
				// Hands off to the login tab through static fields of ActHotelMain.
				ActHotelMain.loginIntent.setFlags(7);
				ActHotelMain.mHost.setCurrentTabByTag("login");
				break;
			case 7:
				//服务器发来的异常信息
				endProgress(progress);
				waitingPro.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(),error, Toast.LENGTH_SHORT).show();
				if (isfirst == false) {
					hotelList.onRefreshComplete();
					isfirst = true;
				}
				break;
			case 8:
				//第一次加载无数据
				endProgress(progress);
				// Reattaches the empty-state footer only if an earlier success detached it.
				if (isFirstNodata) {
					hotelList.addFooterView(noDataProcessing,null,false);
					isFirstNodata = false;
				}
				
				if(!isfirst)
				{
					hotelList.onRefreshComplete();
				}
				// loadData cleared hasMore for this empty page (0 < 10), so the button is hidden.
				if (hasMore) {
					moreBtn.setVisibility(View.VISIBLE);
				}
				else
				{
					moreBtn.setVisibility(View.GONE);
				}
				waitingPro.setVisibility(View.GONE);
				count = 0;
				hotelInfoList.clear();
				// lst is empty in this case, so the list ends up empty and matches count 0.
				hotelInfoList.addAll(lst);
				hotelAdapter .notifyDataSetChanged();
				noDta.setVisibility(View.VISIBLE);
				nodataImage.setImageDrawable(getResources().getDrawable(R.drawable.nocollectiom));
				nodataText.setText("尚未添加收藏哦~");	
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	// 继续加载
	class MyOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			// Ignores taps while a page load is already running, the same guard the scroll path
			// uses.
			if (waitingPro.getVisibility() == View.VISIBLE) {
				return;
			}
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
			new Thread() {
				@Override
				public void run() {
					try {
						lst = loadData();
						} catch (Exception e) {
						if(e!=null)
						{
							error = e.getMessage();
							sendMsg(7);
						}
						// Any exception ends the thread here after posting code 7.
						return;
					}
					if (lst == null) {
						
						sendMsg(2);
					}
					else if(!lst.isEmpty() && lst.get(0).getHotelNumber() == -1)
					{
						/*
						 * token过期
						 * 跳转到登录
						 * */
						sendMsg(6);
						
					}else
					{
						sendMsg(1);
					}
					
				}
			}.start();

		}
	}

	// 使用ListView中的数据
	class MyOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			NetworkHandle nw = new NetworkHandle(getApplicationContext());
			if (!nw.isNetConnOpen()) {
				Toast toast = Toast.makeText(getApplicationContext(), "未连接到互联网，请检查网络配置！", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.show();
			} else {
				TextView tv = (TextView) view.findViewById(R.id.hotelId);
				// Rows without a hotelId view are skipped; a non-numeric id text would throw from
				// Integer.valueOf.
				if (tv != null) {
					String idStr = tv.getText().toString();
					hotelId = Integer.valueOf(idStr);
					/* 打开酒店详情 */
					Intent intent = new Intent(getApplicationContext(),
							ActHotelDetail.class);
					intent.putExtra("hotelId", hotelId);
					startActivity(intent);
				}
			}
		}

	}

	// 刷新按钮事件
	class MyRefreshListener implements View.OnClickListener {
		public void onClick(View v) {
			// A pending pull-to-refresh is completed first, and setting isfirst makes the reload
			// show the central progress bar.
			if (isfirst == false) {
				hotelList.onRefreshComplete();
				hotelList.setSelectionfoot();
			}
			isfirst = true;
			refresh();
		}
	}

	// 返回按钮事件
	class back implements View.OnClickListener {
		public void onClick(View view) {
			finish();
		}
	}

	/* 通过handle发送消息 */
	private void sendMsg(int flag) {
		// handler was created with the activity on the UI thread, so handleMessage runs there.
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	@Override
	protected void onDestroy() {
		if (hotelInfoList != null) {
			hotelInfoList.clear();
			hotelInfoList = null;
		}
		// With hotelList null, late handler messages do nothing.
		hotelList = null;
		super.onDestroy();
	}

}
