/*
 * Feeds a Gallery with one ImageView per picture. Each view is given the placeholder first. It is
 * then filled either by decoding the local file at half size or by a remote load through
 * ImageManager, using the server base URL plus the picture's path.
 */
package com.ixtalix.activity.guide;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.ImageManager;
import com.ixtalix.model.MPicture;

import java.io.File;
import java.util.List;

/**
 * Gallery of a view's pictures. A picture whose file lies in the download folder is read from
 * there; otherwise its path is loaded from the server.
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private List<MPicture> pictureList;

	public ImageAdapter(Context context, List<MPicture> pictureList) {
		this.context = context;
		this.pictureList = pictureList;
	}

	@Override
	public int getCount() {
		return pictureList.size();
	}

	@Override
	public Object getItem(int position) {
		return pictureList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views recycled by the gallery are the ImageViews this method created, so the cast holds.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			float density = context.getResources().getDisplayMetrics().density;
			// The size is 160 x 120 density-independent pixels, e.g. 320 x 240 px at density 2.
			imageView.setLayoutParams(new Gallery.LayoutParams((int) (160 * density), (int) (120 * density)));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The placeholder is reset on every call, so a recycled view does not show the previous
		// picture while the remote load runs. It also remains when the picture has neither a local
		// file nor a path.
		imageView.setImageResource(R.drawable.downloadfalse);
		MPicture picture = pictureList.get(position);
		String name = picture.getPictureName();
		// An empty or null name skips the disk check and falls through to the server path.
		if (name != null && !name.equals("") && new File(ConstDefinition.Download + name).exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Halves each side, so a quarter of the pixels are decoded.
			opts.inSampleSize = 2;
			imageView.setImageBitmap(BitmapFactory.decodeFile(ConstDefinition.Download + name, opts));
		} else if (picture.getPicturePath() != null) {
			ImageManager.Load(ConstDefinition.HTTPURL + picture.getPicturePath(), imageView, ImageManager.options);
		}
		return imageView;
	}
}
