/*
 * Binds each MScenic item to a reusable row showing its name, number, distance, view count and
 * thumbnail. Rows are recycled through a ViewHolder stored as the row's tag. The thumbnail is
 * first looked up among the app's bundled assets under "icon/", using a file name built from the
 * item's picture path. If no such asset opens, the image is loaded asynchronously, and the
 * callback finds the target ImageView in the ListView by a tag equal to the picture path.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.common.AsyncImageLoader;
import com.ixtalix.common.AsyncImageLoader.ImageCallback;
import com.ixtalix.model.MScenic;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdtScenicList_Ori extends ArrayAdapter<MScenic> {
    AsyncImageLoader imageLoader;
    Map<Integer, View> viewMap = new HashMap<Integer, View>();
    /**
     * Overwritten on every getView call, so it only holds the holder of the row most recently
     * bound.
     */
    ViewHolder holder;
    Activity activity;
    ListView listView;
 


    public AdtScenicList_Ori(Activity activity, List<MScenic> scenicList,ListView listView) {
	super(activity, 0, scenicList);
	this.activity = activity;
	this.listView = listView;
	imageLoader = new AsyncImageLoader(activity.getApplicationContext());
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

	// A null rowView means no row is free to recycle, so a new one is inflated and its child views
	// are cached in a holder; recycled rows reuse the holder from their tag.
	if (rowView == null) {
	    holder = new ViewHolder();
	    LayoutInflater inflater = ((Activity) getContext())
		    .getLayoutInflater();
	    rowView = inflater.inflate(R.layout.item_scenic, null);
	    holder.ScenicName = (TextView) rowView.findViewById(R.id.SceneName);
	    holder.ScenicId = (TextView) rowView.findViewById(R.id.SceneId);
	    holder.Distance = (TextView) rowView.findViewById(R.id.Distance);
	    holder.ViewCount = (TextView) rowView.findViewById(R.id.ViewCount);
	    holder.thumb_image = (ImageView) rowView
		    .findViewById(R.id.list_image);
	    rowView.setTag(holder);
	} else {
	    holder = (ViewHolder) rowView.getTag();
	}
	MScenic ScenicObj = getItem(position);
	// The path tag lets the async image callback find this ImageView later; a recycled row gets a
	// new tag, so a late image for its old item no longer matches it.
	holder.thumb_image.setTag(ScenicObj.getScenicPicPath());
	holder.ScenicName.setText(ScenicObj.getScenicName());
	holder.ScenicId.setText(ScenicObj.getScenicNumber().toString());
	Double distance=ScenicObj.getDistance();
	// Distance is treated as metres and hidden when missing or above 10,000 km, e.g. 12,000,000
	// gives 12000 > 10000 and is hidden.
	if (distance==null||distance/1000>10000) {	
	    holder.Distance.setVisibility(View.GONE);
	} else if (ScenicObj.getDistance()!=null) {
	    holder.Distance.setVisibility(View.VISIBLE);
	    DecimalFormat df=new DecimalFormat(".##");
	    String disStr;
	    // 1500.0 becomes "1.5Km" through the ".##" pattern; 800.0 stays at or below 1000 and
	    // prints as "800.0m" through Double.toString.
	    if (distance>1000) {		
		disStr=df.format((distance / 1000))+"Km";			
	    } else {		
		disStr=distance.toString()+"m";
	    }
	    holder.Distance.setText(disStr);
	}

	String path = ScenicObj.getScenicPicPath();
	// A null path becomes empty, so the string calls below can run on it.
	if (path == null) {
	    path = "";
	}
	
	// Maps the picture path to a flat asset name, e.g. "/MobileGuide/guide/a/b.png" becomes
	// "a_b.png" and "/guide/x/y.jpg" becomes "x_y.jpg".
	if (path.indexOf("/MobileGuide") > -1) {
	    path = path.replace("/MobileGuide/guide/", "");
	} else {
	    path = path.replace("/guide/", "");
	}
	path = path.replaceAll("/", "_");

	InputStream is = null;
	// A missing asset makes open throw, which leaves is null and sends the row to the async loader
	// below.
	try {
	    is = activity.getAssets().open("icon/"+path);
	} catch (IOException e) {
	    e.printStackTrace();
	}

	if (is != null) {
	    Bitmap bitmap = BitmapFactory.decodeStream(is);
	    holder.thumb_image.setImageBitmap(bitmap);
	    try {
		is.close();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	} else {
	    imageLoader.loadDrawable(ScenicObj.getScenicPicPath(),
		    new ImageCallback() {
			public void imageLoaded(Drawable imageDrawable,
				String imageUrl) {
			    ImageView imageViewByTag = (ImageView) listView
				    .findViewWithTag(imageUrl);
			    if (imageViewByTag != null) {
				imageViewByTag.setImageDrawable(imageDrawable);
				// Clearing the tag means a later callback for the same URL no longer finds this
				// view.
				imageViewByTag.setTag("");
			    }
			}
		    });
	}

	// Counts get two trailing spaces; a null count clears the text so a recycled row shows no
	// stale value.
	if (ScenicObj.getCountview()!=null) {	
	    holder.ViewCount.setText(ScenicObj.getCountview().toString() + "  ");
	} else {
	    holder.ViewCount.setText("");
	}
	return rowView;
    }

    static class ViewHolder {
	TextView ScenicName;
	TextView ScenicId;
	TextView Distance;
	TextView ViewCount;
	ImageView thumb_image;
    }


    public void getAssetsBitmap() throws IOException {
	String[] strs = activity.getAssets().list("icon");
	for (int i = 0; i < strs.length; i++) {
	    
	}
    }
}
