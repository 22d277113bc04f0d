/*
 * Serves a list of fragments to a ViewPager, one page for each list entry in list order. The list
 * reference is kept rather than copied, so the page count is whatever size that list has when the
 * pager asks.
 */
package com.ixtalix.activity.active;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The four event tabs of ActActiveDetail, one fragment a page.
 */
public class PagerAdapterActive extends FragmentPagerAdapter {
	private List<Fragment> fragmentList;

	public PagerAdapterActive(List<Fragment> fragmentList, FragmentManager fm) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// The pager asks only for positions from 0 to getCount() - 1, so the list is never indexed
		// past its end.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
