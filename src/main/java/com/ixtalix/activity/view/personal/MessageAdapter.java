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
import com.ixtalix.activity.bean.MessageBean;
import com.ixtalix.activity.commontools.App;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the visible fields, each row stores push id, function type, from id and normal id in
 * views that Message's click handler reads back.
 */
public class MessageAdapter extends ArrayAdapter<MessageBean> {
    Context context;
    /**
     * A single holder field is shared across calls and reassigned on every getView.
     */
    MessageHolder holder;
    private List<MessageBean> dataList;

    public MessageAdapter(Context context, List<MessageBean> data) {
        super(context, 0, data);
        this.context = context;
        this.dataList = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            holder = new MessageHolder();
            convertView = inflater.inflate(R.layout.item_list_personal_message, null);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_personal_message_pic);
            holder.tvConetnt = (TextView) convertView.findViewById(R.id.tv_personal_message_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_personal_message_time);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_personal_message_title);
            holder.tvId = (TextView) convertView.findViewById(R.id.tv_id);
            holder.tvFunctionType = (TextView) convertView.findViewById(R.id.tv_function_type);
            holder.tvFromId = (TextView) convertView.findViewById(R.id.tv_fromId);
            holder.tvNormalId = (TextView) convertView.findViewById(R.id.tv_normalId);

            holder.ivDot = (ImageView) convertView.findViewById(R.id.badge_view);

            convertView.setTag(holder);
        } else holder = (MessageHolder) convertView.getTag();
        // 设置数据
        MessageBean o = this.getItem(position);// 列表的一项

        holder.tvTitle.setText(o.title);
        holder.tvConetnt.setText(o.message);
        holder.tvTime.setText(o.time);
        holder.tvId.setText(o.pushId);
        // isRead 0 means unread. Any other value hides the dot.
        if (o.isRead == 0) {
            holder.ivDot.setVisibility(View.VISIBLE);
        } else {
            holder.ivDot.setVisibility(View.INVISIBLE);
        }
        // 图片设置(根据内容extend类型：admin_msg-管理员，user_msg-link-头像，其他-系统)
        try {
            // extend must be JSON with a "content" object holding "id", plus "function_type". If
            // any is missing, the rest is skipped and a recycled row keeps its previous picture
            // and ids.
            JSONObject jsonObject = new JSONObject(o.extend);
            JSONObject content = jsonObject.getJSONObject("content");
            String normalId = content.getString("id");// 功能跳转ID
            String functionType = jsonObject.getString("function_type");
            // 头像
            if ("admin_msg".equals(functionType)) {
                Glide.with(App.getContext()).load(R.drawable.icon_msg_admin).into(holder.ivPic);
            } else {
                Glide.with(App.getContext()).load(R.drawable.icon_msg_system).into(holder.ivPic);
            }
            // A user_msg with a link overrides the icon set above. An empty link shows the grey
            // head.
            if ("user_msg".equals(functionType) && !content.isNull("link")) {
                String link = content.getString("link");
                if (!"".equals(link))
                    Glide.with(App.getContext()).load(link).placeholder(R.drawable.icon_head_grey).into(holder.ivPic);
                else Glide.with(App.getContext()).load(R.drawable.icon_head_grey).into(holder.ivPic);
            }
            
            // Without from_id the view is left untouched, so a recycled row keeps the earlier
            // sender id.
            if (!content.isNull("from_id")) {
                String fromId = content.getString("from_id");// 发送方ID
                holder.tvFromId.setText(fromId);// fromId
            }
            holder.tvNormalId.setText(normalId);
            holder.tvFunctionType.setText(functionType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    static class MessageHolder {
        ImageView ivPic;// 图片
        TextView tvConetnt;// 信息内容
        TextView tvTime;// 接收时间
        TextView tvTitle;// 标题
        TextView tvId;// 推送ID
        TextView tvFunctionType;// 功能类型
        TextView tvFromId;// 消息发送方ID
        TextView tvNormalId;// 功能跳转ID

        ImageView ivDot;// 未读红色标志圆点
    }
}
