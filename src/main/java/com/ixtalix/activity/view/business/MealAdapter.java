/*
 * Fills a list of meals, one row per MealBean showing its id, meal type and a status line. Rows
 * are reused through a Holder stored in each view's tag. The status line is chosen from the bean's
 * sxjstate: state "1" shows the price in orange, and the other states show a grey label.
 */
package com.ixtalix.activity.view.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.bean.MealBean;

import java.util.List;

public class MealAdapter extends ArrayAdapter<MealBean> {
    
    /**
     * The same list that was passed to the ArrayAdapter constructor; getView reads from it, so the
     * caller's changes appear after notifyDataSetChanged.
     */
    private List<MealBean> dataList;
    Context context;
    Holder holder;
    
    /**
     * Caches a row's three text views so that a recycled row skips findViewById.
     */
    static class Holder {
        TextView tvId;
        TextView tvName;
        TextView tvStatus;
    }
    
    public MealAdapter(Context context, @SuppressWarnings("rawtypes") List dataList) {
        super(context, 0, dataList);
        this.context = context;
        this.dataList = dataList;
    }
    
    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A null rowView means there is no recycled row: inflate one, look up its views once and
        // store the holder in the tag; otherwise take the holder back from the tag.
        if(rowView == null) {
            holder = new Holder();
            rowView = inflater.inflate(R.layout.item_list_business_meal, null);
            holder.tvId = (TextView)rowView.findViewById(R.id.tv_business_meal_id);
            holder.tvName = (TextView)rowView.findViewById(R.id.tv_business_meal_name);
            holder.tvStatus = (TextView)rowView.findViewById(R.id.tv_business_meal_status);
            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }
        
        MealBean o = dataList.get(position);
        holder.tvId.setText(o.getId());
        holder.tvName.setText(o.getMealType());
        
        String status = "";
        // States "0", "1" and "2" map to three fixed labels; any other value leaves status empty,
        // and an empty grey text is shown.
        switch (o.getSxjstate()) {
			case "0":
				status = "未上架";
				break;
			case "1":
				status = "已上架";
				break;
			case "2":
				status = "未设置";
				break;
		}
        
        // A state "1" meal shows its price followed by the currency character in orange instead of
        // its label.
        if(status.equals("已上架")){
        	holder.tvStatus.setText(o.getMealPrice()+"元");
        	holder.tvStatus.setTextColor(context.getResources().getColor(R.color.orange));
        }else{
        	holder.tvStatus.setText(status);
        	holder.tvStatus.setTextColor(context.getResources().getColor(R.color.grey9));
        }
        
        return rowView;
    }
}
