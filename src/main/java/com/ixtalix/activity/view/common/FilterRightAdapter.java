/*
 * Adapts a list of maps to rows that show the "id", "text" and "count" values, and draws the text
 * of the row at index current in red. Rows are inflated once and reused through a Holder kept in
 * the view tag.
 */
package com.ixtalix.activity.view.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;

import java.util.List;
import java.util.Map;

/**
 * desc : 右侧简单列表数据适配器
 */

public class FilterRightAdapter extends ArrayAdapter<Map<String, Object>> {
    /**
     * Selected row index, starting at 0, so the first row is red until setCurrent changes it; the
     * new value shows on the next getView.
     */
    private int current;
    private List<Map<String, Object>> dataList;
    Context context;

    public FilterRightAdapter(Context context, List<Map<String, Object>> data) {
        super(context, 0, data);
        this.context = context;
        this.dataList = data;
        this.current = 0;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    Holder holder;

    static class Holder {
        TextView tvId;
        TextView tvText1;
        TextView tvText2;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (rowView == null) {
            holder = new Holder();
            rowView = inflater.inflate(R.layout.item_list_farm_filter_right,
                    null);
            holder.tvId = (TextView) rowView
                    .findViewById(R.id.tv_simple_id);
            holder.tvText1 = (TextView) rowView
                    .findViewById(R.id.tv_simple_text1);
            holder.tvText2 = (TextView) rowView
                    .findViewById(R.id.tv_simple_text2);
            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        Map<String, Object> o = dataList.get(position);

        holder.tvId.setText((String) o.get("id"));
        holder.tvText1.setText((String) o.get("text"));
        // count must also hold a String; a number stored under that key throws ClassCastException
        // on this cast.
        holder.tvText2.setText((String)o.get("count"));

        // The else branch resets the colour because a recycled row keeps the red text of the
        // position it showed before.
        if (current == position) {
            holder.tvText1.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.tvText1.setTextColor(context.getResources().getColor(R.color.text_color_normal));
        }

        return rowView;
    }
}
