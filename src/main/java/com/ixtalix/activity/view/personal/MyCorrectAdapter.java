/*
 * Builds each row of the corrections list from a FarmBean: a status icon and label chosen from the
 * bean's wrong state, the farmhouse name after a correction prefix, and the submit time. Rows are
 * recycled through a holder kept in the view tag, so every status branch sets the reward views'
 * visibility explicitly rather than relying on what the reused row last showed.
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
import com.ixtalix.activity.bean.FarmBean;

import java.util.List;

public class MyCorrectAdapter extends ArrayAdapter<FarmBean> {

	/**
	 * Holds one row's child views; tvTitle is bound to the correction target view and ivStatus to
	 * the status picture.
	 */
	static class CorrectHolder {
		public TextView tvTitle, tvTime, tvStatus, tvReward, tvRewardValue;
		public ImageView ivStatus;
	}

	Context context;
	CorrectHolder holder;
	private List<FarmBean> dataList;

	public MyCorrectAdapter(Context context, @SuppressWarnings("rawtypes") List dataList) {
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		LayoutInflater inflater;
		inflater = LayoutInflater.from(this.context);
		if (null == rowView) {
			this.holder = new CorrectHolder();
			rowView = inflater.inflate(R.layout.item_list_personal_correct, null);
			this.holder.ivStatus = (ImageView) rowView.findViewById(R.id.iv_personal_correct_pic);
			this.holder.tvStatus = (TextView) rowView.findViewById(R.id.tv_personal_correct_status);
			this.holder.tvTime = (TextView) rowView.findViewById(R.id.tv_personal_correct_time);
			this.holder.tvTitle = (TextView) rowView.findViewById(R.id.tv_personal_correct_target);
			this.holder.tvReward = (TextView) rowView.findViewById(R.id.tv_personal_correct_reward);
			this.holder.tvRewardValue = (TextView) rowView.findViewById(R.id.tv_personal_correct_reward_value);
			rowView.setTag(this.holder);
		} else {
			this.holder = (CorrectHolder) rowView.getTag();
		}

		FarmBean o = this.dataList.get(position);
		// Comparing from the literal keeps a null state from throwing. "0" is pending review, "1"
		// not adopted and "2" adopted; any other value leaves the icon, label and reward views as
		// the reused row last had them.
		if ("0".equals(o.getWrongState())) {
			Glide.with(context).load(R.drawable.icon_correct_waiting).into(this.holder.ivStatus);
			holder.tvStatus.setText("待核实");
			// The reward label and value are hidden for pending and not-adopted entries and shown
			// only for adopted ones, so a recycled adopted row does not keep them visible.
			holder.tvReward.setVisibility(View.GONE);
			holder.tvRewardValue.setVisibility(View.GONE);
		} else if ("1".equals(o.getWrongState())) {
			Glide.with(context).load(R.drawable.icon_correct_refuse).into(this.holder.ivStatus);
			holder.tvStatus.setText("未采纳");
			holder.tvReward.setVisibility(View.GONE);
			holder.tvRewardValue.setVisibility(View.GONE);
		} else if ("2".equals(o.getWrongState())) {
			Glide.with(context).load(R.drawable.icon_correct_accept).into(this.holder.ivStatus);
			holder.tvStatus.setText("已采纳");
			holder.tvReward.setVisibility(View.VISIBLE);
			holder.tvRewardValue.setVisibility(View.VISIBLE);
		}
		holder.tvTitle.setText("纠正:" + o.getFarmhouseName());
		holder.tvTime.setText(o.getSubmitTime());

		return rowView;
	}
}
