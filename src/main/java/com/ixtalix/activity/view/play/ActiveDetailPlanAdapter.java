/*
 * Binds each ActiveRouteBean of a route plan to a list row showing its id, destination and
 * transport, a colored dot, and four labels for breakfast, lunch, dinner and hotel. The
 * constructor receives the list, and getView reads rows from that same list by position. setSelect
 * stores one position whose dot is drawn green; every other dot is orange. Because mSelection
 * starts at 0, the first row is green until another position is set.
 */
package com.ixtalix.activity.view.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.ActiveRouteBean;

import java.util.List;

public class ActiveDetailPlanAdapter extends ArrayAdapter<ActiveRouteBean> {
	private List<ActiveRouteBean> dataList;
	Context context;
	
	//用于设置选中路线标记
	private int mSelection;
	
	public ActiveDetailPlanAdapter(Context context, List dataList) {
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
	}
	
	//用于设置选中路线标记
	public void setSelect(int selection){
		mSelection = selection;
	}
	
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ActiveHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);
		ActiveRouteBean o = this.dataList.get(position);
		// A recycled row already carries its holder as its tag, so the findViewById lookups happen
		// once per inflated row.
		if (rowView == null) {
			holder = new ActiveHolder();
			rowView = inflater.inflate(R.layout.item_list_play_active_detail_plan, null);
			holder.vDot = rowView.findViewById(R.id.v_play_active_plan_dot);
			holder.tvId = (TextView) rowView.findViewById(R.id.tv_play_active_detail_plan_id);
			holder.tvDestination = (TextView) rowView.findViewById(R.id.tv_play_active_plan_destination);
			holder.tvVehicle = (TextView) rowView.findViewById(R.id.tv_play_active_plan_vehicle);
			holder.tvBreakfast = (TextView) rowView.findViewById(R.id.tv_active_breakfast);
			holder.tvLunch = (TextView) rowView.findViewById(R.id.tv_active_lunch);
			holder.tvDinner = (TextView) rowView.findViewById(R.id.tv_active_dinner);
			holder.tvHotel = (TextView) rowView.findViewById(R.id.tv_active_hotel);
			rowView.setTag(holder);
		}else{
			holder = (ActiveHolder) rowView.getTag();
		}
		holder.tvId.setText(o.getRouteId());
		holder.tvDestination.setText("目的地:"+o.getDestination());
		holder.tvVehicle.setText("交通:"+o.getVehicle());
		// Both branches set the background, because a recycled row may still show the other color
		// from its earlier position.
		if(position==mSelection){
			holder.vDot.setBackground(context.getResources().getDrawable(R.drawable.corner_radius20_green));
		}else{
			holder.vDot.setBackground(context.getResources().getDrawable(R.drawable.corner_radius20_orange));
		}
		// Only the exact string "1" shows a label. Null, "0" or any other value hides it with
		// GONE, so the row closes the gap. Each flag is set in both directions for the same
		// recycling reason as the dot.
		if("1".equals(o.getHasBreakfast()))
			holder.tvBreakfast.setVisibility(View.VISIBLE);
		else
			holder.tvBreakfast.setVisibility(View.GONE);
		if("1".equals(o.getHasLunch()))
			holder.tvLunch.setVisibility(View.VISIBLE);
		else
			holder.tvLunch.setVisibility(View.GONE);
		if("1".equals(o.getHasDinner()))
			holder.tvDinner.setVisibility(View.VISIBLE);
		else
			holder.tvDinner.setVisibility(View.GONE);
		if("1".equals(o.getHasHotel()))
			holder.tvHotel.setVisibility(View.VISIBLE);
		else
			holder.tvHotel.setVisibility(View.GONE);
		return rowView;
	}
	
	/**
	 * Caches a row's child views so that rebinding a recycled row skips the lookups.
	 */
	static class ActiveHolder{
		View vDot;
		TextView tvId;
		TextView tvDestination;
		TextView tvVehicle;
		TextView tvBreakfast;
		TextView tvLunch;
		TextView tvDinner;
		TextView tvHotel;
	}
}
