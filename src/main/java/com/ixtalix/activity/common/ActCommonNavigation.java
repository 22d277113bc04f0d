/*
 * Shows a fixed set of full-screen images in a ViewPager, with a start button that leads to
 * ActIndex. Swiping changes the page, and a page-change listener shows the button only on the
 * final page. Tapping the button starts ActIndex and finishes this activity, so Back does not
 * return here.
 */
package com.ixtalix.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.ixtalix.activity.R;

/**
 * First-run pages that ActWelcome opens once after install. The user swipes through them; the
 * button on the last page goes on to ActIndex.
 */
public class ActCommonNavigation extends Activity {

	/**
	 * PAGES sets both the page count and the page order. The button logic depends only on
	 * PAGES.length, so adding or removing a drawable here needs no other change.
	 */
	private static final int[] PAGES = { R.drawable.navigation_page1,
			R.drawable.navigation_page2, R.drawable.navigation_page3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must be called before setContentView. Calling it after the content
		// is set throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_common_navigation);
		// start is final so that the anonymous listeners below can read it.
		final Button start = (Button) findViewById(R.id.btn_start);
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActCommonNavigation.this, ActIndex.class));
				// finish() removes these pages from the back stack, so Back on ActIndex does not
				// reopen the first-run screens.
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, so identity is the correct test here.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(ActCommonNavigation.this);
				// FIT_XY stretches the drawable to fill the page and ignores its aspect ratio.
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(PAGES[position]);
				// The view must be added to the container and returned as the page object.
				// destroyItem casts that same object back to a View to remove it.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages, only position 2 shows the button. onPageSelected is not called
				// for the first page when the activity opens, so the button's starting visibility
				// comes from the layout.
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
