/*
 * Pages are laid out in a row, one banner width apart, and the banner shows one by moving its own
 * horizontal scroll position: showPage starts a Scroller animation that computeScroll applies
 * frame by frame. A runnable that posts itself again turns pages while the view is attached and
 * auto turning is on, and a touch holds it until release. Taps reach the pages until a move passes
 * the touch slop; after that the drag moves the scroll position, and on release the banner settles
 * on a page chosen by fling speed or drag distance.
 */
package com.ixtalix.activity.commontools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ixtalix.activity.R;

/**
 * Banner: its children (added with addView) are pages as large as the banner, side by side. It
 * turns to the next page every few seconds, follows a horizontal swipe, reports a tap on a page
 * through OnItemClickListener, and keeps one dot per page in the dots layout, the current one
 * marked.
 */
public class BannerLayout extends ViewGroup {

	public interface OnItemClickListener {
		void onClick(int index, View childview);
	}

	/**
	 * Milliseconds between automatic page turns, and also the wait after a touch ends.
	 */
	private static final long AUTO_SCROLL_DELAY = 4000;

	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;

	private OnItemClickListener onItemClickListener;
	private LinearLayout dotsLayout;
	private int currentIndex;
	private float downX;
	private float lastX;
	private boolean dragging;
	private boolean autoScrolling = true;

	private final Runnable autoScroll = new Runnable() {
		@Override
		public void run() {
			// With one page or none there is nothing to turn to, but the runnable keeps
			// rescheduling itself.
			if (getChildCount() > 1) {
				// Wraps from the last page to the first: with three pages, index 2 goes to (2 + 1)
				// % 3 = 0, scrolling back across every page.
				showPage((currentIndex + 1) % getChildCount());
			}
			scheduleAutoScroll();
		}
	};

	public BannerLayout(Context context) {
		this(context, null);
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setDotsLayout(LinearLayout dotsLayout) {
		this.dotsLayout = dotsLayout;
		updateDots();
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		updateDots();
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		// When the shown page was removed, jump back to the first page without animating.
		if (currentIndex >= getChildCount()) {
			currentIndex = 0;
			scrollTo(0, 0);
		}
		updateDots();
	}

	private void updateDots() {
		if (dotsLayout == null) {
			return;
		}
		dotsLayout.removeAllViews();
		// A single page gets no dots.
		if (getChildCount() < 2) {
			return;
		}
		// Dots are 8 dp square with 4 dp margins on each side.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < getChildCount(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = size / 2;
			lp.rightMargin = size / 2;
			dot.setBackgroundResource(i == currentIndex ? R.drawable.banner_dot_selected : R.drawable.banner_dot_normal);
			dotsLayout.addView(dot, lp);
		}
	}

	private void showPage(int index) {
		currentIndex = index;
		// Example: width 400 and page 2 give target 800; the scroll runs there from the current
		// position over 500 ms.
		int target = index * getWidth();
		scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 500);
		invalidate();
		updateDots();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Keeps asking for frames until the Scroller ends.
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Snaps to the current page only when no animation runs, so a layout pass during an
		// animation does not cut it short.
		if (scroller.isFinished()) {
			scrollTo(currentIndex * width, 0);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		scheduleAutoScroll();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending turn so the runnable stops posting once the view leaves the window.
		removeCallbacks(autoScroll);
		super.onDetachedFromWindow();
	}

	private void scheduleAutoScroll() {
		// Removing first leaves a single pending turn however often this is called.
		removeCallbacks(autoScroll);
		if (autoScrolling) {
			postDelayed(autoScroll, AUTO_SCROLL_DELAY);
		}
	}

	/** Turns the automatic page turning on again. */
	public void startScroll() {
		autoScrolling = true;
		scheduleAutoScroll();
	}

	/** Stops the automatic page turning; a swipe still turns pages. */
	public void stopScroll() {
		autoScrolling = false;
		removeCallbacks(autoScroll);
	}

	public boolean isScrolling() {
		// Reports the auto-turn setting, not whether a page animation is running.
		return autoScrolling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - downX) > touchSlop) {
					dragging = true;
				}
				break;
		}
		// Takes the gesture from the pages only once the finger has moved sideways more than the
		// touch slop, so taps still reach them.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			// With no pages the touch is not taken, so it goes to the views behind.
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Auto turning waits while the finger is down, and a running animation stops where
				// it is.
				removeCallbacks(autoScroll);
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				downX = lastX = ev.getX();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE: {
				float x = ev.getX();
				if (!dragging && Math.abs(x - downX) > touchSlop) {
					dragging = true;
					// Keeps parents from taking over the sideways drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (dragging) {
					int max = (getChildCount() - 1) * getWidth();
					// Moving the finger left raises scrollX toward later pages; the value stays
					// between the first and last page, for example 0 to 800 for three pages 400
					// wide.
					int next = (int) Math.max(0, Math.min(max, getScrollX() + (lastX - x)));
					scrollTo(next, 0);
				}
				lastX = x;
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000);
					float velocity = velocityTracker.getXVelocity();
					int index = currentIndex;
					// Positive velocity is a rightward fling. Example: width 300, page 1 and
					// scrollX 180, which is below 300 - 100 = 200, so the previous page is shown;
					// a drag shorter than a third of the width returns to the same page.
					if (velocity > minFlingVelocity * 4 || getScrollX() < currentIndex * getWidth() - getWidth() / 3) {
						index = Math.max(0, currentIndex - 1);
					} else if (velocity < -minFlingVelocity * 4 || getScrollX() > currentIndex * getWidth() + getWidth() / 3) {
						index = Math.min(getChildCount() - 1, currentIndex + 1);
					}
					showPage(index);
				} else if (ev.getAction() == MotionEvent.ACTION_UP && onItemClickListener != null) {
					onItemClickListener.onClick(currentIndex, getChildAt(currentIndex));
				}
				dragging = false;
				// The tracker is recycled after every gesture and obtained again on the next
				// touch.
				velocityTracker.recycle();
				velocityTracker = null;
				scheduleAutoScroll();
				return true;
			}
		}
		return true;
	}
}
