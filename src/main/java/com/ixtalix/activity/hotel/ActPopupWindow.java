package com.ixtalix.activity.hotel;

import android.content.Context;
import android.view.View;

import com.ixtalix.activity.commontools.ui.BasePopupWindow;

/**
 * The older screens' name for the common pop-up window: the filter bars, guide pop-ups and order
 * menus show their content with it. All the work is done by BasePopupWindow.
 */
public class ActPopupWindow extends BasePopupWindow {

	public ActPopupWindow(Context context, View contentView) {
		super(context, contentView);
	}

	public ActPopupWindow(Context context, View contentView, int style) {
		super(context, contentView, style);
	}
}
