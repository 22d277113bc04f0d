/*
 * Supplies a wheel's item count, each item's text and a maximum length value.
 */
package com.ixtalix.activity.commontools.ui.wheelview;

public interface WheelAdapter {
	public int getItemsCount();
	public String getItem(int index);
	public int getMaximumLength();
}
