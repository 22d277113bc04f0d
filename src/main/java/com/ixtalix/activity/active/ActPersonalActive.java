/*
 * Shows the signed-in user's activities in a paged list that switches between joined and launched
 * ones, and lets the user cancel a sign-up, open a state URL in ActAlipy, or open an activity's
 * details. onResume resets page to 0 and calls getData, which bumps page, asks ActiveService for
 * that page of the current type and, on success, replaces the list on page 1 or appends to it on
 * later pages. A footer holds a spinner and a load-more button. More pages load from that button,
 * or when a scroll stops with the footer in view, guarded by hasMore and loading. The title popup
 * changes type and restarts from page 0.
 */
package com.ixtalix.activity.active;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import com.ixtalix.activity.hotel.ActPopupWindow;
import com.ixtalix.activity.common.MyDialog;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MActive;
import com.ixtalix.service.ActiveService;
import com.ixtalix.service.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人的活动界面,包括参加的活动,发起的活动
 */
public class ActPersonalActive extends Activity implements AbsListView.OnScrollListener{
	private RelativeLayout mTitleBar;
	private TextView mTitle;
	private Button mBtnSelect;
	private ListView mListView;
	private List<MActive> mList;
	private AdtPersonalActive adapter;
	private ActiveService service;
	private ProgressBar progress;
	private Button moreBtn;
	private ProgressBar waitingPro;
	/**
	 * True only when the last page came back full, that is its size equalled
	 * ConstDefinition.limit; it decides whether the load-more button shows and whether reaching
	 * the bottom fetches again.
	 */
	private boolean hasMore;
	/** 分页页数*/
	private int page;
	/** 参加*/
	public static final int PARTICIPATE = 1;
	/** 发起*/
	public static final int LAUNCH = 2;
	/** 当前所展示的内容:参加还是发起...*/
	public static int type;
	/** 最后一个item*/
	private int lastItem;
	/** 统计item的数量*/
	private int count;
	/** 是否正在请求分页数据*/
	private boolean loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_personal_active);
		initView();
		
		// type is static, so every instance of this screen shares it; resetting it here makes each
		// new screen start on joined activities.
		type = PARTICIPATE;
		
		if(service == null){
			service = new ActiveService();
		}
		mList = new ArrayList<MActive>();
		adapter = new AdtPersonalActive(this, mList, mListView);
		
		mListView.setAdapter(adapter);
		// The adapter reports two row actions: a state button that carries a URL, opened in
		// ActAlipy, and a cancel button that carries the activity id.
		adapter.setClickListener(new AdtPersonalActive.BBtnOnClickListener() {
			
			@Override
			public void onStateClickListener(String url) {
				Intent intent = new Intent(ActPersonalActive.this,ActAlipy.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
			
			@Override
			public void onCancelClickListener(final String id) {
				// Cancelling needs confirmation; only the OK button reaches the service, while the
				// cancel button just closes the dialog.
				final MyDialog dialog = new MyDialog(ActPersonalActive.this, "是否确定取消报名");
				dialog.setOnClickListener(new MyDialog.ClickListener() {
					
					@Override
					public void onButtonOk() {
						// The process dialog stays up until either callback closes it with
						// closeProcessDialog1.
						BaseActivity.showProcessDialog(ActPersonalActive.this);
						dialog.dismiss();
						service.setResultListener(new OnResultListener() {
							
							@Override
							public void onSuccess(Object resultList) {
								
								BaseActivity.closeProcessDialog1();
								Toast.makeText(getApplicationContext(), "取消成功", Toast.LENGTH_SHORT).show();
								// After a successful cancel the list restarts at page 1, since
								// page is set to 0 and getData increments it before requesting.
								page = 0;
								getData();
							}
							
							@Override
							public void onError(String error) {
								
								BaseActivity.closeProcessDialog1();
								Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
								
							}
						});
						service.updateMyParticipate(id,ConstDefinition.userid);				
					}
					
					@Override
					public void onButtonCancel() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate also refreshes the list when the user returns from
		// the detail or payment screen; onCreate runs first, so this is also the initial load.
		page = 0;
		getData();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		mBtnSelect = (Button)findViewById(R.id.btnSelect);
		mListView = (ListView)findViewById(R.id.active_List);
		mTitle.setOnClickListener(new SelectClickListener());
		mBtnSelect.setOnClickListener(new SelectClickListener());
		// The footer is added here, before onCreate calls setAdapter, which older Android versions
		// require for addFooterView.
		View footer = LayoutInflater.from(getApplicationContext()).inflate(R.layout.btn_load_data, null);
		mListView.addFooterView(footer);
		mListView.setOnScrollListener(this);
		waitingPro = (ProgressBar) footer.findViewById(R.id.pro_Waiting);
		moreBtn = (Button) footer.findViewById(R.id.btn_load);
		// The load-more button stays hidden until a page comes back full; see switchMoreBtn.
		moreBtn.setVisibility(View.GONE);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// page still holds the last loaded page, so getData asks for the next one.
				getData();
			}
		});
		progress = (ProgressBar) findViewById(R.id.progress);  
		mTitleBar = (RelativeLayout)findViewById(R.id.titlebar);
		mTitleBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.topbackground));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Each row carries its activity id in a TextView; the footer row has none, so
				// tapping it finds null and does nothing.
				TextView tvId = (TextView)view.findViewById(R.id.activeId);
				if(tvId!=null){
					String activeId = tvId.getText().toString();
					findActiveDetailById(activeId);
				}
			}});
		ImageView comeBack = (ImageView) findViewById(R.id.comeBack);
		comeBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/**
	 * Loads the next page of the current type: page is incremented first, so after a reset to 0
	 * the request is for page 1. loading blocks scroll-triggered loads until a callback clears it,
	 * and on error page is decremented back, so the next attempt asks for the same page again.
	 */
	private void getData() {
		BaseActivity.startProgress(progress);
		page++;
		loading = true;
		// From page 2 on, the footer spinner replaces the load-more button while the request runs;
		// page 1 uses only the top progress bar.
		if(page>1){
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
		}
		service.findMyParticipate(page,ConstDefinition.userid, type);
		service.setResultListener(new OnResultListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object resultList) {
				BaseActivity.endProgress(progress);
				loading = false;
				List<MActive> activeList = (List<MActive>)resultList;
				
				// Page 1 is a reload, so earlier rows are dropped, and an empty first page gets a
				// no-data toast.
				if (page == 1) {
					mList.clear();
					if(activeList!=null&& activeList.isEmpty()){
						Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
					}
				}
				// A full page means more may exist: if limit were 10, a reply of 10 rows sets
				// hasMore true and a reply of 7 rows sets it false.
				if(activeList!= null && activeList.size() == ConstDefinition.limit)
					hasMore = true;
				else
					hasMore = false;
				mList.addAll(activeList);
				// count equals the footer's index in the list, which onScrollStateChanged compares
				// with lastItem.
				count = mList.size();
				adapter.notifyDataSetChanged();
				waitingPro.setVisibility(View.GONE);
				switchMoreBtn();
			}
			
			@Override
			public void onError(String error) {
				BaseActivity.endProgress(progress);
				loading = false;
				page--;
				waitingPro.setVisibility(View.GONE);
				switchMoreBtn();
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	/**
	 * Opens a drop-down under the title listing the two kinds from getSelectData, and reloads from
	 * page 1 for the chosen kind.
	 */
	class SelectClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.act_around_selelct, null);
			ListView listView = (ListView) view.findViewById(R.id.left);
			final ActPopupWindow window = new ActPopupWindow(getApplicationContext(), view, R.style.AnimTop);
			window.showAsDropDown(mTitle, 0, 0);
			SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), getSelectData(),
					R.layout.item_listview, new String[] { "item_name","item_id" }, new int[] {R.id.item_name, R.id.item_id });
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TextView item_id = (TextView) view.findViewById(R.id.item_id);
					// The hidden item_id text is 0 or 1, as set in getSelectData, and picks the
					// kind in the switch below.
					int itemId = Integer.valueOf(item_id.getText().toString());
					page = 0;
					window.dismiss();
					switch (itemId) {
					case 0:
						type = PARTICIPATE;
						mTitle.setText("参加的活动");
						getData();
						break;
					case 1:
						type = LAUNCH;
						mTitle.setText("发起的活动");
						getData();
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * Builds the two popup rows; item_id 0 maps to PARTICIPATE and 1 to LAUNCH in
	 * SelectClickListener.
	 */
	private List<Map<String, Object>> getSelectData() {
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("item_id", 0);
		map.put("item_name", "参加的活动");
		mapList.add(map);
		Map<String, Object> map1 =  new HashMap<String, Object>();
		map1.put("item_id",1);
		map1.put("item_name", "发起的活动");
		mapList.add(map1);
		return mapList;
	}
	private void switchMoreBtn(){
		if(hasMore)
			moreBtn.setVisibility(View.VISIBLE);
		else{
			moreBtn.setVisibility(View.GONE);
		}
	}
	/**
	 * lastItem counts the footer too: with 10 rows the footer sits at index 10, so a first visible
	 * index of 4 with 7 visible items gives 10.
	 */
	@Override  
	public void onScroll(AbsListView view, int firstVisibleItem,   
			int visibleItemCount, int totalItemCount) {
		// 计算最后可见条目的索引
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}  

	/**
	 * While the list is dragged or flung, the adapter's image loader is locked; when scrolling
	 * stops, it is given the visible range and unlocked.
	 */
	@Override  
	public void onScrollStateChanged(AbsListView view, int scrollState) {   
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			int start = mListView.getFirstVisiblePosition();  
			int end = mListView.getLastVisiblePosition();  
			// The visible range can include the footer, whose index equals the adapter count, so
			// end is clamped to the last real row.
			if(end>=adapter.getCount())  
				end = adapter.getCount()-1;  

			adapter.imageLoader.setLoadLimit(start, end);  
			adapter.imageLoader.unlock();   
			break;
		case SCROLL_STATE_FLING:
			adapter.imageLoader.lock();  
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			adapter.imageLoader.lock();  
			break;
		default:
			break;
		}
		// 判断滚动到底部   
		if(lastItem == count && scrollState == SCROLL_STATE_IDLE && hasMore && !loading) {   
			//当滑动到本页底部时
			{   
				// lastItem == count means the footer is on screen; the fetch runs only when the
				// list is idle, hasMore is set and no request is running.
				waitingPro.setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.GONE);
				getData();     
			}   
		}   
	}
	/**
	 * Opens the detail screen with the id read from the tapped row.
	 */
	private void findActiveDetailById(String activeId) {
		Intent intent = new Intent(this,ActActiveDetail.class);
		intent.putExtra("activeId", activeId);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		// Clears the title bar background's callback so the drawable no longer refers to this
		// screen's view after it is destroyed.
		mTitleBar.getBackground().setCallback(null);
	}
	
	
}
