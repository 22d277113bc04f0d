package com.ixtalix.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that tells its MagicTextViews when they come into sight, so they count up.
 */
public class MagicScrollView extends ScrollView {

	private final List<MagicTextView> listeners = new ArrayList<MagicTextView>();

	public MagicScrollView(Context context) {
		super(context);
	}

	public MagicScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void AddListener(MagicTextView view) {
		listeners.add(view);
	}

	/** Scrolls by (x, y) and checks which counters are now in sight. */
	public void sendScroll(int x, int y) {
		scrollBy(x, y);
		post(new Runnable() {
			@Override
			public void run() {
				notifyListeners();
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		notifyListeners();
	}

	private void notifyListeners() {
		int[] location = new int[2];
		getLocationInWindow(location);
		// The counters measured their place before any scrolling.
		int top = location[1] + getScrollY();
		int bottom = top + getHeight();
		for (MagicTextView view : listeners) {
			view.onVisibleRange(top, bottom);
		}
	}
}
