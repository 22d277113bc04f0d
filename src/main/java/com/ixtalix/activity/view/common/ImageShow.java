/*
 * Shows pictures full-screen in a swipeable pager and closes on a tap or on Back. onCreate splits
 * the comma-separated "pics" extra into PictureBean entries, opens the pager at the
 * "currentPosition" extra, and shows "n/total" with that picture's description.
 * GuidePageChangeListener updates both on each page change. GuidePageAdapter builds each page
 * through getView, which wraps a DragImageView on a black layout.
 */
package com.ixtalix.activity.view.common;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.PictureBean;
import com.ixtalix.activity.common.DragImageView;
import com.ixtalix.activity.common.comment.BasePagerAdapter;
import com.ixtalix.activity.common.comment.BaseViewPager;
import com.ixtalix.activity.commontools.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageShow extends AppCompatActivity {
	// 布局中的控件
	public static BaseViewPager viewPager;
	private DragImageView imageView = null;
	private List<PictureBean> listPicture;
	private int currentPosition = 0;
	private TextView titleBar;
	private TextView description;
	public int getcurrentPosition() {
		return currentPosition;
	}

	public void setcurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置为无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_flipper);
		// setStatusBarColor exists from Lollipop on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.setStatusBarColor(getResources().getColor(R.color.black));
		}
		// 获取屏幕的宽和高
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stores the screen size in pixels in DensityUtil's static fields before any page is
		// built.
		DensityUtil.WITH = dm.widthPixels;
		DensityUtil.HEIGHT = dm.heightPixels;
		// 定义图片的地址
		String[] picarray = getIntent().getStringExtra("pics").split(",");
		listPicture = new ArrayList<PictureBean>();
		for (int i = 0; i < picarray.length; i++) {
			PictureBean p = new PictureBean();
			p.path = picarray[i];
			listPicture.add(p);
		}
		// Must be a valid index into the list, or the description lookup below throws
		// IndexOutOfBoundsException.
		currentPosition = getIntent().getIntExtra("currentPosition", 0);
		viewPager = (BaseViewPager) this.findViewById(R.id.view_pager);// 实例化ViewPager
		viewPager.setAdapter(new GuidePageAdapter());// 使用GuidePageAdapter来适配数据
		viewPager.setCurrentItem(currentPosition);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());// 为ViewPager设置事件监听器
		// Keeps three pages on each side of the current one alive instead of rebuilding them.
		viewPager.setOffscreenPageLimit(3);
		titleBar = (TextView) findViewById(R.id.titlebar);
		// The counter is one-based, so index 2 of five pictures reads "3/5".
		titleBar.setText(String.valueOf(currentPosition + 1) + "/" +String.valueOf(listPicture.size()));
		description = (TextView) findViewById(R.id.description);
		description.setText(listPicture.get(currentPosition).description);
	}

	/**
	 * GuidePageAdapter:负责填充下一页的视图
	 */
	class GuidePageAdapter extends BasePagerAdapter {
		public GuidePageAdapter() {
			super(listPicture.size());
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			View view = getView(listPicture.get(position));
			((ViewPager) collection).addView(view);
			return view;
		}

	}

	public View getView(PictureBean picture) {
		LinearLayout llayout = new LinearLayout(this);
		llayout.setBackgroundDrawable(getResources().getDrawable(  
                R.color.black)); 
		// The field is overwritten for every page built, so it holds the most recently created
		// image view.
		imageView = new DragImageView(this);
		String url = picture.path;
		// The second argument is the URL's hashCode written as decimal text.
		imageView.setImage(url, String.valueOf(url.hashCode()));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, // 设置Layout的宽度
				RelativeLayout.LayoutParams.FILL_PARENT); // 设置Layout的高度
		// 使imageView在其父容器顶部对齐
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		imageView.setLayoutParams(params);
		imageView.setOnClickListener(new ClickListener());
		llayout.addView(imageView);
		return llayout;
	}

	/**
	 * GuidePageChangeListener:页卡切换监听
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		// 当滑动状态改变时调用
		public void onPageScrollStateChanged(int state) {

		}

		// 当前页面被滑动时调用
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// 当新的页面被选中时调用
		public void onPageSelected(int position) {
			titleBar.setText(String.valueOf(position+1) + "/" +String.valueOf(listPicture.size()));
			description.setText(listPicture.get(position).description);
		}
	}

	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ImageShow.this.finish();
		}
	}
	@Override
	protected void onDestroy() {
		// A newer ImageShow may already have replaced the static pager, so it is cleared only when
		// its context is this activity.
		if (viewPager != null && viewPager.getContext() == this) {
			viewPager = null;
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Repeated events from a held key have a repeat count above zero and are ignored;
        // returning false leaves the event unconsumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)  && event.getRepeatCount() == 0) {
        	// 点击回退键finish当前activity
        	finish();
        }  
        return false;  
	}
}
