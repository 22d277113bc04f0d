package com.ixtalix.activity.common.comment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter for a fixed number of pages whose views the subclass adds in instantiateItem;
 * each page object is its view, removed again when the pager drops it.
 */
public abstract class BasePagerAdapter extends PagerAdapter
{
	private final int count;

	public BasePagerAdapter(int count)
	{
		this.count = count;
	}

	@Override
	public int getCount()
	{
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
