/*
 * Renders one row per order for MyOrder, recycling rows through a tag-held view holder. getView
 * fills the order number, farm name, arrival time and deposit, and loads the farm picture with
 * Glide. A single status set by MyOrder decides for every row whether a merchant-confirmation
 * label is shown.
 */
package com.ixtalix.activity.view.personal;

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

import java.util.List;

public class MyOrderAdapter extends ArrayAdapter<OrderBean> {
    /**
     * The same list that MyOrder clears and fills; the adapter only reads it.
     */
    private List<OrderBean> dataList;
    /**
     * One mode for the whole list, not a per-order value.
     */
    private Integer status;
    Context context;
    FarmOrderHolder holder;

    public MyOrderAdapter(Context context, List dataList){
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, dataList);
        this.context =context;
        this.dataList= dataList;
    }

    /**
     * Must be called before getView runs, because a null status would fail in the
     * comparisons.
     */
    public void setStatus(Integer s){
        this.status = s;
    }
    @Override
    public View getView(int position,View rowView,ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated once and its child views are cached in a holder stored as the tag;
        // a recycled row gets its holder back from the tag, so the findViewById lookups are
        // skipped.
        if (rowView ==null){
            holder = new FarmOrderHolder();
            rowView = inflater.inflate(R.layout.item_list_personal_order,null);
            holder.tvId = (TextView) rowView.findViewById(R.id.tv_personal_order_id);
            holder.tvFarmName = (TextView) rowView.findViewById(R.id.tv_farm_title);
            holder.tvTime = (TextView) rowView.findViewById(R.id.tv_personal_order_time);
            holder.tvPayMoney = (TextView) rowView.findViewById(R.id.tv_personal_order_money);
            holder.tvCheck = (TextView) rowView.findViewById(R.id.tv_personal_order_check);
            holder.ivPic = (ImageView) rowView.findViewById(R.id.iv_farm_pic);
            rowView.setTag(holder);
        } else {
            holder = (FarmOrderHolder) rowView.getTag();
        }
        OrderBean o = dataList.get(position);
        // Every field is set on each call, so a recycled row never keeps the previous order's text
        // or picture.
        holder.tvId.setText(o.getOrderNumber());
        holder.tvFarmName.setText(o.getFarmhouseName());
        holder.tvTime.setText(o.getArriveTime());
        // Prefixes the deposit amount with a "deposit paid" label and a yuan sign.
        holder.tvPayMoney.setText("预付定金:￥"+o.getPayMoney());
        Glide.with(App.getContext()).load(o.getFarmPic()).into(holder.ivPic);
        // Any other status hides the label, which also clears it from a recycled row.
        if (status.equals(MyOrder.ORDER_STATUS_UNCHECK)){
            holder.tvCheck.setVisibility(View.VISIBLE);
            holder.tvCheck.setText("商家未确认");
        } else if (status.equals(MyOrder.ORDER_STATUS_CHECKED)){
            holder.tvCheck.setVisibility(View.VISIBLE);
            holder.tvCheck.setText("商家已确认");
        } else{
            holder.tvCheck.setVisibility(View.GONE);
        }

        return rowView;
    }

    static class FarmOrderHolder{
        TextView tvId;
        TextView tvFarmName;
        TextView tvTime;
        TextView tvPayMoney;
        TextView tvCheck;
        ImageView ivPic;

    }
}
