/*
 * Shows one detail entry per row as an optional title above a body built from a content string.
 * The content is split into segments, and each segment becomes an ImageView or a TextView. These
 * views are appended in the same order as the segments. Images are fetched as bitmaps through
 * Glide. Each image view gets its height once the bitmap arrives, so it fits the screen width.
 */
package com.ixtalix.activity.view.play;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.App;

import java.util.List;
import java.util.Map;

public class PhotoDetailAdapter extends ArrayAdapter {

	/**
	 * Each element is a Map read for the "title" and "content" keys. The same list is passed to
	 * ArrayAdapter, so the row count comes from it.
	 */
	private List<Map> dataList;
	Context context;

	public PhotoDetailAdapter(Context context, List dataList) {
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);
		final Map o = dataList.get(position);
		View view;
		// A new view is inflated on every call and rowView is ignored. setContent only appends
		// children, so a reused row would keep the segments of the item it showed before.
		view = inflater.inflate(R.layout.item_list_play_photo_detail, null);
		LinearLayout llTitle = (LinearLayout) view
				.findViewById(R.id.ll_play_route_content_title);
		TextView tvTitle = (TextView) view
				.findViewById(R.id.tv_play_route_content_title);
		LinearLayout llContainer = (LinearLayout) view
				.findViewById(R.id.ll_play_route_content_container);
		tvTitle.setText((String) o.get("title"));
		// Only an exact empty string hides the title row. A null title leaves the row visible with
		// no text.
		if ("".equals(o.get("title")))
			llTitle.setVisibility(View.GONE);
		setContent(llContainer, (String) o.get("content"));
		return view;
	}

	private void setContent(LinearLayout llContainer, String content) {
		// Segments are separated by "/////". A segment starting with "_img_content_" is an image
		// URL and one starting with "_txt_content_" is text. Any other segment is skipped. For
		// example, "_txt_content_Hi/////_img_content_a.jpg" yields a TextView followed by an
		// ImageView.
		String[] strs = content.split("/////");
		for (String str : strs) {
			if (str.indexOf("_img_content_") == 0) {
				// replaceAll removes every occurrence of the marker, not only the leading one.
				String url = str.replaceAll("_img_content_", "");
				final ImageView iv = new ImageView(App.getContext());
				// The bitmap arrives asynchronously. The view is added to the container at once,
				// which keeps the segment order even though its size is set later in the callback.
				Glide.with(App.getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(
							Bitmap resource,
							GlideAnimation<? super Bitmap> glideAnimation) {
						int bwidth = resource.getWidth();
						int bheight = resource.getHeight();
						// The height keeps the bitmap's aspect ratio against the screen width
						// minus 60. For example, with a screen width of 1080 the width is 1020,
						// and an 800x600 bitmap gives 1020*600/800 = 765.
						int width = Consts.screenWidth - 60;
						int height = width * bheight / bwidth;
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, height);
						layoutParams.setMargins(0, 0, 0, 0);
						iv.setLayoutParams(layoutParams);
						iv.setImageBitmap(resource);
					}
				});
				llContainer.addView(iv);
			} else if (str.indexOf("_txt_content_") == 0) {
				// Each newline is doubled, so a single line break appears as a blank line between
				// paragraphs.
				String txt = str.replaceAll("_txt_content_", "").replaceAll(
						"\n", "\n\n");
				TextView tv = new TextView(App.getContext());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 5, 0, 5);
				tv.setLayoutParams(layoutParams);
				tv.setText(txt);
				tv.setTextColor(App.getContext().getResources()
						.getColor(R.color.grey9));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				tv.setLineSpacing(0, 1.3f);
				llContainer.addView(tv);
			}
		}
	}



}
