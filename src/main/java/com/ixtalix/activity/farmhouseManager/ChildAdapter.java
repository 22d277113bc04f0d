/*
 * Binds a list of image paths to grid cells: each cell is inflated once and reused, gets a
 * placeholder and then the photo loaded by Glide from its path, and gets a click listener bound to
 * that path, which is passed to the OnItemClick set at the time of the tap.
 */
package com.ixtalix.activity.farmhouseManager;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;

import java.util.List;

/**
 * Grid of the photos of one album folder for picking a single photo (ShowImageActivity): a tap on
 * a photo hands its path to the OnItemClick.
 */
public class ChildAdapter extends BaseAdapter {

	private final Context context;
	private final List<String> list;
	private final LayoutInflater inflater;
	private OnItemClick itemClick;

	public ChildAdapter(Context context, List<String> list, GridView gridView, Handler handler,
			Button complete) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public void setItemClick(OnItemClick itemClick) {
		this.itemClick = itemClick;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_show_image, null);
		}
		final String path = list.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.child_image);
		// The placeholder goes in first, so a reused cell shows it rather than its previous photo
		// until Glide's load finishes.
		image.setImageResource(R.drawable.downloadfalse);
		Glide.with(context).load(path).into(image);
		// The listener is replaced on every bind and holds this position's path, so a recycled
		// cell reports the photo it shows now.
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The OnItemClick is read at tap time, so it may be set after the grid is bound;
				// with none set, taps do nothing.
				if (itemClick != null) {
					itemClick.itemClick(path);
				}
			}
		});
		return convertView;
	}
}
