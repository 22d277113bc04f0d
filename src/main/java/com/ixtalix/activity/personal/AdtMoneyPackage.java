/*
 * Fills act_personal_money_package_item rows from MUserprofit entries, reusing a recycled row when
 * one is given and setting its three texts from the record.
 */
package com.ixtalix.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.model.MUserprofit;

import java.util.List;

/**
 * Rows of the cash-back records: the order, the amount and the time.
 */
public class AdtMoneyPackage extends ArrayAdapter<MUserprofit> {

	public AdtMoneyPackage(Context context, List<MUserprofit> list) {
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			// Inflating with the parent and false gives the row the parent's layout params without
			// attaching it; the list attaches it itself.
			v = ((Activity) getContext()).getLayoutInflater().inflate(
					R.layout.act_personal_money_package_item, parent, false);
		}
		MUserprofit profit = getItem(position);
		((TextView) v.findViewById(R.id.tv_orderSerial)).setText(profit.getOrderSerial());
		((TextView) v.findViewById(R.id.tv_gold)).setText(profit.getGold());
		((TextView) v.findViewById(R.id.tv_transTime)).setText(profit.getTransTime());
		return v;
	}
}
