/*
 * Renders an order's line items as rows of name, price and count, reusing row views through a
 * Holder kept as the view tag. It reads from the list passed in, which OrderDetail clears and
 * refills before notifying.
 */
package com.ixtalix.activity.view.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.OrderContentBean;

import java.util.List;

public class OrderDetailAdapter extends ArrayAdapter<OrderContentBean> {

    Context context;
    Holder holder;
    private List<OrderContentBean> dataList;

    public OrderDetailAdapter(Context context, List data) {
        super(context, 0, data);
        this.context = context;
        this.dataList = data;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the layout and finds its children only for a fresh row; recycled rows reuse the
        // holder stored in their tag.
        if (rowView == null) {
            holder = new Holder();
            rowView = inflater.inflate(R.layout.item_list_business_order_detail, null);
            holder.tvName=(TextView) rowView.findViewById(R.id.tv_personal_order_detail_item_name);
            holder.tvPrice=(TextView) rowView.findViewById(R.id.tv_personal_order_detail_item_price);
            holder.tvCount=(TextView) rowView.findViewById(R.id.tv_personal_order_detail_item_count);
            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }

        OrderContentBean o=dataList.get(position);

        holder.tvName.setText(o.getItemName());
        // Price and count are shown as the bean returns them, each with a prefix; for example, a
        // price of 88 shows "￥88".
        holder.tvPrice.setText("￥"+o.getItemPrice());
        holder.tvCount.setText("数量"+o.getItemCount());

        return rowView;
    }

    static class Holder{
        TextView tvName,tvCount,tvPrice,tvType;
    }
}
