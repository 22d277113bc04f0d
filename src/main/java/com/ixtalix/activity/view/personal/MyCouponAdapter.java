/*
 * Fills each coupon row from a CouponBean, putting its forid, time and forname into text views and
 * loading its QR picture through Glide. Rows are reused through a holder kept in the view tag.
 */
package com.ixtalix.activity.view.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.CouponBean;
import com.ixtalix.activity.commontools.App;

import java.util.List;

public class MyCouponAdapter extends ArrayAdapter<CouponBean> {

	/**
	 * Caches one row's three text views and picture so the lookups by id run only when the row is
	 * inflated.
	 */
	static class FarmCouponHolder {
		public TextView tvId, tvExpire, tvScope;
		public ImageView ivPic;
	}

	Context context;
	FarmCouponHolder holder;
	private List<CouponBean> dataList;

	public MyCouponAdapter(Context context, @SuppressWarnings("rawtypes") List dataList) {
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		LayoutInflater inflater;
		inflater = LayoutInflater.from(this.context);
		if (null == rowView) {
			this.holder = new FarmCouponHolder();
			rowView = inflater.inflate(R.layout.item_list_personal_coupon, null);
			this.holder.tvId = (TextView) rowView.findViewById(R.id.tv_personal_coupon_id);
			this.holder.tvExpire = (TextView) rowView.findViewById(R.id.tv_personal_coupon_expire);
			this.holder.tvScope = (TextView) rowView.findViewById(R.id.tv_personal_coupon_scope);

			this.holder.ivPic = (ImageView) rowView.findViewById(R.id.iv_personal_coupon);
			rowView.setTag(this.holder);
		} else {
			this.holder = (FarmCouponHolder) rowView.getTag();
		}

		CouponBean o = this.dataList.get(position);
		// MyCoupon reads this text back when a row is tapped and sends it to RouteDetail as the
		// routeId extra, so the forid must stay in this view.
		this.holder.tvId.setText(o.getForid());
		this.holder.tvExpire.setText(o.getTime());
		this.holder.tvScope.setText(o.getForname());

		// Loads through the context returned by App.getContext rather than the adapter's own
		// context.
		Glide.with(App.getContext()).load(o.getQrpic()).into(this.holder.ivPic);

		return rowView;
	}
}
