package com.ixtalix.activity.view.farm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixtalix.activity.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the farm condition filter (FarmModel.loadConditions): the "order" row sets the sort,
 * "service" and "facility" rows add their id to the matching filter of Farm. Every row is a
 * checkbox; the choices are written straight into Farm and sent when OK is pressed.
 */
public class FarmConditionAdapter extends ArrayAdapter<Map<String, Object>> {
	Context context;
	private List<Map<String, Object>> dataList;
	Farm farm;

	public FarmConditionAdapter(Context context, List<Map<String, Object>> dataList, Farm farm) {
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
		this.farm = farm;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row each time, so no listener of a recycled row fires while the state is restored.
		View rowView = LayoutInflater.from(context).inflate(R.layout.item_list_farm_filter_checkbox, null);
		TextView tvId = (TextView) rowView.findViewById(R.id.tv_simple_id);
		TextView tvName = (TextView) rowView.findViewById(R.id.tv_simple_text);
		CheckBox ckCondition = (CheckBox) rowView.findViewById(R.id.ck_simple_check);
		final Map<String, Object> item = dataList.get(position);
		final String id = String.valueOf(item.get("id"));
		final String tag = (String) item.get("tag");
		tvId.setText(id);
		tvName.setText((String) item.get("text"));

		if ("order".equals(tag)) {
			ckCondition.setChecked(id.equals(farm.getDsortFilter()));
		} else if ("service".equals(tag)) {
			ckCondition.setChecked(contains(farm.getServiceIdFilter(), id));
		} else {
			ckCondition.setChecked(contains(farm.getFacilityIdFilter(), id));
		}
		ckCondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if ("order".equals(tag)) {
					farm.setDsortFilter(isChecked ? id : null);
				} else if ("service".equals(tag)) {
					farm.setServiceIdFilter(toggle(farm.getServiceIdFilter(), id, isChecked));
				} else {
					farm.setFacilityIdFilter(toggle(farm.getFacilityIdFilter(), id, isChecked));
				}
			}
		});
		return rowView;
	}

	/** ids is "3,7," (each id followed by a comma); whole ids are matched, so "1" is not in "11,". */
	private static boolean contains(String ids, String id) {
		return ("," + ids).contains("," + id + ",");
	}

	private static String toggle(String ids, String id, boolean add) {
		if (add) {
			return contains(ids, id) ? ids : ids + id + ",";
		}
		return ("," + ids).replace("," + id + ",", ",").substring(1);
	}
}
