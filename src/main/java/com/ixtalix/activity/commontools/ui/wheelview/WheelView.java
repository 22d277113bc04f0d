/*
 * Draws a window of the adapter's items instead of holding them as children. buildItems fills an
 * unattached vertical LinearLayout with the seven items around currentItem, and onDraw paints it
 * shifted so the current one sits between the two lines. The turn state is currentItem plus a
 * pixel offset. turn moves both: the GestureDetector feeds it drag distances and starts Scroller
 * flings, computeScroll feeds it each fling step, and finishScrolling rounds the offset to a whole
 * item and tells the listeners. Item height comes from the first built item, so measuring builds
 * the items before any height is known.
 */
package com.ixtalix.activity.commontools.ui.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixtalix.activity.commontools.ui.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: shows five items of its adapter with the current one in the middle between two
 * lines. Dragging or flinging turns it; when it stops it settles on the nearest item, and the
 * scrolling listeners hear when a turn starts and ends.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    /**
     * Kept within 0 to count - 1 whenever the adapter has items.
     */
    private int currentItem;
    /** Pixels the wheel is turned past currentItem (positive: towards the next items). */
    private int offset;
    /**
     * Set by the first turn of a gesture and cleared by finishScrolling, so listeners hear one
     * start and one finish per turn.
     */
    private boolean scrolling;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final LinearLayout itemsLayout;
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private int lastScrollerY;
    private final Paint linePaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // New or changed items can change the item height and the text, so the wheel measures
            // and draws again.
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(2);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a fling where it is.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector gives distanceY as the previous position minus the current one,
                // so a finger moving up is positive and turns toward the next items.
                startScrolling();
                turn((int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // The Scroller starts from 0, and computeScroll passes on only the change since
                // lastScrollerY.
                lastScrollerY = 0;
                int h = itemHeight();
                int count = itemsCount();
                // Velocity is negated so an upward fling gives a growing y, as a drag does. The
                // bounds allow turning one item past each end, which turn then clamps; with item
                // height 40, 10 items and item 3 current, the range is -160 to 280.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0,
                        -h * (currentItem + 1), h * (count - currentItem));
                postInvalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The old adapter stops notifying this wheel before the new one is hooked up.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
            // Keeps the selection inside a shorter adapter; an empty one leaves it at 0.
            if (currentItem >= viewAdapter.getItemsCount()) {
                currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
            }
        }
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /** Shows the text items of an old-style WheelAdapter (the older screens' wheels). */
    public void setAdapter(final WheelAdapter adapter) {
        setViewAdapter(new WheelViewAdapter() {
            @Override
            public int getItemsCount() {
                return adapter.getItemsCount();
            }

            @Override
            public View getItem(int index, View convertView, ViewGroup parent) {
                return textItem(convertView, adapter.getItem(index));
            }

            @Override
            public View getEmptyItem(View convertView, ViewGroup parent) {
                return textItem(convertView, "");
            }

            // No observer is kept, so changes to that adapter's data show only when the wheel next
            // draws.
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
            }
        });
    }

    private TextView textItem(View convertView, String text) {
        // Reuses the recycled view when it is a TextView, so text items made here carry over
        // between rebuilds.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(text);
        return tv;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        // With no items there is nothing to select, and the call is ignored.
        if (count == 0) {
            return;
        }
        // Jumps without animation or listener calls; indices out of range go to the nearest end.
        currentItem = Math.max(0, Math.min(count - 1, index));
        offset = 0;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void startScrolling() {
        // Listeners hear the start only once, until finishScrolling resets the flag.
        if (!scrolling) {
            scrolling = true;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // Example with item height 40: offset 25 rounds to 1 item, so turn(15) brings the offset
        // to 40 and steps to the next item; offset -15 rounds to 0, so turn(15) returns to the
        // same item.
        int h = itemHeight();
        // settle on the nearest item
        turn(Math.round(offset / (float) h) * h - offset);
        // Clears anything turn could not move, such as a remainder at the ends.
        offset = 0;
        invalidate();
        // Runs on every release, but listeners hear the finish only after a turn has started.
        if (scrolling) {
            scrolling = false;
            for (OnWheelScrollListener l : scrollingListeners) {
                l.onScrollingFinished(this);
            }
        }
    }

    /** Turns the wheel by dy pixels, moving currentItem for every whole item height passed. */
    private void turn(int dy) {
        int h = itemHeight();
        int count = itemsCount();
        // Nothing to turn with no items; itemHeight never gives 0, but the check keeps the loops
        // finite.
        if (count == 0 || h == 0) {
            return;
        }
        offset += dy;
        // Example with height 40: offset 30 plus 95 is 125, which steps three items and leaves 5.
        while (offset >= h && currentItem < count - 1) {
            offset -= h;
            currentItem++;
        }
        while (offset <= -h && currentItem > 0) {
            offset += h;
            currentItem--;
        }
        // At either end the offset may not point past the first or last item, so the wheel stops
        // there.
        if (currentItem == count - 1 && offset > 0 || currentItem == 0 && offset < 0) {
            offset = 0;
        }
        invalidate();
    }

    private int itemHeight() {
        if (itemsLayout.getChildCount() > 0 && itemsLayout.getChildAt(0).getMeasuredHeight() > 0) {
            return itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        // Before any item is measured, the height falls back to a fifth of the view, or 1 so
        // callers can divide by it.
        return getHeight() > 0 ? getHeight() / VISIBLE_ITEMS : 1;
    }

    /** Fills itemsLayout with the items from currentItem - 3 to currentItem + 3. */
    private void buildItems(int width) {
        // The previous children are handed back to the adapter by position as convert views.
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            old.add(itemsLayout.getChildAt(i));
        }
        itemsLayout.removeAllViews();
        // half is 3, so seven items are built, one more on each side than the five shown, and the
        // current item is always child 3.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = currentItem - half, n = 0; i <= currentItem + half; i++, n++) {
            View convert = n < old.size() ? old.get(n) : null;
            // Indices before the first item or after the last get empty items, which keeps that
            // position fixed.
            View item = (viewAdapter != null && i >= 0 && i < itemsCount())
                    ? viewAdapter.getItem(i, convert, itemsLayout)
                    : (viewAdapter != null ? viewAdapter.getEmptyItem(convert, itemsLayout) : new View(getContext()));
            itemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Measured with unlimited height so each item takes its own height; the width is exact
        // once it is known.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The layout is never attached to a window, so it is measured and laid out here by hand
        // before it is drawn.
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Builds the items first so itemHeight has a measured child; the width is passed only when
        // it is fixed.
        buildItems(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : 0);
        int width = resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec);
        // Asks for five item heights unless the parent sets the height.
        int height = resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt on each draw because currentItem may have changed since the last one.
        buildItems(getWidth());
        int h = itemHeight();
        int half = VISIBLE_ITEMS / 2 + 1;
        // the current item (child number half) is centred, moved up by the offset
        int top = getHeight() / 2 - h / 2 - half * h - offset;
        canvas.save();
        canvas.translate(0, top);
        itemsLayout.draw(canvas);
        canvas.restore();
        // The two lines frame the middle item, one item height apart.
        int lineTop = getHeight() / 2 - h / 2;
        canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
        canvas.drawLine(0, lineTop + h, getWidth(), lineTop + h, linePaint);
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished()) {
            scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            // Passes on only the change since the last frame, so turn sees steps just as it does
            // from a drag.
            turn(y - lastScrollerY);
            lastScrollerY = y;
            if (scroller.isFinished()) {
                // The fling has ended, so the wheel settles and the listeners hear the finish.
                finishScrolling();
            } else {
                postInvalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled wheel, or one with no adapter, takes the touch and does nothing.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // On release with no fling running the wheel settles now; a fling settles from
        // computeScroll when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            finishScrolling();
        }
        return true;
    }
}
