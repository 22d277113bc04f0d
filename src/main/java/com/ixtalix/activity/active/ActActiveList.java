/*
 * Shows a paged list of activities inside a fragment, fetching one page at a time through
 * ActiveService and appending each page to one list that AdtActiveList displays. loadData advances
 * the page counter before each request and rolls it back on error, while the success callback
 * decides from the page size whether more pages exist. More pages are requested either by the
 * footer button or automatically when scrolling stops with the footer in view. Scroll state also
 * locks the adapter's image loader during scrolling and unlocks it for the visible range once
 * scrolling stops.
 */
package com.ixtalix.activity.active;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MActive;
import com.ixtalix.service.ActiveService;
import com.ixtalix.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class ActActiveList extends Fragment implements AbsListView.OnScrollListener {
	private View mView;
	
	private ProgressBar progress;
	private ListView listView;
	private Button moreBtn;
	private ProgressBar waitingPro;
	
	private List<MActive> mAList;
	private ActiveService service;
	private AdtActiveList adapter;
	
	/**
	 * page is the last page requested and starts at 0, so the first loadData asks for page 1;
	 * hasMore is true only when the last page came back full; count mirrors mAList.size() and is
	 * compared with lastItem to detect that the footer is visible.
	 */
	private int page;
	private boolean hasMore;
	private int lastItem;
	private int count;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.active_list, null);
		service = new ActiveService();
		
		initView(inflater);
		
		//监听后退按钮
		ImageView comeBack = (ImageView) mView.findViewById(R.id.comeBack);
		comeBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		// Loads page 1 immediately; initView must run first because the callback uses the adapter,
		// the list and the footer widgets.
		loadData();

		return mView;
	}

	/**
	 * 初始化控件
	 */
	private void  initView(LayoutInflater inflater) {
		progress = (ProgressBar) mView.findViewById(R.id.progress);
		listView = (ListView) mView.findViewById(R.id.active_List);
		
		//获取按钮布局
		View loadView = inflater.inflate(R.layout.btn_load_data, null);
		moreBtn = (Button) loadView.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar) loadView.findViewById(R.id.pro_Waiting);
		moreBtn.setVisibility(View.GONE);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		
		//添加底部加载更多按钮
		listView.addFooterView(loadView);
		listView.setOnScrollListener(this);
		
		//列表初始化
		mAList = new ArrayList<MActive>();
		// The adapter is given the same list object, so addAll on mAList followed by
		// notifyDataSetChanged is how new rows appear.
		adapter = new AdtActiveList(mAList, getActivity(), listView);
		adapter.setClickListener(new BtnOnClickListener() {
			@Override
			public void onClick(String id) {
				findActiveDetailById(id);
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView tvId = (TextView) view.findViewById(R.id.activeId);
				// Rows whose view has no activeId field are ignored.
				if(tvId != null) {
					String activeId = tvId.getText().toString();
					findActiveDetailById(activeId);
				}
			}
		});
		
		//设置标题背景
		@SuppressWarnings("deprecation")
		FrameLayout flTitleBar = (FrameLayout) mView.findViewById(R.id.titlebar);
		flTitleBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.topbackground));
		
	}
	
	/**
	 * 根据id打开活动详情
	 * 
	 * @param activeId 活动ID
	 */
	private void findActiveDetailById(String activeId) {
		Intent intent = new Intent(getActivity(), ActActiveDetail.class);
		intent.putExtra("activeId", activeId);
		startActivity(intent);
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		// Incrementing first means page 1 shows the full-screen progress bar and later pages show
		// the footer spinner in place of the button; onError undoes the increment so a retry
		// requests the same page again.
		page ++;
		if(page == 1) {
			BaseActivity.startProgress(progress);
		} else if(page > 1) {
			waitingPro.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.GONE);
		}
		// A new listener is set before every request, so the callback always works with the page
		// value of the request just made.
		service.setResultListener(new OnResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object resultList) {
				List<MActive> list = (List<MActive>)resultList;
				if (page == 1) {
					BaseActivity.endProgress(progress);
					if (list.isEmpty() && getActivity() != null) {
						Toast.makeText(getActivity(), "暂无活动", Toast.LENGTH_SHORT).show();
					}
				}
				
				// A page with exactly ConstDefinition.limit items means another page may exist,
				// and fewer means the end was reached; with a limit of 10, a page of 10 shows the
				// load button and a page of 7 hides it for good.
				if (list != null && list.size() == ConstDefinition.limit) {
					hasMore = true;
				} else {
					hasMore = false;
				}
				
				mAList.addAll(list);
				adapter.notifyDataSetChanged();
				count = mAList.size();
				waitingPro.setVisibility(View.GONE);
				switchMoreBtn();
			}

			@Override
			public void onError(String error) {
				BaseActivity.endProgress(progress);
				page --;
				waitingPro.setVisibility(View.GONE);
				switchMoreBtn();
				//避免getActivity()空指针异常
				if (getActivity() != null) {
					Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
				}
			}
		});

		service.getActiveData(page);
	}
	
	/**
	 * 切换加载按钮
	 */
	private void switchMoreBtn() {
		if (hasMore) {
			moreBtn.setVisibility(View.VISIBLE);
		} else {
			moreBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 滑动监听
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//记录最后一个可见项的位置
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * 滚动状态改变监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			
			int start = listView.getFirstVisiblePosition();
			int end = listView.getLastVisiblePosition();
			// Clamps the range passed to the image loader when the reported last position exceeds
			// the item count.
			if (end > adapter.getCount()) {
				end = adapter.getCount() - 1;
			}
			adapter.imageLoader.setLoadLimit(start, end);
			adapter.imageLoader.unlock();
			break;
		// 滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// While touch-scrolling or flinging the loader stays locked; it is unlocked only in
			// the idle case above.
			adapter.imageLoader.lock();
			break;
		// 快速滑动时
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			adapter.imageLoader.lock();
			break;
		}

		// With count items plus the footer, the footer's index equals count, so this fires when
		// scrolling stops with the footer visible; for example 10 rows put the footer at index 10.
		// The spinner check stops a second request while one is already running.
		if (lastItem == count && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (hasMore && waitingPro.getVisibility() != View.VISIBLE) {
				waitingPro.setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.GONE);
				loadData();
			}
		}
	}
}
