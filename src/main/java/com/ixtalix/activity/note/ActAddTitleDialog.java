/*
 * Shows a pop-up panel, filled from a layout, that sits over the screen on a dimmed backdrop and
 * offers two pickers: one for the travel date and one for the scenic spot. The constructor wires
 * both click listeners it is given, keeps the title, spot and date text views public so callers
 * can fill them, and sets the size, focus and animation. A touch listener on the whole content
 * view closes the pop-up when a finger is lifted above the panel.
 */
package com.ixtalix.activity.note;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtalix.activity.R;

public class ActAddTitleDialog extends PopupWindow {

	private View cScenic;//选择景点
	private View mMenuView;
	Activity context;
	public View cDate;//选择出行日期
	public TextView tv_scenic;
	public TextView tv_Date;
	public TextView tv_title;
	@SuppressWarnings("deprecation")
	public ActAddTitleDialog(Activity context,OnClickListener listtime, OnClickListener listScenic) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.act_note_title_dialog, null);
		cScenic=mMenuView.findViewById(R.id.cnote_Scenic);
		cDate=mMenuView.findViewById(R.id.cnote_traval_date);
		cDate.setOnClickListener(listtime);
		cScenic.setOnClickListener(listScenic);
		tv_scenic=(TextView)mMenuView.findViewById(R.id.note_scenic);
		tv_Date=(TextView)mMenuView.findViewById(R.id.note_traval_date);
		tv_title=(TextView)mMenuView.findViewById(R.id.note_title);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimTop);
		// The backdrop colour is a semi-transparent black.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);		
		// 点击对话框区域上方时关闭
		mMenuView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// The release point is compared with the top of the panel view. For example, with
				// the panel top at 300, lifting at y 120 dismisses, while lifting at 400 keeps it
				// open.
				int height = mMenuView.findViewById(R.id.dialog).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch, including the down event, so the later up
				// event still reaches this listener.
				return true;
			}
		});
		
	}

}
