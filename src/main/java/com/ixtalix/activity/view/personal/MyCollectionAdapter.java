/*
 * Binds RouteBean items to rows of item_list_personal_collection_route for the route tab of
 * MyCollection. getView inflates a row and caches its child views in a CollectionHolder tag only
 * when no row is offered for reuse. It then writes the item's id, title, attraction text and
 * month, and starts a Glide load of the route picture.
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
import com.ixtalix.activity.bean.RouteBean;
import com.ixtalix.activity.commontools.App;

import java.util.List;

public class MyCollectionAdapter extends ArrayAdapter<RouteBean> {
    private List<RouteBean> dataList;
    Context context;
    CollectionHolder holder;
    public MyCollectionAdapter(Context context, List dataList){
        super(context, 0, dataList);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        LayoutInflater mInflater= LayoutInflater.from(context);
        // A row is inflated only when the list offers none to reuse; a reused row brings its
        // holder back through the tag.
        if(rowView == null){
            holder = new CollectionHolder();
            rowView = mInflater.inflate(R.layout.item_list_personal_collection_route, null);
            holder.ivPic = (ImageView) rowView.findViewById(R.id.iv_route_pic);
            holder.tvId = (TextView) rowView.findViewById(R.id.tv_route_id);
            holder.tvTitle = (TextView) rowView.findViewById(R.id.tv_route_title);
            holder.tvBrief = (TextView) rowView.findViewById(R.id.tv_route_brief);
            holder.tvMonth = (TextView) rowView.findViewById(R.id.tv_route_month);

            rowView.setTag(holder);
        } else {
            holder = (CollectionHolder)rowView.getTag();
        }
        RouteBean o = dataList.get(position);
        // The id is written only when getRecRouteId is non-null, and toString turns it into text.
        if(o.getRecRouteId() != null){
            holder.tvId.setText(o.getRecRouteId().toString());
        }
        holder.tvTitle.setText(o.getRecRouteTitle());
        holder.tvBrief.setText(o.getRouteAttractive());
        holder.tvMonth.setText(o.getRecMonth());
        // The picture from getRoutePic is loaded by Glide with the application context from App.
        Glide.with(App.getContext()).load(o.getRoutePic()).into(holder.ivPic);
        return rowView;
    }
    static class CollectionHolder{
        ImageView ivPic;
        TextView tvId;
        TextView tvTitle;
        TextView tvBrief;
        TextView tvMonth;
    }
}
