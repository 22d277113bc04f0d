package com.ixtalix.activity.commontools.ui.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies wheel items as Views and lets observers be told when the item data changes.
 */
public interface WheelViewAdapter {
	 /**
     * 获取Item的个数
     * 
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * 获取一个View作为WheelView的Item
     * 
     * @param index
     *            the item index
     * @param convertView
     * @param parent
     * @return wheel item View
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 注册数据变化观察者
     * 
     * @param observer
     *            the observer to be added
     */
    public void registerDataSetObserver(DataSetObserver observer);

   
    public void unregisterDataSetObserver(DataSetObserver observer);

   
    /**
     * Returns the View used for a position that has no item.
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
}
