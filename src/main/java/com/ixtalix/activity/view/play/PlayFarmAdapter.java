/*
 * Adapter that renders FarmBean items into a single row layout, caching the looked-up views in a
 * FarmViewHolder kept as the row's tag. Each call sets the id and name text, the visibility of
 * seven service icons and of the optional gift and activity sections, and the picture. Each
 * service flag controls one icon. The divider is shown whenever at least one of the two optional
 * sections is. The farm picture follows the same rule as the other play adapter: a default image
 * when the image setting is off and the device is not on Wi-Fi.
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
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.utils.NetworkUtil;

import java.util.List;

public class PlayFarmAdapter extends ArrayAdapter<FarmBean> {

	FarmViewHolder farmHolder;
	Context context;
	private List<FarmBean> farmBeanList;

	public PlayFarmAdapter(Context context, List farmList) {
		// The resource id 0 is never inflated by the super class, since getView inflates the row
		// itself; farmBeanList is the list passed in, read by position in getView.
		super(context, 0, farmList);
		this.context = context;
		farmBeanList = farmList;
	}
	
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (rowView == null) {
			farmHolder = new FarmViewHolder();
			rowView = inflater.inflate(R.layout.item_list_play_farm, null);
			farmHolder.tvId = (TextView) rowView.findViewById(R.id.tv_farm_id);
			farmHolder.tvName = (TextView) rowView.findViewById(R.id.tv_farm_title);
			
			farmHolder.ivFarmPic = (ImageView) rowView.findViewById(R.id.iv_farm_pic);
			farmHolder.ivAuth = (ImageView) rowView.findViewById(R.id.iv_farm_auth);
			farmHolder.ivLicence = (ImageView) rowView.findViewById(R.id.iv_farm_licence);
			farmHolder.ivSign = (ImageView) rowView.findViewById(R.id.iv_farm_sign);
			farmHolder.ivFood = (ImageView) rowView.findViewById(R.id.iv_farm_food);
			farmHolder.ivHotel = (ImageView) rowView.findViewById(R.id.iv_farm_hotel);
			farmHolder.ivMeeting = (ImageView) rowView.findViewById(R.id.iv_farm_meeting);
			farmHolder.ivPlay = (ImageView) rowView.findViewById(R.id.iv_farm_play);
			farmHolder.tvDistance = (TextView) rowView.findViewById(R.id.tv_farm_distance);
			farmHolder.tvLocation = (TextView) rowView.findViewById(R.id.tv_farm_location);
			farmHolder.tvOrderGift = (TextView) rowView.findViewById(R.id.tv_farm_gift);
			farmHolder.tvActive = (TextView) rowView.findViewById(R.id.tv_farm_active);
			rowView.setTag(farmHolder);
		} else {
			// Rows are only ever created here with a FarmViewHolder tag, so the cast holds for
			// every recycled row.
			farmHolder = (FarmViewHolder) rowView.getTag();
		}

		FarmBean o = farmBeanList.get(position);
		
		// A null id clears the text, so a recycled row never keeps the previous farm's id.
		if(o.getFarmhouseId()!=null){
			farmHolder.tvId.setText(o.getFarmhouseId());
		}else{
			farmHolder.tvId.setText("");
		}
		farmHolder.tvName.setText(o.getFarmhouseName());
		
		// Each flag shows its icon on "1". Any other value, null included, hides it.
		if(!"1".equals(o.getZheng())){
			farmHolder.ivAuth.setVisibility(View.GONE);
		}else if("1".equals(o.getZheng())){
			farmHolder.ivAuth.setVisibility(View.VISIBLE);
		}
		
		if(!"1".equals(o.getZhao())){
			farmHolder.ivLicence.setVisibility(View.GONE);
		}else if("1".equals(o.getZhao())){
			farmHolder.ivLicence.setVisibility(View.VISIBLE);
		}
		
		if(!"1".equals(o.getQian())){
			farmHolder.ivSign.setVisibility(View.GONE);
		}else if("1".equals(o.getQian())){
			farmHolder.ivSign.setVisibility(View.VISIBLE);
		}
		
		if(!"1".equals(o.getChi())){
			farmHolder.ivFood.setVisibility(View.GONE);
		}else if("1".equals(o.getChi())){
			farmHolder.ivFood.setVisibility(View.VISIBLE);
		}
		
		if(!"1".equals(o.getZhu())){
			farmHolder.ivHotel.setVisibility(View.GONE);
		}else if("1".equals(o.getZhu())){
			farmHolder.ivHotel.setVisibility(View.VISIBLE);
		}
		
		if(!"1".equals(o.getYan())){
			farmHolder.ivMeeting.setVisibility(View.GONE);
		}else if("1".equals(o.getYan())){
			farmHolder.ivMeeting.setVisibility(View.VISIBLE);
		}
		
		if(!"1".equals(o.getYu())){
			farmHolder.ivPlay.setVisibility(View.GONE);
		}else if("1".equals(o.getYu())){
			farmHolder.ivPlay.setVisibility(View.VISIBLE);
		}
		
		farmHolder.tvDistance.setText(o.getDistance());
		// City, country and scenery names are joined with single spaces, e.g. "A B C".
		farmHolder.tvLocation.setText(o.getCityName()+" "+o.getCountryName()+" "+o.getSceneryName());
		
		// Only an exactly empty string hides the gift section; its text is set only when the
		// section is shown.
		if("".equals(o.getOrderGift())){
			rowView.findViewById(R.id.ll_farm_gift).setVisibility(View.GONE);
		}else{
			farmHolder.tvOrderGift.setText(o.getOrderGift());
			rowView.findViewById(R.id.ll_farm_gift).setVisibility(View.VISIBLE);
		}
		
		if("".equals(o.getActivityTitle())){
			rowView.findViewById(R.id.ll_farm_active).setVisibility(View.GONE);
		}else{
			farmHolder.tvActive.setText(o.getActivityTitle());
			rowView.findViewById(R.id.ll_farm_active).setVisibility(View.VISIBLE);
		}
		
		// The divider is hidden only when both the activity title and the order gift are empty, so
		// either section alone keeps it visible.
		if("".equals(o.getActivityTitle())&&"".equals(o.getOrderGift())){
			rowView.findViewById(R.id.ll_farm_divide).setVisibility(View.GONE);
		}else{
			rowView.findViewById(R.id.ll_farm_divide).setVisibility(View.VISIBLE);
		}

		// getEnvirMiniPic() is replaced by the default picture only when both the image setting
		// and the Wi-Fi check are false.
		if (!Consts.isShowImageIn234G && !NetworkUtil.isWifi()) {
			Glide
					.with(context)
					.load(R.drawable.img_default)
					.into(farmHolder.ivFarmPic);
		} else {
			Glide
					.with(context)
					.load(o.getEnvirMiniPic())
					.into(farmHolder.ivFarmPic);
		}
		
		return rowView;
	}

	static class FarmViewHolder {
		ImageView ivFarmPic;
		ImageView ivAuth;
		ImageView ivLicence;
		ImageView ivSign;
		ImageView ivFood;
		ImageView ivHotel;
		ImageView ivMeeting;
		ImageView ivPlay;
		TextView tvId;
		TextView tvName;
		TextView tvDistance;
		TextView tvLocation;
		TextView tvOrderGift;
		TextView tvActive;
	}
}
