/*
 * Wraps a scrollable content view with a pull-down header. The header TextView is child 0 and is
 * hidden by a negative top margin equal to its height; the content is expected as child 1.
 * onInterceptTouchEvent takes over a downward drag once it passes the touch slop with the content
 * at its top. onTouchEvent then moves the header by half the finger distance and, on release past
 * one header height, starts a refresh and calls the listener. status, shared by both touch
 * handlers and finishRefreshing, keeps new drags out while a refresh runs.
 */
package com.ixtalix.farmhouseOrderManager.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull to refresh around a list: dragging the list down from its top shows a header; letting go
 * far enough calls the listener's onRefresh, and the header stays ("正在刷新...") until
 * finishRefreshing, which may be called from any thread.
 */
public class RefreshableView extends LinearLayout {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	/**
	 * Pulling but not yet far enough, far enough to refresh on release, refreshing until
	 * finishRefreshing, and idle.
	 */
	private static final int STATUS_PULL = 0;
	private static final int STATUS_RELEASE = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_DONE = 3;

	private final TextView header;
	private final int headerHeight;
	private final int touchSlop;
	private PullToRefreshListener listener;
	private int status = STATUS_DONE;
	/**
	 * Raw screen Y of the last ACTION_DOWN; both handlers measure the drag from it.
	 */
	private float downY = -1;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels, for example 180 on a density-3 screen. The halved drag must exceed this
		// to arm a refresh.
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setTextColor(0xFF333333);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		// The margin of minus its height puts the header above the view's top edge.
		setHeaderOffset(-headerHeight);
	}

	/** id tells lists apart; one listener per view. */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		this.listener = listener;
	}

	public void finishRefreshing() {
		// Posting runs the reset on this view's UI thread, so a worker thread can call this
		// without touching views itself.
		post(new Runnable() {
			@Override
			public void run() {
				status = STATUS_DONE;
				setHeaderOffset(-headerHeight);
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, nothing is intercepted, so the content keeps receiving its own
		// touches.
		if (status == STATUS_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes the gesture only for a downward move beyond the slop while the content is at
			// its top; after that, onTouchEvent receives the moves.
			return ev.getRawY() - downY > touchSlop && listAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Swallows touches during a refresh so the header neither moves nor starts a second
		// refresh.
		if (status == STATUS_REFRESHING) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// The header moves at half the finger's speed, so a 400px drag gives 200.
			int distance = (int) (ev.getRawY() - downY) / 2;
			if (distance <= 0) {
				status = STATUS_PULL;
				setHeaderOffset(-headerHeight);
				return true;
			}
			// With headerHeight 180, a distance of 200 exceeds it, so lifting now would refresh.
			status = distance > headerHeight ? STATUS_RELEASE : STATUS_PULL;
			header.setText(status == STATUS_RELEASE ? "释放立即刷新" : "下拉可以刷新");
			// The margin is capped at one header height below the top. A distance of 200 gives 20;
			// a distance of 500 is capped at 360 and gives 180.
			setHeaderOffset(Math.min(distance, 2 * headerHeight) - headerHeight);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A lift or a cancel refreshes only in STATUS_RELEASE; every other end hides the
			// header and returns to idle.
			if (status == STATUS_RELEASE) {
				status = STATUS_REFRESHING;
				header.setText("正在刷新...");
				setHeaderOffset(0);
				if (listener != null) {
					listener.onRefresh();
				}
			} else {
				status = STATUS_DONE;
				setHeaderOffset(-headerHeight);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean listAtTop() {
		// Only the header is present, so a pull is always allowed.
		if (getChildCount() < 2) {
			return true;
		}
		View content = getChildAt(1);
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			if (list.getChildCount() == 0) {
				return true;
			}
			// A list is at its top when its first item is shown and not scrolled above the top
			// padding.
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		// Other views are at their top when they cannot scroll further up.
		return !content.canScrollVertically(-1);
	}

	/**
	 * The new top margin only takes effect in layout once it is set back through setLayoutParams.
	 */
	private void setHeaderOffset(int topMargin) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = topMargin;
		header.setLayoutParams(lp);
	}
}
