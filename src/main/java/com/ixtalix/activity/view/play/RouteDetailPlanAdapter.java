/*
 * Binds a route's plan stops to list rows, recycling row views through a RouteHolder stored in
 * each view's tag. Each row shows the stop's farmhouse id and name, scenery tags, distance and
 * picture, plus a row of feature icons each driven by a "1" flag. One position, held in
 * mSelection, is drawn with a green dot and all others orange; the owner changes it with setSelect
 * and must then call notifyDataSetChanged to redraw.
 */
package com.ixtalix.activity.view.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.RoutePlanBean;

import java.util.List;

public class RouteDetailPlanAdapter extends ArrayAdapter<RoutePlanBean> {
    private List<RoutePlanBean> dataList;
    /**
     * Defaults to 0, so the first row shows the selected dot before any tap.
     */
    private int mSelection;

    Context context;

    /**
     * Kept as a field but reassigned on every getView call, so it only refers to the row currently
     * being bound.
     */
    RouteHolder holder;

    public RouteDetailPlanAdapter(Context context, List list) {
        super(context, 0, list);
        this.context = context;
        dataList = list;
    }

    /**
     * Only records the position; rows are not redrawn until notifyDataSetChanged is called.
     */
    public void setSelect(int select) {
        mSelection = select;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RoutePlanBean plan = dataList.get(position);

        // If view is null, then inflate the layout
        // After instantiating the view, create new holder
        // and set up the views and finally set the holder to the view
        if (convertView == null) {
            holder = new RouteHolder();

            convertView = inflater.inflate(R.layout.item_list_play_route_detail_plan, null);
            holder.vDot = convertView.findViewById(R.id.v_play_route_plan_dot);
            holder.tvId = (TextView) convertView.findViewById(R.id.tv_farm_id);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_farm_pic);
            holder.tvScenery = (TextView) convertView.findViewById(R.id.tv_play_route_plan_scenery);
            holder.tvFarm = (TextView) convertView.findViewById(R.id.tv_play_route_plan_farm);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_play_route_plan_distance);
            holder.ivAuth = (ImageView) convertView.findViewById(R.id.iv_farm_auth);
            holder.ivLicence = (ImageView) convertView.findViewById(R.id.iv_farm_licence);
            holder.ivSign = (ImageView) convertView.findViewById(R.id.iv_farm_sign);
            holder.ivFood = (ImageView) convertView.findViewById(R.id.iv_farm_food);
            holder.ivHotel = (ImageView) convertView.findViewById(R.id.iv_farm_hotel);
            holder.ivMeeting = (ImageView) convertView.findViewById(R.id.iv_farm_meeting);
            holder.ivPlay = (ImageView) convertView.findViewById(R.id.iv_farm_play);
            // Set holder to converView

            convertView.setTag(holder);
        } else {
            holder = (RouteHolder) convertView.getTag();
        }

        holder.tvId.setText(plan.getRecFarmhouseId());
        holder.tvFarm.setText(plan.getRecFarmhouse());
        holder.tvScenery.setText("景点:" + plan.getSceneryTagName());
        holder.tvDistance.setText(plan.getDistance());

        // Every bind sets the dot explicitly, so a recycled row never keeps the previous row's
        // selected colour.
        if (position == mSelection) {
            holder.vDot.setBackground(context.getResources().getDrawable(R.drawable.corner_radius20_green));
        } else {
            holder.vDot.setBackground(context.getResources().getDrawable(R.drawable.corner_radius20_orange));
        }

        // For each flag, "1" shows the icon. Any other value, null included, hides it.
        if (!"1".equals(plan.getZheng())) {
            // Each icon's visibility is set on every bind, in both cases, so a recycled row never
            // carries over the last stop's icons.
            holder.ivAuth.setVisibility(View.GONE);
        } else if ("1".equals(plan.getZheng())) {
            holder.ivAuth.setVisibility(View.VISIBLE);
        }

        if (!"1".equals(plan.getZhao())) {
            holder.ivLicence.setVisibility(View.GONE);
        } else if ("1".equals(plan.getZhao())) {
            holder.ivLicence.setVisibility(View.VISIBLE);
        }

        if (!"1".equals(plan.getQian())) {
            holder.ivSign.setVisibility(View.GONE);
        } else if ("1".equals(plan.getQian())) {
            holder.ivSign.setVisibility(View.VISIBLE);
        }

        if (!"1".equals(plan.getChi())) {
            holder.ivFood.setVisibility(View.GONE);
        } else if ("1".equals(plan.getChi())) {
            holder.ivFood.setVisibility(View.VISIBLE);
        }

        if (!"1".equals(plan.getZhu())) {
            holder.ivHotel.setVisibility(View.GONE);
        } else if ("1".equals(plan.getZhu())) {
            holder.ivHotel.setVisibility(View.VISIBLE);
        }

        if (!"1".equals(plan.getYan())) {
            holder.ivMeeting.setVisibility(View.GONE);
        } else if ("1".equals(plan.getYan())) {
            holder.ivMeeting.setVisibility(View.VISIBLE);
        }

        if (!"1".equals(plan.getYu())) {
            holder.ivPlay.setVisibility(View.GONE);
        } else if ("1".equals(plan.getYu())) {
            holder.ivPlay.setVisibility(View.VISIBLE);
        }

        // Glide replaces any earlier request on a recycled ImageView, so an older stop's picture
        // does not land in this row.
        Glide.with(context).load(plan.getEnvirPic()).into(holder.ivPic);

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    static class RouteHolder {
        TextView  tvId, tvScenery, tvFarm, tvDistance;
        ImageView ivPic, ivAuth, ivLicence, ivSign, ivFood, ivHotel, ivMeeting, ivPlay;
        View vDot;
    }
}
