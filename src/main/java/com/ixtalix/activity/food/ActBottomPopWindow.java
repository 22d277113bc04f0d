package com.ixtalix.activity.food;

import android.content.Context;
import android.view.View;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.ui.BasePopupWindow;

/**
 * Picture-source menu that slides up from the bottom (layout act_pic_choose_bottom). A release
 * outside the view with id pop_view closes it, as BasePopupWindow does.
 */
public class ActBottomPopWindow extends BasePopupWindow {

	public ActBottomPopWindow(Context context, View mMenuView) {
		super(context, mMenuView, R.style.AnimBottom);
	}
}
