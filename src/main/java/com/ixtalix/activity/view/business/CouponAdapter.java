/*
 * Builds coupon rows for an AdapterView from a list of CouponBean, showing the user id, the two
 * times with labels and the head image loaded by Glide. Rows are recycled: a new row stores its
 * Holder as its tag, and a reused row gets its Holder back from that tag.
 */
package com.ixtalix.activity.view.business;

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

import java.util.List;

public class CouponAdapter extends ArrayAdapter<CouponBean> {
	Context context;
	private List<CouponBean> dataList;
	/**
	 * Shared across getView calls, and each call assigns it before using it.
	 */
	Holder holder;
	
	/**
	 * Works on the same list object the activity fills, so notifyDataSetChanged picks up its
	 * changes. The layout id of 0 goes unused because getView inflates its own row.
	 */
	public CouponAdapter(Context context, @SuppressWarnings("rawtypes") List dataList) {
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
	}
	
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A null rowView means nothing can be recycled, so a row is inflated and its Holder is
		// attached.
		if (rowView == null) {
			holder = new Holder();

			rowView = inflater.inflate(R.layout.item_list_business_coupon, null);
			
			holder.tvId = (TextView) rowView.findViewById(R.id.tv_user_id);
			holder.tvCreateTime = (TextView) rowView.findViewById(R.id.tv_coupon_create_time);
			holder.tvUsedTime = (TextView) rowView.findViewById(R.id.tv_coupon_used_time);
			holder.ivHead = (ImageView) rowView.findViewById(R.id.iv_user_head);
			
			rowView.setTag(holder);
		} else {
			holder = (Holder) rowView.getTag();
		}
		
		// The position indexes dataList directly, with no header offset.
		CouponBean o = dataList.get(position);
		holder.tvId.setText(o.getUserId());
		holder.tvCreateTime.setText("领取时间：" + o.getCreateTime());
		// Every bind sets all three texts and the image, so a recycled row keeps nothing from the
		// entry it showed before.
		holder.tvUsedTime.setText("认证时间：" + o.getUsedTime());
		// 加载图片
		Glide.with(context).load(o.getHeadImagePath()).into(holder.ivHead);
		return rowView;
	}
	
	static class Holder {
		ImageView ivHead;
		TextView tvId;
		TextView tvCreateTime;
		TextView tvUsedTime;
	}
}
