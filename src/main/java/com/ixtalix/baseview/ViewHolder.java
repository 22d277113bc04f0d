package com.ixtalix.baseview;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a scenic-view list row.
 */
public class ViewHolder {
	public CheckBox cb;
	public TextView viewName;
	public TextView viewId;
	public TextView distance;
	public ImageView thumb_image;
}
