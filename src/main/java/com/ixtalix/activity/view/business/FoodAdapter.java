/*
 * Adapts a list of FoodBean items to rows of item_list_business_food, showing each dish's id,
 * name, listing status and small picture. getView reuses a recycled row through the Holder stored
 * in its tag, so the view lookups run only when a row is first inflated.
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
import com.ixtalix.activity.bean.FoodBean;

import java.util.List;

public class FoodAdapter extends ArrayAdapter<FoodBean> {
	Context context;
	private List<FoodBean> dataList;
	/**
	 * One holder field shared by all rows; each getView call points it at the row being bound.
	 */
	Holder holder;

	public FoodAdapter(Context context, List data) {
		super(context, 0, data);
		this.context = context;
		dataList = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获得ListView中的view
		View view = convertView;
		LayoutInflater inflater = LayoutInflater.from(context);
		// 优化ListView
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.item_list_business_food, null);
			// 获取控件对象  
			holder.tvId = (TextView) view.findViewById(R.id.tv_business_food_id);
			holder.tvName = (TextView) view.findViewById(R.id.tv_business_food_name);
			holder.tvStatus = (TextView) view.findViewById(R.id.tv_business_food_status);
			holder.ivFood = (ImageView) view.findViewById(R.id.iv_business_food);
			// 保存到view当中
			view.setTag(holder);
		} else {
			// 取出holder
			holder = (Holder) view.getTag();
		}
		FoodBean food = dataList.get(position);
		holder.tvId.setText(food.getId());
		holder.tvName.setText(food.getFoodName());
		String status = "";
		// Listing states "0", "1" and "2" map to not listed, listed and not set; any other value
		// leaves the text empty, and a null state throws NullPointerException at the switch.
		switch(food.getSxjstate()) {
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
		Glide.with(context).load(food.getFoodPictureMini1()).into(holder.ivFood); 
		return view;
	}

	// holder静态类
	static class Holder {
		TextView tvId;
		TextView tvName;
		TextView tvStatus;
		ImageView ivFood;
	}
}
