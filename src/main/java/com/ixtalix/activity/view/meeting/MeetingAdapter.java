/*
 * Binds a list of FarmBean records to rows of the item_list_meeting layout. getView inflates a row
 * only when no recycled view is passed in, caches its child views in a FarmViewHolder kept as the
 * row's tag, and reuses that holder for recycled rows. It then rewrites the row's texts, icon
 * visibility, hall sections and thumbnail from the farm at that position, so nothing from the
 * previous occupant of the row stays on screen. Icon and section visibility come from string flags
 * on the bean, and the picture source depends on the image setting and the network type.
 */
package com.ixtalix.activity.view.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.utils.NetworkUtil;

import java.util.List;

/**
 * Meeting列表Adapter
 *
 */
public class MeetingAdapter extends ArrayAdapter<FarmBean> {
	Context context;
	/**
	 * The same list that is handed to the ArrayAdapter superclass, read directly by position in
	 * getView.
	 */
	private List<FarmBean> farmBeanList;
	/**
	 * Holds the row currently being bound; getView reassigns it on every call, so it carries no
	 * state from one call to the next.
	 */
	FarmViewHolder farmHolder;
	
	/**
	 * The raw List is accepted unchecked, and its elements are read back as FarmBean in getView.
	 */
	public MeetingAdapter (Context context, List farmList) {
		super(context, 0, farmList);
		this.context = context;
		this.farmBeanList = farmList;
	}
	
