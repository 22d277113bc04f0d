package com.ixtalix.activity.gesture.weiget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The gesture lock pad: a square holding the GestureDrawline, placed into a parent layout with
 * setParentView. isVerify chooses between setting a code and checking it against passWord.
 */
public class GestureContentView extends ViewGroup {

	private final GestureDrawline drawline;

	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack) {
		super(context);
		drawline = new GestureDrawline(context, isVerify, passWord, callBack);
		addView(drawline);
	}

	/** Adds the pad to parent, as wide as the screen and as high as it is wide. */
	public void setParentView(ViewGroup parent) {
		int size = getResources().getDisplayMetrics().widthPixels;
		parent.addView(this, new FrameLayout.LayoutParams(size, size));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		drawline.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		drawline.layout(0, 0, r - l, b - t);
	}

	/** Clears the drawn lines after delayTime milliseconds (at once for 0). */
	public void clearDrawlineState(long delayTime) {
		drawline.clearDrawlineState(delayTime);
	}
}
