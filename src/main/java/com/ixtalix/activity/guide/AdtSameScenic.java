/*
 * Shows scenic names in simple rows, each carrying the scenic number in a hidden TextView. Rows
 * are built once per position and kept in viewMap, so convertView is ignored and each position
 * keeps returning its first row.
 */
package com.ixtalix.activity.guide;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.model.MScenic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdtSameScenic extends ArrayAdapter<MScenic> {
	
	Map<Integer, View> viewMap = new HashMap<Integer, View>();
	
	public AdtSameScenic(Activity activity, List<MScenic> scenicList) {
		super(activity, 0, scenicList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Keyed by position only; the map gains an entry for each position first shown and is
		// never cleared.
		View rowView = viewMap.get(position);
	    if (rowView == null) {
			LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_scenic_same, null);
			MScenic ScenicObj = getItem(position);
			TextView ScenicName = (TextView) rowView.findViewById(R.id.scenic_name_show);
			TextView ScenicNumber = (TextView) rowView.findViewById(R.id.scenic_id_hide);
			ScenicName.setText(ScenicObj.getScenicName());
			ScenicNumber.setText(ScenicObj.getScenicNumber().toString());
			viewMap.put(position, rowView);
	    }
		return rowView;
	}
}
