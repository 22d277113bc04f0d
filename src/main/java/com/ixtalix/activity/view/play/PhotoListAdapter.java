/*
 * Adapter for the PhotoList rows. Each row shows one PhotoBean's picture, optional subtitle,
 * author and vote count, plus a vote button and a share area. Row views are reused through a
 * Holder stored in the view tag. A vote tap passes a login check and then goes to this adapter's
 * own PlayPhotoPresenter. A share tap calls back PhotoList.showShare. loadIntoUseFitWidth resizes
 * the ImageView's height so the picture keeps its aspect ratio at the view's current width.
 */
package com.ixtalix.activity.view.play;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.ActiveBean;
import com.ixtalix.activity.bean.PhotoBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.utils.CheckLoginUtil;
import com.ixtalix.activity.commontools.utils.NetworkUtil;
import com.ixtalix.activity.presenter.PlayPhotoPresenter;

import java.util.List;

public class PhotoListAdapter extends ArrayAdapter<ActiveBean> {

	private List<PhotoBean> dataList;
	Context context;
	PhotoList activity;
	PlayPhotoPresenter pPhoto;
	private CheckLoginUtil checkLoginUtil;

	/**
	 * The context must be a PhotoList, since it is cast to one. The adapter's own presenter is
	 * bound to that same activity.
	 */
	public PhotoListAdapter(Activity context, List dataList) {
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
		this.activity = (PhotoList) context;
		pPhoto = new PlayPhotoPresenter();
		pPhoto.setPhotoList(activity);
		checkLoginUtil = new CheckLoginUtil(activity);
	}

	/**
	 * The field is reassigned on every getView. The click listeners capture the item, not the
	 * holder, so later reassignment does not change what a tap acts on.
	 */
	Holder holder;

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final PhotoBean o = dataList.get(position);
		if (rowView == null) {
			holder = new Holder();
			rowView = inflater.inflate(R.layout.item_list_play_photo, null);
			holder.ivPic = (ImageView) rowView.findViewById(R.id.iv_play_photo_pic);
			holder.tvTitle = (TextView) rowView.findViewById(R.id.tv_play_photo_title);
			holder.tvAuthor = (TextView) rowView.findViewById(R.id.tv_play_photo_author);
			holder.tvVotes = (TextView) rowView.findViewById(R.id.tv_play_photo_votes);
			holder.ivGood = (ImageView) rowView.findViewById(R.id.iv_play_photo_good);
			holder.llShare = (LinearLayout) rowView.findViewById(R.id.ll_play_photo_share);
			rowView.setTag(holder);
		} else {
			// A reused view whose tag is not a Holder is discarded and a fresh row is inflated.
			if (rowView.getTag() instanceof Holder) {
				holder = (Holder) rowView.getTag();
			} else {
				holder = new Holder();
				rowView = inflater.inflate(R.layout.item_list_play_photo, null);
				holder.ivPic = (ImageView) rowView.findViewById(R.id.iv_play_photo_pic);
				holder.tvTitle = (TextView) rowView.findViewById(R.id.tv_play_photo_title);
				holder.tvAuthor = (TextView) rowView.findViewById(R.id.tv_play_photo_author);
				holder.tvVotes = (TextView) rowView.findViewById(R.id.tv_play_photo_votes);
				holder.ivGood = (ImageView) rowView.findViewById(R.id.iv_play_photo_good);
				holder.llShare = (LinearLayout) rowView.findViewById(R.id.ll_play_photo_share);
				rowView.setTag(holder);
			}
		}
		// Visibility is set both ways because a reused row may still be GONE from an earlier item.
		if (o.getWorkSub() == null || "".equals(o.getWorkSub()))
			holder.tvTitle.setVisibility(View.GONE);
		else
			holder.tvTitle.setVisibility(View.VISIBLE);
		holder.tvTitle.setText(o.getWorkSub());
		holder.tvAuthor.setText(o.getUserName());
		holder.tvVotes.setText("票数:" + o.getVotes());
		// The listener is replaced on each bind and captures this position's bean. A reused view
		// therefore votes for the item it currently shows.
		holder.ivGood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The vote is sent only when the login check returns true.
				if (checkLoginUtil.checkLoginAndStartActivity(null, null))
					pPhoto.votePhoto(o.getWorkId());
			}
		});
		holder.llShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showShare(o.getWorkId(), o.getWorkPic());
			}
		});
		// Images load only on Wi-Fi or when Consts.isShowImageIn234G is set. Otherwise no request
		// is made and ivPic shows the default image.
		if (Consts.isShowImageIn234G || NetworkUtil.isWifi()) {
			loadIntoUseFitWidth(context, o.getWorkPic(), R.drawable.img_default, holder.ivPic);
		} else {
			// Loading the default through Glide supersedes any earlier picture request on this
			// reused view. Otherwise a late result could put another item's picture into this row.
			Glide.with(context).load(R.drawable.img_default).into(holder.ivPic);
		}
		return rowView;
	}

	static class Holder {
		ImageView ivPic;
		TextView tvTitle;
		TextView tvAuthor;
		TextView tvVotes;
		ImageView ivGood;
		LinearLayout llShare;
	}

	/**
	 * The same drawable serves as both placeholder and error image. DiskCacheStrategy.SOURCE keeps
	 * the original download on disk.
	 */
	public  static void loadIntoUseFitWidth(Context context, final String imageUrl, int errorImageId, final ImageView imageView)  {

		Glide.with(context).load(imageUrl)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.listener(new RequestListener<String, GlideDrawable>() {

					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
						// Returning false lets Glide go on and show the error image.
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						if(imageView != null){

							// FIT_XY makes the drawable fill the bounds resized below exactly.
							if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY){
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							}
							ViewGroup.LayoutParams params = imageView.getLayoutParams();
							// The width comes from the laid-out view minus horizontal padding. For
							// example, width 1000 with padding 10+10 gives vw 980. A 490x300 image
							// then gives scale 2.0 and vh 600, and padding is added back. Before
							// layout getWidth is 0, which makes vh 0.
							int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
							float scale = (float) vw / (float) resource.getIntrinsicWidth();
							int vh = Math.round(resource.getIntrinsicHeight() * scale);
							params.height = vh + imageView.getPaddingTop() + imageView.getPaddingBottom();
							imageView.setLayoutParams(params);
						}
						// Returning false leaves Glide to set the drawable into the view itself.
						return false;
					}
				})
				.placeholder(errorImageId)  //设置占位图
				.error(errorImageId)        //设置错误图
				.into(imageView);
	}


}
