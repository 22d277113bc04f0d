/*
 * Shows places near a latitude and longitude taken from the launching Intent, in one of four
 * categories (code 1 scenic, 2 hotel, 3 farmhouse, 9 food), each with its own ListView and
 * adapter. getData asks AroundService for a numbered page. resultListener routes page 1 to
 * dealFirstData, which replaces the list, and later pages to dealMore, which appends. More pages
 * load through a footer shared by all four lists, either by tapping its button or by scrolling to
 * it while idle. The title popup switches category, resets page to 1 and refetches. Row taps read
 * an id from the row and open the matching detail screen.
 */
package com.ixtalix.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.farmhouse.ActFarmhouseDetail;
import com.ixtalix.activity.farmhouse.AdtFarmhouseList;
import com.ixtalix.activity.food.ActFoodDetail;
import com.ixtalix.activity.food.AdtDeliciousFoodList;
import com.ixtalix.activity.guide.ActScenicDetail;
import com.ixtalix.activity.guide.AdtScenicList;
import com.ixtalix.activity.hotel.ActHotelDetail;
import com.ixtalix.activity.hotel.ActPopupWindow;
import com.ixtalix.activity.hotel.AdtHotelViewList;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.DateUtil;
import com.ixtalix.common.NetworkHandle;
import com.ixtalix.model.MFarmhouse;
import com.ixtalix.model.MHotelInfo;
import com.ixtalix.model.MScenic;
import com.ixtalix.model.ShopData;
import com.ixtalix.service.AroundService;
import com.ixtalix.service.AroundService.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is itself the scroll listener for all four lists, so onScroll and
 * onScrollStateChanged must branch on currentType to reach the right adapter.
 */
public class CommonAround extends Activity implements OnScrollListener{
	private BaseActivity ba;
	
	private TextView title;
	private RelativeLayout titleBar;
	private ImageView back;
	private Button moreBtn;//获取更多按钮
	private ProgressBar progress;//初加载进度条
	private ProgressBar waitingPro;//等待加载的进度条
	/**
	 * Sent as strings to getAroundData on every page request.
	 */
	private String mLatitude;
	private String mLongitude;
	/**
	 * Popup rows built once in onCreate by getSelectData, each map holding item_id and item_name
	 * for the SimpleAdapter.
	 */
	private List<Map<String,Object>> dataList;//弹出框数据
	/**
	 * Category code read by every switch in the class; a value other than 1, 2, 3 or 9 falls to
	 * each default and does nothing.
	 */
	private int currentType;//当前类型
	private int firstType;
	/**
	 * One-based page counter shared by all categories: 1 means replace the list, higher values
	 * append; it is reset to 1 on each category change.
	 */
	private int page;//页
	//加载更多完成变量设置
	private View loaddata;
	/**
	 * Adapter position of the last visible row, updated by onScroll and compared with count to
	 * detect that the footer is on screen.
	 */
	private int lastItem;
	/**
	 * Size of the active list after the latest page, which is also the footer's adapter position.
	 */
	private	int count;
	/**
	 * Cleared once a page comes back shorter than ConstDefinition.limit, which stops the scroll
	 * trigger; the button is hidden in the same step.
	 */
	private boolean hasMore = true;
	/**
	 * Text shown by the handler for message 0.
	 */
	private String error = "";
	//周边 - 景区 item 列表
	private ListView mScenicListView;
	private List<MScenic> scenicList;
	private AdtScenicList scenicAdapter;
	//周边 - 农家乐 item 列表
	private ListView mFarmhouseListView;
	private List<MFarmhouse> farmhouseList;
	private AdtFarmhouseList farmhouseAdapter;
	//周边 - 酒店 item 列表
	private ListView mHotelListView;
	private List<MHotelInfo> hotelList;
	private AdtHotelViewList hotelAdapter;
	private int hotelId;
	/**
	 * Sent as the icon extra when the handler opens a farmhouse detail for message 3.
	 */
	private Bitmap img;
	//周边 - 美食 item 列表
	private ListView mFoodListView;
	private List<ShopData> foodList;
	private AdtDeliciousFoodList foodAdapter;
	
