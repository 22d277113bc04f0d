/*
 * Fills one page of the home menu grid from a shared list of menu maps. page_index selects a
 * window of HomeMenuViewPagerAdapter.ITEMNUM_EACH_PAGE entries, and each cell shows that entry's
 * "id", "text" and "img" values.
 */
package com.ixtalix.activity.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;

import java.util.List;
import java.util.Map;

public class HomeMenuGridViewAdapter extends BaseAdapter {

	static class MenuItemViewHolder {
		ImageView icon;
		TextView id;
		TextView title;
	}
	
	private Context context = null;
	private int page_index;
	private List<Map<String, Object>> menuList;

	private MenuItemViewHolder menuHolder;
	
	public HomeMenuGridViewAdapter(Context context, int page_index, List<Map<String, Object>> menuList) {
		this.context = context;
		this.page_index = page_index;
		this.menuList=menuList;
	}

	@Override
	public int getCount() {
		// Counts the entries left from this page's start and caps them at one full page; for
		// example, 10 entries at 8 per page give 8 on page 0 and 2 on page 1.
		int remainitemnum = menuList.size() - page_index * HomeMenuViewPagerAdapter.ITEMNUM_EACH_PAGE;
		int num = remainitemnum;
		if(remainitemnum>HomeMenuViewPagerAdapter.ITEMNUM_EACH_PAGE){
			num=HomeMenuViewPagerAdapter.ITEMNUM_EACH_PAGE;
		}
		return num;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Converts the cell position to a list index by adding this page's offset; on page 0 the
		// offset is zero, so the guard changes nothing there.
		int datapostion = position;
		if (page_index > 0) {
			datapostion += page_index * HomeMenuViewPagerAdapter.ITEMNUM_EACH_PAGE;
		}
		Map<String, Object> rec = menuList.get(datapostion);
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			menuHolder = new MenuItemViewHolder();
			convertView = inflater.inflate(R.layout.item_menu_home, null);
			menuHolder.id = (TextView) convertView.findViewById(R.id.tv_menu_home_id);
			menuHolder.title = (TextView) convertView.findViewById(R.id.tv_menu_home_text);
			menuHolder.icon = (ImageView) convertView.findViewById(R.id.iv_menu_home_image);
			convertView.setTag(menuHolder);
		} else {
			// A recycled cell is cast to MenuItemViewHolder, which holds because this adapter only
			// inflates item_menu_home cells.
			menuHolder = (MenuItemViewHolder) convertView.getTag();
		}

		// The "id" and "text" values must be Strings or the cast throws; "img" is handed to Glide
		// unchanged.
		menuHolder.id.setText(((String) rec.get("id")));
		menuHolder.title.setText(((String) rec.get("text")));
		Glide.with(context).load(rec.get("img")).into(menuHolder.icon);
		return convertView;
	}
}
