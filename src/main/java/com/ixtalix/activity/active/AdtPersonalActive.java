/*
 * Binds a list of MActive records to list rows, reusing each inflated row through a ViewHolder
 * kept in the row's tag. Each row shows the record's texts, counts and times, an official or self
 * badge, and a state button and cancel button set up from the static ActPersonalActive.type and
 * the record's state. Button taps go to the BBtnOnClickListener given through setClickListener:
 * the state button passes the record's alipayurl and the cancel button passes the id text shown in
 * the row. Row images come from an ImageLoader, and each image view is tagged with its URL so a
 * late image can find its row in the ListView.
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

public class AdtPersonalActive extends BaseAdapter {
	private Context mContext;
	private List<MActive> mActiveList;
	public ImageLoader imageLoader;
	/**
	 * Shared by every getView call and reassigned on each one, so it only describes the row being
	 * bound in the current call.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	/**
	 * Searched by tag when an image arrives, because the row that asked for it may have been
	 * recycled by then.
	 */
	private ListView listView;
	private BBtnOnClickListener clickListener;
	
	/**
	 * Must be called before any button is tapped, since both click handlers call this listener
	 * without checking it.
	 */
	public void setClickListener(BBtnOnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public AdtPersonalActive(Context context, List<MActive> list,
			ListView listView) {
		this.mActiveList = list;
		this.mContext = context;
		this.listView = listView;
		imageLoader = new ImageLoader(context);
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mActiveList.size();// 返回列表的长度
	}

	@Override
	public Object getItem(int position) {

		return mActiveList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final View view1;
		// A row is inflated and its views looked up only when the list offers no recycled row;
		// otherwise the holder stored in the tag is reused.
		if (view == null) {
			holder = new ViewHolder();
			view1 = inflater.inflate(R.layout.act_personal_active_item, null);
			holder.ivPic = (RoundImageView) view1.findViewById(R.id.pic);
			holder.title = (TextView) view1.findViewById(R.id.title);
			holder.goodNumber = (TextView) view1.findViewById(R.id.good_number);
			holder.commentNumber = (TextView) view1
					.findViewById(R.id.comment_number);
			holder.peopleNumber = (TextView) view1
					.findViewById(R.id.people_number);
			holder.content = (TextView) view1.findViewById(R.id.content);
			holder.price = (TextView) view1.findViewById(R.id.price);
			holder.activeId = (TextView) view1.findViewById(R.id.activeId);
			holder.ivOffical = (ImageView) view1.findViewById(R.id.official);
			holder.state = (TextView) view1.findViewById(R.id.state);
			holder.typeMoney = (TextView) view1.findViewById(R.id.type_money);
			holder.applyNum = (TextView) view1.findViewById(R.id.apply_num);
			holder.money = (TextView) view1.findViewById(R.id.money);
			holder.btnState = (Button) view1.findViewById(R.id.btn_state);
			holder.btnCancel = (Button) view1.findViewById(R.id.btn_cancel);
			holder.activeTime=(TextView) view1.findViewById(R.id.active_time);
			holder.activeTimeEnd=(TextView) view1.findViewById(R.id.active_time_end);
			holder.moneyLabel=(TextView) view1.findViewById(R.id.money_label);
			// Storing the holder in the tag is what lets the else branch skip every findViewById
			// for a recycled row.
			view1.setTag(holder);
		} else {
			view1 = view;
			holder = (ViewHolder) view.getTag();
		}
		MActive ma = (MActive) getItem(position);
		holder.title.setText(ma.title);
		holder.commentNumber.setText(String.valueOf(ma.commentCount));
		holder.goodNumber.setText(String.valueOf(ma.scanCount));
		holder.peopleNumber.setText(String.valueOf(ma.peopleCount));
		holder.content.setText(ma.content);
		holder.price.setText(ma.cost);
		holder.activeId.setText(String.valueOf(ma.activityId));
		holder.state.setText(ma.actState);
		holder.typeMoney.setText(ma.payway);
		holder.money.setText(String.valueOf(ma.pay));
		
		holder.applyNum.setText(ma.signUpCount);
		holder.activeTime.setText(ma.activityTimeStart);
		holder.activeTimeEnd.setText(ma.activityTimeEnd);
		String path = ma.imagePath;
		// The full image URL becomes the tag, so the image callback can match this view only while
		// it still shows this record.
		holder.ivPic.setTag(ConstDefinition.HTTPURL + path);// 防止错位
		// Both listeners are set again on every bind so a recycled row never keeps a handler for
		// an earlier position.
		holder.btnState.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MActive ma = (MActive) getItem(position);
				String url = ma.alipayurl;
				clickListener.onStateClickListener(url);
			}
		});
		holder.btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id is read from the activeId TextView in the button's own parent, so the
				// button and that TextView must share a parent; if the lookup finds nothing, the
				// tap does nothing.
				TextView tvId = (TextView) ((View) v.getParent())
						.findViewById(R.id.activeId);
				if (tvId != null) {
					String id = tvId.getText().toString();
					clickListener.onCancelClickListener(id);
				}
			}
		});
		// Rows of the LAUNCH type show neither button, whatever their state.
		if (ActPersonalActive.type==ActPersonalActive.LAUNCH){
			holder.btnState.setVisibility(View.GONE);
			holder.btnCancel.setVisibility(View.GONE);
			holder.moneyLabel.setText("实付金额：");
		}else{
			// WAITING_APLI is the only case that makes the state button clickable at full alpha with
			// the amount-due label; CANCEL hides the cancel button; SUCCESS, UN_CHECK and
			// APPLIY_SUCCESS look the same.
			switch (ma.state) {
			case ActActiveDetail.SUCCESS: //已报名
				// Alpha, clickability, label and cancel visibility are all set in each case
				// because a reused row may still carry the settings of a cancelled or
				// awaiting-payment row; a state outside these cases keeps whatever the reused row
				// had.
				holder.btnState.getBackground().setAlpha(100);
				holder.btnState.setClickable(false);
				holder.moneyLabel.setText("实付金额：");
				holder.btnState.setText("已报名");
				holder.btnCancel.setVisibility(View.VISIBLE);
				break;
			case ActActiveDetail.UN_CHECK://待审核
				holder.btnState.getBackground().setAlpha(100);
				holder.btnState.setClickable(false);
				holder.moneyLabel.setText("实付金额：");
				holder.btnState.setText("待审核");
				holder.btnCancel.setVisibility(View.VISIBLE);
				break;
			case ActActiveDetail.WAITING_APLI://待支付
				holder.btnState.setClickable(true);
				holder.btnState.getBackground().setAlpha(255);
				holder.moneyLabel.setText("应付金额：");
				holder.btnState.setText("待支付");
				holder.btnCancel.setVisibility(View.VISIBLE);
				break;
			case ActActiveDetail.APPLIY_SUCCESS://已报名
				holder.btnState.getBackground().setAlpha(100);
				holder.btnState.setClickable(false);
				holder.moneyLabel.setText("实付金额：");
				holder.btnState.setText("已报名");
				holder.btnCancel.setVisibility(View.VISIBLE);
				break;
			case ActActiveDetail.CANCEL://已取消
				holder.btnState.getBackground().setAlpha(100);
				holder.btnState.setClickable(false);
				holder.moneyLabel.setText("实付金额：");
				holder.btnState.setText("已取消");
				holder.btnCancel.setVisibility(View.GONE);
				break;
			default:
				break;
			}			
		}

		// Only the value 1 gives the official badge; any other value shows the self badge.
		if (ma.isOfficial == 1) {
			holder.ivOffical.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.official));
		} else {
			holder.ivOffical.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.self));
		}
		// Returns an already cached drawable at once, or null while the image is fetched and later
		// handed to the callback below.
		Drawable cachedImage = imageLoader.loadDrawable(position,
				ConstDefinition.HTTPURL + path, new ImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// 通过View的findViewWithTag(Object obj)查找到imagaView控件
						ImageView imageView = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageView != null && imageDrawable != null) {
							// The cast assumes the loader always yields a BitmapDrawable.
							BitmapDrawable bd = (BitmapDrawable) imageDrawable;
							Bitmap bitmap = bd.getBitmap();
							imageView.setImageBitmap(bitmap);
							// Once the image is set, clearing the tag means another callback for
							// the same URL no longer matches this view.
							imageView.setTag("");// 防止错位
						}
					}
				});
		// A null result shows the download placeholder until the callback replaces it.
		if (cachedImage == null) {
			holder.ivPic.setImageResource(R.drawable.downloadfalse);
		} else {
			BitmapDrawable bd = (BitmapDrawable) cachedImage;
			Bitmap bitmap = bd.getBitmap();
			holder.ivPic.setImageBitmap(bitmap);
		}
		return view1;
	}

	/**
	 * Caches one row's child views so recycled rows skip the lookups.
	 */
	static class ViewHolder {
		RoundImageView ivPic;//图片
		TextView title;// 标题
		TextView goodNumber;// 点赞数
		TextView commentNumber;// 评论数
		TextView peopleNumber;// 参加数
		TextView content;// 内容部分
		TextView price;// 价钱
		TextView activeId;
		ImageView ivOffical;
		TextView state;// 活动状态
		TextView typeMoney;
		TextView money;
		TextView applyNum;
		Button btnState;
		Button btnCancel;
		TextView activeTime;
		TextView activeTimeEnd;
		TextView moneyLabel;
	}
	
	/**
	 * Receives the state button's payment URL and the cancel button's activity id text.
	 */
	public interface BBtnOnClickListener{
		void onStateClickListener(String url);
		void onCancelClickListener(String id);
	}
}
