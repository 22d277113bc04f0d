/*
 * Binds scenic entries to list rows with name, hidden number, formatted distance and a thumbnail
 * that ImageLoader fetches from HTTPURL plus the scenic's picture path. Rows follow the holder
 * pattern: a recycled row's holder is reused and every field is rebound on each call. The
 * thumbnail view is tagged with its URL, so the async callback updates only a row still showing
 * that URL.
 */
package com.ixtalix.activity.guide;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.ImageLoader;
import com.ixtalix.model.MScenic;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdtScenicList extends ArrayAdapter<MScenic> {
	Activity activity;
	ListView listView;
	/**
	 * Holds the holder of the last bound row; it is shared across getView calls.
	 */
	ViewHolder holder;
	Map<Integer, View> viewMap = new HashMap<Integer, View>();
	public ImageLoader imageLoader;

	public AdtScenicList(Activity activity, List<MScenic> scenicList, ListView listView) {
		super(activity, 0, scenicList);
		this.activity = activity;
		this.listView = listView;
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		if (rowView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_scenic, null);
			holder.ScenicName = (TextView) rowView.findViewById(R.id.SceneName);
			holder.ScenicId = (TextView) rowView.findViewById(R.id.SceneId);
			holder.Distance = (TextView) rowView.findViewById(R.id.Distance);
			holder.thumb_image = (ImageView) rowView.findViewById(R.id.list_image);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		MScenic ScenicObj = getItem(position);
		// The tag is set before loadDrawable, because the callback searches listView for a view
		// with this URL as its tag.
		holder.thumb_image.setTag(ConstDefinition.HTTPURL+ScenicObj.getScenicPicPath());
		holder.ScenicName.setText(ScenicObj.getScenicName());
		holder.ScenicId.setText(ScenicObj.getScenicNumber().toString());
		Double distance = ScenicObj.getDistance();
		// Distances are in metres; a null value or one over 10,000 km hides the field. Example:
		// 1500.0 becomes 1.5, shown as "1.5Km"; 420.5 shows as "420.5m".
		if (distance != null && !(distance/1000 > 10000)) {
			if (ScenicObj.getDistance() != null) {
				holder.Distance.setVisibility(View.VISIBLE);
				DecimalFormat df = new DecimalFormat(".##");
				String disStr;
				if (distance > 1000) {
					disStr = df.format(distance / 1000) + "Km";
				} else {
					disStr = distance.toString() + "m";
				}
				holder.Distance.setText(disStr);
			}
		} else {
			holder.Distance.setVisibility(View.GONE);
		}

		// 图片加载完成后回调，找到以图片地址为标记的ImageView并显示图片
		Drawable cachedImage = imageLoader.loadDrawable(ConstDefinition.HTTPURL+ScenicObj.getScenicPicPath(), new ImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView image = (ImageView) listView.findViewWithTag(imageUrl);
				if (image != null) {
					image.setImageDrawable(imageDrawable);
					image.setTag("");
				}
			}
		});
		if (cachedImage == null) {
			holder.thumb_image.setImageResource(R.drawable.downloadfalse);
		} else {
			holder.thumb_image.setImageDrawable(cachedImage);
		}

		return rowView;
	}

	static class ViewHolder {
		TextView ScenicName;
		TextView ScenicId;
		TextView ViewCount;
		TextView Distance;
		ImageView thumb_image;
	}
}
