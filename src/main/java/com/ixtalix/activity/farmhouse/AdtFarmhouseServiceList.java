package com.ixtalix.activity.farmhouse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.baseview.LinearLayoutForListView;
import com.ixtalix.model.MFarmhouseService;

import java.util.List;

/**
 * Rows of a farmhouse's service packages on its detail screen: title, price and the hidden service
 * id. On ActFarmhouseDetail a tap on a row opens that package (FserviceOnClickListener reads the
 * id from the row).
 */
public class AdtFarmhouseServiceList extends ArrayAdapter<MFarmhouseService> {

	private final Activity activity;

	public AdtFarmhouseServiceList(Activity activity, List<MFarmhouseService> services,
			LinearLayoutForListView listView, String farmhouseName) {
		super(activity, 0, services);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		if (rowView == null) {
			rowView = activity.getLayoutInflater().inflate(R.layout.item_farmhouse_service, null);
		}
		MFarmhouseService service = getItem(position);
		TextView title = (TextView) rowView.findViewById(R.id.title);
		TextView price = (TextView) rowView.findViewById(R.id.price);
		TextView serviceId = (TextView) rowView.findViewById(R.id.farmhouseServiceId);
		title.setText(service.getTitle());
		price.setText(service.getPrice() == null ? "" : "¥" + service.getPrice());
		serviceId.setText(service.getFarmhouseServiceId() == null ? ""
				: service.getFarmhouseServiceId().toString());
		if (activity instanceof ActFarmhouseDetail) {
			rowView.setOnClickListener(((ActFarmhouseDetail) activity).new FserviceOnClickListener());
		}
		return rowView;
	}
}
