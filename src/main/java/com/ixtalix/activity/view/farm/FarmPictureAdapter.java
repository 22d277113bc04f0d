/*
 * Fills grid cells from a list of maps. Each cell loads the picture at the address under picKey
 * with Glide, showing img_default until it arrives, and captions it with the text under nameKey.
 * Recycled cells are reused, and both views are set on every call, so no cell keeps an older row's
 * content.
 */
package com.ixtalix.activity.view.farm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;

import java.util.List;
import java.util.Map;

/**
 * Grid cells of a picture and its caption, read from each row map under the keys given (album
 * photos, check-in avatars).
 */
public class FarmPictureAdapter extends ArrayAdapter<Map> {
	Context context;
	private List<Map> dataList;
	private String picKey;
	private String nameKey;

	public FarmPictureAdapter(Context context, List<Map> dataList, String picKey, String nameKey) {
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
		this.picKey = picKey;
		this.nameKey = nameKey;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.item_gridview_farm_picture, null);
		}
		ImageView ivPic = (ImageView) rowView.findViewById(R.id.iv_farm_picture);
		TextView tvName = (TextView) rowView.findViewById(R.id.tv_farm_picture_name);
		Map o = dataList.get(position);
		Glide.with(context).load((String) o.get(picKey)).placeholder(R.drawable.img_default).into(ivPic);
		String name = (String) o.get(nameKey);
		// A map without a value under nameKey shows an empty caption.
		tvName.setText(name == null ? "" : name);
		return rowView;
	}
}
