/*
 * Binds each EntertainBean in the backing list to a row inflated from the entertainment item
 * layout. Recycled rows are reused through a Holder stored as the row's tag. For state "1" the row
 * hides the status label and shows price and season; for any other state it shows the status label
 * and hides price and season. The bean's picture is loaded into the row image with Glide.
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
import com.ixtalix.activity.bean.EntertainBean;

import java.util.List;

public class EntertainAdapter extends ArrayAdapter<EntertainBean> {

	Context context;
	private List<EntertainBean> dataList;
	/**
	 * Caches a row's child views so that a recycled row skips the findViewById lookups.
	 */
	static class Holder {
		TextView tvId;
		TextView tvName;
		TextView tvPrice;
		TextView tvSeason;
		TextView tvStatus;
		ImageView ivEntertain;
	}
	/**
	 * Points at the Holder of the row being bound; it is reassigned on every getView call, so it
	 * only has meaning during that call.
	 */
	Holder holder;

	public EntertainAdapter(Context context, List data) {
		super(context, 0, data);
		this.context = context;
		dataList = data;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		LayoutInflater inflater=LayoutInflater.from(context);

		if (rowView == null) {
			holder = new Holder();
			// Inflated with no parent, so the root layout params of the item layout are not
			// resolved against the list.
			rowView = inflater.inflate(R.layout.item_list_business_entertain, null);
			holder.tvId = (TextView) rowView.findViewById(R.id.tv_business_entertain_id);
			holder.tvName = (TextView) rowView.findViewById(R.id.tv_business_entertain_name);
			holder.tvPrice = (TextView) rowView.findViewById(R.id.tv_business_entertain_price);
			holder.tvSeason = (TextView) rowView.findViewById(R.id.tv_business_entertain_season);
			holder.tvStatus = (TextView) rowView.findViewById(R.id.tv_business_entertain_status);
			holder.ivEntertain = (ImageView) rowView.findViewById(R.id.iv_business_entertain);
			rowView.setTag(holder);
		} else {
			holder = (Holder) rowView.getTag();
		}

		EntertainBean bean = dataList.get(position);
		holder.tvId.setText(bean.getId());
		holder.tvName.setText(bean.getEntertainName());

		// Any sxjstate other than "0", "1" or "2" leaves the label empty and takes the branch that
		// hides price and season.
		String status = "";
		switch (bean.getSxjstate()) {
			case "0":
				status = "未上架";
				break;
			case "1":
				status = "已上架";
				break;
			case "2":
				status = "未设置";
				break;
		}

		holder.tvStatus.setText(status);
		// Visibility is set in both branches because a recycled row may still carry the settings
		// of the other state.
		if ("已上架".equals(status)) {
			holder.tvStatus.setVisibility(View.GONE);
			holder.tvPrice.setText("项目费用：" + bean.getEntertainPrice() + "元");
			holder.tvSeason.setText("适合季节：" + bean.getForSeason());
			holder.tvPrice.setVisibility(View.VISIBLE);
			holder.tvSeason.setVisibility(View.VISIBLE);
		} else {
			holder.tvStatus.setVisibility(View.VISIBLE);
			holder.tvPrice.setVisibility(View.GONE);
			holder.tvSeason.setVisibility(View.GONE);
		}

		Glide.with(context).load(bean.getEntertainMpic1()).into(holder.ivEntertain);

		return rowView;
	}

}
