/*
 * Shows a given view as a full-screen popup over a half-transparent dark background and closes it
 * when a touch is released above or below the view whose id is center.
 */
package com.ixtalix.activity.food;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixtalix.activity.R;

public class ActCenterPopWindow extends PopupWindow{

public ActCenterPopWindow(Context context, View mMenuView) {
		super(context);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的宽
		
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		 this.setFocusable(true);
		 this.setAnimationStyle(R.style.AnimTop);
		// 实例化一个ColorDrawable颜色为半透明
		 ColorDrawable dw = new ColorDrawable(0xb0000000);
		 this.setBackgroundDrawable(dw);

		// Every touch on the content view is consumed, and only ACTION_UP checks y against the
		// center view's edges: with top 200 and bottom 600, a release at 650 dismisses and one at
		// 400 does not. x is never tested.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击事件不会传递给PopupWindow

				int bottom = mMenuView.findViewById(R.id.center).getBottom();
				int top = mMenuView.findViewById(R.id.center).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {

					// 点击内容区域之外时关闭
					if (y > bottom || y<top ) {

						dismiss();

					}

				}

				return true;

			}

		});

	}

}
