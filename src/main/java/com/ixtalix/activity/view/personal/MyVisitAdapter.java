/*
 * Renders one row per visited farm for MyVisit: farm id, name, submit time, order status and a
 * small environment picture loaded with Glide. Rows are recycled by caching their child views in a
 * holder stored as the row's tag.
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
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.commontools.App;

import java.util.List;

public class MyVisitAdapter extends ArrayAdapter<FarmBean> {
    private List<FarmBean> dataList;
    Context context;
    FarmVisitHolder holder;

    public MyVisitAdapter(Context context, List dataList){
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, dataList);
        this.context =context;
        this.dataList= dataList;
    }

    @Override
    public View getView(int position,View rowView,ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated and its lookups cached once; a recycled row gets its holder back
        // from the tag.
        if (rowView ==null){
            holder = new FarmVisitHolder();
            rowView = inflater.inflate(R.layout.item_list_personal_visit,null);
            holder.tvId = (TextView) rowView.findViewById(R.id.tv_farm_id);
            holder.tvTitle = (TextView) rowView.findViewById(R.id.tv_farm_title);
            holder.tvStatus = (TextView) rowView.findViewById(R.id.tv_personal_visit_status);
            holder.tvSubmitTime = (TextView) rowView.findViewById(R.id.tv_personal_visit_submit_time);
            holder.ivPic = (ImageView) rowView.findViewById(R.id.iv_farm_pic);
            rowView.setTag(holder);
        } else {
            holder = (FarmVisitHolder) rowView.getTag();
        }
        FarmBean o = dataList.get(position);
        // Every field is rewritten on each call, so a recycled row shows no stale farm.
        holder.tvId.setText(o.getFarmhouseId());
        holder.tvTitle.setText(o.getFarmhouseName());
        holder.tvSubmitTime.setText(o.getSubmitTime());
        holder.tvStatus.setText(o.getOrderStatus());
        // The picture is loaded with the application context, not the adapter's activity context.
        Glide.with(App.getContext()).load(o.getEnvirMiniPic()).into(holder.ivPic);
        return rowView;
    }

    static class FarmVisitHolder{
        TextView tvId;
        TextView tvTitle;
        TextView tvStatus;
        TextView tvSubmitTime;
        ImageView ivPic;

    }
}
