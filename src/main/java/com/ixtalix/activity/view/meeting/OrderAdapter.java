/*
 * Shows sort or filter options as rows and passes taps on to the Meeting object; each option is a
 * map with "id", "text" and an optional "type" key. Every getView call inflates a fresh row. When
 * meeting has an order filter, the option whose id equals it is drawn orange; when it has none,
 * any option typed "highlight" is drawn orange instead. Tapping a row stores that option's id as
 * the new filter through meeting.setOrderFilter.
 */
package com.ixtalix.activity.view.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;

import java.util.List;
import java.util.Map;

/**
 * Meeting列表右侧筛选条件Adapter
 * 
 *
 */
public class OrderAdapter extends ArrayAdapter<Map<String, Object>> {
	Context context;
	private List<Map<String, Object>> dataList;
	ConditionHolder holder;
	Meeting meeting;
	
	public OrderAdapter(Context context, List<Map<String, Object>> dataList, Meeting meeting) {
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
		this.meeting = meeting;
	}
	
	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		// The recycled rowView is ignored, so an orange color set on an earlier row never carries
		// over to this one.
		holder = new ConditionHolder();
		rowView = inflater.inflate(R.layout.item_list_farm_filter_right, null);
		holder.tvId = (TextView) rowView.findViewById(R.id.tv_simple_id);
		holder.tvName = (TextView) rowView.findViewById(R.id.tv_simple_text1);
		final Map<String, Object> item = dataList.get(position);
		if (item.get("id") != null)
			holder.tvId.setText((String)item.get("id"));
		holder.tvName.setText((String)item.get("text"));
		
		if (meeting.getOrderFilter() != null) {
			if (((String)item.get("id")).equals(meeting.getOrderFilter())) {
				holder.tvName.setTextColor(context.getResources().getColor(R.color.orange));
			}
		} else if ("highlight".equals((String)item.get("type"))) {
			holder.tvName.setTextColor(context.getResources().getColor(R.color.orange));
		}
		
		
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is captured as a final local, so each row's listener sends its own id.
				meeting.setOrderFilter((String)item.get("id"));
			}
		});
		
		return rowView;
	}
	
	/**
	 * 列表内容View持有者
	 *
	 */
	static class ConditionHolder {
		TextView tvId;
		TextView tvName;
	}

}
