/*
 * ViewPager that pages only when mCurrentView allows it or sits at the edge the swipe moves away
 * from; while mCurrentView is null, every event is refused. Both touch methods share
 * handleMotionEvent, which stores the down point in last and reports the offset from it. Both
 * methods apply the same tests, so the pager intercepts exactly when it would also handle the
 * event.
 */
package com.ixtalix.activity.common.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixtalix.activity.common.DragImageView;

@SuppressLint("ClickableViewAccessibility")
public class BaseViewPager extends ViewPager {
	/**
	 * Set by the owner to the view on the current page; pagerCanScroll, onLeftSide and onRightSide
	 * are read on every event.
	 */
	public DragImageView mCurrentView;
	PointF last;// 最后按下屏幕的坐标

	public BaseViewPager(Context context) {
		super(context);
	}

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns {dx, dy} from the last down for MOVE and UP, and null for DOWN, pointer-down and
	 * other actions; only pointer 0 is read. Example: down at x 300 and move at x 250 gives dx
	 * -50, a leftward swipe.
	 */
	private float[] handleMotionEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last = new PointF(ev.getX(0), ev.getY(0));
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			PointF curr = new PointF(ev.getX(0), ev.getY(0));
			return new float[] { curr.x - last.x, curr.y - last.y };
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		// ACTION_UP always reaches the pager first so it can end its drag, even if the checks
		// below then refuse the event.
		case MotionEvent.ACTION_UP:
			super.onTouchEvent(ev);
			break;
		}
		float[] diff = handleMotionEvent(ev);

		if (mCurrentView != null) {
			if (mCurrentView.pagerCanScroll()) {
				return super.onTouchEvent(ev);
			}

			// A leftward move at the right edge pages forward, and a rightward move at the left
			// edge pages back.
			if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {
				return super.onTouchEvent(ev);

			}

			if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {
				return super.onTouchEvent(ev);
			}

			// On DOWN, diff is null, and the pager still receives the event when the view is at
			// either edge so it can begin tracking.
			if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
				return super.onTouchEvent(ev);
			}
		}

		// Declines the event, leaving it to mCurrentView.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			super.onInterceptTouchEvent(ev);
			break;
		}
		float[] diff = handleMotionEvent(ev);

		if (mCurrentView != null) {
			if (mCurrentView.pagerCanScroll()) {
				return super.onInterceptTouchEvent(ev);
			}

			if (diff != null && mCurrentView.onRightSide && diff[0] < 0) {
				return super.onInterceptTouchEvent(ev);
			}

			if (diff != null && mCurrentView.onLeftSide && diff[0] > 0) {
				return super.onInterceptTouchEvent(ev);
			}

			if (diff == null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {
				return super.onInterceptTouchEvent(ev);
			}
		}

		return false;
	}
}
