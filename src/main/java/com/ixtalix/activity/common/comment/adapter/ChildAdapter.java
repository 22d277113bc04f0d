/*
 * Backs a GridView of image thumbnails, each with a check box, for choosing pictures. Selection is
 * kept per position in a boolean array seeded from NativeImageLoader.mSelectList, and each toggle
 * also adds or removes the path in that shared list and refreshes the count shown in the title
 * view. Once the count reaches NativeImageLoader.allPicNum, unchecked items can no longer be
 * selected and the handler receives message -1; checked ones can still be cleared. Clicking either
 * the image or the check box goes through the same toggle, with a short scale animation.
 */
package com.ixtalix.activity.common.comment.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixtalix.activity.R;
import com.ixtalix.activity.common.comment.other.NativeImageLoader;
import com.ixtalix.activity.commontools.App;

import java.util.List;

/**
 *
 * 本文件主要为图片显示GridView里的adapter类
 *
 */

public class ChildAdapter extends BaseAdapter {


    private List<String> list;
    private GridView mGridView;
    private Handler handler;
    private TextView title;
    /**
     * Static, so every instance shares it; each constructor replaces it with one from its own
     * context.
     */
    protected static LayoutInflater mInflater;
    //图片是否被选中
    private boolean[] thumbnailsselection;
    //已选中图片的个数
    private int totalSelected =NativeImageLoader.getSelectSize();

    public void setmGridView(GridView mGridView) {
        this.mGridView = mGridView;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    public ChildAdapter(Context context, List<String> list, GridView mGridView, Handler handler, TextView title) {
        this.list = list;
        this.mGridView = mGridView;
        this.handler = handler;
        this.title = title;
        mInflater = LayoutInflater.from(context);
        // The array has one slot per path in the list passed here; a path already in the shared
        // list starts checked.
        thumbnailsselection = new boolean[list.size()];
        for (int i = 0; i < list.size(); i++) {
            thumbnailsselection[i] = NativeImageLoader.mSelectList.contains(list.get(i));
        }
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // Stored in a field and read just below by the Glide load for this position.
        path = list.get(position);

        // A new row is inflated and given a holder as its tag; a recycled row reuses its holder
        // and gets the placeholder image, so the previous thumbnail does not linger while Glide
        // loads.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.myview_grid_child_item, null);
            viewHolder = new ViewHolder();

            viewHolder.mImageView = (ImageView) convertView
                    .findViewById(R.id.child_image);
            viewHolder.mCheckBox = (CheckBox) convertView
                    .findViewById(R.id.child_checkbox);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.mImageView
                    .setImageResource(R.drawable.friends_sends_pictures_no);
        }

        // Listeners are set on every bind so they capture this call's position, not the position
        // the recycled row had before.
        viewHolder.mCheckBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onChoose(v, position, viewHolder);
            }
        });
        viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check box is taken as child 1 of the image's FrameLayout; getChildAt returns
                // null for a missing index, which the null check catches.
                FrameLayout parent = (FrameLayout) v.getParent();
                if( parent != null && parent.getChildCount() > 0) {
                    View view = parent.getChildAt(1);
                    if (view != null) {
                        onChoose(view, position, viewHolder);
                    }
                }

            }
        });
        viewHolder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(App.getContext()).load(path).into(viewHolder.mImageView);
        // Restores the stored state so a recycled row never shows another position's check.
        viewHolder.mCheckBox.setChecked(thumbnailsselection[position]);
        return convertView;
    }

    private void onChoose(View v, int position, ViewHolder viewHolder) {
        // Both callers pass the row's CheckBox, so the cast holds for them.
        CheckBox cb = (CheckBox) v;

        //添加动画
        addAnimation(v);
        // setChecked overrides the box's own toggle on click so it always matches the array.
        // Example with allPicNum 9: at 8 selected, an unchecked item becomes checked and the count
        // becomes 9.
        if (totalSelected < NativeImageLoader.allPicNum) {
            if (thumbnailsselection[position]) {
                cb.setChecked(false);
                thumbnailsselection[position] = false;
            } else {
                cb.setChecked(true);
                thumbnailsselection[position] = true;

            }
        }

        String path = list.get(position);
        // totalSelected has not changed since the check above, so the same branch is taken and the
        // shared list is brought in line with the array.
        if(totalSelected < NativeImageLoader.allPicNum) {
            if (thumbnailsselection[position]) {
                NativeImageLoader.mSelectList.add(path);
                totalSelected = NativeImageLoader.getSelectSize();

            } else {
                NativeImageLoader.mSelectList.remove(path);
                totalSelected = NativeImageLoader.getSelectSize();
            }

        }
        else {
            // At the limit, clicking a checked item clears and removes it (9 drops to 8); clicking
            // an unchecked one forces the box back off.
            if(thumbnailsselection[position]){
                viewHolder.mCheckBox.setChecked(false);
                thumbnailsselection[position] = false;
                NativeImageLoader.mSelectList.remove(path);
                totalSelected = NativeImageLoader.getSelectSize();
            }
            else {
                viewHolder.mCheckBox.setChecked(false);
                // Message -1 is sent only when a new selection is refused at the limit; what it
                // triggers is up to the handler's owner.
                handler.sendEmptyMessage(-1);
            }

        }
        changeCompleteText();

    }
    //显示选择了多少张图片
    private void changeCompleteText() {
        // Shows the current count, e.g. 3 selected reads "已选择3张".
        title.setText("已选择"+totalSelected+"张");
    }



    public class ViewHolder {
        public ImageView mImageView;
        public CheckBox mCheckBox;
    }


    private void addAnimation(View view) {
        // Scales from half size up to 1.3 and settles back to 1.0, both axes together, over 150
        // ms.
        float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f,
                1.1f, 1.2f, 1.3f, 1.25f, 1.2f,1.15f, 1.1f, 1.0f };
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
                ObjectAnimator.ofFloat(view, "scaleY", vaules));
        set.setDuration(150);
        set.start();
    }

    /**
     * Holds only the path of the row most recently bound by getView.
     */
    private volatile String path;

}
