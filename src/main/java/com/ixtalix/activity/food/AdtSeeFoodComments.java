/*
 * Array adapter over the comment list the caller passes in, so when ActSeeFoodComments changes
 * that shared list and calls notifyDataSetChanged, the rows follow. getView inflates
 * comment_item_poidetail through the Activity's inflater, masks the user name, fills in the date,
 * text and rating, and attaches a thumbnail grid. Tapping a thumbnail opens ActImageShow with the
 * comment's full-size pictures and the tapped index. Unlike AdtFoodDetailListAdapter, it shows no
 * cost field.
 */
package com.ixtalix.activity.food;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.RTPullListView;
import com.ixtalix.activity.guide.ActImageShow;
import com.ixtalix.model.CommentData;
import com.ixtalix.model.MPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdtSeeFoodComments extends ArrayAdapter<CommentData> {

    RTPullListView listView;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the click listener below reads the same comment this row was bound to.
        final CommentData comment = getItem(position);
        ViewHolder holder;
        String stars;

        // 应用了标准的ViewHolder模式，更加高效
        if (convertView == null) {
            // The cast to Activity holds because the constructor accepts only an Activity.
            convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.comment_item_poidetail, null);
            holder = new ViewHolder();
            holder.comment_tx = (TextView) convertView.findViewById(R.id.usr_comment_poiDetail);
            holder.date_tx = (TextView) convertView.findViewById(R.id.comment_date_poiDetail);
            holder.userId_tx = (TextView) convertView.findViewById(R.id.usr_name_poiDetail);
            holder.gridView = (GridView) convertView.findViewById(R.id.comment_picsContainer_piodetail);
            holder.grade_rb = (RatingBar) convertView.findViewById(R.id.userGrade_poiDetail);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 用户名不足11位补星号，否则只显示首尾各3位
        String userId = comment.userId;
        // A 10-character name gets one star, and an 11-character name "abcdefghijk" becomes
        // "abc****ijk", so names of 11 or more characters always show as 10.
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
        holder.date_tx.setText(comment.commentTime + "");
        holder.comment_tx.setText(comment.comment + "");

        holder.grade_rb.setRating((float) comment.grade);
        picShrink = comment.picUrlShrink;
        // Each bind creates a fresh grid adapter and so a fresh ImageLoader.
        PictureGridViewAdapter meadapter = new PictureGridViewAdapter(activity, picShrink);
        holder.gridView.setAdapter(meadapter);

        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position1, long arg3) {
                // 进入大图查看页面
                picUrlS = comment.picUrl;

                List<MPicture> list = new ArrayList<MPicture>();
                for (String path : picUrlS) {
                    MPicture p = new MPicture();
                    p.setPicturePath(path);
                    p.setPictureName(path.hashCode() + ".jpg");
                    list.add(p);
                }

                // position1 is the tapped thumbnail's index and becomes the viewer's starting
                // picture.
                Intent it = new Intent(activity, ActImageShow.class);
                it.putExtra("pictureList", (Serializable) list);
                it.putExtra("currentPosition", position1);
                activity.startActivity(it);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        public TextView userId_tx, date_tx, comment_tx;
        public RatingBar grade_rb;
        public GridView gridView;
    }

    ArrayList<String> picUrlS;

    ArrayList<String> picShrink;

    Activity activity;

    /**
     * The resource id 0 given to ArrayAdapter is not used, because getView is overridden and
     * inflates its own layout without calling super.
     */
    public AdtSeeFoodComments(Activity activity, List<CommentData> comments, RTPullListView listView) {
        super(activity, 0, comments);
        this.activity = activity;
        this.listView = listView;
    }

}
