/*
 * Horizontal page indicator of dots. notifyUpdate grows or shrinks the row of ImageView dots to
 * match the page count and marks the current page's dot as selected. It stays invisible from
 * construction until notifyUpdate is called with two or more pages.
 */
package com.ixtalix.activity.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtalix.activity.R;

public class HomeMenuPageSelecter extends LinearLayout{
	
	private int curIndex = 0;
	
	public HomeMenuPageSelecter(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(HORIZONTAL);
		// 初始化时，先让它不可见
		this.setVisibility(View.INVISIBLE);
	}

	public int getCurIndex() {
		return curIndex;
	}

	/**
	 * 通知更新UI
	 * @param pageNum
	 * @param curIndex
	 */
	public void notifyUpdate(int pageNum, int curIndex) {
		this.curIndex = curIndex;
		// 特殊情况下，隐藏小圆点
		if (0 == pageNum || 1 == pageNum) {
			this.removeAllViews();
			this.setVisibility(View.INVISIBLE);
			return;
		}
		int previousCount = this.getChildCount();
		// 如果需要的点数比现有的多，则加点
		if (pageNum > previousCount) {
			int moreCount = pageNum - previousCount;
			for (int i = 0; i < moreCount; i++) {
				ImageView image = new ImageView(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Every dot except the first in an empty row gets a 30 px left gap, so dots
				// appended to an existing row are spaced as well.
				if (i != 0 || previousCount != 0) {
					lp.leftMargin = 30;
				}
				image.setLayoutParams(lp);
				image.setBackgroundResource(R.drawable.icon_dot_unselected);
				
				this.addView(image);
			}
		// 如果需要较少的点数，则减点
		} else if (pageNum < this.getChildCount()) {
			// Removes from the end down to index pageNum; for example, 5 dots with pageNum 3
			// removes indices 4 and then 3.
			for (int i = this.getChildCount() - 1; i > pageNum - 1; i--) {
				this.removeViewAt(i);
			}
		}
		
		this.setVisibility(View.VISIBLE);
		
		// A curIndex outside 0 to pageNum − 1 leaves every dot unselected.
		for (int i = 0; i < this.getChildCount(); i++) {
			if (i == this.curIndex) {
				((ImageView) this.getChildAt(i)).setBackgroundResource(R.drawable.icon_dot_selected);
			} else {
				((ImageView) this.getChildAt(i)).setBackgroundResource(R.drawable.icon_dot_unselected);
			}
		}
	}

}
