/*
 * Binds comment rows from its public commentListData list, which starts empty and is filled by
 * callers, into comment_item_poidetail views. Each row shows a masked user name, the date, the
 * comment text, the rating, the cost prefixed with "楼", and a thumbnail grid backed by a new
 * PictureGridViewAdapter. Tapping a thumbnail builds MPicture entries from that comment's
 * full-size picUrl list and opens ActImageShow at the tapped index.
 */
package com.ixtalix.activity.food;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.guide.ActImageShow;
import com.ixtalix.model.CommentData;
import com.ixtalix.model.MPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdtFoodDetailListAdapter extends BaseAdapter {

    private Context context;

    public ArrayList<CommentData> commentListData;

    /**
     * Set on each thumbnail tap to the tapped comment's full-size picture URLs.
     */
    ArrayList<String> picUrlS;

    /**
     * Set on each getView to the thumbnail URLs of the comment being bound.
     */
    ArrayList<String> picShrink;

    @Override
    public int getCount() {
        return this.commentListData.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView userId_tx,
                date_tx,
                comment_tx,
                cost_tx;
        public RatingBar grade_rb;
        public GridView gridView;
    }

    public AdtFoodDetailListAdapter(Context context) {
        this.context = context;
        this.commentListData = new ArrayList<CommentData>();
    }

    @Override
    public View getView(final int position, View container, ViewGroup viewGroup) {
        String stars;
        ViewHolder holder;
        // A null container means there is no recycled row, so one is inflated and its holder
        // stored; otherwise the holder is read back from the tag.
        if (container == null) {
            LayoutInflater lf = LayoutInflater.from(context);
            holder = new ViewHolder();
            container = lf.inflate(R.layout.comment_item_poidetail, null);
            holder.comment_tx = (TextView) container.findViewById(R.id.usr_comment_poiDetail);
            holder.date_tx = (TextView) container.findViewById(R.id.comment_date_poiDetail);
            holder.userId_tx = (TextView) container.findViewById(R.id.usr_name_poiDetail);
            holder.gridView = (GridView) container.findViewById(R.id.comment_picsContainer_piodetail);
            holder.cost_tx = (TextView) container.findViewById(R.id.userCost_poiDetail);

            holder.grade_rb = (RatingBar) container.findViewById(R.id.userGrade_poiDetail);
            container.setTag(holder);
        } else {
            holder = (ViewHolder) container.getTag();
        }

        // 用户名不足11位补星号，否则只显示首尾各3位
        String userId = commentListData.get(position).userId;
        // Example: "abc12" (5 chars) gets 6 stars, giving "abc12******", while "abcdefghijkl" (12
        // chars) becomes "abc****jkl".
        if (userId.length() < 11) {
            stars = "";
            int length = userId.length();
            int needLength = 11 - length;
            for (int i = 0; i < needLength; i++) {
                stars = stars + "*";
            }
            userId = userId + stars;
        } else {
            String firstUserId = userId.substring(0, 3);
            String endUserId = userId.substring(userId.length() - 3);
            userId = firstUserId + "****" + endUserId;
        }
        holder.userId_tx.setText(userId);
        holder.date_tx.setText(commentListData.get(position).commentTime + "");
        holder.comment_tx.setText(commentListData.get(position).comment + "");

        holder.grade_rb.setRating((float) commentListData.get(position).grade);
        holder.cost_tx.setText("楼" + commentListData.get(position).cost);
        picShrink = commentListData.get(position).picUrlShrink;
        // A new grid adapter, and with it a new ImageLoader, is created each time a row is bound.
        PictureGridViewAdapter meadapter = new PictureGridViewAdapter(context, picShrink);
        holder.gridView.setAdapter(meadapter);

        // position is the row, captured to read that comment at tap time; position1 is the tapped
        // thumbnail's index within the grid.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position1, long arg3) {
                // 进入大图查看页面
                picUrlS = commentListData.get(position).picUrl;

                List<MPicture> list = new ArrayList<MPicture>();
                for (String path : picUrlS) {
                    MPicture p = new MPicture();
                    p.setPicturePath(path);
                    // The name comes from the path's hash, so the same path always yields the same
                    // file name.
                    p.setPictureName(path.hashCode() + ".jpg");
                    list.add(p);
                }

                Intent it = new Intent(context, ActImageShow.class);
                it.putExtra("pictureList", (Serializable) list);
                // Opens the viewer on the picture that was tapped.
                it.putExtra("currentPosition", position1);
                context.startActivity(it);
            }
        });

        return container;
    }
}
