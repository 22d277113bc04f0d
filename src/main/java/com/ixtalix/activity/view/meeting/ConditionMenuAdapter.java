/*
 * Renders one group of options as grid cells, each holding its id in a text view and its label in
 * another. A cell gets the orange highlight when its id occurs in menuResult, which the owner sets
 * and must follow with notifyDataSetChanged to redraw. Every call inflates a new view.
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

public class ConditionMenuAdapter extends ArrayAdapter<Map<String, Object>> {
	Context context;
	private List<Map<String, Object>> dataList;
	private String menuResult;

	public ConditionMenuAdapter(Context context, List<Map<String, Object>> dataList) {
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
		// Starts empty, so no cell is highlighted until setMenuResult is called.
		menuResult = "";
	}

	public void setMenuResult(String menuResult) {
		this.menuResult = menuResult;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		Map<String, Object> item = dataList.get(position);
		View view = inflater.inflate(
				R.layout.item_gridview_meeting_condition, null);
		TextView tvId = (TextView) view.findViewById(R.id.tv_id);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		if (item.get("id") != null) {
			tvId.setText((String) item.get("id"));
		}
		tvName.setText((String) item.get("text"));
		// The match is a substring test on the whole result string, not split on commas; with
		// "a1,b5", both "a1" and "b5" are highlighted.
		if (menuResult.indexOf((String) item.get("id")) > -1) {
			tvName.setBackground(context.getResources().getDrawable(R.drawable.corner_radius5orange_yellow));
			tvName.setTextColor(context.getResources().getColor(R.color.orange));
		}
		return view;
	}
}
