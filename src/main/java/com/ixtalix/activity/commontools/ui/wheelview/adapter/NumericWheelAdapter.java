/*
 * Supplies a wheel view with one text row per integer in a fixed range, building each row's text
 * on demand from its index instead of storing a list. The wheel asks for the count, then for rows
 * by index, passing back an old view to be reused. Label changes are pushed to every registered
 * observer so the wheel can redraw.
 */
package com.ixtalix.activity.commontools.ui.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel items for the numbers minValue..maxValue, each shown with the format (default "%d")
 * followed by the label.
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private final Context context;
    private final int minValue;
    private final int maxValue;
    private final String format;
    private String label = "";
    /**
     * Observers registered by the wheel; setLabel calls onChanged on each of them in registration
     * order.
     */
    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, "%d");
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        // A null label is stored as empty, so getItem can append it without printing "null".
        this.label = label == null ? "" : label;
        for (DataSetObserver observer : observers) {
            observer.onChanged();
        }
    }

    @Override
    public int getItemsCount() {
        // Both ends are included: 1990..2020 gives 31 rows.
        return maxValue - minValue + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView tv = textView(convertView);
        // Index 0 is minValue. With minValue 1990, index 5 gives 1995; the format "%02d" would
        // turn 5 into "05" before the label is appended.
        tv.setText(String.format(format, minValue + index) + label);
        return tv;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView tv = textView(convertView);
        tv.setText("");
        return tv;
    }

    private TextView textView(View convertView) {
        // A recycled TextView keeps its styling, so only its text is set by the caller.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Eight density-independent pixels converted to pixels: at density 2 the padding is 16 px
        // on each side.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
