/*
 * Shows a list of local image paths as grid tiles, each with a delete icon, and passes delete taps
 * to a listener by path. Thumbnails come from AsyncImageLoader. A cached drawable is shown at
 * once; otherwise the downloadfalse placeholder is shown and the callback later finds the tile
 * through its tag, which holds the path. The list is held by reference, so the owner changes it
 * and calls notifyDataSetChanged.
 */
package com.ixtalix.activity.farmhouseManager;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.common.AsyncImageLoader;

import java.util.List;

/**
 * 添加图片适配器
 *
 */
public class AdtAddPicture extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String>   mList;
    private DeleteListener deleteListener;

    /** Asynchronous LOADING images */
    private AsyncImageLoader imageLoader;
    private GridView    mGridView;

    /**
     * Receives the path of the tile whose delete icon was tapped. It must be set before any delete
     * tap, since the click handler calls it without a check.
     */
    interface DeleteListener {
        public void onDeleteListener(String localPath);
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public AdtAddPicture(Context context, List<String> list, GridView gridView) {
        super();
        this.mList = list;
        this.imageLoader = new AsyncImageLoader(context);
        this.mInflater = LayoutInflater.from(context);
        this.mGridView = gridView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_add_picture, null);
            viewHolder.ivPic = (ImageView) view.findViewById(R.id.iv_pic_thumb);
            viewHolder.ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
            viewHolder.localPath = (TextView) view.findViewById(R.id.local_path);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        String localUrl = (String) getItem(position);
        viewHolder.localPath.setText(localUrl);
        // The path is the tag so the loader callback can find this tile. The callback clears it to
        // "" after setting the image, so only a later rebinding in getView can match this tile
        // again.
        viewHolder.ivPic.setTag(localUrl);
        Drawable cachedImage = imageLoader.loadDrawable(position, localUrl,
            new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    ImageView imageView = (ImageView) mGridView.findViewWithTag(imageUrl);
                    if (imageView != null && imageDrawable != null) {
                        BitmapDrawable bd = (BitmapDrawable) imageDrawable;
                        imageView.setImageDrawable(bd);
                        imageView.setTag("");
                    }
                }
            });
        // A null return means no cached drawable yet; the placeholder stays until the callback
        // replaces it.
        if (cachedImage == null) {
            viewHolder.ivPic.setImageResource(R.drawable.downloadfalse);
        } else {
            BitmapDrawable bd = (BitmapDrawable) cachedImage;
            viewHolder.ivPic.setImageDrawable(bd);
        }

        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read at click time from the row's local_path text rather than from
                // position, so this relies on the delete icon and local_path sharing a parent
                // view.
                TextView tvLocalPath = (TextView) ((View)v.getParent()).findViewById(R.id.local_path);
                String localPath = tvLocalPath.getText().toString();
                deleteListener.onDeleteListener(localPath);
            }
        });
        return view;
    }

    static class ViewHolder {
        public ImageView ivPic;
        public TextView  localPath;
        public TextView  remotePath;
        public ImageView ivDelete;
    }
}
