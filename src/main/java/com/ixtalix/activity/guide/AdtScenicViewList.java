/*
 * Grid adapter that shows each MView as a name, number and rounded-corner thumbnail. The image
 * source is the downloaded copy under ConstDefinition.Download when that file exists, and
 * otherwise the item's own picture path. AsyncImageLoader may return a drawable at once, and it is
 * shown right away. Otherwise a placeholder is shown, and a callback later finds the cell in the
 * GridView by its URL tag. toRoundCorner applies the same corner mask on both paths.
 */
package com.ixtalix.activity.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.common.AsyncImageLoader;
import com.ixtalix.common.AsyncImageLoader.ImageCallback;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MView;

import java.io.File;
import java.util.List;

public class AdtScenicViewList extends ArrayAdapter<MView> {

    /**
     * The same list passed to super; getCount and getItem read it directly, so changes to it show
     * on the next refresh.
     */
    private List<MView> mViewList;
    private AsyncImageLoader imageLoader;
    private Context mContext;
    private ViewHolder holder;
    private GridView mGVScenicView;

    public AdtScenicViewList(Context context, List<MView> viewList,
	    GridView gvScenicView) {
	super(context, 0, viewList);
	mViewList = viewList;
	mContext = context;
	imageLoader = new AsyncImageLoader(context);
	mGVScenicView = gvScenicView;

    }

    @Override
    public int getCount() {
	return this.mViewList.size();
    }

    @Override
    public MView getItem(int position) {
	return mViewList.get(position);
    }

    @Override
    public long getItemId(int position) {
	// Item ids are just positions, so they are not stable if the list is reordered.
	return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

	if (row == null) {
	    holder = new ViewHolder();
	    LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
	    row = inflater.inflate(R.layout.act_scenic_view_grid_item, null);
	    holder.ivViewThumb = (ImageView) row.findViewById(R.id.ivViewThumb);
	    holder.tvScenicViewName = (TextView) row
		    .findViewById(R.id.tvScenicViewName);
	    // Alpha 80 out of 255 makes the name strip's background mostly see-through over the
	    // thumbnail.
	    holder.tvScenicViewName.getBackground().setAlpha(80);
	    holder.tvScenicViewId = (TextView) row.findViewById(R.id.tvScenicViewId);
	    row.setTag(holder);
	} else {
	    holder = (ViewHolder) row.getTag();
	}

	MView view = getItem(position);
	holder.tvScenicViewName.setText(view.getViewName());
	holder.tvScenicViewId.setText(String.valueOf(view.getViewNumber()));
	// Prefers the local download when it exists, e.g. Download + "/v/1.jpg", and otherwise falls
	// back to the item's picture path.
	File file = new File(ConstDefinition.Download + view.getViewPicPath());
	String url;
	if (file.exists()) {
	    url = ConstDefinition.Download + view.getViewPicPath();
	} else {
	    url = view.getViewPicPath();
	}
	// The tag must equal the URL passed to the loader, since the callback looks the view up by
	// that URL.
	holder.ivViewThumb.setTag(url);
	// The code treats a non-null return as an image ready to show now and null as one that arrives
	// through the callback.
	Drawable cachedImage = imageLoader.loadDrawable(position, url,
		new ImageCallback() {
		    public void imageLoaded(Drawable imageDrawable,
			    String imageUrl) {
			ImageView imageViewByTag = (ImageView) mGVScenicView
				.findViewWithTag(imageUrl);
			// Skips the update when the cell was recycled to another URL or no image came back;
			// the drawable is assumed to be a BitmapDrawable.
			if (imageViewByTag != null && imageDrawable != null) {
			    BitmapDrawable bd = (BitmapDrawable) imageDrawable;
			    Bitmap bitmap = null;
			    bitmap = bd.getBitmap();
			    BitmapDrawable b = new BitmapDrawable(
				    toRoundCorner(bitmap, 5));
			    imageViewByTag.setImageDrawable(b);
			    // Clearing the tag stops a later callback for the same URL from finding this cell
			    // again.
			    imageViewByTag.setTag("");
			}
		    }
		});
	if (cachedImage == null) {
	    // Placeholder shown until the callback supplies the image.
	    holder.ivViewThumb.setImageResource(R.drawable.downloadfalse);
	} else {
	    BitmapDrawable bd = (BitmapDrawable) cachedImage;
	    Bitmap bitmap = null;
	    bitmap = bd.getBitmap();
	    BitmapDrawable b = new BitmapDrawable(toRoundCorner(bitmap, 5));
	    holder.ivViewThumb.setImageDrawable(b);
	}
	return row;
    }

    static class ViewHolder {
	ImageView ivViewThumb;
	TextView tvScenicViewName;
	TextView tvScenicViewId;
    }

    /**
     * Builds a transparent ARGB_8888 copy of the bitmap's size and paints a rounded rectangle with
     * corner radius pixels. It then draws the bitmap with SRC_IN, so only pixels inside that shape
     * are kept. A 100x80 image with pixels 5 therefore keeps its content but gets transparent
     * 5-pixel corners.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
	Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
		bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(output);

	Paint paint = new Paint();
	Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	RectF rectF = new RectF(rect);
	float roundPx = pixels;

	paint.setAntiAlias(true);
	// Fills the canvas with fully transparent pixels so the area outside the rounded shape stays
	// clear.
	canvas.drawARGB(0, 0, 0, 0);
	
	// Only the alpha of this colour matters, because SRC_IN keeps the bitmap's colours wherever
	// the shape is opaque.
	paint.setColor(0xff424242);          //底图色 
	canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	canvas.drawBitmap(bitmap, rect, rect, paint);

	return output;
    }

}
