/*
 * Bottom popup that offers bus, driving and walking choices for a named place. The caller passes
 * in three click listeners, which are wired to the buttons, so the choice is handled by the
 * caller; the popup takes focus, uses a translucent background and closes when a touch is released
 * above the dialog view.
 */
package com.ixtalix.activity.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalix.activity.R;

public class ActNavigationDialog extends PopupWindow {
	private View mMenuView;
	private Button btn_bus, btn_driver, btn_walk;
	private TextView hotel_name;

	public ActNavigationDialog(Activity context, OnClickListener busListener,
			OnClickListener driverListener, OnClickListener walkingListener,
			String hotelName) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so width and height are set on the popup itself below.
		mMenuView = inflater.inflate(R.layout.act_navigation_dialog, null);
		btn_bus = (Button) mMenuView.findViewById(R.id.btn_bus);
		btn_driver = (Button) mMenuView.findViewById(R.id.btn_diver);
		btn_walk = (Button) mMenuView.findViewById(R.id.btn_walk);
		hotel_name = (TextView) mMenuView.findViewById(R.id.hotelName);
		hotel_name.setText(hotelName);
		btn_bus.setOnClickListener(busListener);
		btn_driver.setOnClickListener(driverListener);
		btn_walk.setOnClickListener(walkingListener);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The top of the dialog view, in mMenuView coordinates, marks where the
				// translucent area above it ends.
				int height = mMenuView.findViewById(R.id.dialog).getTop();
				int y = (int) event.getY();
				// Dismissal happens only on release: a tap at y 100 with the dialog top at 300
				// closes the popup, one at y 350 does not.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on mMenuView.
				return true;
			}
		});

	}
}
