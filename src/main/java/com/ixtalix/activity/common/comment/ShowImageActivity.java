/*
 * Shows a grid of the image paths passed in as "data" for one folder, lets the user pick images,
 * and returns the picks as "selectedpath" through setResult. The handler goes to ChildAdapter and
 * shows the limit toast when it gets a message with what -1. Selection and loading live in the
 * shared NativeImageLoader: scroll state is forwarded to it so loading is locked while the grid
 * moves, then unlocked and limited to the visible range when scrolling stops.
 */
package com.ixtalix.activity.common.comment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.comment.adapter.ChildAdapter;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.ui.TopBar;

import java.util.List;

public class ShowImageActivity extends BaseActivity implements
		OnScrollListener {
	private GridView mGridView;
	private ChildAdapter adapter;
	private TextView complete;
	private TextView title;
	private List<String> list;
	private String dirName;
	/**
	 * Built as a field during construction on the main thread, so handleMessage and its Toast run
	 * on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == -1){
				Toast.makeText(ShowImageActivity.this, "最多只能选择"+NativeImageLoader.allPicNum+"张图片",
						Toast.LENGTH_LONG).show();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myview_show_image_activity);
		NativeImageLoader.getInstance().setFirst();
		list = getIntent().getStringArrayListExtra("data");
		dirName = getIntent().getStringExtra("dirName");
		// Must run after dirName is read, since it sets the title from it, and before the adapter,
		// which takes mGridView and title.
		findViews();
 
		adapter = new ChildAdapter(this, list, mGridView, handler,title);
		mGridView.setAdapter(adapter);
		mGridView.setOnScrollListener(this);
		complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//选择完毕
				Intent intent = new Intent();
				// The result is NativeImageLoader's static mSelectList, which this activity never
				// clears itself.
				intent.putStringArrayListExtra("selectedpath", NativeImageLoader.mSelectList);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	private void findViews() {
		mGridView = (GridView) findViewById(R.id.child_grid);
		TopBar titleBar = (TopBar) findViewById(R.id.titlebar);
		titleBar.setClickListener(new TopBar.ButtonClickListener() {
			
			@Override
			public void rightButtonOnClick() {
				
			}
			
			@Override
			public void leftButtonOnClick() {
				
				finish();
			}
		});
		// The top bar's right text serves as the done button, and its title view is handed to the
		// adapter.
		complete = titleBar.getRightTextView();
		title = titleBar.getTitleTextView();
		titleBar.setTitle(dirName);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			int start = mGridView.getFirstVisiblePosition();
			int end = mGridView.getLastVisiblePosition();
			// getLastVisiblePosition is clamped to the last index, so with 20 items end is at most
			// 19.
			if (end >= mGridView.getCount()) {
				end = mGridView.getCount() - 1;
			}
			NativeImageLoader.getInstance().unlock();
			NativeImageLoader.getInstance().setLoadLimit(start, end);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			NativeImageLoader.getInstance().lock();
			break;

		case OnScrollListener.SCROLL_STATE_FLING:
			NativeImageLoader.getInstance().lock();
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * The BaseActivity hooks stay empty because all setup is done in onCreate.
	 */
	@Override
	protected void initView() {
		
	}

	@Override
	protected void onCreateTitleBar() {
		
	}

	@Override
	protected void initEvents() {
		
	}

}
