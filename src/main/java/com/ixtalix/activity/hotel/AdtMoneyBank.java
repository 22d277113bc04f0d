package com.ixtalix.activity.hotel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.model.MPlatform;

import java.util.List;

/**
 * Rows of the bank picker of the cash-out form (personal.ActMoneyBank): the bank's name, and its id
 * hidden in item_id, which the form sends as the chosen platform.
 */
public class AdtMoneyBank extends ArrayAdapter<MPlatform> {

	public AdtMoneyBank(Context context, List<MPlatform> platforms) {
		super(context, 0, platforms);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_listview, null);
		}
		MPlatform platform = getItem(position);
		((TextView) view.findViewById(R.id.item_name)).setText(platform.getPlatformName());
		((TextView) view.findViewById(R.id.item_id)).setText(String.valueOf(platform.getPlatformId()));
		return view;
	}
}
