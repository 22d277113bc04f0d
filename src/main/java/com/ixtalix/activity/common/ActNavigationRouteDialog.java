/*
 * Shows a full-screen popup with a hotel name above a list of route strings. The constructor
 * inflates the layout and binds the list through an ArrayAdapter. It then sets the popup's size,
 * focus, animation and translucent background. A touch listener on the root view closes the popup
 * when a tap ends above the dialog view.
 */
package com.ixtalix.activity.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalix.activity.R;

import java.util.List;

/**
 * 类描述：路径选择弹出窗口
 */
public class ActNavigationRouteDialog extends PopupWindow {
	
	private ListView route_list;
	
	private TextView hotel_name;
	
	private View mMenuView;
	
	@SuppressWarnings("deprecation")
	public ActNavigationRouteDialog(Activity context, List<String> list,String hotelName) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.act_navigation_result_dialog,null);
		
		route_list = (ListView) mMenuView.findViewById(R.id.route_list);
		hotel_name = (TextView) mMenuView.findViewById(R.id.hotelName);
		hotel_name.setText(hotelName);
		
		// Each string in list becomes one row, built from the item layout by the adapter's default
		// text binding.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.act_navigation_result_dialog_item,list);
		
		route_list.setAdapter(adapter);
		
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The release point and the dialog view's top are compared as plain pixel values.
				// For example, a release at y=100 with a top of 300 counts as outside the dialog
				// and dismisses the popup.
				int height = mMenuView.findViewById(R.id.dialog).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Returning true claims the gesture from ACTION_DOWN onward, so the later
				// ACTION_UP still reaches this listener.
				return true;
			}
		});

	}

}
