/*
 * Lists keyword types, each row showing a type's name and id; each position's row is inflated once
 * and then returned from a per-position cache rather than using convertView.
 */
package com.ixtalix.activity.farmhouse;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.model.MKeywordType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdtFarmhouseKeywordType extends ArrayAdapter<MKeywordType> {
	/**
	 * Cache of built rows keyed by list position; entries are never removed.
	 */
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();

	public AdtFarmhouseKeywordType(Context context, List<MKeywordType> textViewResourceId) {
		// textViewResourceId is the item list; resource id 0 is passed because getView inflates
		// its own layout.
		super(context, 0, textViewResourceId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = viewMap.get(position);
		if (rowView == null) {
			// The adapter's context must be an Activity for this cast to succeed.
			LayoutInflater inflater = ((Activity) getContext())
					.getLayoutInflater();
			rowView = inflater.inflate(R.layout.act_farmhouse_keywordtype_item,
					null);
			MKeywordType type = getItem(position);
			TextView type_name = (TextView) rowView.findViewById(R.id.type_name);
			TextView type_id = (TextView) rowView.findViewById(R.id.type_id);
			type_name.setText(type.getTypeName());
			// toString here needs a non-null keyword type id; both texts are set only when the row
			// is first built.
			type_id.setText(type.getKeywordTypeId().toString());
			viewMap.put(position, rowView);
		}
		return rowView;
	}


}
