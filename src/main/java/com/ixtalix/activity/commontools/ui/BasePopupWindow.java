/*
 * Shows a given view as a focusable popup, filling the screen by default, with a colour-drawable
 * background and a chosen animation style. It closes when a finger lifts above or below the view
 * with id pop_view inside that content. The two shorter constructors only fill in defaults and
 * pass them on to the five-argument one, which does all the setup.
 */
package com.ixtalix.activity.commontools.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ixtalix.activity.R;

/**
 * 类别:通用控件 功能:弹出窗口，点击内容区域外时关闭
 */
@SuppressLint("ClickableViewAccessibility")
public class BasePopupWindow extends PopupWindow
{

	public BasePopupWindow(Context context, View mMenuView)
	{
		this(context, mMenuView, android.R.style.Animation);
	}
	
	/**
	 * @param context
	 * @param mMenuView
	 * @param style
	 *            动画效果
	 */
	public BasePopupWindow(Context context, View mMenuView, int style)
	{
		this(context, mMenuView, style, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}
	
	/**
	 * @param context
	 * @param mMenuView
	 * @param style
	 *            动画效果
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 */
	public BasePopupWindow(Context context, View mMenuView, int style,
			int width, int height)
	{
		super(context);
		setContentView(mMenuView);
		setWidth(width);
		setHeight(height);
		this.setFocusable(true);
		setAnimationStyle(style);
		ColorDrawable dw = new ColorDrawable(0x90000000);
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new OnTouchListener()
		{

			// Only ACTION_UP is acted on, and only its vertical position is tested, so a lift
			// beside pop_view but within its top-to-bottom band keeps the popup open.
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// The event's y is in mMenuView's coordinates, while getTop and getBottom are in
				// pop_view's parent's coordinates, so the test lines up when that parent is
				// mMenuView.
				View view = mMenuView.findViewById(R.id.pop_view);
				if (view != null)
				{
					int maxHeight = view.getBottom();
					int minHeight = view.getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP)
					{
						if (y > maxHeight || y < minHeight)
						{
							dismiss();
						}
					}
				}

				// Returning true for every event, ACTION_DOWN included, makes this view keep
				// receiving the gesture, so the later ACTION_UP arrives here.
				return true;
			}
		});
	}
}
