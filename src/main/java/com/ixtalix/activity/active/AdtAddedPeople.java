/*
 * Fills a grid with the users who joined an activity, showing each user's name, hidden id and
 * avatar. Avatars load through ImageLoader and are matched to cells by their URL tag in the
 * MyGridView passed in.
 */
package com.ixtalix.activity.active;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.baseview.MyGridView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.ImageLoader;
import com.ixtalix.model.MUser;

import java.util.List;

public class AdtAddedPeople extends BaseAdapter{
	
	private List<MUser> mUserList;
	private ViewHolder holder;
	private ImageLoader imageLoader;
	private Context mContext;
	private MyGridView mGridView;
	public AdtAddedPeople(Context context,List<MUser> listUser,MyGridView gv) {
		this.mContext = context;
		this.mUserList = listUser;
		imageLoader = new ImageLoader(context);
		this.mGridView = gv;
	}
	
	@Override
	public int getCount() {
		return mUserList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.act_active_added_people, null);
			holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivViewThumb);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvScenicViewName);
			// The name background is made translucent once, when the cell is inflated; recycled
			// cells keep that alpha.
			holder.tvName.getBackground().setAlpha(80);
			holder.tvId = (TextView) convertView.findViewById(R.id.tvScenicViewId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		MUser user = (MUser)getItem(position);
		
		holder.tvName.setText(user.getUserName());
		holder.tvId.setText(String.valueOf(user.getUserId()));
		String url = ConstDefinition.HTTPURL + user.getPicPath();
		// The avatar URL is the tag the load callback looks up in mGridView, so a recycled cell
		// showing a new URL is skipped by a late callback for its old one.
		holder.ivThumb.setTag(url);
		Drawable cachedImage = imageLoader.loadDrawable(position,
				url, new ImageLoader.ImageCallback() {

					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageView = (ImageView) mGridView.findViewWithTag(imageUrl);
						if (imageView != null && imageDrawable != null) {
							imageView.setImageDrawable(imageDrawable);
							// Clearing the tag keeps later lookups of this URL from matching the
							// cell.
							imageView.setTag("");
						}
					}
				});
		// When loadDrawable returns null, the placeholder shows until the callback supplies the
		// drawable.
		if (cachedImage == null) {
			
			holder.ivThumb.setImageResource(R.drawable.downloadfalse);
		} else {
			
			holder.ivThumb.setImageDrawable(cachedImage);
		}
		return convertView;
	}
	static class ViewHolder{
		ImageView ivThumb;
		TextView tvName;
		TextView tvId;
	}

}
