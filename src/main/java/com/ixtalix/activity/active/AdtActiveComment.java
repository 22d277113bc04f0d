/*
 * Renders comment rows, each with a masked user id, time, text and a grid of picture thumbnails;
 * tapping a thumbnail opens ActImageShow on that comment's pictures at the tapped index.
 */
package com.ixtalix.activity.active;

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
import com.ixtalix.activity.food.PictureGridViewAdapter;
import com.ixtalix.activity.guide.ActImageShow;
import com.ixtalix.model.CommentData;
import com.ixtalix.model.MPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdtActiveComment extends BaseAdapter {
	ArrayList<String> picUrlS;
	private Context context;
	public List<CommentData> commentListData;

	public int getCount() {
		return this.commentListData.size();
	}

	/**
	 * Returns the position itself rather than the comment, and getItemId returns 0 for every row.
	 */
	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public AdtActiveComment(Context context,
			List<CommentData> commentList) {
		this.context = context;
		this.commentListData = commentList;

	}

	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater lf = LayoutInflater.from(
					this.context);
			viewHolder = new ViewHolder();
			convertView = lf.inflate(R.layout.comment_item_poidetail, null);
			viewHolder.comment_tx = (TextView)convertView.findViewById(R.id.usr_comment_poiDetail);
			viewHolder.date_tx = (TextView)convertView.findViewById(R.id.comment_date_poiDetail);
			viewHolder.userId_tx = (TextView)convertView.findViewById(R.id.usr_name_poiDetail);
			viewHolder.gridView = (GridView)convertView.findViewById(R.id.comment_picsContainer_piodetail);
			viewHolder.cost_tx=(TextView)convertView.findViewById(R.id.userCost_poiDetail);
			viewHolder.grade_rb = (RatingBar)convertView.findViewById(R.id.userGrade_poiDetail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The rating bar is hidden on every row, including recycled ones.
		viewHolder.grade_rb.setVisibility(View.GONE);
		CommentData comment = commentListData.get(position);
		String userId = comment.userId;
		// The id is masked with three asterisks: 3 or fewer characters stay as is; 4 or 5 keep the
		// first three and the rest, so abcde becomes abc***de; 6 or more keep the first and last
		// three, so abcdefgh becomes abc***fgh.
		int length = userId.length();
		if(length>3 && length<6)
			userId = userId.substring(0,3)+"***"+userId.substring(3);
		else if(length>=6)
			userId = userId.substring(0,3)+"***"+userId.substring(length-3,length);
		viewHolder.userId_tx.setText(userId);
		viewHolder.date_tx.setText(comment.commentTime+"");
		viewHolder.comment_tx.setText(comment.comment + "");
		viewHolder.gridView.setAdapter(new PictureGridViewAdapter(context,comment.picUrl));
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pictureIndex,
					long id) {
				// position is the captured row index, so the picture list comes from this row's
				// comment, while pictureIndex only marks where the viewer starts.
				picUrlS = commentListData.get(position).picUrl;
				List<MPicture> list = new ArrayList<MPicture>();
				for(String path : picUrlS){
					MPicture p = new MPicture();
					p.setPicturePath(path);
					// Each picture is named from the hash of its path plus .jpg, so the same path
					// always gets the same name.
					p.setPictureName(path.hashCode()+".jpg");
					list.add(p);
				}
				Intent it = new Intent(context,ActImageShow.class);
				// The list is passed as Serializable, together with the tapped picture's index.
				it.putExtra("pictureList", (Serializable)list);
				it.putExtra("currentPosition", pictureIndex);
				context.startActivity(it);
			}});
		return convertView;
	}

	private class ViewHolder {
		public TextView userId_tx, date_tx, comment_tx,cost_tx;
		public RatingBar grade_rb;
		public GridView gridView;
	}
}
