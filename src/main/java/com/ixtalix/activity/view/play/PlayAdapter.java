/*
 * Adapter that turns each ActiveBean into a list row, with one layout for type 1 and another for
 * type 2. Each row keeps its view holder as its tag. A recycled row is reused only when its tag is
 * the holder for the needed layout; otherwise a fresh row of the right layout is inflated. Both
 * layouts write the item's id and type into tv_play_id and tv_play_type, which Play's item
 * listener reads back to pick the detail screen. Pictures load through Glide unless the image
 * setting is off and the device is not on Wi-Fi.
 */
package com.ixtalix.activity.view.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.ActiveBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.utils.NetworkUtil;

import java.util.List;

public class PlayAdapter extends ArrayAdapter<ActiveBean> {
	
	ActiveHolder holder;
	RouteHolder rholder;
	Context context;
	private List<ActiveBean> dataList;

	public PlayAdapter(Context context, List dataList) {
		// The resource id 0 is never inflated by the super class because getView inflates its own
		// layouts; dataList is the same list the super class holds, so Play's in-place changes
		// show here after notifyDataSetChanged.
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
	}
	
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ActiveBean o = dataList.get(position);
		// Types other than 1 and 2 enter neither branch, so rowView is returned as it was passed
		// in.
		if(o.getType()==1){
			
			if (rowView == null) {
				holder = new ActiveHolder();
				rowView = inflater.inflate(R.layout.item_list_play_active, null);
				holder.ivPic = (ImageView) rowView.findViewById(R.id.iv_play_active_pic);
				holder.tvId = (TextView) rowView.findViewById(R.id.tv_play_id);
				holder.tvType = (TextView) rowView.findViewById(R.id.tv_play_type);
				holder.tvTitle = (TextView) rowView.findViewById(R.id.tv_play_active_title);
				holder.tvCost = (TextView) rowView.findViewById(R.id.tv_play_active_cost);
				holder.tvDate = (TextView) rowView.findViewById(R.id.tv_play_active_sign_date);
				holder.tvPayMethod = (TextView)rowView.findViewById(R.id.tv_play_active_pay_method);
				rowView.setTag(holder);
			} else {
				// With the default single view type, a recycled row may come from the route
				// layout; the instanceof test keeps such a row from being filled as an activity
				// row.
				if(rowView.getTag() instanceof ActiveHolder){
					holder = (ActiveHolder) rowView.getTag();
				}else {
					holder = new ActiveHolder();
					rowView = inflater.inflate(R.layout.item_list_play_active, null);
					holder.ivPic = (ImageView) rowView.findViewById(R.id.iv_play_active_pic);
					holder.tvId = (TextView) rowView.findViewById(R.id.tv_play_id);
					holder.tvType = (TextView) rowView.findViewById(R.id.tv_play_type);
					holder.tvTitle = (TextView) rowView.findViewById(R.id.tv_play_active_title);
					holder.tvCost = (TextView) rowView.findViewById(R.id.tv_play_active_cost);
					holder.tvDate = (TextView) rowView.findViewById(R.id.tv_play_active_sign_date);
					holder.tvPayMethod = (TextView)rowView.findViewById(R.id.tv_play_active_pay_method);
					rowView.setTag(holder);
				}
			}
			
			holder.tvId.setText(o.getActivityId());
			// The type is written as text so the click listener in Play can compare it with "1"
			// and "2".
			holder.tvType.setText(o.getType().toString());
			holder.tvTitle.setText(o.getActivityTitle());
			holder.tvCost.setText("￥"+o.getAdultPay());
			
			//支付方式 1线上支付 2线下支付
			if("1".equals(o.getPayType())){
				holder.tvPayMethod.setText("线上支付");
				holder.tvPayMethod.setBackgroundColor(context.getResources().getColor(R.color.orange));
			}
			
			if("2".equals(o.getPayType())){
				holder.tvPayMethod.setText("线下支付");
				holder.tvPayMethod.setBackgroundColor(context.getResources().getColor(R.color.blue_light));
			}
			
			holder.tvDate.setText(o.getEndSignTime());
			
			// The default picture is shown only when Consts.isShowImageIn234G is false and
			// NetworkUtil.isWifi() is false; if either is true the item's own picture is loaded.
			if (!Consts.isShowImageIn234G && !NetworkUtil.isWifi()) {
				Glide
						.with(context)
						.load(R.drawable.img_default)
						.into(holder.ivPic);
			} else {
				Glide
						.with(context)
						.load(o.getHeadPic())
						.into(holder.ivPic);
			}
			
		}else if(o.getType() == 2){
			if(rowView == null){
				rholder = new RouteHolder();
				rowView = inflater.inflate(R.layout.item_list_play_route, null);
				rholder.ivPic = (ImageView) rowView.findViewById(R.id.iv_play_route_pic);
				rholder.tvId = (TextView) rowView.findViewById(R.id.tv_play_id);
				rholder.tvType = (TextView) rowView.findViewById(R.id.tv_play_type);
				rholder.tvTitle = (TextView) rowView.findViewById(R.id.tv_play_route_title);
				rholder.tvMonth = (TextView) rowView.findViewById(R.id.tv_play_route_month);
				rowView.setTag(rholder);
			}else{
				// Same reuse test as the activity branch, with the roles of the two holders
				// swapped.
				if(rowView.getTag() instanceof RouteHolder){
					rholder = (RouteHolder) rowView.getTag();
				}else{
					rholder = new RouteHolder();
					rowView = inflater.inflate(R.layout.item_list_play_route, null);
					rholder.ivPic = (ImageView) rowView.findViewById(R.id.iv_play_route_pic);
					rholder.tvId = (TextView) rowView.findViewById(R.id.tv_play_id);
					rholder.tvType = (TextView) rowView.findViewById(R.id.tv_play_type);
					rholder.tvTitle = (TextView) rowView.findViewById(R.id.tv_play_route_title);
					rholder.tvMonth = (TextView) rowView.findViewById(R.id.tv_play_route_month);
					rowView.setTag(rholder);
				}
			}
			
			rholder = (RouteHolder) rowView.getTag();
			
			rholder.tvId.setText(o.getRecRouteId());
			rholder.tvType.setText(o.getType().toString());
			rholder.tvTitle.setText(o.getRecRouteTitle());
			rholder.tvMonth.setText("推荐月份:"+o.getRecMonth());
			
			if (!Consts.isShowImageIn234G && !NetworkUtil.isWifi()) {
				Glide
						.with(context)
						.load(R.drawable.img_default)
						.into(rholder.ivPic);
			} else {
				Glide
						.with(context)
						.load(o.getRoutePic())
						.into(rholder.ivPic);
			}
			
		}
		return rowView;
	}

    static class ActiveHolder {
    	ImageView ivPic;
    	TextView tvId;
    	TextView tvType;
    	TextView tvTitle;
    	TextView tvCost;
    	TextView tvDate;
    	TextView tvPayMethod;
    }
    
    static class RouteHolder {
    	ImageView ivPic;
    	TextView tvId;
    	TextView tvType;
    	TextView tvTitle;
    	TextView tvMonth;
    }
}
