/*
 * Adds pull-to-refresh to a ListView through a collapsible text header and a four-value state
 * machine driven by onTouchEvent. ACTION_DOWN or the first move at the top records downY. Each
 * move sets the state and the header height from the pull distance. Letting go either starts
 * REFRESHING, calling the listener once, or collapses the header. While refreshing, touches are
 * not interpreted until onRefreshComplete resets the state. The list registers itself as its own
 * scroll listener and forwards both scroll callbacks to the backOnScrollListener.
 */
package com.ixtalix.activity.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header. The header is row 0, so the callers' rows start at
 * position 1. Pulling the list down past the header's height and letting go calls
 * OnRefreshListener.onRefresh(); the header stays open until onRefreshComplete(). Scroll events
 * are handed on to the backOnScrollListener, where the callers page their lists.
 */
public class RTPullListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface backOnScrollListener {
		public void getOnScroll(AbsListView view, int firstVisiableItem,
				int visibleItemCount, int totalItemCount);

		public void getonScrollStateChanged(AbsListView view, int scrollState);
	}

	/**
	 * NONE means no pull, PULL means pulled less than the header height, RELEASE means pulled far
	 * enough to refresh on release, and REFRESHING means waiting for onRefreshComplete.
	 */
	private static final int NONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private OnRefreshListener refreshListener;
	private backOnScrollListener scrollListener;
	private TextView header;
	private int headerHeight;
	private int state = NONE;
	/**
	 * -1 means no pull is being tracked. A value of 0 or more is the y position where the pull
	 * started.
	 */
	private float downY = -1;

	public RTPullListView(Context context) {
		super(context);
		init(context);
	}

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The refresh threshold is 50dp converted to pixels, for example 100px on a screen with
		// density 2.
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				context.getResources().getDisplayMetrics());
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		LinearLayout box = new LinearLayout(context);
		// The header starts at height 0 inside its wrapper, so it takes no space until showHeader
		// gives it one.
		box.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// The header is added as not selectable, so tapping it fires no item click. It still takes
		// position 0.
		addHeaderView(box, null, false);
		showHeader(0);
		// The list listens to its own scrolling. A caller that calls setOnScrollListener would
		// replace this and stop forwarding, so callers should use setListener instead.
		super.setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setListener(backOnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/** Closes the header after a refresh. */
	public void onRefreshComplete() {
		state = NONE;
		showHeader(0);
	}

	/** Moves to the last row, the footer. */
	public void setSelectionfoot() {
		// getCount includes the header row, so the last index is getCount() - 1 even with no
		// caller rows.
		if (getCount() > 0) {
			setSelection(getCount() - 1);
		}
	}

	private void showHeader(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
		// The label is chosen from the current state, so state must be set before each call.
		header.setText(state == REFRESHING ? "正在刷新..." : state == RELEASE ? "松开刷新" : "下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a refresh listener, or while a refresh is running, touches go straight to the
		// ListView.
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// A pull is tracked only if the touch starts while row 0 is the first visible row.
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// If the touch started lower down, tracking begins at the first move made after
				// the list reaches the top.
				if (downY < 0 && getFirstVisiblePosition() == 0) {
					downY = ev.getY();
				}
				if (downY >= 0) {
					// The pull is halved for resistance. For example, a 150px drag with a 100px
					// threshold gives pulled = 75, so the state is PULL and the header is 75px
					// tall.
					int pulled = (int) ((ev.getY() - downY) / 2);
					state = pulled >= headerHeight ? RELEASE : pulled > 0 ? PULL : NONE;
					// The header height is clamped between 0 and twice the threshold, so a long
					// drag cannot grow it without limit.
					showHeader(Math.max(0, Math.min(pulled, headerHeight * 2)));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				// Only a release in the RELEASE state starts a refresh. The header then stays at
				// the threshold height until onRefreshComplete.
				if (state == RELEASE) {
					state = REFRESHING;
					showHeader(headerHeight);
					refreshListener.onRefresh();
				} else {
					state = NONE;
					showHeader(0);
				}
				break;
			}
		}
		// The event always reaches the ListView as well, so normal scrolling keeps working during
		// a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.getOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.getonScrollStateChanged(view, scrollState);
		}
	}
}
