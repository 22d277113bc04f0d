/*
 * Adapter that turns MComment items into rows showing score, content, time and user id. Each row
 * is built once per position and kept in viewMap. Later getView calls for that position return the
 * cached view and ignore convertView.
 */
package com.ixtalix.activity.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.model.MComment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：评论列表适配器
 */
public class AdtCommentList extends ArrayAdapter<MComment> {
    /**
     * Keyed by position, and nothing here removes entries. A cached row therefore keeps the data
     * of whatever item was at that position when the row was first built.
     */
    private Map<Integer,View> viewMap = new HashMap<Integer,View>();
	
	public AdtCommentList(Context context, List<MComment> objects) {
		super(context, 0,objects);
	}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = viewMap.get(position);
			/**
			 * 判断缓存中是否存在View
			 */
			if (rowView == null) {
				// getContext must be an Activity because the inflater is taken from it; any other
				// Context throws ClassCastException.
				rowView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.act_common_comment_list_item, null);
				MComment comment = getItem(position);
				TextView comment_score = (TextView) rowView.findViewById(R.id.comment_score);
				TextView comment_content = (TextView) rowView.findViewById(R.id.comment_content);
				TextView comment_date = (TextView) rowView.findViewById(R.id.comment_date);
				TextView user_id = (TextView) rowView.findViewById(R.id.user_id);
				// String.valueOf turns the score into display text.
				comment_score.setText(String.valueOf(comment.getScore()));
				comment_content.setText(comment.getContent());
				comment_date.setText(comment.getCommentTime());
				user_id.setText(comment.getUserId());
				viewMap.put(position, rowView);		//缓存	
			}
			return rowView;
			
		}	

}
