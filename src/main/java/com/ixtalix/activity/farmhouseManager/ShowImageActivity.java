/*
 * Shows one folder's images in a grid and returns the one the user taps. The image paths ("data")
 * and the folder name ("dirName") come from the launching intent. ChildAdapter gets the list, the
 * grid, the handler and the complete button. Tapping an item returns its path as "selectedpath"
 * with RESULT_OK and closes the screen. While the grid is dragged or flung, NativeImageLoader is
 * locked. When scrolling stops, it is unlocked and limited to the visible positions.
 */
package com.ixtalix.activity.farmhouseManager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;

import java.util.List;

/**
 * @ClassName: ShowImageActivity
 * @Description: 点击某文件夹后显示该文件夹下图片的gridview
 */
public class ShowImageActivity extends Activity implements AbsListView.OnScrollListener {
	private GridView mGridView;
	private ChildAdapter adapter;
	private List<String> list;
	private Button complete;
	private TextView dirNameText;
	private String dirName;
	private ImageView back;
	
	/**
	 * Bound to the main thread, so a -1 message sent from anywhere shows the nine-image limit
	 * toast on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -1){
				Toast.makeText(ShowImageActivity.this, "最多只能选择9张图片", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_image_activity);
		NativeImageLoader.getInstance().setFirst();
		back = (ImageView) findViewById(R.id.comeBack);
		back.setOnClickListener(new BackClickListener());
		// Passed to the adapter unchecked; a missing "data" extra leaves the list null.
		list = getIntent().getStringArrayListExtra("data");
		dirName = getIntent().getStringExtra("dirName");
		findViews();
		// findViews must run first so that mGridView and complete are set before the adapter
		// receives them.
		adapter = new ChildAdapter(this, list,mGridView,handler,complete);
		mGridView.setAdapter(adapter);
		mGridView.setOnScrollListener(this);
		adapter.setItemClick(new OnItemClick() {
			
			@Override
			public void itemClick(String path) {
				Intent intent = new Intent();
				intent.putExtra("selectedpath", path);
				setResult(Activity.RESULT_OK, intent);
				finish();
				
			}
		});
		
	}

	private void findViews() {
		mGridView = (GridView) findViewById(R.id.child_grid);
		dirNameText = (TextView) findViewById(R.id.dirTitle);
		complete = (Button) findViewById(R.id.complete);
		dirNameText.setText(dirName);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动时锁定图片加载线程，空闲时解锁并只加载可见范围
		switch (scrollState) {
		case SCROLL_STATE_IDLE:// 空闲状态  
			 int mFirstVisibleItem = mGridView.getFirstVisiblePosition();
		     // Holds the last visible position, not a count. It is clamped to the final index, so
		     // a value of 20 with 20 items becomes 19.
		     int mVisibleItemCount = mGridView.getLastVisiblePosition();
		     int i = mVisibleItemCount;
		     if(i>=mGridView.getCount()){
		    	 i=mGridView.getCount()-1;
		     }
			NativeImageLoader.getInstance().unlock();
			// Loading is limited to the inclusive range from the first to the clamped last visible
			// position.
			NativeImageLoader.getInstance().setLoadLimit(mFirstVisibleItem, i);
			break;
		case SCROLL_STATE_TOUCH_SCROLL:// 手指触摸滑动状态
			NativeImageLoader.getInstance().lock();
			break;
		case SCROLL_STATE_FLING:// 惯性滑动状态
			NativeImageLoader.getInstance().lock();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		
	}
	
	class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			ShowImageActivity.this.finish();
		}

	}

}
