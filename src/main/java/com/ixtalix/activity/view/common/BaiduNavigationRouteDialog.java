/*
 * Shows a full-screen popup with a title and a list of strings, over a translucent black
 * background with the AnimBottom animation. The constructor inflates the layout, fills the title
 * and the list, sets the window options, and installs a touch listener that closes the popup when
 * a touch is released above the view with id dialog.
 */
package com.ixtalix.activity.view.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalix.activity.R;

import java.util.List;

/**
 * 显示导航线路软件
 */
public class BaiduNavigationRouteDialog extends PopupWindow {
	/**
	 * Root of the inflated layout, which serves as the popup content and receives the
	 * outside-touch checks.
	 */
	private View mMenuView;
	private ListView route_list;
	private TextView tvTitle;
	
	@SuppressWarnings("deprecation")
	public BaiduNavigationRouteDialog(Activity context, List<String> list, String title) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.activity_common_baidu_navigation_result, null);
		route_list = (ListView) mMenuView.findViewById(R.id.route_list);		
		tvTitle = (TextView) mMenuView.findViewById(R.id.hotelName);		
		tvTitle.setText(title);
		// The item layout is passed without a text view id, so ArrayAdapter needs its root to be a
		// TextView and writes each string into it.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.item_common_baidu_navigation_result, list);
		route_list.setAdapter(adapter);
		
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Touch Y is in mMenuView coordinates and is compared with the dialog view's top.
				// For example, with the top at 800, a release at y 300 dismisses the popup and a
				// release at y 900 does not.
				int height = mMenuView.findViewById(R.id.dialog).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						BaiduNavigationRouteDialog.this.dismiss();
					}
				}				
				// Returns true for every event, so the root consumes all touches that reach it,
				// not just releases.
				return true;
			}
		});

	}
}
