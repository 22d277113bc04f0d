/*
 * Builds the rows of a meeting filter list from maps whose "tag" picks the row kind. A "facility"
 * row is a checkbox that adds or removes its id in the Meeting's facility filter, which is kept as
 * ids each followed by a comma. A "room" row holds a grid driven by ConditionMenuAdapter, and its
 * clicks rewrite the Meeting's type filter, a comma-separated list that keeps one id per group.
 * The Meeting passed in is state shared by both adapters, and the grid's highlights are refreshed
 * from it.
 */
package com.ixtalix.activity.view.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.activity.commontools.ui.NoScrollGridView;

import java.util.List;
import java.util.Map;

public class ConditionAdapter extends ArrayAdapter<Map<String, Object>> {
	Context context;
	private List<Map<String, Object>> dataList;
	Meeting imeeting;
	ConditionHolder holder;

	public ConditionAdapter(Context context, List<Map<String, Object>> dataList,
			Meeting imeeting) {
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
		this.imeeting = imeeting;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each matching row is inflated anew; a row whose tag is neither "facility" nor "room"
		// returns convertView unchanged.
		View rowView = convertView;
		LayoutInflater inflater = LayoutInflater.from(context);
		holder = new ConditionHolder();
		final Map<String, Object> item = dataList.get(position);
		if ("facility".equals((String) item.get("tag"))) {
			rowView = inflater.inflate(
					R.layout.item_list_farm_filter_checkbox, null);
			holder.tvId = (TextView) rowView.findViewById(R.id.tv_simple_id);
			holder.tvName = (TextView) rowView.findViewById(R.id.tv_simple_text);
			holder.ckCondition = (CheckBox) rowView
					.findViewById(R.id.ck_simple_check);
			if (item.get("id") != null) {
				holder.tvId.setText((String) item.get("id"));
			}
			holder.tvName.setText((String) item.get("text"));
			if ("highlight".equals((String) item.get("type"))) {
				holder.tvName.setTextColor(context.getResources().getColor(
						R.color.orange));
			}
			// The leading comma turns "3,17," into ",3,17,", so ",7," matches only the whole id 7
			// and never part of 17.
			if (("," + imeeting.getFacilityIdFilter()).indexOf(
					"," + (String) item.get("id") + ",") > -1) {
				holder.ckCondition.setChecked(true);
			}
			holder.ckCondition
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								// Appending "id," keeps every id followed by a comma, as the
								// matching above expects.
								imeeting.setFacilityIdFilter(imeeting
										.getFacilityIdFilter()
										+ (String) item.get("id") + ",");
							} else {
								// Removing id 3 from "3,7,": ",3,7," becomes ",7," after the
								// replace, and substring(1) gives "7,".
								imeeting.setFacilityIdFilter(("," + imeeting
										.getFacilityIdFilter()).replace(
												"," + (String) item.get("id") + ",",
												",").substring(1));
							}
						}
					});
		}
		if ("room".equals((String) item.get("tag"))) {
			rowView = inflater
					.inflate(R.layout.item_list_meeting_condition_room, null);
			holder.tvName = (TextView) rowView
					.findViewById(R.id.tv_meeting_filter_condition_name);
			holder.gvMenu = (NoScrollGridView) rowView
					.findViewById(R.id.gv_meeting_filter_condition_menu);
			holder.tvName.setText((String) item.get("text"));
			// The map's "list" entry holds the option maps for this group's grid.
			final ConditionMenuAdapter adtMenu = new ConditionMenuAdapter(context,
					(List<Map<String, Object>>) item.get("list"));
			// Seeds the grid with the current selection so matching cells are highlighted on first
			// draw.
			adtMenu.setMenuResult(imeeting.getMtypeFilter());
			holder.gvMenu.setAdapter(adtMenu);
			holder.gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					if (view != null) {
						// The clicked cell's id is read back from the tv_id text that
						// ConditionMenuAdapter filled in.
						TextView tvId = (TextView) view.findViewById(R.id.tv_id);
						String idstr = tvId.getText().toString();
						String currentResult = imeeting.getMtypeFilter();
						String[] results = currentResult.split(",");
						String newResult = "";
						if ("".equals(currentResult)) {
							newResult = idstr;
						} else {
							// one selection per group; the group is the first character of the id
							boolean choose = false;
							// From "a1,b2", clicking "b5" replaces "b2" and gives "a1,b5";
							// clicking "c3" matches nothing and appends it, giving "a1,b2,c3".
							for (int i = 0; i < results.length; i++) {
								if (results[i].substring(0, 1).equals(
										idstr.substring(0, 1))) {
									results[i] = idstr;
									choose = true;
								}
								newResult += results[i] + ",";
							}
							if (!choose) {
								newResult += idstr;
							} else {
								// Drops the trailing comma the loop added, so the stored list
								// never ends with one.
								newResult = newResult.substring(0,
										newResult.length() - 1);
							}
						}
						// The new value goes to both the adapter and the Meeting;
						// notifyDataSetChanged then redraws the cells with the new highlights.
						adtMenu.setMenuResult(newResult);
						imeeting.setMtypeFilter(newResult);
						adtMenu.notifyDataSetChanged();
					}
				}
			});
		}
		return rowView;
	}

	static class ConditionHolder {
		TextView tvId;
		TextView tvName;
		NoScrollGridView gvMenu;
		CheckBox ckCondition;
	}
}
