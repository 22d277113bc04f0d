/*
 * Lists activities with counts, price, text and an official or self badge, and loads each row's
 * picture through ImageLoader. A row's detail button passes the row's activity id to the
 * BtnOnClickListener given to setClickListener, which must be set before any tap. Images reach the
 * right row because each ImageView is tagged with its full URL and looked up in the ListView when
 * the load finishes.
 */
package com.ixtalix.activity.active;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.baseview.RoundImageView;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.ImageLoader;
import com.ixtalix.model.MActive;

import java.util.List;

public class AdtActiveList extends BaseAdapter {
	private Context context;
	private List<MActive> aList;
	private LayoutInflater inflater;
	public ImageLoader imageLoader;
	private ViewHolder holder;
	private ListView listView;

	static class ViewHolder {
		RoundImageView ivPic;
		TextView title;
		TextView goodNumber;
		TextView commentNumber,peopleNumber;
		TextView content,price,activeId;
		Button btnActiveDetail;
		ImageView ivOffical;
	}
	private BtnOnClickListener clickListener;
	
	
	public void setClickListener(BtnOnClickListener clickListener) {
		this.clickListener = clickListener;
	}


	/**
	 * The arguments come in the order list, context, then the ListView in which rows are found by
	 * their image URL tag.
	 */
	public AdtActiveList(List<MActive> list,Context context,ListView lv) {
		this.aList = list;
		inflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context);
		this.listView = lv;
		this.context = context;
	}

	public int getCount() {
		return aList.size();
	}

	public Object getItem(int position) {
		return aList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.active_list_item,
					null);
			holder.ivPic = (RoundImageView) convertView.findViewById(R.id.pic);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.goodNumber = (TextView) convertView
					.findViewById(R.id.good_number);
			holder.commentNumber = (TextView) convertView
					.findViewById(R.id.comment_number);
			holder.peopleNumber = (TextView)convertView.findViewById(R.id.people_number);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.price = (TextView)convertView.findViewById(R.id.price);
			holder.activeId = (TextView)convertView.findViewById(R.id.activeId);
			holder.btnActiveDetail = (Button) convertView.findViewById(R.id.btn_activeDetail);
			holder.ivOffical = (ImageView)convertView.findViewById(R.id.official);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MActive ma = (MActive) getItem(position);

		holder.title.setText(ma.title);
		holder.commentNumber.setText(String.valueOf(ma.commentCount));
		holder.goodNumber.setText((String.valueOf(ma.scanCount)));
		holder.peopleNumber.setText(String.valueOf(ma.peopleCount));
		holder.content.setText(ma.content);
		holder.price.setText(ma.cost);
		holder.activeId.setText(String.valueOf(ma.activityId));
		String path = ma.imagePath;
		// The full URL is the tag the image callback searches for; a recycled row gets a new tag
		// here, so a late load for its old URL no longer finds it.
		holder.ivPic.setTag(ConstDefinition.HTTPURL + path);
		holder.btnActiveDetail.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The id is read from the hidden activeId view in the button's parent rather than
				// from position.
				TextView textView = (TextView) (((View)v.getParent()).findViewById(R.id.activeId));
				if (textView != null) {
					String id = textView.getText().toString();
					clickListener.onClick(id);
				}
			}});
		// Both branches set clickability, alpha and text, because a recycled row may come from the
		// other state; expired rows get a dimmed, unclickable button.
		if (ma.actState.equals("已过期")) {
			holder.btnActiveDetail.setClickable(false);
			holder.btnActiveDetail.getBackground().setAlpha(100);
			holder.btnActiveDetail.setText("已过期");
		} else {
			holder.btnActiveDetail.setClickable(true);
			holder.btnActiveDetail.getBackground().setAlpha(255);
			holder.btnActiveDetail.setText("去看看");
		}
		if(ma.isOfficial==1)
			holder.ivOffical.setImageDrawable(context.getResources().getDrawable(R.drawable.official)) ;
		else{
			holder.ivOffical.setImageDrawable(context.getResources().getDrawable(R.drawable.self)) ;
		}
		
		// When this returns null, the placeholder shows until the callback sets the loaded bitmap.
		Drawable cachedImage = imageLoader.loadDrawable(position,
				ConstDefinition.HTTPURL + path,
				new ImageLoader.ImageCallback() {

					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {

						ImageView imageView = (ImageView) listView.findViewWithTag(imageUrl);
						if (imageView != null && imageDrawable != null) {
							BitmapDrawable bd = (BitmapDrawable) imageDrawable;
							Bitmap bitmap = bd.getBitmap();
							imageView.setImageBitmap(bitmap);
							// Clearing the tag after the bitmap is set stops a later lookup of the
							// same URL from matching this view.
							imageView.setTag("");
						}

					}
				});
		if (cachedImage == null) {
			holder.ivPic.setImageResource(R.drawable.downloadfalse);
		}else{
			BitmapDrawable bd = (BitmapDrawable) cachedImage;
			Bitmap bitmap = bd.getBitmap();
			holder.ivPic.setImageBitmap(bitmap);
		}
		return convertView;
		
	}
}
