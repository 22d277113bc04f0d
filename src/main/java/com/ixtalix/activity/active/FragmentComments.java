/*
 * Shows the comments of one activity page by page, with a footer holding a "more" button and a
 * progress bar. loadData advances the page counter and asks CommentHttpService for 17 comments;
 * parsed comments are appended to cList and the adapter is refreshed. The button and hasMore are
 * turned on only when a page brings at least ConstDefinition.limit items. Another page loads when
 * the button is tapped or when scrolling stops on the footer while hasMore is set and no load is
 * showing. A downward swipe while the first row is at the top restores ActActiveDetail.lDetail to
 * its initial height.
 */
package com.ixtalix.activity.active;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.BaseActivity;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.CommentData;
import com.ixtalix.service.CommentHttpService;
import com.ixtalix.service.HttpServiceHelper;
import com.ixtalix.util.CommentJsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论界面
 *
 */

public class FragmentComments extends Fragment implements AbsListView.OnScrollListener{
	private View mView;
	private CommentHttpService chHttpService;
	//data
	private int page;//评论页数标记
	/**
	 * The last page parsed from the server, before it is appended to cList.
	 */
	private List<CommentData> lst;
	private int activityId; // 活动Id
	private List<CommentData> cList;
	private ListView mListView;
	/**
	 * Index of the last visible row, footer included; compared with count to detect the footer.
	 */
	private int lastItem;//最后一项
	/**
	 * With 17 comments the footer sits at index 17, so lastItem equal to count means the footer is
	 * on screen.
	 */
	private int count;//dataList数量
	private boolean hasMore;
	private AdtActiveComment adapter;

	private Button moreBtn;//更多按钮
	private View loaddata; //加载更多
	private ProgressBar waitingPro;//等待加载进度条
	private float startY;
	/**
	 * Updated by onScroll and read by the touch listener to know the list is at its top.
	 */
	int firstVisibleItem = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.act_active_comments, null);
		mListView=(ListView) mView.findViewById(R.id.comments_list);

		//adapter用于动态加载评论
		cList=new ArrayList<CommentData>();
		adapter = new AdtActiveComment(getActivity(), cList);

		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(this);
		
		Bundle b = getArguments();  
		if(b != null) {
			// activityId stays 0 when no arguments are given.
			activityId = b.getInt("activityid");
		}		
		
		//用于加载等待视图
		loaddata=inflater.inflate(R.layout.btn_load_data, null);
		moreBtn = (Button)loaddata.findViewById(R.id.btn_load);
		waitingPro = (ProgressBar)loaddata.findViewById(R.id.pro_Waiting);
		mListView.addFooterView(loaddata);  //添加到底部
		moreBtn.setVisibility(View.GONE);  //隐藏更多按钮
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The visible progress bar also blocks the scroll trigger, so a button load is not
				// started twice.
				waitingPro.setVisibility(View.VISIBLE);
				moreBtn.setVisibility(View.GONE);
				loadData();
			}
		});
		
		chHttpService= new CommentHttpService(getActivity());

		// Starting at 0 makes the first loadData request page 1.
		page=0;
		loadData();


		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int scrollY = mListView.getScrollY(); // 获取ListView滑动的距离

				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN: //手指按下时
					startY = event.getY();
					break;
				case MotionEvent.ACTION_UP: // 手指抬起时
					float endY = event.getY();
					if (endY - startY > 30) { // 下滑
						if (firstVisibleItem  <= 0) { // 已经滑到顶部

							// 恢复原状态
							LinearLayout.LayoutParams lpDetail = (LinearLayout.LayoutParams) ActActiveDetail.lDetail.getLayoutParams();
							lpDetail.height = ActActiveDetail.initDetailHeight;// 设置高度
							ActActiveDetail.lDetail.setLayoutParams(lpDetail);
						}

					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		
		return mView;
	}


	private void loadData() {
		// The page counter is advanced before the request; a failed request rolls it back so the
		// next attempt asks for the same page.
		page++;
		chHttpService.getComments(activityId, page, 17, new HttpServiceHelper.IOnHttpRequeseListener() {
			@Override
			public void finished(String jsonRes) {

				if (jsonRes == null) {
					page=page-1;
					waitingPro.setVisibility(View.GONE);
					// After a failure the button returns only if more pages were already known to
					// exist.
					if (hasMore) moreBtn.setVisibility(View.VISIBLE);
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "服务器连接失败", Toast.LENGTH_SHORT).show();
					}
					BaseActivity.closeProcessDialog1();
				} else {
					waitingPro.setVisibility(View.GONE);
					lst = CommentJsonUtil.getComentList(jsonRes);

					// An empty page ends paging, with a notice except for the first page; a null
					// parse result goes to dealSuccessData, which ignores it and leaves hasMore
					// unchanged.
					if(lst != null && lst.size() == 0){
						if(page != 1 && getActivity() != null){
							Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
						}
						hasMore = false;
					}else{
						dealSuccessData(lst);
					}
				}
			}
		});


	}

	private void dealSuccessData(List<CommentData> resultList) {
		if (resultList != null) {
			int length = resultList.size();
			// The footer is switched from the size of this page alone, before it joins the list.
			switchFooterView(length);
			cList.addAll(resultList);
			count=cList.size();
			adapter.notifyDataSetChanged();		
		}
	}

	private void switchFooterView(int length) {
		// A page shorter than ConstDefinition.limit is taken as the last one.
		if (length < ConstDefinition.limit) {
			hasMore = false;
			moreBtn.setVisibility(View.GONE);
		} else {
			hasMore = true;
			moreBtn.setVisibility(View.VISIBLE);
		}

	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		//加载更多数据
		//最后一项=第一个显示的项+可见项的个数-1
		lastItem = firstVisibleItem+visibleItemCount-1;
		// Kept for the touch listener, which reads it outside this callback.
		this.firstVisibleItem=firstVisibleItem;
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state can start a load; touch scrolling and flinging are ignored.
		switch (scrollState) {
		//滚动停止
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			//已经滚动到最后一项并且有下一页数据
			if (lastItem==count&&scrollState==AbsListView.OnScrollListener.
					SCROLL_STATE_IDLE&&hasMore&&waitingPro.getVisibility()!=View.VISIBLE) {
				// The progress bar shows and the button hides for as long as the load runs.
				waitingPro.setVisibility(View.VISIBLE); //显示进度条
				moreBtn.setVisibility(View.GONE);
				//加载数据
				loadData();
			}
			break;
			//正在滚动
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
			//手指抬起并且滚动离开。
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;

		default:
			break;
		}
	}
}
