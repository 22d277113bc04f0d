/*
 * ArrayAdapter over maps with "id" and "text" entries for the selection grid. Each cell shows the
 * text, stores the id in tvId for the click handler, and is drawn highlighted when its id is in
 * the comma-separated ids set by setIds. Recycled cells reuse their views through a Holder kept in
 * the view tag.
 */
package com.ixtalix.activity.view.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;

import java.util.List;
import java.util.Map;

public class InfoSelectAdapter extends ArrayAdapter<Map> {
    private List<Map> dataList;
    private boolean positions[];
    Context context;
    /**
     * One shared field, reassigned on every getView call to the current row's holder.
     */
    Holder holder;
    private String ids;
    
    public InfoSelectAdapter(Context context, List data) {
        super(context, 0, data);
        this.context = context;
        this.dataList = data;
    }

    /**
     * Ensures a trailing comma: "4" becomes "4,", "4," is unchanged and "" stays "". A null
     * argument is not accepted because length() is called on it.
     */
    public void setIds(String ids){
		this.ids = ids;
		if(ids.length() > 0 && !",".equals(ids.substring(ids.length()-1,ids.length()))){
			this.ids = this.ids + ",";
		}
	}
    
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        LayoutInflater inflater = LayoutInflater.from(context);

        if (rowView == null) {
			holder = new Holder();
			rowView = inflater.inflate(R.layout.item_gridview_column3, null);
			holder.tvId = (TextView) rowView.findViewById(R.id.tv_id);
			holder.tvName = (TextView) rowView.findViewById(R.id.tv_name);
			rowView.setTag(holder);
        } else {
        	holder = (Holder) rowView.getTag();
        }
        
        Map o = this.dataList.get(position);

        holder.tvName.setText((String)o.get("text"));
        // Both sides are wrapped in commas so only whole ids match: with ids "11," the text ",11,"
        // does not contain ",1,", so id 1 stays unselected. When ids is null every cell is drawn
        // unselected.
        if(this.ids != null && ("," + this.ids).indexOf("," + (String)o.get("id") + ",") > -1){
        	holder.tvName.setTextColor(context.getResources().getColor(R.color.white));
        	holder.tvName.setBackgroundColor(context.getResources().getColor(R.color.orange));
        }else{
        	holder.tvName.setTextColor(context.getResources().getColor(R.color.text_color_normal));
        	holder.tvName.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        
        // InfoSelect reads this id back when the cell is tapped.
        holder.tvId.setText((String)o.get("id"));
        
        return rowView;
    }
	
	static class Holder {
		TextView tvId;
		TextView tvName;
	}
}
