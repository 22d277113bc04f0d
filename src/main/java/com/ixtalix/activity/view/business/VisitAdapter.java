/*
 * Fills one list row per VisitBean from item_list_business_visit, reusing recycled rows through a
 * FarmVisitHolder kept as the row's tag. Each bind sets the selection dot, the four texts and both
 * click listeners for that row's bean. The phone icon stores the number and either asks the
 * hosting Visit for call permission or starts a call. The dot calls startConfirm only while status
 * is ORDER_STATUS_UNCHECK. Both handlers cast context to Visit, so the adapter must be built with
 * a Visit instance.
 */
package com.ixtalix.activity.view.business;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.VisitBean;

import java.util.List;

/**
 * @describe : 农场来访列表
 */
public class VisitAdapter extends ArrayAdapter<VisitBean> {

    /**
     * Inflates rows and loads drawables; click handlers also cast it to reach the Visit activity.
     */
    Context context;
    /**
     * The same list handed to super; getView reads beans from it by position.
     */
    private List<VisitBean> dataList;
    /**
     * Comma-terminated ids; the empty default marks no row by id.
     */
    private String checkedIds = "";
    private int status = Visit.ORDER_STATUS_UNCHECK;
    /**
     * Set on each phone-icon tap before the permission request, so getPhone returns the last
     * tapped number; null until then.
     */
    private String phone;
    /**
     * Reassigned on every getView call; listeners capture bean, not this field, so later binds
     * leave earlier handlers intact.
     */
    FarmVisitHolder holder;

    public VisitAdapter(Context context, List<VisitBean> data) {
        // Resource 0 is enough because getView inflates its own layout.
        super(context, 0, data);
        this.context = context;
        this.dataList = data;
    }

    public String getPhone() {
        return phone;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCheckedIds(String checkedIds) {
        this.checkedIds = checkedIds;
    }

    public String getCheckedIds() {
        return this.checkedIds;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With nothing to recycle, a row is inflated and its views are looked up once and cached
        // in the holder.
        if (rowView == null) {
            holder = new FarmVisitHolder();
            rowView = inflater.inflate(
                    R.layout.item_list_business_visit, null);
            holder.tvId = (TextView) (rowView
                    .findViewById(R.id.tv_business_visit_id));
            holder.tvPhone = (TextView) (rowView
                    .findViewById(R.id.tv_business_visit_phone));
            holder.tvTime = (TextView) (rowView
                    .findViewById(R.id.tv_business_visit_time));
            holder.tvStatus = (TextView) (rowView
                    .findViewById(R.id.tv_business_visit_status));
            holder.ivDot = (View) (rowView
                    .findViewById(R.id.v_business_visit_dot));
            holder.ivTel = (ImageView) (rowView
                    .findViewById(R.id.iv_business_visit_tel));
            rowView.setTag(holder);
        } else {
            holder = (FarmVisitHolder) rowView.getTag();
        }
        final VisitBean bean = dataList.get(position);

        // checkedIds, with a leading comma added, is searched for the row id between commas, so
        // ids are expected as "12,15,". A row shows the selected dot when its id is found there or
        // when its status is "2".
        if (("," + checkedIds).indexOf("," + bean.getOrderlookId() + ",") > -1 ||
                "2".equals(bean.getOrderlookStatus())) {
            // 选中
            holder.ivDot.setBackground(context.getResources().getDrawable(
                    R.drawable.icon_select_orange));
        } else {
            // 未选中
            holder.ivDot.setBackground(context.getResources().getDrawable(
                    R.drawable.icon_unselect_orange));
        }
        holder.tvId.setText(bean.getOrderlookId());
        holder.tvPhone.setText(bean.getUserPhone());
        holder.tvTime.setText("提交时间:" + bean.getSubmitTime());
        // Only "1" and "2" set a text; any other value leaves what a recycled row showed before.
        if ("1".equals(bean.getOrderlookStatus()))
            holder.tvStatus.setText("确认状态:未确认");
        else if ("2".equals(bean.getOrderlookStatus()))
            holder.tvStatus.setText("确认状态:已确认");
        // Replaced on every bind so a recycled row calls for its current bean.
        holder.ivTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getUserPhone() == null ||
                        "".equals(bean.getUserPhone()))
                    return;
                phone = bean.getUserPhone();
                // From API 23 the tap only requests CALL_PHONE through the activity; no call
                // starts here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((Visit) context).requestPermissions(
                            new String[]{Manifest.permission.CALL_PHONE}, 111);
                } else {
                    // Below API 23 the call intent starts directly; a SecurityException is
                    // swallowed and nothing happens.
                    Intent dialIntent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + bean.getUserPhone()));
                    try {
                        ((Visit) context).startActivityForResult(dialIntent, 1);
                    } catch (SecurityException e) {
                    }
                }
            }
        });
        if (status == Visit.ORDER_STATUS_UNCHECK) {
            holder.ivDot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Visit) context)
                            .startConfirm(bean.getOrderlookId());
                }
            });
        } else {
            // Removes a listener a recycled row may carry from a bind made while status was
            // unchecked.
            holder.ivDot.setOnClickListener(null);
        }
        return rowView;
    }

    static class FarmVisitHolder {
        TextView tvId;
        TextView tvPhone;
        TextView tvTime;
        TextView tvStatus;
        View ivDot;
        ImageView ivTel;
    }
}
