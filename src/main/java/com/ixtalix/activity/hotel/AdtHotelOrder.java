/*
 * Adapts a list of MOrder into rows of the item_hotel_order layout, one row per order. getView
 * reuses a recycled row or inflates a new one, then fills each text view from the order.
 * totalMoney works out the shown total from the stay dates, room price and room count, and falls
 * back to an empty string when that fails.
 */
package com.ixtalix.activity.hotel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.model.MOrder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows of "my hotel orders": hotel, room, stay dates, state, the order number (read back when a
 * row is tapped) and the total, room price x rooms x nights as the booking screen computes it.
 */
public class AdtHotelOrder extends ArrayAdapter<MOrder> {

	public AdtHotelOrder(Context context, List<MOrder> orders) {
		super(context, 0, orders);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_hotel_order, null);
		}
		MOrder order = getItem(position);
		((TextView) view.findViewById(R.id.hotel_name)).setText(order.getHotelName());
		((TextView) view.findViewById(R.id.room_name)).setText(order.getRoomName());
		((TextView) view.findViewById(R.id.in_date)).setText(order.getInTime() + " 至 " + order.getOutTime());
		((TextView) view.findViewById(R.id.state)).setText(order.getStateStr());
		((TextView) view.findViewById(R.id.order_id)).setText(String.valueOf(order.getOrderNumber()));
		((TextView) view.findViewById(R.id.total_money)).setText(totalMoney(order));
		return view;
	}

	private String totalMoney(MOrder order) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date in = format.parse(order.getInTime());
			Date out = format.parse(order.getOutTime());
			// Whole days between check-in and check-out, with any remainder dropped: a gap of
			// 172800000 ms divided by 86400000 gives 2 nights.
			long nights = (out.getTime() - in.getTime()) / (1000 * 60 * 60 * 24);
			// For example, price "199.5" × 2 rooms × 2 nights gives 798.0.
			double money = Double.valueOf(order.getRoomPrice()) * order.getRoomCount() * nights;
			// setScale keeps one decimal and rounds halves up, so 798.0 prints as "798.0" and
			// 120.25 as "120.3".
			return new BigDecimal(money).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
		} catch (Exception e) {
			return "";
		}
	}
}
