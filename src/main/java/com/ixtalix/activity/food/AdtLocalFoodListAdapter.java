/*
 * Shows the draft shops stored on the phone in a list. Each row is inflated once, its child views
 * are found once and kept in a ViewHolder set as the row's tag, and later calls refill those views
 * for the new position. The picture is decoded from its file path at reduced size, and a
 * placeholder is used whenever no bitmap results.
 */
package com.ixtalix.activity.food;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.model.MLocalFood;

import java.util.ArrayList;

/**
 * Draft shops saved on the phone: name, address, rating, cost and the first picture taken. The
 * hidden MyFoodId holds the draft's row id, which the long-press delete reads.
 */
public class AdtLocalFoodListAdapter extends ArrayAdapter<MLocalFood> {
	/**
	 * Supplies the inflater for new rows; layout is the row resource passed to the superclass as
	 * well.
	 */
	private Activity activity;
	private int layout;
	ListView listView;

	public AdtLocalFoodListAdapter(Activity activity, int layout, ArrayList<MLocalFood> drafts, ListView listView) {
		super(activity, layout, drafts);
		this.activity = activity;
		this.layout = layout;
		this.listView = listView;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder, so the lookups by id are done only for
		// fresh rows.
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = activity.getLayoutInflater().inflate(layout, null);
			holder.icon = (ImageView) rowView.findViewById(R.id.MyFoodImage);
			holder.name = (TextView) rowView.findViewById(R.id.MyFoodName);
			holder.id = (TextView) rowView.findViewById(R.id.MyFoodId);
			holder.address = (TextView) rowView.findViewById(R.id.MyFoodAddress);
			holder.rating = (RatingBar) rowView.findViewById(R.id.MyFoodRating);
			holder.cost = (TextView) rowView.findViewById(R.id.MyFoodCost);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		MLocalFood food = getItem(position);
		holder.name.setText(food.name);
		holder.id.setText(String.valueOf(food.id));
		// A draft without an address shows an empty field rather than the previous row's text.
		holder.address.setText(food.address == null ? "" : food.address);
		holder.rating.setRating(food.rating);
		holder.cost.setText("¥" + food.cost);
		Bitmap bitmap = null;
		if (food.iconpath != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 4 keeps every fourth pixel on each side, so a 2000 x 1600 photo is
			// decoded as 500 x 400.
			opts.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(food.iconpath, opts);
		}
		// The bitmap stays null when there is no path or the file cannot be decoded. The
		// placeholder must then be set explicitly, or a recycled row would keep the last picture
		// it showed.
		if (bitmap == null) {
			holder.icon.setImageResource(R.drawable.downloadfalse);
		} else {
			holder.icon.setImageBitmap(bitmap);
		}
		return rowView;
	}

	/**
	 * Row views cached per row, so getView skips findViewById after the first inflation.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView id;
		TextView address;
		RatingBar rating;
		TextView cost;
	}
}
