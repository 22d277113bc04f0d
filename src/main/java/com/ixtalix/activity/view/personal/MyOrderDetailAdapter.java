/*
 * Renders the line items of one order for MyOrderDetail. Each row shows the item name, a price
 * prefixed with a yuan sign, and a count prefixed with a "quantity" label. Rows are recycled
 * through a view holder kept as the row's tag.
 */
package com.ixtalix.activity.view.personal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.OrderContentBean;

import java.util.List;

public class MyOrderDetailAdapter extends ArrayAdapter<OrderContentBean> {
    /**
     * The same list that MyOrderDetail clears and refills in onSuccess.
     */
    private List<OrderContentBean> dataList;
    Context context;
    Holder holder;

    public MyOrderDetailAdapter(Context context, List dataList){
        // Resource id 0 is passed because getView inflates its own layout.
        super(context, 0, dataList);
        this.context =context;
        this.dataList= dataList;
    }

    @Override
    public View getView(int position,View rowView,ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate and cache the child views once per new row; a recycled row takes its holder back
        // from the tag.
        if (rowView ==null){
            holder = new Holder();
            rowView = inflater.inflate(R.layout.item_list_personal_order_detail,null);
            holder.tvName = (TextView) rowView.findViewById(R.id.tv_personal_order_detail_item_name);
            holder.tvPrice = (TextView) rowView.findViewById(R.id.tv_personal_order_detail_item_price);
            holder.tvCount = (TextView) rowView.findViewById(R.id.tv_personal_order_detail_item_count);

            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }
        OrderContentBean o = dataList.get(position);

        // All three fields are overwritten each time, so a recycled row shows only the current
        // item.
        holder.tvName.setText(o.getItemName());
        holder.tvPrice.setText("￥"+o.getItemPrice());
        holder.tvCount.setText("数量"+o.getItemCount());

        return rowView;
    }

    static class Holder{
        TextView tvName;
        TextView tvType;
        TextView tvPrice;
        TextView tvCount;
    }

}
