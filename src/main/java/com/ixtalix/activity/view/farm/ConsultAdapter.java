/*
 * Draws each consultation message as one row. The row's side and colour depend on whether the
 * sender is the logged-in user. A row the list view passes back is reused instead of inflated
 * again.
 */
package com.ixtalix.activity.view.farm;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.ConsultBean;
import com.ixtalix.activity.common.Consts;

import java.util.List;

/**
 * Consultation messages: the user's own on the right, the farm's on the left.
 */
public class ConsultAdapter extends ArrayAdapter<ConsultBean> {
	Context context;
	private List<ConsultBean> dataList;

	public ConsultAdapter(Context context, List<ConsultBean> dataList) {
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		// A row is inflated only when no recycled one is given. Every field below is set each
		// time, so a reused row keeps nothing from its former message.
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(R.layout.item_list_farm_consult, null);
		}
		LinearLayout llRow = (LinearLayout) rowView.findViewById(R.id.ll_farm_consult_row);
		TextView tvTime = (TextView) rowView.findViewById(R.id.tv_farm_consult_time);
		TextView tvContent = (TextView) rowView.findViewById(R.id.tv_farm_consult_content);
		ConsultBean o = dataList.get(position);
		// Compared with Consts.userId each time a row is drawn. A null sender id counts as not the
		// user's, so such a message sits on the left.
		boolean mine = o.getFromId() != null && o.getFromId().equals(Consts.userId);
		llRow.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		tvContent.setBackgroundColor(context.getResources().getColor(mine ? R.color.farm_consult_mine : R.color.farm_consult_other));
		tvTime.setText(o.getCreateTime());
		tvContent.setText(o.getContent());
		return rowView;
	}
}
