/*
 * Adapts a list of maps to rows that show the "id" and "text" values, with one row marked as
 * selected. getView inflates a row or reuses one through a Holder kept in its tag. The row at
 * index current gets a visible tag view and the background_normal colour; every other row gets the
 * tag hidden on white.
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
 * desc : 左侧简单列表数据适配器
 */

public class FilterLeftAdapter extends ArrayAdapter<Map<String, Object>> {
    /**
     * Index of the selected row, 0 at first. setCurrent only stores it, so the change shows on the
     * next getView, such as after notifyDataSetChanged.
     */
    private int current;
    private List<Map<String, Object>> dataList;
    Context context;

    public FilterLeftAdapter(Context context, List<Map<String, Object>> data) {
        super(context, 0, data);
        this.context = context;
        this.dataList = data;
        this.current = 0;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    /**
     * Scratch reference, reassigned on every getView call.
     */
    Holder holder;

    static class Holder {
        TextView tvId;
        TextView tvText;
        View vTag;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (rowView == null) {
            holder = new Holder();
            rowView = inflater.inflate(R.layout.item_list_farm_filter_left,
                    null);
            holder.tvId = (TextView) rowView
                    .findViewById(R.id.tv_simple_id);
            holder.tvText = (TextView) rowView
                    .findViewById(R.id.tv_simple_text);
            holder.vTag = rowView.findViewById(R.id.v_simple_tag);
            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        Map<String, Object> o = dataList.get(position);

        // Values are cast to String, so any other type throws ClassCastException; a missing key
        // gives null, which TextView shows as empty.
        holder.tvId.setText((String) o.get("id"));
        holder.tvText.setText((String) o.get("text"));

        // Both branches set visibility and colour, because a recycled row keeps the styling of the
        // position it showed before.
        if (current == position) {
            holder.vTag.setVisibility(View.VISIBLE);
            rowView.setBackgroundColor(context.getResources().getColor(R.color.background_normal));
        } else {
            holder.vTag.setVisibility(View.GONE);
            rowView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        return rowView;
    }
}