	@Override
	public View getView(final int position, View rowView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// A null rowView means there is no recycled row, so one is inflated and its children are
		// looked up once; otherwise the holder stored in the tag is reused.
		if (rowView == null) {
			farmHolder = new FarmViewHolder();
			rowView = inflater.inflate(R.layout.item_list_meeting, null);
			farmHolder.tvId = (TextView)rowView.findViewById(R.id.tv_farm_id);
			farmHolder.tvName = (TextView)rowView.findViewById(R.id.tv_farm_title);
			farmHolder.ivFarmPic = (ImageView)rowView.findViewById(R.id.iv_farm_pic);
			farmHolder.ivAuth = (ImageView)rowView.findViewById(R.id.iv_farm_auth);
			farmHolder.ivLicence = (ImageView)rowView.findViewById(R.id.iv_farm_licence);
			farmHolder.ivSign = (ImageView)rowView.findViewById(R.id.iv_farm_sign);
			farmHolder.ivFood = (ImageView)rowView.findViewById(R.id.iv_farm_food);
			farmHolder.ivHotel = (ImageView)rowView.findViewById(R.id.iv_farm_hotel);
			farmHolder.ivMeeting = (ImageView)rowView.findViewById(R.id.iv_farm_meeting);
			farmHolder.ivPlay = (ImageView)rowView.findViewById(R.id.iv_farm_play); 
			farmHolder.tvDistance = (TextView)rowView.findViewById(R.id.tv_farm_distance);
			farmHolder.tvLocation = (TextView)rowView.findViewById(R.id.tv_farm_location);
			farmHolder.tvHallMeeting = (TextView)rowView.findViewById(R.id.tv_farm_hall_meeting);
			farmHolder.tvHallDinner = (TextView)rowView.findViewById(R.id.tv_farm_hall_dinner);
			farmHolder.tvHallMulti = (TextView)rowView.findViewById(R.id.tv_farm_hall_multi);
			farmHolder.llHallMeeting = (LinearLayout)rowView.findViewById(R.id.ll_farm_hall_meeting);
			farmHolder.llHallDinner = (LinearLayout)rowView.findViewById(R.id.ll_farm_hall_dinner);
			farmHolder.llHallMulti = (LinearLayout)rowView.findViewById(R.id.ll_farm_hall_multi);
			farmHolder.llDivide = (LinearLayout) rowView.findViewById(R.id.ll_farm_divide);
			// Storing the holder as the tag is what lets the else branch find these views again
			// without another findViewById pass.
			rowView.setTag(farmHolder);
		} else {
			farmHolder = (FarmViewHolder)rowView.getTag();
		}
		
		FarmBean farm = farmBeanList.get(position);
		// The id is written when non-null and cleared otherwise, so a recycled row never keeps the
		// previous farm's id text.
		if (farm.getFarmhouseId() != null)
			farmHolder.tvId.setText(farm.getFarmhouseId());
		else
			farmHolder.tvId.setText("");
		farmHolder.tvName.setText(farm.getFarmhouseName());
		
		// Each flag shows its icon on "1" and hides it on "0". Any other value, null included,
		// hides it as well.
		if (!"1".equals(farm.getZheng())) {
			farmHolder.ivAuth.setVisibility(View.GONE);
		} else if ("1".equals(farm.getZheng())) {
			farmHolder.ivAuth.setVisibility(View.VISIBLE);
		}
		
		if (!"1".equals(farm.getZhao())) {
			farmHolder.ivLicence.setVisibility(View.GONE);
		} else if ("1".equals(farm.getZhao())) {
			farmHolder.ivLicence.setVisibility(View.VISIBLE);
		}
		
		if (!"1".equals(farm.getQian())) {
			farmHolder.ivSign.setVisibility(View.GONE);
		} else if ("1".equals(farm.getQian())) {
			farmHolder.ivSign.setVisibility(View.VISIBLE);
		}
		
		if (!"1".equals(farm.getChi())) {
			farmHolder.ivFood.setVisibility(View.GONE);
		} else if ("1".equals(farm.getChi())) {
			farmHolder.ivFood.setVisibility(View.VISIBLE);
		}
		
		if (!"1".equals(farm.getZhu())) {
			farmHolder.ivHotel.setVisibility(View.GONE);
		} else if ("1".equals(farm.getZhu())) {
			farmHolder.ivHotel.setVisibility(View.VISIBLE);
		}
		
		if (!"1".equals(farm.getYan())) {
			farmHolder.ivMeeting.setVisibility(View.GONE);
		} else if ("1".equals(farm.getYan())) {
			farmHolder.ivMeeting.setVisibility(View.VISIBLE);
		}
		
		if (!"1".equals(farm.getYu())) {
			farmHolder.ivPlay.setVisibility(View.GONE);
		} else if ("1".equals(farm.getYu())) {
			farmHolder.ivPlay.setVisibility(View.VISIBLE);
		}
		
		farmHolder.tvDistance.setText(farm.getDistance());
		// Joins city, country and scenery names with single spaces; string concatenation renders a
		// null part as the text null.
		farmHolder.tvLocation.setText(farm.getCityName()+" "+farm.getCountryName()+" "+farm.getSceneryName());
		// Example: hallCount "2" and hallArea "300" give "2个，面积300平方米"; the two lines below build
		// their text the same way.
		farmHolder.tvHallMulti.setText(farm.getHallCount()+"个，面积"+farm.getHallArea()+"平方米");
		farmHolder.tvHallMeeting.setText(farm.getMeetingCount()+"个，单厅最大容纳席位数"+farm.getMaxSeat()+"位");
		farmHolder.tvHallDinner.setText(farm.getFeastCount()+"个，单厅最大摆放桌数："+farm.getMaxTable()+"桌");
		
		
		// Each hall section is hidden only when its count is exactly the string "0"; any other
		// value, null or empty included, keeps the section visible with the text set above.
		if ("0".equals(farm.getFeastCount())) {
			farmHolder.llHallDinner.setVisibility(View.GONE);
		} else {
			farmHolder.llHallDinner.setVisibility(View.VISIBLE);
		}
		
		if ("0".equals(farm.getMeetingCount())) {
			farmHolder.llHallMeeting.setVisibility(View.GONE);
		} else {
			farmHolder.llHallMeeting.setVisibility(View.VISIBLE);
		}
		
		if ("0".equals(farm.getHallCount())) {
			farmHolder.llHallMulti.setVisibility(View.GONE);
		} else {
			farmHolder.llHallMulti.setVisibility(View.VISIBLE);
		}

		// The bundled placeholder is shown instead of the farm picture when images over mobile
		// data are switched off and the device is not on Wi-Fi; Glide replaces any earlier request
		// on the same recycled ImageView.
		if (!Consts.isShowImageIn234G && !NetworkUtil.isWifi()) {
			Glide.with(context).load(R.drawable.img_default).into(farmHolder.ivFarmPic);
		} else {
			Glide.with(context).load(farm.getEnvirMiniPic()).into(farmHolder.ivFarmPic);
		}

		return rowView;
	}
	
	/**
	 * 列表内容View持有者
	 *
	 */
	static class FarmViewHolder {
		/**
		 * Filled once per inflated row and read back on reuse through the row's tag.
		 */
		TextView tvId;
		TextView tvName;
		TextView tvDistance;
		TextView tvLocation;
		TextView tvHallMulti;
		TextView tvHallMeeting;
		TextView tvHallDinner;
		LinearLayout llHallMeeting;
		LinearLayout llHallDinner;
		LinearLayout llHallMulti;
		LinearLayout llDivide;
		ImageView ivFarmPic;	// 农家乐Pic
		ImageView ivAuth;	// 是否认证
		ImageView ivLicence;	// 营业执照
		ImageView ivSign;	// 黔字标志
		ImageView ivFood;	// 是否吃
		ImageView ivHotel;	// 是否住
		ImageView ivMeeting;	// 是否看会
		ImageView ivPlay;	// 是否玩耍
	}

}
