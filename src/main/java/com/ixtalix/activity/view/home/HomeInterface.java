/*
 * Callback contract between the home screen's data loading and its list: load methods deliver
 * fetched data or an error message, while the set…View methods receive freshly inflated header
 * rows from HomeDataAdapter to fill.
 */
package com.ixtalix.activity.view.home;

import android.view.View;

import com.ixtalix.activity.bean.ActiveBean;

import java.util.List;
import java.util.Map;

public interface HomeInterface {
	public void loadAdver(Map adver);

	public void loadHomeList(List homeList);

	public void setMenuGridView(View rowView, List menuList);

	public void setBannerView(View rowView, List<Map<String, Object>> bannerList);

	public void setNearbyView(View rowView, ActiveBean nearbyBean);
	
	public void loadMenuList(List<Map<String, Object>> menuList);

	void loadListViewError(String message);

	void loadBannerImageEvent(List<Map<String, Object>> images);

	void loadMsgCount(Integer count);

	void loadNearbyList(List<ActiveBean> nearbyList);

	void loadCityList(List<Map<String, Object>> cityList);

	void setTabsView(View tabsView);
}
