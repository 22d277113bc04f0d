package com.ixtalix.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView of the menu and settings cards (rounded corners come from its background in the
 * layout).
 */
public class CornerListView extends ListView {

	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
