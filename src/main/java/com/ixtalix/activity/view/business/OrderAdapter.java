/*
 * Renders each OrderBean as a list row showing the order id, contact name, time, number, deposit
 * and a round avatar. Rows reuse their views through a holder stored as the view tag. The backing
 * list is the one passed in, so changes the activity makes in place show up after
 * notifyDataSetChanged.
 */
package com.ixtalix.activity.view.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.OrderBean;
import com.ixtalix.activity.commontools.App;
import com.ixtalix.activity.commontools.ui.GlideCircleTransform;

import java.util.List;

public class OrderAdapter extends ArrayAdapter<OrderBean> {

    Context context;
    /**
     * Holder for the row currently being bound, reassigned on every getView call.
     */
    FarmOrderHolder holder;
    private List<OrderBean> dataList;

    /**
     * data is the caller's list, kept both in the ArrayAdapter and in dataList, so the item count
     * and getView read the same items.
     */
    public OrderAdapter(Context context, List data) {
        super(context, 0, data);
        this.context = context;
        this.dataList = data;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null rowView means no recycled row is available. In that case the layout is inflated
        // and its children are looked up once into a holder saved as the tag, and recycled rows
        // just fetch that tag.
        if (rowView == null) {
            holder = new FarmOrderHolder();
            rowView = inflater.inflate(R.layout.item_list_business_order, null);
            holder.tvId=(TextView) rowView.findViewById(R.id.tv_business_order_id);
            holder.tvUserName = (TextView) rowView.findViewById(R.id.tv_user_name);
            holder.tvTime=(TextView) rowView.findViewById(R.id.tv_business_order_time);
            holder.tvOrderNumber=(TextView) rowView.findViewById(R.id.tv_business_order_number);
            holder.tvPayMoney=(TextView) rowView.findViewById(R.id.tv_business_order_money);
            holder.ivPic = (ImageView) rowView.findViewById(R.id.iv_user_head);
            rowView.setTag(holder);
        } else
            holder = (FarmOrderHolder) rowView.getTag();

        OrderBean o= dataList.get(position);

        // tvId holds the bare order number, which Order reads back when a row is tapped.
        // tvOrderNumber shows the same number with a label.
        holder.tvId.setText(o.getOrderNumber());
        holder.tvUserName.setText(o.getContactName());
        holder.tvTime.setText("下单时间:"+o.getOrderTime());
        holder.tvOrderNumber.setText("订单编号:"+o.getOrderNumber());
        holder.tvPayMoney.setText("预付定金:￥"+o.getPayment());
        // An empty avatar path loads the app logo instead, and both cases are cropped to a circle
        // with GlideCircleTransform. Loading into the ImageView on every bind means a recycled row
        // replaces the previous order's picture.
        if("".equals(o.getHeadImagePath())) {
            Glide.with(App.getContext()).load(R.drawable.logo)
                    .bitmapTransform(new GlideCircleTransform(App.getContext())).into(holder.ivPic);
        }else {
            Glide.with(App.getContext()).load(o.getHeadImagePath())
                    .bitmapTransform(new GlideCircleTransform(App.getContext())).into(holder.ivPic);
        }

        return rowView;
    }

    static class FarmOrderHolder {
        TextView tvId,tvUserName,tvTime,tvOrderNumber,tvPayMoney;
        ImageView ivPic;
    }

}
