/*
 * Backs a ViewPager with one ImageView per entry of paths, made when the pager asks for a page and
 * removed when it drops one. Glide loads each entry into its view, scaled to fit inside the page.
 */
package com.ixtalix.activity.common.comment.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Pages of the selected pictures (local paths or URLs), one full-size picture each.
 */
public class MyPageAdapter extends PagerAdapter
{
	private final Context context;
	private final List<String> paths;

	public MyPageAdapter(Context context, List<String> paths)
	{
		this.context = context;
		this.paths = paths;
	}

	@Override
	public int getCount()
	{
		return paths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// The key returned by instantiateItem is the ImageView itself, so a view matches only its
		// own key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Glide.with(context).load(paths.get(position)).into(iv);
		container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
