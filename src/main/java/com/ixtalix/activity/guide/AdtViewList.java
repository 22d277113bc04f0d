/*
 * Builds one checkable row per MView, and each row is created once per position and kept in
 * viewMap instead of being recycled. Check states sit in a static position-to-boolean map shared
 * by every instance, and the constructor resets it for the list's size. Distance is shown only
 * when the hosting activity's intent carries type "gps". The thumbnail starts as a placeholder. If
 * the host activity's simple class name is ActViewList, it is loaded asynchronously; otherwise it
 * is decoded from a local file under ConstDefinition.PictureRoot.
 */
package com.ixtalix.activity.guide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.baseview.ViewHolder;
import com.ixtalix.common.AsyncImageLoader;
import com.ixtalix.common.AsyncImageLoader.ImageCallback;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FileHandle;
import com.ixtalix.model.MView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdtViewList extends ArrayAdapter<MView> {

    /**
     * True only when the launching intent has extra "type" equal to "gps"; it controls whether
     * distances are written.
     */
    private boolean gpsView = false;
    /**
     * Position to row cache; a cached row is returned unchanged, so new data at a position only
     * appears after the map is replaced through setViewMap.
     */
    Map<Integer, View> viewMap = new HashMap<Integer, View>();
    AsyncImageLoader imageLoader;
    private Activity activity;
    /**
     * Static, so all adapter instances share one map of check states keyed by position.
     */
    private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
   
    private Bitmap bit;
   

    public AdtViewList(Activity activity, List<MView> viewList) {
	super(activity, 0, viewList);
	this.activity = activity;

	if (activity.getIntent().hasExtra("type")) {
	    if (activity.getIntent().getStringExtra("type").equals("gps")) {
		gpsView = true;
	    }
	}
	// Sets positions 0 to size-1 to false; keys at or above the size keep any value they had
	// before.
	initIsSelected(viewList.size());
	imageLoader = new AsyncImageLoader(activity.getApplicationContext());
    }
  
    
    public void initIsSelected(int length) {
	    for (int i = 0; i < length; i++) {
		 getIsSelected().put(i, false);
	    }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	// convertView is ignored; rows come only from the cache or fresh inflation.
	View rowView = viewMap.get(position);
	if (rowView == null) {
	    LayoutInflater inflater = ((Activity) getContext())
		    .getLayoutInflater();
	    rowView = inflater.inflate(R.layout.item_view_check, null);
	    MView view = getItem(position);
	    final TextView ViewName = (TextView) rowView
		    .findViewById(R.id.ViewName);
	    final TextView ViewId = (TextView) rowView.findViewById(R.id.ViewId);
	    final ImageView thumb_image = (ImageView) rowView
		    .findViewById(R.id.list_image);
	    final CheckBox check = (CheckBox) rowView
		    .findViewById(R.id.check);
	    final TextView viewDistance = (TextView) rowView
		    .findViewById(R.id.viewDistance);
	    

	    ViewName.setText(view.getViewName());
	    ViewId.setText(view.getViewNumber().toString());
	    // The lookup is unboxed, so every position shown needs an entry in isSelected.
	    check.setChecked(getIsSelected().get(position));
	    
	    //显示距离
	    String disStr;
	    if (view.getDistance() != null && gpsView == true) {
		DecimalFormat df = new DecimalFormat(".##");
		double distance = view.getDistance();
		// Over 1000 m shows km with up to two decimals, e.g. 2345.6 gives "2.35Km". Otherwise
		// metres are truncated to an integer, e.g. 999.9 gives "999m".
		if (distance > 1000) {
		    disStr = df.format((distance / 1000)) + "Km";
		} else {
		    disStr = Integer.valueOf(((Double) distance).intValue())
			    .toString() + "m";
		}
		viewDistance.setText(disStr);
	    }
	   
	    String activityName = activity.getClass().getName();
	    try {                    
		// The placeholder is shown until a real thumbnail replaces it; if decoding runs out of
		// memory, the error is swallowed and the image stays unset.
		bit = BitmapFactory.decodeResource(activity.getResources(), R.drawable.downloadfalse);	//Bitmap 用来显示在未下载时的图片		    
		thumb_image.setImageBitmap(bit);				
	    }catch(OutOfMemoryError  ee){ 
		
    	 }
                             
	   
	   
	    // Takes the text after the last dot of the fully qualified class name, e.g.
	    // "x.y.ActViewList" gives "ActViewList".
	    if (activityName.substring(activityName.lastIndexOf(".") + 1)
		    .equals("ActViewList")) {
		imageLoader.loadDrawable(view.getViewPicPath(),
			new ImageCallback() {

			    @Override
			    public void imageLoaded(Drawable imageDrawable,
				    String imageUrl) {
				// No tag check is needed because this row is never rebound to another item.
				thumb_image.setImageDrawable(imageDrawable);
			    }
			});
	    } else {
		String iconName = view.getIconName();
		// The icon name must contain a dot; for "a.png" the file is looked for on disk as "a",
		// without its extension.
		String iconName1 = iconName.substring(0,
			iconName.lastIndexOf("."));
		if (new FileHandle().isFileExist(ConstDefinition.PictureRoot
			+ iconName1)) {
		    File file1 = new File(ConstDefinition.PictureRoot
			    + iconName1);
		    File file2 = new File(ConstDefinition.PictureRoot
			    + iconName);
		    // Renames the file to its full name with the extension to decode it, then renames it
		    // back, so on disk it stays extension-less.
		    file1.renameTo(file2);
		    Bitmap bitmap = BitmapFactory
			    .decodeFile(ConstDefinition.PictureRoot
				    + iconName);
		    thumb_image.setImageBitmap(bitmap);
		    file2.renameTo(file1);
		}

	    }


	    ViewHolder holder = new ViewHolder();
	    holder.cb = check;
	    holder.viewName = ViewName;
	    holder.thumb_image = thumb_image;
	    holder.viewId = ViewId;
	    holder.distance = viewDistance;

	    // Caches the row under its position so later calls return it without rebinding.
	    viewMap.put(position, rowView);
	    rowView.setTag(holder);
	}

	return rowView;
    }
    
    /**
     * Decodes a raw resource as RGB_565, two bytes per pixel, with purgeable input; the stream is
     * closed in finally even when decoding throws.
     */
    public Bitmap readBitmap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        
        InputStream is = activity.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    public Map<Integer, View> getViewMap() {
	return viewMap;
    }

    /**
     * Passing an empty map makes every row rebuild on its next getView call.
     */
    public void setViewMap(Map<Integer, View> viewMap) {
	this.viewMap = viewMap;
    }

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the state map for every instance, because the field is static.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		AdtViewList.isSelected = isSelected;
	}


}
