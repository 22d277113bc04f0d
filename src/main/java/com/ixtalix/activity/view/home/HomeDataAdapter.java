/*
 * Binds the home screen's scrolling list. The first four positions are fixed header rows: banner,
 * menu grid, nearby item and tab strip. Every later position shows one RouteBean, FarmBean or
 * ActiveBean from the supplied list. Header rows are inflated anew on each getView call and handed
 * to the HomeInterface callback, which fills them from the banner list, menu list and nearby item
 * that the setters stored. Data rows reuse recycled views through per-type holders kept in the
 * view tag, load images with Glide and open the matching detail screen on click. getCount returns
 * the whole list size, so positions 0 to 3 count against the list even though getView never reads
 * those entries.
 */
package com.ixtalix.activity.view.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.ActiveBean;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.bean.RouteBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.BaseFragment;
import com.ixtalix.activity.commontools.utils.NetworkUtil;
import com.ixtalix.activity.view.farm.Detail;
import com.ixtalix.activity.view.play.ActiveDetail;
import com.ixtalix.activity.view.play.RouteDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeDataAdapter extends  BaseAdapter {
	Context context;
	HomeInterface ihome;
	/**
	 * Caller's list, held by reference and not copied; getCount and getItem read it directly, and
	 * only entries from index 4 on are rendered by type.
	 */
	private List list;
	private ActiveBean nearbyActive;
	/**
	 * Owned lists: setMenuList and setBannerList clear and refill them, so the same list objects
	 * reach the HomeInterface callbacks across updates.
	 */
	private List<Map<String, Object>> menuList;
	private List<Map<String, Object>> bannerList;
	/**
	 * Tab highlighted when the tab row is built; it stays route until setTabType changes it.
	 */
	private Home.TabType tabType = Home.TabType.route;
	
	/**
	 * Each adapter instance holds its own header views. Each is replaced whenever its header row
	 * is rebuilt.
	 */
	View bannerView;
	View menuView;
	View nearbyView;
	View tabsView;
	
	static class HomeRouteViewHolder {
		TextView recRouteId;
		TextView recRouteTitle;
		TextView recRouteSubtitle;
		ImageView routePic; 
	}
	
	/**
	 * Holder of the route row bound last; this one field serves every call and is reassigned on
	 * each bind, so it only means something inside one getRouteItem call.
	 */
	HomeRouteViewHolder routeHolder;
	
	static class HomeFarmViewHolder {
		TextView farmhouseId;
		TextView farmhouseName;
		TextView farmhouseBrief;
		TextView farmhouseTag;
		ImageView envirMiniPic; 
	}
	
	HomeFarmViewHolder farmHolder;
	
	static class HomeActiveViewHolder {
		TextView activityId;
		TextView activityTitle;
		TextView activitySubtitle;
		TextView costStandars;
		ImageView headPic; 
	}
	
	HomeActiveViewHolder activeHolder;
	
	/**
	 * nearbyActive starts as an empty ActiveBean so setNearbyView receives a non-null bean even
	 * before setNearbyActive is called.
	 */
	public HomeDataAdapter(Context context, List dataList, HomeInterface ihome) {
		this.context = context;
		this.ihome = ihome;
		this.list = dataList;
		this.menuList = new ArrayList<Map<String,Object>>();
		this.bannerList = new ArrayList<Map<String,Object>>();
		this.nearbyActive =new ActiveBean();
	}
	
	public void setNearbyActive(ActiveBean nearbyActive){
		this.nearbyActive = nearbyActive;
	}
	
	public void setTabType(Home.TabType tabtype){
		this.tabType = tabtype;
	}
	
	/**
	 * Copies the elements in, so later changes to the caller's list do not reach this adapter; a
	 * null argument throws from addAll.
	 */
	public void setMenuList(List menuList){
		this.menuList.clear();
		this.menuList.addAll(menuList);
	}
	
	public void setBannerList(List bannerList){
		this.bannerList.clear();
		this.bannerList.addAll(bannerList);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View rowView = v;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Positions 0 to 3 ignore the recycled view and always inflate a fresh header, so no state
		// carries over from another row; each header is stored in its field before the callback
		// fills it.
		switch (position) {
		case 0:
			bannerView = inflater.inflate(R.layout.fragment_home_banner, parent,
					false);
			// The callback gets the adapter's own banner list object, refilled in place by
			// setBannerList.
			ihome.setBannerView(bannerView, bannerList);
			rowView = bannerView;
			break;
		case 1:
			menuView = inflater.inflate(R.layout.fragment_home_menu, parent,
					false);
			ihome.setMenuGridView(menuView, menuList);
			rowView = menuView;
			break;
		case 2:
			nearbyView = inflater.inflate(R.layout.fragment_home_nearby, parent,
					false);
			ihome.setNearbyView(nearbyView,this.nearbyActive);
			rowView = nearbyView;
			break;
		case 3:
			tabsView = inflater.inflate(R.layout.fragment_home_tabs, parent,
					false);
			ihome.setTabsView(tabsView);
			TextView tvHomeTabRoute = (TextView) tabsView.findViewById(R.id.tv_home_tab_route);
			TextView tvHomeTabFarm = (TextView) tabsView.findViewById(R.id.tv_home_tab_farm);
			TextView tvHomeTabActive = (TextView) tabsView.findViewById(R.id.tv_home_tab_active);
			View vHomeTabRoute = tabsView.findViewById(R.id.v_home_tab_route);
			View vHomeTabFarm = tabsView.findViewById(R.id.v_home_tab_farm);
			View vHomeTabActive = tabsView.findViewById(R.id.v_home_tab_active);
			// Only the selected tab is colored orange and has its indicator shown; the other two
			// keep the look of the freshly inflated layout, which is why this row is rebuilt
			// rather than reused.
			switch (this.tabType) {
			case route:
				tvHomeTabRoute.setTextColor(context.getResources().getColor(R.color.orange));
				vHomeTabRoute.setVisibility(View.VISIBLE);
				break;
			case farm:
				tvHomeTabFarm.setTextColor(context.getResources().getColor(R.color.orange));
				vHomeTabFarm.setVisibility(View.VISIBLE);
				break;
			case active:
				tvHomeTabActive.setTextColor(context.getResources().getColor(R.color.orange));
				vHomeTabActive.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			rowView = tabsView;
			break;
		// Data rows are chosen by the runtime type of the list entry; an entry of any other type
		// leaves rowView as the recycled view passed in.
		default: { 
			try {
				Object o = getItem(position);
				if (o instanceof RouteBean) {
					rowView = getRouteItem(rowView, inflater, o);
				} else if (o instanceof FarmBean) {
					rowView = getFarmItem(rowView, inflater, o);
				} else if (o instanceof ActiveBean) {
					rowView = getActiveItem(rowView, inflater, o);
				} 
			} catch (Exception e) { 
				// Any exception while binding, such as a failed cast or a missing view, is logged
				// and the row becomes an empty View so the list keeps drawing.
				e.printStackTrace(); 
				Log.e("homedataadapter-:", "failed to bind row " + position, e); 
				rowView = new View(context);
			}
		} 
		break;
		}
		return rowView;
	}
	
	/**
	 * 获取item的view实例
	 * @param rowView
	 * @param inflater
	 * @param o
	 */
	@SuppressLint("InflateParams")
	private View getRouteItem(View rowView, LayoutInflater inflater, final Object o) {
		// A new view is inflated when nothing is recycled or when the recycled view's tag is not a
		// HomeRouteViewHolder, such as a header row or a farm or activity row.
		if (rowView == null) {
			routeHolder = new HomeRouteViewHolder();
			rowView = inflater.inflate(R.layout.item_list_home_route, null);
			routeHolder.recRouteId = (TextView) rowView
					.findViewById(R.id.tv_home_route_id);
			routeHolder.recRouteTitle = (TextView) rowView
					.findViewById(R.id.tv_home_route_title);
			routeHolder.recRouteSubtitle = (TextView) rowView
					.findViewById(R.id.tv_home_route_subtitle);
			routeHolder.routePic = (ImageView) rowView
					.findViewById(R.id.iv_home_route);
			rowView.setTag(routeHolder);
		} else {
			if (rowView.getTag() instanceof HomeRouteViewHolder) {
				routeHolder = (HomeRouteViewHolder) rowView.getTag();
			} else {
				routeHolder = new HomeRouteViewHolder();
				rowView = inflater.inflate(R.layout.item_list_home_route, null);
				routeHolder.recRouteId = (TextView) rowView
						.findViewById(R.id.tv_home_route_id);
				routeHolder.recRouteTitle = (TextView) rowView
						.findViewById(R.id.tv_home_route_title);
				routeHolder.recRouteSubtitle = (TextView) rowView
						.findViewById(R.id.tv_home_route_subtitle);
				routeHolder.routePic = (ImageView) rowView
						.findViewById(R.id.iv_home_route);
				rowView.setTag(routeHolder);
			}
		}
		RouteBean routeBean = (RouteBean) o;
		// The id is written into a TextView so the click listener can read it back from the
		// clicked view instead of capturing the bean.
		routeHolder.recRouteId.setText(String.valueOf(routeBean.getRecRouteId()));
		routeHolder.recRouteTitle.setText(routeBean.getRecRouteTitle());
		routeHolder.recRouteSubtitle.setText(routeBean.getRouteAttractive());
		// Image height is two thirds of the screen width; for example, 1080 px wide gives a 720 px
		// tall image.
		routeHolder.routePic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Consts.screenWidth * 2 / 3));
		// Unless images are allowed on mobile data, a connection other than Wi-Fi loads the
		// bundled default image instead of the remote picture.
		if (!Consts.isShowImageIn234G && !NetworkUtil.isWifi()) {
			Glide.with(context).load(R.drawable.img_default).into(routeHolder.routePic);
		} else {
			Glide.with(context).load(routeBean.getRoutePic())
					.into(routeHolder.routePic);
		}
		// A new listener replaces the one from the row's previous item on every bind. It reads the
		// id shown at click time and casts the HomeInterface to BaseFragment to build the Intent,
		// so the callback must be a BaseFragment or the click throws ClassCastException.
		rowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView tvRouteId = (TextView) v
						.findViewById(R.id.tv_home_route_id);
				if (tvRouteId != null) {
					String recRouteId = tvRouteId.getText().toString();
					Intent intent = new Intent(((BaseFragment) ihome)
							.getActivity(), RouteDetail.class);
					intent.putExtra("routeId", recRouteId);
					context.startActivity(intent);
				}
			}
		});
		
		return rowView;
	}
	
	/**
	 * Builds or reuses a farm row and binds a FarmBean; reuse follows the same holder-tag rule as
	 * getRouteItem.
	 */
	private View getFarmItem(View rowView, LayoutInflater inflater, final Object o) {
		if (rowView == null) {
			farmHolder = new HomeFarmViewHolder();
			rowView = inflater.inflate(R.layout.item_list_home_farm, null);
			farmHolder.farmhouseId = (TextView) rowView
					.findViewById(R.id.tv_home_farm_id);
			farmHolder.farmhouseName = (TextView) rowView
					.findViewById(R.id.tv_home_farm_title);
			farmHolder.farmhouseBrief = (TextView) rowView
					.findViewById(R.id.tv_home_farm_brief);
			farmHolder.farmhouseTag = (TextView) rowView
					.findViewById(R.id.tv_home_farm_tag);
			farmHolder.envirMiniPic = (ImageView) rowView
					.findViewById(R.id.iv_home_farm);
			rowView.setTag(farmHolder);
		} else {
			if (rowView.getTag() instanceof HomeFarmViewHolder) {
				farmHolder = (HomeFarmViewHolder) rowView.getTag();
			} else {
				farmHolder = new HomeFarmViewHolder();
				rowView = inflater.inflate(R.layout.item_list_home_farm, null);
				farmHolder.farmhouseId = (TextView) rowView
						.findViewById(R.id.tv_home_farm_id);
				farmHolder.farmhouseName = (TextView) rowView
						.findViewById(R.id.tv_home_farm_title);
				farmHolder.farmhouseBrief = (TextView) rowView
						.findViewById(R.id.tv_home_farm_brief);
				farmHolder.farmhouseTag = (TextView) rowView
						.findViewById(R.id.tv_home_farm_tag);
				farmHolder.envirMiniPic = (ImageView) rowView
						.findViewById(R.id.iv_home_farm);
				rowView.setTag(farmHolder);
			}
		}

		FarmBean farmBean = (FarmBean) o;
		farmHolder.farmhouseId.setText(String.valueOf(farmBean.getFarmhouseId()));
		farmHolder.farmhouseName.setText(farmBean.getFarmhouseName());
		farmHolder.farmhouseBrief.setText(farmBean.getFarmhouseBrief());
		// Visibility is reset first because a recycled row may have had its tag hidden by an
		// earlier item.
		farmHolder.farmhouseTag.setVisibility(View.VISIBLE);
		// Only one tag shows, chosen in priority order: qian, then zhao, then zheng, each when its
		// flag equals the string "1"; with none set the tag is hidden.
		if ("1".equals(farmBean.getQian())) {
			farmHolder.farmhouseTag.setText("签");
		} else {
			if ("1".equals(farmBean.getZhao())) {
				farmHolder.farmhouseTag.setText("照");
			} else {
				if ("1".equals(farmBean.getZheng())) {
					farmHolder.farmhouseTag.setText("证");
				} else {
					farmHolder.farmhouseTag.setVisibility(View.GONE);
				}
			}
		}
		farmHolder.envirMiniPic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Consts.screenWidth * 2 / 3));
		if (!Consts.isShowImageIn234G && !NetworkUtil.isWifi()) {
			Glide.with(context).load(R.drawable.img_default).into(farmHolder.envirMiniPic);
		} else {
			Glide.with(context).load(farmBean.getEnvirMiniPic())
					.into(farmHolder.envirMiniPic);
		}
		rowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView tvFarmhouseId = (TextView) v
						.findViewById(R.id.tv_home_farm_id);
				if (tvFarmhouseId != null) {
					String farmhouseId = tvFarmhouseId.getText().toString();
					Intent intent = new Intent(((BaseFragment) ihome)
							.getActivity(), Detail.class);
					intent.putExtra("farmhouseId", farmhouseId);
					context.startActivity(intent);
				}
			}
		});
		
		return rowView;
	}
	
	/**
	 * Builds or reuses an activity row and binds an ActiveBean, including the two-color price
	 * text; reuse follows the same rule as getRouteItem.
	 */
	private View getActiveItem(View rowView, LayoutInflater inflater, final Object o) {
		if (rowView == null) {
			activeHolder = new HomeActiveViewHolder();
			rowView = inflater.inflate(R.layout.item_list_home_active, null);
			activeHolder.activityId = (TextView) rowView
					.findViewById(R.id.tv_home_active_id);
			activeHolder.activityTitle = (TextView) rowView
					.findViewById(R.id.tv_home_active_title);
			activeHolder.activitySubtitle = (TextView) rowView
					.findViewById(R.id.tv_home_active_subtitle);
			activeHolder.costStandars = (TextView) rowView
					.findViewById(R.id.tv_home_active_cost);
			activeHolder.headPic = (ImageView) rowView
					.findViewById(R.id.iv_home_active);
			rowView.setTag(activeHolder);
		} else {
			if (rowView.getTag() instanceof HomeActiveViewHolder) {
				activeHolder = (HomeActiveViewHolder) rowView.getTag();
			} else {
				activeHolder = new HomeActiveViewHolder();
				rowView = inflater.inflate(R.layout.item_list_home_active, null);
				activeHolder.activityId = (TextView) rowView
						.findViewById(R.id.tv_home_active_id);
				activeHolder.activityTitle = (TextView) rowView
						.findViewById(R.id.tv_home_active_title);
				activeHolder.activitySubtitle = (TextView) rowView
						.findViewById(R.id.tv_home_active_subtitle);
				activeHolder.costStandars = (TextView) rowView
						.findViewById(R.id.tv_home_active_cost);
				activeHolder.headPic = (ImageView) rowView
						.findViewById(R.id.iv_home_active);
				rowView.setTag(activeHolder);
			}
		}

		ActiveBean activeBean = (ActiveBean) o;
		activeHolder.activityId.setText(String.valueOf(activeBean.getActivityId()));
		activeHolder.activityTitle.setText(activeBean.getActivityTitle());
		activeHolder.activitySubtitle.setText(activeBean.getActivityAttractive());
		
		// The cost text is set only for a price that is neither empty nor "0". Otherwise the
		// TextView is cleared.
		if (!"".equals(activeBean.getAdultPay())
				&& !"0".equals(activeBean.getAdultPay())) {
			// Example: adult pay "80" gives "￥80元" of length 4, so the orange span covers indices
			// 0 to 3, "￥80", and the normal-color span covers only the last character.
			String str = "￥" + activeBean.getAdultPay() + "元";
			SpannableStringBuilder builder = new SpannableStringBuilder(str);

			// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
			ForegroundColorSpan orangeSpan = new ForegroundColorSpan(context
					.getResources().getColor(R.color.orange));
			ForegroundColorSpan textNormalSpan = new ForegroundColorSpan(
					context.getResources().getColor(R.color.text_color_normal));

			builder.setSpan(orangeSpan, 0, str.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			builder.setSpan(textNormalSpan, str.length() - 1, str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			activeHolder.costStandars.setText(builder);
		} else {
			activeHolder.costStandars.setText("");
		}

		
		// Same sizing and Wi-Fi image rule as route rows.
		activeHolder.headPic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Consts.screenWidth * 2 / 3));
		if (!Consts.isShowImageIn234G && !NetworkUtil.isWifi()) {
			Glide.with(context).load(R.drawable.img_default).into(activeHolder.headPic);
		} else {
			Glide.with(context).load(activeBean.getHeadPic())
					.into(activeHolder.headPic);
		}
		// As with route rows, the id is read from the clicked view and ihome must be a
		// BaseFragment.
		rowView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextView tvActiveId = (TextView) v
						.findViewById(R.id.tv_home_active_id);
				if (tvActiveId != null) {
					String activeId = tvActiveId.getText().toString();
					Intent intent = new Intent(((BaseFragment) ihome)
							.getActivity(), ActiveDetail.class);
					intent.putExtra("activeId", activeId);
					context.startActivity(intent);
				}
			}
		});
		
		return rowView;
	}
}
