/*
 * Feeds a ListView with one row per MMeetingBallroom, reusing rows through a ViewHolder kept in
 * the row's tag. Each row's icon loads asynchronously from ConstDefinition.HTTPURL plus the item's
 * remote picture path. That full URL is also stored as the icon's tag, so a failed load can find
 * the icon that still shows it. Text labels depend on the item type: ballrooms show minimum spend
 * and table count, and other rooms show facilities and capacity from the same two fields.
 */
package com.ixtalix.activity.farmhouseManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixtalix.activity.R;
import com.ixtalix.baseview.RoundImageView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.MMeetingBallroom;

import java.util.List;

/**
 * 会议室适配器
 */
public class AdtAddMeetingAdapter extends BaseAdapter {
    private List<MMeetingBallroom> mList;
    private LayoutInflater         mInflater;
    /** Asynchronous image loading */
    private ImageLoader            imageloader;
    /**
     * Used only to look up an icon by its tag when an image load fails.
     */
    private ListView               mListView;
    private Context                mContext;

    public AdtAddMeetingAdapter(List<MMeetingBallroom> list, Context context, ListView listView) {
        super();
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        this.imageloader = ImageLoader.getInstance();
        this.mListView = listView;
        this.mContext = context;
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
        // Every row reports id 0; the item's own id is written into the row's tvId view instead.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {

        ViewHolder viewholder;
        if (view == null) {
            viewholder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_meeting, null);
            viewholder.ivIcon = (RoundImageView) view.findViewById(R.id.iv_icon);
            viewholder.tvTabelOrPeopleNum = (TextView) view.findViewById(R.id.tv_tabelOrPeopleNum);
            viewholder.tvArea = (TextView) view.findViewById(R.id.tv_area);
            viewholder.tvLowPriceorfacility = (TextView) view
                .findViewById(R.id.tv_lowPriceorfacility);
            viewholder.tvType = (TextView) view.findViewById(R.id.tv_type);
            viewholder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewholder.tvId = (TextView) view.findViewById(R.id.id);
            viewholder.tvPosition = (TextView) view.findViewById(R.id.position);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) view.getTag();
        }

        final MMeetingBallroom mBallrom = (MMeetingBallroom) getItem(position);

        // The tag must be set before displayImage so onLoadingFailed can find this icon by URL. If
        // the row has since been reused for another URL, the lookup no longer matches it and its
        // new image is left alone.
        viewholder.ivIcon.setTag(ConstDefinition.HTTPURL + mBallrom.remotePicPath);
        imageloader.displayImage(ConstDefinition.HTTPURL + mBallrom.remotePicPath,
            viewholder.ivIcon, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Looks up by URL rather than using the view argument, and shows the
                    // downloadfalse drawable only if an icon with that URL is still in the list.
                    ImageView iv = (ImageView) mListView.findViewWithTag(imageUri);
                    if (iv != null) {
                        iv.setImageDrawable(mContext.getResources().getDrawable(
                            R.drawable.downloadfalse));
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        viewholder.tvArea.setText("面积：" + mBallrom.area);
        viewholder.tvType.setText(String.valueOf(mBallrom.type));
        viewholder.tvName.setText(mBallrom.name);
        // tvId and tvPosition keep the item id and the row index as text inside the row.
        viewholder.tvId.setText(mBallrom.id);
        viewholder.tvPosition.setText(String.valueOf(position));

        // type decides how the shared fields lowPriceorfacility and tabelOrPeopleNum are labelled;
        // any type other than BALLROOM_TYPE gets the facility and capacity labels.
        if (mBallrom.type == MMeetingBallroom.BALLROOM_TYPE) {
            viewholder.tvLowPriceorfacility.setText("最低消费:" + mBallrom.lowPriceorfacility);
            viewholder.tvTabelOrPeopleNum.setText("桌数:" + mBallrom.tabelOrPeopleNum);

        } else {
            viewholder.tvLowPriceorfacility.setText("设施:" + mBallrom.lowPriceorfacility);
            viewholder.tvTabelOrPeopleNum.setText("容纳人数:" + mBallrom.tabelOrPeopleNum);
        }
        return view;
    }

    static class ViewHolder {
        public RoundImageView ivIcon;
        public TextView       tvType;
        public TextView       tvId;
        public TextView       tvPosition;
        public TextView       tvName;
        public TextView       tvArea;
        public TextView       tvLowPriceorfacility;
        public TextView       tvTabelOrPeopleNum;
    }
}
