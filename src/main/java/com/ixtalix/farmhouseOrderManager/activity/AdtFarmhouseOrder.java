/*
 * Draws each MFarmhouseOrder into an act_farmhouse_item row. It reuses the recycled view when one
 * is given and inflates a new one otherwise, then fills the name, total, arrival date, order id
 * and state.
 */
package com.ixtalix.farmhouseOrderManager.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.farmhouseOrderManager.model.MFarmhouseOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdtFarmhouseOrder extends ArrayAdapter<MFarmhouseOrder> {
	
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();
	
	public AdtFarmhouseOrder(Context context, List<MFarmhouseOrder> objects) {
		// The resource id is 0 because getView inflates its own layout instead of using the
		// ArrayAdapter default.
		super(context, 0, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// The context must be an Activity, or this cast fails.
			view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.act_farmhouse_item, null);
		}
		
		MFarmhouseOrder order = getItem(position);
		
		TextView farmhouse_name = (TextView) view.findViewById(R.id.farmhouse_name);
		TextView lable_total_money = (TextView) view.findViewById(R.id.lable_total_money);
		TextView total_money = (TextView) view.findViewById(R.id.total_money);
		TextView arrive_date = (TextView) view.findViewById(R.id.in_date);
		TextView state = (TextView) view.findViewById(R.id.state);
		TextView order_id = (TextView) view.findViewById(R.id.order_id);
		TextView label = (TextView) view.findViewById(R.id.date);
		
		// Set on every bind, because a reused row keeps whatever text it had before.
		label.setText("到店日期:");
		farmhouse_name.setText(order.getFarmhouseName());
		String  totalmoneyStr= order.getTotalMoney();
		// A null or empty total puts the fixed label text into lable_total_money in place of a
		// figure; each bind sets both, since rows are reused.
		if(totalmoneyStr==null || totalmoneyStr.equals("")){
			lable_total_money.setText("特色套餐");
			total_money.setText("");
		}else{
			lable_total_money.setText("总价:");
			total_money.setText(totalmoneyStr);
		}
		arrive_date.setText(order.getArriveDate());
		// The id is read as an object and converted with toString, so it must not be null.
		order_id.setText(order.getFarmhouseOrderId().toString());
		state.setText(order.getStateStr());
		return view;
	}

}
