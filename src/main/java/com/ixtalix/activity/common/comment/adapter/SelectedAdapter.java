/*
 * Builds each grid cell from one recycled layout, showing either a chosen picture or the add cell.
 * The caller's list is read directly on every call, so the count and the cells follow changes to
 * it the next time the grid asks.
 */
package com.ixtalix.activity.common.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;

import java.util.List;

/**
 * Grid of the chosen pictures (local paths or URLs) followed by one "add" cell at position
 * list.size(), which the screens answer with the picture-source popup.
 */
public class SelectedAdapter extends BaseAdapter
{
	private final Context context;
	private final List<String> list;

	public SelectedAdapter(Context context, List<String> list, GridView gridView)
	{
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		// One more than the pictures, for the add cell; an empty list still gives one cell.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position)
	{
		// The add cell has no item, so it answers null.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.myview_selected_item, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_selected_image);
		View add = convertView.findViewById(R.id.tv_selected_add);
		if (position < list.size())
		{
			// A recycled add cell must hide its add view again.
			add.setVisibility(View.GONE);
			Glide.with(context).load(list.get(position)).centerCrop().into(iv);
		}
		else
		{
			// A recycled cell may have shown a picture, so any Glide load into the image is
			// cancelled and the image emptied before the add view shows.
			Glide.clear(iv);
			iv.setImageDrawable(null);
			add.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