	/**
	 * Read by the handler when it handles messages 3 and 2 and passed whole as Intent extras.
	 */
	private MFarmhouse farmhouse;
	private MHotelInfo hotelInfo;

	/**
	 * Step order matters: orientation and the no-title feature are requested before
	 * setContentView, and views are found before initView wires them. getSelectData runs while
	 * currentType still holds the "currentType" extra, so the popup leaves out that category.
	 * currentType is then replaced by "firstType" before initView and showListView choose the
	 * title and the visible list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//注意本行代码放置的位置  
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
		setContentView(R.layout.common_around);
		progress = (ProgressBar) findViewById(R.id.progress);
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new back());
		Intent intent = getIntent();
		// A missing extra defaults to -1, which String.valueOf turns into "-1.0" before it reaches
		// the service.
		mLatitude = String.valueOf(intent.getDoubleExtra("latitude", -1));
		mLongitude = String.valueOf(intent.getDoubleExtra("longitude", -1));
		currentType = intent.getIntExtra("currentType", -1);
		dataList = getSelectData();
		firstType = intent.getIntExtra("firstType", -1);
		currentType = firstType;
		initView();
		showListView();
		//首页数据
		page = 1;
		// page is 1 here, so the full progress bar is shown and onSuccess takes the dealFirstData
		// path.
		getData();
	}
	/**
	 * One footer view holding the button and waitingPro is added to all four lists, and the same
	 * scroll and item listeners serve them all. Only the list shown for currentType matters. The
	 * button handler hides itself, shows waitingPro and raises page before getData, so the result
	 * is appended.
	 */
	@SuppressLint("NewApi")
	private void initView(){
		titleBar = (RelativeLayout)findViewById(R.id.titlebar);
		titleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbackground));//设置背景
		title = (TextView) findViewById(R.id.title);//标题
		//周边 - 景区
		mScenicListView = (ListView) findViewById(R.id.scenicListView);
		//周边 - 农家乐
		mFarmhouseListView = (ListView) findViewById(R.id.farmhouseListView);
		//周边 - 酒店
		mHotelListView = (ListView) findViewById(R.id.hotelListView);
		//周边 - 美食
		mFoodListView = (ListView) findViewById(R.id.foodListView);
		//加载更多
		loaddata = getLayoutInflater() .inflate(R.layout.btn_load_data, null);
		moreBtn = (Button) loaddata.findViewById(R.id.btn_load);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While waitingPro is visible, the scroll trigger in scrollChange will not start a
				// second load; dealMoreBtn or onError hides it again.
				waitingPro.setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.GONE);
				page++;
				getData();
			}
		});
		waitingPro = (ProgressBar)loaddata.findViewById(R.id.pro_Waiting);
		mFarmhouseListView.addFooterView(loaddata);  //设置列表底部视图
		mFarmhouseListView.setOnScrollListener(this);
		mHotelListView.addFooterView(loaddata);  //设置列表底部视图
		mHotelListView.setOnScrollListener(this);
		mFoodListView.addFooterView(loaddata);  //设置列表底部视图
		mFoodListView.setOnScrollListener(this);
		mScenicListView.addFooterView(loaddata);  //设置列表底部视图
		mScenicListView.setOnScrollListener(this);
		//点击事件
		mFarmhouseListView.setOnItemClickListener(new ItemClickListener());
		mHotelListView.setOnItemClickListener(new ItemClickListener());
		mFoodListView.setOnItemClickListener(new ItemClickListener());
		mScenicListView.setOnItemClickListener(new ItemClickListener());
		// Any other code leaves the title as it is in the layout.
		switch (currentType) {
		case 1:
			title.setText("周边景区");//标题
			break;
		case 2:
			title.setText("周边酒店");//标题
			break;
		case 3:
			title.setText("周边农家乐");//标题
			break;
		case 9:
			title.setText("周边美食");//标题
			break;
		default:
			break;
		}
		Button btnSelect = (Button) findViewById(R.id.btnSelect);
		btnSelect.setOnClickListener(new SelectClickListener());
		// The title and the select button open the same category popup.
		title.setOnClickListener(new SelectClickListener());
	}
	/**
	 * 返回
	 */
	class back implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Ends the screen without setting a result.
			finish();
		}
	}
	/**
	 * 周边item点击事件
	 * @ClassName: ItemClickListener 
	 */
	class ItemClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Dispatches on the category currently shown, not on the list that raised the event.
			// position and id are ignored, and each handler reads the id from a TextView inside
			// the tapped row.
			switch (currentType) {
			case 1:
				guideItemClick(view);
				break;
			case 2:
				hotelItemClick(view);
				break;
			case 3: //周边农家乐item点击事件
				farmhouseItemClick(view);
				break;
			case 9:
				foodItemClick(view);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 农家乐item点击事件
	 * @param view
	 */
	private void farmhouseItemClick(View view){
		// findViewById returns null for a row without this view, and the tap is then ignored.
		TextView tv = (TextView)view.findViewById(R.id.farmhouseId);
		if(tv != null){
			String farmhouseId = tv.getText().toString();
			Intent intent = new Intent(this,ActFarmhouseDetail.class);
			// Passed as a String, while the hotel, scenic and food screens receive int ids.
			intent.putExtra("farmhouseId", farmhouseId);
			startActivity(intent);
		}
	}
	/**
	 * 酒店item点击事件
	 * @param view
	 */
	private void hotelItemClick(View view){
		//网络连接判断代码
		NetworkHandle handle = new NetworkHandle(getApplicationContext());
		// Only the hotel tap checks connectivity first. With no connection it shows a long toast
		// at the bottom and opens nothing.
		if(!handle.isNetConnOpen()) {
			Toast toast = Toast.makeText(getApplicationContext(), "未连接到互联网，请检查网络配置！", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();
			return;
		}
		
		TextView tv = (TextView)view.findViewById(R.id.hotelId);
		if(tv != null){
			String idStr = tv.getText().toString();
			// The id text must be a decimal integer, or Integer.valueOf throws
			// NumberFormatException.
			int hotelId = Integer.valueOf(idStr);
			Intent hotelIntent = new Intent(getApplicationContext(), ActHotelDetail.class);
			hotelIntent.putExtra("hotelId", hotelId);
			// The default stay runs from DateUtil's current date to the next date.
			hotelIntent.putExtra("inDate", DateUtil.getCurrentDate());
			hotelIntent.putExtra("outDate", DateUtil.getNextDate());
			startActivity(hotelIntent);
		}
	}
	/**
	 * 景区item点击事件
	 * @param view
	 */
	private void guideItemClick(View view){
		TextView tv = (TextView)view.findViewById(R.id.SceneId);
		if(tv != null){
			String idStr = tv.getText().toString();
			int scenicId = Integer.parseInt(idStr);
			Intent intent = new Intent(this,ActScenicDetail.class);
			intent.putExtra("scenicId", scenicId);
			startActivity(intent);
		}
	}
	/**
	 * 美食item点击事件
	 * @param view
	 */
	private void foodItemClick(View view){
		TextView tv = (TextView)view.findViewById(R.id.tvSrMainItemTitleId);
		if(tv != null){
			String idStr = tv.getText().toString();
			int shopId = Integer.parseInt(idStr);
			// Assumes the food row also has a distance view, whose text is passed on unchanged as
			// shopDistance.
			TextView distance = (TextView)view.findViewById(R.id.tvSrMainItemDistance);
			String distanceStr = distance.getText().toString();
			Intent intent = new Intent(this,ActFoodDetail.class);
			intent.putExtra("shopId", shopId);
			intent.putExtra("shopDistance", distanceStr);
			startActivity(intent);
		}
	}
	/**
	 * 公用的消息发送方法
	 */
	public void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	public void showToast(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 获取数据
	 */
	private void getData(){
		// Only the first page shows the full progress bar. Later pages rely on the footer's
		// waitingPro, which the caller has already shown.
		if(page == 1)
			BaseActivity.startProgress(progress);
		service.getAroundData(currentType, mLatitude, mLongitude, page);
		service.setResultListener(resultListener);
	}
	/**
	 * A single service is used for the activity's lifetime, and each getData call registers
	 * resultListener on it again.
	 */
	AroundService service = new AroundService();
	private AroundService.OnResultListener resultListener = new OnResultListener() {
		@Override
		public void onSuccess(Object resultList) {
			BaseActivity.endProgress(progress);
			if (page == 1){
				dealFirstData(resultList);
			}else{
				dealMore(resultList);
			}
		}
		@Override
		public void onError(String errorMsg) {
			showToast(errorMsg);
			BaseActivity.endProgress(progress);
			// Undoes the increment made before a failed later page, so the next attempt asks for
			// it again. For example, if page 3 fails, page goes back to 2, and the next tap or
			// scroll raises it to 3. The footer then shows the button again so the user can retry.
			if (page > 1)
				page--;
			waitingPro.setVisibility(View.GONE);
			moreBtn.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * For the current category, the first element is type-checked, and a result whose first item
	 * is of another model class is dropped. Otherwise the list is created on first use, or cleared
	 * and refilled. count becomes its size and drives dealMoreBtn. An empty result leaves an empty
	 * list with count 0.
	 */
	@SuppressWarnings("unchecked")
	private void dealFirstData(Object resultList){
		if(this == null){
			return;
		}
		switch (currentType) {
		case 1:
			List<MScenic> listg = (List<MScenic>)resultList;
			if(listg != null && !listg.isEmpty()){
				if(!(listg.get(0) instanceof MScenic)){
					return;
				}
			}
			// The same list instance is kept because the adapter, created once, holds it;
			// notifyDataSetChanged then redraws the refilled contents, including after switching
			// back to this category.
			if(scenicList == null){
				scenicList = new ArrayList<MScenic>();
			}else{
				scenicList.clear();
			}
			scenicList.addAll((List<MScenic>)resultList);
			count = scenicList.size();
			if(scenicAdapter == null){
				scenicAdapter = new AdtScenicList(this, scenicList, mScenicListView);
				mScenicListView.setAdapter(scenicAdapter);
			}else
				scenicAdapter.notifyDataSetChanged();
			break;
		case 2:
			List<MHotelInfo> listh = (List<MHotelInfo>)resultList;
			if(listh != null && !listh.isEmpty()){
				if(!(listh.get(0) instanceof MHotelInfo)){
					return;
				}
			}
			if(hotelList == null){
				hotelList = new ArrayList<MHotelInfo>();
			}else{
				hotelList.clear();
			}
			hotelList.addAll((List<MHotelInfo>)resultList);
			count = hotelList.size();
			if(hotelAdapter == null){
				hotelAdapter = new AdtHotelViewList(this, hotelList, mHotelListView);
				mHotelListView.setAdapter(hotelAdapter);
			}else
				hotelAdapter.notifyDataSetChanged();
			break;
		case 3:
			List<MFarmhouse> list = (List<MFarmhouse>)resultList;
			if(list != null && !list.isEmpty()){
				if(!(list.get(0) instanceof MFarmhouse)){
					return;
				}
			}
			if(farmhouseList == null){
				farmhouseList = new ArrayList<MFarmhouse>();
			}else{
				farmhouseList.clear();
			}
			farmhouseList.addAll((List<MFarmhouse>)resultList);
			count = farmhouseList.size();
			if(farmhouseAdapter == null){
				farmhouseAdapter = new AdtFarmhouseList(this, farmhouseList, mFarmhouseListView,AdtFarmhouseList.ONLINE);
				mFarmhouseListView.setAdapter(farmhouseAdapter);
			}else
				farmhouseAdapter.notifyDataSetChanged();
			break;
		case 9:
			List<ShopData> listf = (List<ShopData>)resultList;
			if(listf != null && !listf.isEmpty()){
				if(!(listf.get(0) instanceof ShopData)){
					return;
				}
			}
			if(foodList == null){
				foodList = new ArrayList<ShopData>();
			}else{
				foodList.clear();
			}
			foodList.addAll((List<ShopData>)resultList);
			count = foodList.size();
			if(foodAdapter == null){
				foodAdapter = new AdtDeliciousFoodList(this, foodList, mFoodListView);
				mFoodListView.setAdapter(foodAdapter);
			}else
				foodAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		dealMoreBtn(count);
	}
	/**
	 * Appends to the list and adapter of currentType, which exist because page 1 of that category
	 * loaded before page was raised. count becomes the new total so the footer check in
	 * scrollChange stays aligned. The button decision uses only this page's size: a full page
	 * keeps hasMore, and a shorter one ends loading.
	 */
	@SuppressWarnings("unchecked")
	private void dealMore(Object resultList){
		List<Object> lst = (List<Object>)resultList;
		switch (currentType) {
		case 1:
			List<MScenic> listSc = (List<MScenic>)resultList;
			if(listSc != null && !listSc.isEmpty()){
				if(!(listSc.get(0) instanceof MScenic)){
					return;
				}
			}
			scenicList.addAll(listSc);
			count = scenicList.size();
			scenicAdapter.notifyDataSetChanged();
			break;
		case 2:
			List<MHotelInfo> listH = (List<MHotelInfo>)resultList;
			if(listH != null && !listH.isEmpty()){
				if(!(listH.get(0) instanceof MHotelInfo)){
					return;
				}
			}
			hotelList.addAll(listH);
			count = hotelList.size();
			hotelAdapter.notifyDataSetChanged();
			break;
		case 3:
			List<MFarmhouse> listF = (List<MFarmhouse>)resultList;
			if(listF != null && !listF.isEmpty()){
				if(!(listF.get(0) instanceof MFarmhouse)){
					return;
				}
			}
			farmhouseList.addAll(listF);
			count = farmhouseList.size();
			farmhouseAdapter.notifyDataSetChanged();
			break;
		case 9:
			List<ShopData> listS = (List<ShopData>)resultList;
			if(listS != null && !listS.isEmpty()){
				if(!(listS.get(0) instanceof ShopData)){
					return;
				}
			}
			foodList.addAll(listS);
			count = foodList.size();
			foodAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		dealMoreBtn(lst.size());
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, rows 10 to 15 on screen give 6 + 10 - 1 = 15. With count 15 that is the
		// footer, since the rows take positions 0 to 14.
		lastItem = visibleItemCount + firstVisibleItem - 1;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Chooses the scrollChange overload by the static type of the current category's adapter.
		switch (currentType) {
		case 1: //景区
			scrollChange(scrollState, scenicAdapter);
			break;
		case 2: // 酒店
			scrollChange(scrollState, hotelAdapter);
			break;
		case 3: // 农家乐
			scrollChange(scrollState, farmhouseAdapter);
			break;
		case 9: // 美食
			scrollChange(scrollState, foodAdapter);
			break;
		default:
			break;
		}
	}
	/**
	 * 农家乐状态改变
	 * @param scrollState
	 */
	private void scrollChange(int scrollState, AdtFarmhouseList farmhouseAdapter){
		switch (scrollState) {
		// 当不滚动时
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 只加载可见范围内的图片
			int start = mFarmhouseListView.getFirstVisiblePosition();
			int end = mFarmhouseListView.getLastVisiblePosition();
			if (end >= farmhouseAdapter.getCount())
			    end = farmhouseAdapter.getCount() - 1;
			farmhouseAdapter.imageLoader.setLoadLimit(start, end);
			farmhouseAdapter.imageLoader.unlock();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			farmhouseAdapter.imageLoader.lock();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			farmhouseAdapter.imageLoader.lock();
			break;
		}
		// The next page loads only when the footer is visible, scrolling has stopped, the last
		// page was full and no page is loading. page is increased before getData so onSuccess
		// appends.
		if (lastItem == count && scrollState == SCROLL_STATE_IDLE && hasMore
				&& waitingPro.getVisibility() != View.VISIBLE) {
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
			page++;
			getData();
		}
	}
	/**
	 * 酒店状态改变
	 * @param scrollState
	 */
	private void scrollChange(int scrollState, AdtHotelViewList hotelAdapter){
		// Same image-loader handling and next-page trigger as the farmhouse overload, over
		// mHotelListView and hotelAdapter.
		switch (scrollState) {
		// 当不滚动时
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 只加载可见范围内的图片
			int start = mHotelListView.getFirstVisiblePosition();
			int end = mHotelListView.getLastVisiblePosition();
			if (end >= hotelAdapter.getCount())
			    end = hotelAdapter.getCount() - 1;
			hotelAdapter.imageLoader.setLoadLimit(start, end);
			hotelAdapter.imageLoader.unlock();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			hotelAdapter.imageLoader.lock();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			hotelAdapter.imageLoader.lock();
			break;
		}
		// Shares page, count and waitingPro with the other overloads, so only one category can be
		// loading at a time.
		if (lastItem == count && scrollState == SCROLL_STATE_IDLE && hasMore
				&& waitingPro.getVisibility() != View.VISIBLE) {
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
			page++;
			getData();
		}
	}
	/**
	 * 景区状态改变
	 * @param scrollState
	 */
	private void scrollChange(int scrollState, AdtScenicList scenicAdapter){
		// Same as the farmhouse overload, over mScenicListView and scenicAdapter.
		switch (scrollState) {
		// 当不滚动时
		case OnScrollListener.SCROLL_STATE_IDLE:
			// 只加载可见范围内的图片
			int start = mScenicListView.getFirstVisiblePosition();
			int end = mScenicListView.getLastVisiblePosition();
			if (end >= scenicAdapter.getCount())
			    end = scenicAdapter.getCount() - 1;
			scenicAdapter.imageLoader.setLoadLimit(start, end);
			scenicAdapter.imageLoader.unlock();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			scenicAdapter.imageLoader.lock();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			scenicAdapter.imageLoader.lock();
			break;
		}
		if (lastItem == count && scrollState == SCROLL_STATE_IDLE && hasMore
				&& waitingPro.getVisibility() != View.VISIBLE) {
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
			page++;
			getData();
		}
	}
	/**
	 * 美食状态改变
	 * @param scrollState
	 */
	private void scrollChange(int scrollState, AdtDeliciousFoodList foodAdapter){
		// For food only the next-page trigger runs; the image loader is not touched.
		if (lastItem == count && scrollState == SCROLL_STATE_IDLE && hasMore
				&& waitingPro.getVisibility() != View.VISIBLE) {
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
			page++;
			getData();
		}
	}
	/**
	 * Clearing the title bar background's callback drops the drawable's reference to the view once
	 * the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		titleBar.getBackground().setCallback(null);
		titleBar = null;
	}


	/**
	 * Decides from the page size passed in: fewer rows than ConstDefinition.limit means no further
	 * page, so the button is hidden and the scroll trigger stops. Otherwise both are enabled.
	 * waitingPro is hidden in every case, which lets the scroll trigger fire again.
	 */
	private void dealMoreBtn(int size){
		if(size <ConstDefinition.limit)
		{
			hasMore = false;
			moreBtn.setVisibility(View.GONE);
		}else{	
			hasMore = true;
			moreBtn.setVisibility(View.VISIBLE);
		}
		waitingPro.setVisibility(View.GONE);
	}
	private void showListView(){
		// Codes 1, 2, 3 and 9 each leave exactly one list visible; any other code keeps the
		// previous visibility.
		switch (currentType) {
		case 1:
			mFoodListView.setVisibility(View.GONE);
			mFarmhouseListView.setVisibility(View.GONE);
			mHotelListView.setVisibility(View.GONE);
			mScenicListView.setVisibility(View.VISIBLE);
			break;
		case 2:
			mFoodListView.setVisibility(View.GONE);
			mFarmhouseListView.setVisibility(View.GONE);
			mHotelListView.setVisibility(View.VISIBLE);
			mScenicListView.setVisibility(View.GONE);
			break;
		case 3:
			mFoodListView.setVisibility(View.GONE);
			mFarmhouseListView.setVisibility(View.VISIBLE);
			mHotelListView.setVisibility(View.GONE);
			mScenicListView.setVisibility(View.GONE);
			break;
		case 9:
			mFoodListView.setVisibility(View.VISIBLE);
			mFarmhouseListView.setVisibility(View.GONE);
			mHotelListView.setVisibility(View.GONE);
			mScenicListView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * Created in a field initializer, so it uses the looper of the thread that constructed the
	 * activity, normally the main thread, which lets it show toasts and start screens. Cases 2 and
	 * 3 read hotelInfo, farmhouse and img as they are when the message is handled.
	 * super.handleMessage runs after the switch for every message.
	 */
	private Handler handler = new Handler(){
		@Override
		@SuppressLint("HandlerLeak") public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				 Toast.makeText(CommonAround.this,R.string.tips_10,Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(CommonAround.this,error,Toast.LENGTH_SHORT).show();
				break;
			case 2://进入酒店详情
				Intent hotelIntent = new Intent(getApplicationContext(), ActHotelDetail.class);
				hotelIntent.putExtra("hotelInfo", hotelInfo);
				hotelIntent.putExtra("inDate", DateUtil.getCurrentDate());
				hotelIntent.putExtra("outDate", DateUtil.getNextDate());
				startActivity(hotelIntent);
				break;
			case 3://进入农家乐详情
				Intent intent = new Intent(CommonAround.this, ActFarmhouseDetail.class);
				intent.putExtra("farmhouse", farmhouse);
				intent.putExtra("icon", img);
				startActivity(intent);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 获取选择弹出框数据
	 * @return
	 * List<Map<String,Object>>
	 */
	private List<Map<String,Object>> getSelectData(){
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		if(currentType != 1){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("item_id", 0);
			map.put("item_name", "周边景区");
			list.add(map);
		}
		if(currentType != 3){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("item_id", 1);
			map.put("item_name", "周边农家乐");
			list.add(map);
		}
		if(currentType != 2){
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("item_id", 2);
			map.put("item_name", "周边酒店");
			list.add(map);
		}
		return list;
	}
	/**
	 * 点击事件解析类
	 * @ClassName: SelectClickListener 
	 */
	class SelectClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			//在页面实例化该布局文件
			 LayoutInflater inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
	         View view=inflater.inflate(R.layout.act_around_selelct, null);
	         ListView listView = (ListView) view.findViewById(R.id.left);
	         ActPopupWindow window = new ActPopupWindow(getApplicationContext(),view);
	         window.showAsDropDown(titleBar, 0,0);
	         SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), dataList,
	        		 R.layout.item_listview,new String[]{"item_name","item_id"},new int[]{R.id.item_name,R.id.item_id});
	         listView.setAdapter(adapter);
	         listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> viewGroup, View view,
						int postion, long id) {
					TextView item_id = (TextView) view.findViewById(R.id.item_id);
					// Converts the popup id to a category code: 0 becomes 1, 1 becomes 3, 2
					// becomes 2 and 3 becomes 9. page is reset before getData so the result
					// replaces the list, and showListView then swaps the visible list. An id
					// outside 0 to 3 still resets page and closes the popup, but nothing is
					// loaded.
					int itemId = Integer.valueOf(item_id.getText().toString());
					page = 1;
					window.dismiss();
					switch (itemId) {
					case 0://周边景区
						currentType = 1;
						title.setText("周边景区");
						getData();
						break;
					case 1://周边农家乐
						currentType = 3;
						title.setText("周边农家乐");
						getData();
						break;
					case 2://周边酒店
						currentType = 2;
						title.setText("周边酒店");
						getData();
						break;
					case 3://周边美食
						currentType = 9;
						title.setText("周边美食");
						getData();
						break;
					default:
						break;
					}
					showListView();
				}
	         });
		}
	}
}
