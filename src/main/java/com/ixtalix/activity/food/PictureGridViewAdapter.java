/*
 * Supplies thumbnail cells for a comment's picture grid from a list of relative picture paths.
 * Each cell prefixes its path with ConstDefinition.HTTPURL, tags its RoundImageView with that URL
 * and asks ImageLoader for the drawable. A cached drawable is shown at once; otherwise a
 * placeholder appears until the loader's callback finds the view by its URL tag and sets the
 * image.
 */
package com.ixtalix.activity.food;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtalix.activity.R;
import com.ixtalix.baseview.RoundImageView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.ImageLoader;

import java.util.ArrayList;

public class PictureGridViewAdapter extends BaseAdapter {
    private ArrayList<String> picUrlS = new ArrayList<String>();

    private Context mContext;

    public ImageLoader imageLoader;

    ViewHolder holder;

    public PictureGridViewAdapter(Context context, ArrayList<String> pic) {
        this.imageLoader = new ImageLoader(context);
        mContext = context;
        // The list is kept as given, not copied, so later changes to it show up in this grid.
        picUrlS = pic;
    }

    public int getCount() {
        return this.picUrlS.size() < 0 ? 0 : this.picUrlS.size();
    }

    public Object getItem(int position) {
        return this.picUrlS.get(position);
    }

    public long getItemId(int id) {
        return id;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        // 拼接图片完整地址
        String pics = ConstDefinition.HTTPURL + picUrlS.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gradview_picture_item, null);
            holder.image = (RoundImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            // Get the UI holder instance from the convertView
            holder = (ViewHolder) convertView.getTag();
        }
        // The URL tag lets the async callback find this view; a recycled cell gets the new URL, so
        // a late callback for its old picture finds nothing and cannot paint the wrong image.
        holder.image.setTag(pics);
        this.imageLoader.unlock();
        if (pics != null) {
            Drawable cachedImage = this.imageLoader.loadDrawable(position, pics, new ImageLoader.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    ImageView imageViewByTag = (ImageView) parent.findViewWithTag(imageUrl);
                    if ((imageViewByTag != null) && (imageDrawable != null)) {
                        imageViewByTag.setImageDrawable(imageDrawable);
                        // After a successful set the tag is cleared, so a repeated callback for
                        // that URL no longer matches this view.
                        imageViewByTag.setTag("");
                    }
                }
            });
            if (cachedImage == null) {
                // No cached image yet: the downloadfalse placeholder stays until the callback
                // replaces it.
                holder.image.setImageResource(R.drawable.downloadfalse);
            } else {
                holder.image.setImageDrawable(cachedImage);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        RoundImageView image;
    }

}
