/*
 * Lists keyword search results, each row showing a keyword's name and id; a row is inflated the
 * first time its position is drawn and then served from a per-position cache instead of the
 * recycled convertView.
 */
package com.ixtalix.activity.farmhouse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.model.MKeyword;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdtFarmhouseKeyword extends ArrayAdapter<MKeyword> {
	/**
	 * HashMap keyed by position; the suppression silences lint's SparseArray suggestion.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, View> viewMap = new HashMap<Integer, View>();

	public AdtFarmhouseKeyword(Context context, List<MKeyword> textViewResourceId) {
		// textViewResourceId is the item list; resource id 0 is passed because getView inflates
		// its own layout.
		super(context, 0, textViewResourceId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = viewMap.get(position);
		if (rowView == null) {
			// getContext must be an Activity for this cast. Text is set only when the row is
			// built, so a cached row keeps the item that held that position then.
			LayoutInflater inflater = ((Activity) getContext())
					.getLayoutInflater();
			rowView = inflater.inflate(R.layout.act_farmhouse_keyword_item,
					null);
			MKeyword keyword = getItem(position);
			TextView keyword_name = (TextView) rowView.findViewById(R.id.keyword_name);
			TextView keyword_id = (TextView) rowView.findViewById(R.id.keyword_id);
			keyword_name.setText(keyword.getKeywordName());
			// toString here needs a non-null keyword id.
			keyword_id.setText(keyword.getKeywordId().toString());
			viewMap.put(position, rowView);
		}
		return rowView;
	}

}
