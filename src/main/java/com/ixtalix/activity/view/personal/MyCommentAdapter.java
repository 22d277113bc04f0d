/*
 * Binds each comment in the list to a row showing the commenter's id, avatar, text, date, three
 * ratings and up to three attached pictures, loading every image through Glide. getView inflates a
 * row only when no reusable view is handed in, keeps that row's child views in a holder stored as
 * the view's tag, and then fills the row from the comment at the given position.
 */
package com.ixtalix.activity.view.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.CommentBean;

import java.util.List;

public class MyCommentAdapter extends ArrayAdapter<CommentBean> {

	/**
	 * Caches one row's child views so the lookups by id run only once for each inflated row.
	 */
	static class FarmCommentHolder {
		public TextView tvId, tvUserId, tvContent, tvTime, tvScore;
		public ImageView ivHead, ivImage1, ivImage2, ivImage3;
		public RelativeLayout rlImage;
	}

	Context context;
	/**
	 * Points at the holder of whichever row getView is binding at the moment; each row keeps its
	 * own holder in its tag.
	 */
	FarmCommentHolder holder;
	private List<CommentBean> dataList;

	public MyCommentAdapter(Context context, @SuppressWarnings("rawtypes") List dataList) {
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		LayoutInflater inflater;
		inflater = LayoutInflater.from(this.context);
		// A null rowView means there is no view to recycle, so a fresh row is inflated and its
		// holder built; otherwise the holder saved in the recycled row's tag is reused.
		if (null == rowView) {
			this.holder = new FarmCommentHolder();
			rowView = inflater.inflate(R.layout.item_list_farm_detail_comment, null);
			this.holder.ivHead = (ImageView) rowView.findViewById(R.id.iv_farm_comment_head_image);
			this.holder.tvUserId = (TextView) rowView.findViewById(R.id.tv_farm_comment_userid);
			this.holder.tvScore = (TextView) rowView.findViewById(R.id.tv_farm_comment_score);
			this.holder.tvContent = (TextView) rowView.findViewById(R.id.tv_farm_comment_content);
			this.holder.tvTime = (TextView) rowView.findViewById(R.id.tv_farm_comment_time);
			this.holder.rlImage = (RelativeLayout) rowView.findViewById(R.id.rl_farm_comment_image);
			this.holder.ivImage1 = (ImageView) rowView.findViewById(R.id.iv_farm_comment_image1);
			this.holder.ivImage2 = (ImageView) rowView.findViewById(R.id.iv_farm_comment_image2);
			this.holder.ivImage3 = (ImageView) rowView.findViewById(R.id.iv_farm_comment_image3);
			rowView.setTag(this.holder);
		} else {
			this.holder = (FarmCommentHolder) rowView.getTag();
		}

		CommentBean o = this.dataList.get(position);
		this.holder.tvUserId.setText(o.getUserId());
		this.holder.tvContent.setText(o.getCommentContent());
		holder.tvTime.setText(o.getCommentDate());
		// All three ratings go into one text line, each after its own label and separated by
		// spaces.
		holder.tvScore.setText("菜品：" + o.getDishes() + "   环境：" + o.getEnvironment() + "   服务：" + o.getService());
		Glide.with(context).load(o.getHeadImagePath()).into(this.holder.ivHead);
		// comma-separated image URLs; at most the first three are shown
		String[] imgs = o.getCommentImg().isEmpty() ? new String[0] : o.getCommentImg().split(",");
		// The image area is hidden only when there are no image URLs.
		if (imgs.length == 0)
			holder.rlImage.setVisibility(View.GONE);
		else {
			// Set back to visible because a recycled row may have hidden the area for an earlier
			// comment with no images.
			holder.rlImage.setVisibility(View.VISIBLE);
			for (int i = 0; i < 3; i++) {
				// Slots past the last URL get null, so Glide is given no image for them rather
				// than leaving a recycled row's picture in place; for "a,b" the three slots
				// receive a, b and null.
				String img = i < imgs.length ? imgs[i] : null;
				switch (i) {
					case 0: {
						Glide.with(context).load(img).into(holder.ivImage1);
						break;
					}
					case 1: {
						Glide.with(context).load(img).into(holder.ivImage2);
						break;
					}
					case 2: {
						Glide.with(context).load(img).into(holder.ivImage3);
						break;
					}
				}
			}
		}

		return rowView;
	}
}
