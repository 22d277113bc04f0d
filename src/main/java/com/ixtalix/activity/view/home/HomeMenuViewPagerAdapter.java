/*
 * Splits a flat menu list into pages of ten items and shows each page as a five-column grid in a
 * ViewPager. The constructor fixes the page count. instantiateItem builds a fresh GridView for
 * each page, gives its adapter the page index and the whole list, and wires a click handler. That
 * handler opens InterestPlayWithFarm with the tapped item's id and its index in the full list.
 * getItemPosition returns POSITION_NONE so that a data change rebuilds every page.
 */
package com.ixtalix.activity.view.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.BaseFragment;
import com.ixtalix.activity.view.play.InterestPlayWithFarm;

import java.util.List;
import java.util.Map;

public class HomeMenuViewPagerAdapter extends PagerAdapter{

	public static final int COLUMN_NUM = 5;// 每行显示的item数目
	public static final int LINE_NUM = 2;// 显示两行
	/**
	 * Ten items per page, which instantiateItem also uses to turn a page-local position into an
	 * index in the full list.
	 */
	public static final int ITEMNUM_EACH_PAGE = (COLUMN_NUM*LINE_NUM);// 每页显示 的item数目
	private int page;// 总页数
	Context context;
	private List<Map<String, Object>> menuList;
	private HomeInterface ihome;

	public HomeMenuViewPagerAdapter(Context context,List<Map<String, Object>> menuList,HomeInterface ihome) {
		this.context = context;
		this.menuList = menuList;
		this.ihome = ihome;
		// Ceiling division: 23 items give 23 / 10 = 2 pages, plus one for the remainder, so 3
		// pages; an empty list gives 0 pages. The count is set only here, so a later change in
		// menuList's size does not change getCount.
		page = menuList.size() / ITEMNUM_EACH_PAGE;
		if (menuList.size() % ITEMNUM_EACH_PAGE != 0)
			page++;
	}
	
	// 数据集发生变化后让viewpager重新创建各页
	@Override
	public int getItemPosition(Object object){
	    // Reporting every page as gone makes ViewPager destroy and re-create all pages after
	    // notifyDataSetChanged, so no stale grid is kept.
	    return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return page;// 返回gridview的个数(控制viewpager滑动的个数，有几页)
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// 此方法用来显示position位置的界面
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMN_NUM);
		grid.setVerticalScrollBarEnabled(false);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		/**这里设置背景颜色，grid会默认填充满父组件**/
		grid.setBackgroundColor(context.getResources().getColor(R.color.white)); 
		/**设置列表项选中的背景，这里设置白色**/
		grid.setSelector(new ColorDrawable(Color.WHITE)); 
		grid.setAdapter(new HomeMenuGridViewAdapter(context,position,menuList));
		
		//设置gridview子项监听器
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
               if(view!=null){
            	    // The item id is read back from the row's tv_menu_home_id TextView, not from
            	    // menuList. ihome must be a BaseFragment, or the casts below throw
            	    // ClassCastException.
            	    TextView tvId = (TextView) view.findViewById(R.id.tv_menu_home_id);
            		String idstr = tvId.getText().toString();
            		Intent _intent = new Intent(((BaseFragment)ihome).getActivity(),
							InterestPlayWithFarm.class);
					_intent.putExtra("interestId", String.valueOf(idstr));
					// Converts the page-local pos to an index in menuList: page 2 with pos 3 gives
					// 2*10+3 = 23.
					_intent.putExtra("position", position*ITEMNUM_EACH_PAGE+pos);
					((BaseFragment)ihome).startActivity(_intent);
            	}
            }
        });
		// The grid itself is returned as the page's key, which matches the identity check in
		// isViewFromObject and the removal in destroyItem.
		container.addView(grid);// 加入viewpager
		return grid;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
