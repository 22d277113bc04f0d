/*
 * Binds ActiveBean items to rows of item_list_personal_active for MyActive's lists. getView
 * inflates a row only when none is offered for reuse, and caches its child views in an
 * ActiveHolder stored as the row's tag. It then fills every field from the item at that position.
 * The status text is taken from the pay result first and from the plain status second.
 */
package com.ixtalix.activity.view.personal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.ActiveBean;
import com.ixtalix.activity.commontools.App;

import java.util.List;

/**
 *查看活动cell适配器
 */
public class MyActiveAdapter extends ArrayAdapter<ActiveBean> {
    private List<ActiveBean> dataList;
    Context context;
    ActiveHolder activeHolder;
    public MyActiveAdapter(Context context, List dataList){
        super(context ,0,dataList);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if(rowView == null) {
            activeHolder = new ActiveHolder();
            rowView = inflater.inflate(R.layout.item_list_personal_active,null);
            activeHolder.tvId = (TextView) rowView.findViewById(R.id.tv_active_id);
            activeHolder.ivPic = (ImageView) rowView.findViewById(R.id.iv_active_pic);
            activeHolder.tvTitle = (TextView) rowView.findViewById(R.id.tv_active_title);
            activeHolder.tvActiveDate = (TextView) rowView.findViewById(R.id.tv_active_date);
            activeHolder.tvActiveTime = (TextView) rowView.findViewById(R.id.tv_active_time);
            activeHolder.tvActiveStatus = (TextView) rowView.findViewById(R.id.tv_active_status);
            // The layout's own status background is captured once per inflated row, so it can be
            // restored when the row is reused for another item.
            activeHolder.defaultStatusBg = activeHolder.tvActiveStatus.getBackground();
            rowView.setTag(activeHolder);
        } else {
            activeHolder = (ActiveHolder) rowView.getTag();
        }
        ActiveBean o = dataList.get(position);
        activeHolder.tvId.setText(o.getActivityId());
        activeHolder.tvTitle.setText(o.getActivityTitle());
        activeHolder.tvActiveDate.setText("出团日期:"+ o.getGoTime());
        activeHolder.tvActiveTime.setText("集合时间:"+o.getGatherTime());
        // Status text and background are reset on every bind because a reused row may still show
        // the previous item's pay text and colour. Without this, an item with no status would
        // inherit them.
        activeHolder.tvActiveStatus.setText("");
        activeHolder.tvActiveStatus.setBackgroundDrawable(activeHolder.defaultStatusBg);
        // 判断是否已支付
        if(o.getPayRes() != null && !"".equals(o.getPayRes())){
            // A non-empty pay result wins over the status. For example, payRes set with payType
            // "2" shows the pay text on light blue. An empty payRes with statusRes set shows the
            // status on the default background.
            activeHolder.tvActiveStatus.setText(o.getPayRes());
            // payType "1" gives orange, "2" light blue; any other value keeps the row's default
            // background.
            if("1".equals(o.getPayType())){
                activeHolder.tvActiveStatus.setBackgroundColor(context.getResources().getColor(R.color.orange));
            }else if("2".equals(o.getPayType())){
                activeHolder.tvActiveStatus.setBackgroundColor(context.getResources().getColor(R.color.blue_light));
            }
        } else if(o.getStatusRes() != null && !"".equals(o.getStatusRes())){
            activeHolder.tvActiveStatus.setText(o.getStatusRes());
        }
        // Glide loads the head picture into the row's image view, using the application context
        // from App rather than the adapter's context.
        Glide.with(App.getContext()).load(o.getHeadPic()).into(activeHolder.ivPic);
        return rowView;
    }
    /**
     * Per-row view cache, created when a row is inflated and kept as that row's tag.
     */
    static class ActiveHolder{
        TextView tvId;//活动id
        ImageView ivPic;//活动图片
        TextView tvTitle;//活动标题
        TextView tvActiveDate;//出团日期
        TextView tvActiveTime;//集合时间
        TextView tvActiveStatus;//活动状态
        Drawable defaultStatusBg;
    }
}
