package com.ixtalix.baseview;

import android.content.Context;
import android.util.AttributeSet;

import com.ixtalix.activity.commontools.ui.NoScrollGridView;

/**
 * The grid that shows all its cells inside a scrolling page: NoScrollGridView under the name the
 * older screens use.
 */
public class MyGridView extends NoScrollGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
