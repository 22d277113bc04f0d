package com.ixtalix.activity.commontools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and paging.
 * <ul>
 * <li>Row 0 is the refresh header (callers' rows start at position 1). Pulling it down past its
 * height and letting go calls {@link OnRefreshListener#onRefresh()} until
 * {@link #onRefreshComplete()}.</li>
 * <li>The last row is the "load more" footer. When it comes into view (scrolled to the end, or
 * the rows fit the screen) {@link OnLoadListener#onLoad()} is called once, until
 * {@link #onLoadComplete()}.</li>
 * <li>{@link #setResultSize(int)} takes the row count of the page that came back: a page shorter
 * than the page size (default 10, {@link #setPageSize(int)}) was the last one, and no more loads
 * are made until a refresh brings a full page again.</li>
 * </ul>
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private static final int STATE_NONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	private TextView header;
	private TextView footer;
	private int headerHeight;

	private int pageSize = 10;
	private boolean loading;
	private boolean loadFull;
	private boolean hasResult;
	private int refreshState = STATE_NONE;
	private float downY = -1;

	public AutoListView(Context context) {
		super(context);
		init(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				context.getResources().getDisplayMetrics());

		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText("下拉刷新");
		LinearLayout headerBox = new LinearLayout(context);
		headerBox.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerBox, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoad();
			}
		});
		addFooterView(footer, null, false);
		updateFooter();

		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
		updateFooter();
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** Row count of the page that just came back. */
	public void setResultSize(int resultSize) {
		hasResult = true;
		loadFull = resultSize < pageSize;
		updateFooter();
	}

	public void onRefreshComplete() {
		refreshState = STATE_NONE;
		updateHeader(0);
	}

	public void onLoadComplete() {
		loading = false;
		updateFooter();
	}

	private void startLoad() {
		if (onLoadListener == null || loading || loadFull || !hasResult
				|| refreshState == STATE_REFRESHING) {
			return;
		}
		loading = true;
		updateFooter();
		onLoadListener.onLoad();
	}

	private void updateFooter() {
		if (onLoadListener == null || !hasResult) {
			footer.setText("");
		} else if (loading) {
			footer.setText("正在加载...");
		} else if (loadFull) {
			footer.setText("已加载全部");
		} else {
			footer.setText("点击加载更多");
		}
	}

	private void updateHeader(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		lp.height = height;
		header.setLayoutParams(lp);
		switch (refreshState) {
			case STATE_RELEASE:
				header.setText("松开刷新");
				break;
			case STATE_REFRESHING:
				header.setText("正在刷新...");
				break;
			default:
				header.setText("下拉刷新");
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onRefreshListener != null && refreshState != STATE_REFRESHING) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
					break;
				case MotionEvent.ACTION_MOVE:
					if (downY < 0 && getFirstVisiblePosition() == 0) {
						downY = ev.getY();
					}
					if (downY >= 0) {
						int pulled = (int) ((ev.getY() - downY) / 2);
						if (pulled > 0) {
							refreshState = pulled >= headerHeight ? STATE_RELEASE : STATE_PULL;
							updateHeader(Math.min(pulled, headerHeight * 2));
						} else if (refreshState != STATE_NONE) {
							refreshState = STATE_NONE;
							updateHeader(0);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					downY = -1;
					if (refreshState == STATE_RELEASE) {
						refreshState = STATE_REFRESHING;
						updateHeader(headerHeight);
						onRefreshListener.onRefresh();
					} else if (refreshState == STATE_PULL) {
						refreshState = STATE_NONE;
						updateHeader(0);
					}
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// the footer is in view and there are rows of the callers between header and footer
		if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoad();
		}
	}
}
