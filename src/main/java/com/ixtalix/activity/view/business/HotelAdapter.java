/*
 * Binds each HotelBean to a row with its id, name and a status cell. When the listing state is
 * "1", the status cell shows the min–max price range in orange; otherwise it shows a state label
 * in grey.
 */
package com.ixtalix.activity.view.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.HotelBean;

import java.util.List;

public class HotelAdapter extends ArrayAdapter<HotelBean> {

	Context context;

	private List<HotelBean> dataList;

	/**
	 * Reused holder field that is only meaningful during the current getView call.
	 */
	Holder holder;	

	public HotelAdapter(Context context,List data) {
		super(context, 0, data);
		this.context = context;
		this.dataList = data;
	}

	static class Holder {
		TextView tvId;
		TextView tvName;
		TextView tvStatus;
	}	

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (rowView == null) {
			holder = new Holder();
			rowView = inflater.inflate(R.layout.item_list_business_hotel, null);
			holder.tvId = (TextView)rowView.findViewById(R.id.tv_business_hotel_id);
			holder.tvName = (TextView)rowView.findViewById(R.id.tv_business_hotel_name);
			holder.tvStatus = (TextView)rowView.findViewById(R.id.tv_business_hotel_status);
			rowView.setTag(holder);    
		} else {
			holder = (Holder) rowView.getTag();
		}

		HotelBean o = dataList.get(position);

		holder.tvId.setText(o.getId());
		holder.tvName.setText(o.getHotelName());
		String status = "";
		// Maps the state codes "0", "1" and "2" to labels; any other code leaves status empty, so
		// the cell shows blank grey text.
		switch(o.getSxjstate()){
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
		// Only state "1" produces this label, and it is then replaced by the price range, such as
		// minprice "100" and maxprice "300" shown as "100-300".
		if (status.equals("已上架")) {
			holder.tvStatus.setText(o.getMinprice() + "-" + o.getMaxprice());
			holder.tvStatus.setTextColor(context.getResources().getColor(R.color.orange));
		} else {
			holder.tvStatus.setText(status);
			holder.tvStatus.setTextColor(context.getResources().getColor(R.color.grey9));
		}
		return rowView;		
	}




}
