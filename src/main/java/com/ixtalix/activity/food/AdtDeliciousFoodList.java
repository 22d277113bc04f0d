/*
 * Each row is inflated once, its views are found once and kept in a ViewHolder in the row's tag,
 * and every bind sets every view again because rows are reused. The distance compares the shop's
 * coordinates with the global ConstDefinition latitude and longitude.
 */
package com.ixtalix.activity.food;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.ImageManager;
import com.ixtalix.model.ShopData;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Shop rows (layout item_delicious_food): icon, name, type, address, rating, average cost and the
 * distance from the last location fix. The hidden tvSrMainItemTitleId holds the shop id that the
 * list screens read on a tap.
 */
public class AdtDeliciousFoodList extends ArrayAdapter<ShopData> {
	Activity activity;
	ListView listView;

	public AdtDeliciousFoodList(Activity activity, List<ShopData> shopList, ListView listView) {
		super(activity, 0, shopList);
		this.activity = activity;
		this.listView = listView;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder holder;
		// A null rowView means a new row. A non-null one was made here earlier and already carries
		// its holder.
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = activity.getLayoutInflater().inflate(R.layout.item_delicious_food, null);
			holder.icon = (ImageView) rowView.findViewById(R.id.ivSrMainItemImage);
			holder.name = (TextView) rowView.findViewById(R.id.tvSrMainItemTitle);
			holder.id = (TextView) rowView.findViewById(R.id.tvSrMainItemTitleId);
			holder.type = (TextView) rowView.findViewById(R.id.tvSrMainItemType);
			holder.address = (TextView) rowView.findViewById(R.id.tvSrMainItemAddress);
			holder.grade = (RatingBar) rowView.findViewById(R.id.rbSrMainItemGrade);
			holder.cost = (TextView) rowView.findViewById(R.id.tvSrMainItemCost);
			holder.distance = (TextView) rowView.findViewById(R.id.tvSrMainItemDistance);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		ShopData shop = getItem(position);
		holder.name.setText(shop.name);
		// The list screens read this hidden text back on a tap.
		holder.id.setText(String.valueOf(shop.id));
		holder.type.setText(shop.typeName == null ? "" : shop.typeName);
		holder.address.setText(shop.address == null ? "" : shop.address);
		holder.grade.setRating((float) shop.grade_avg);
		// A null average cost leaves the text empty. Any other value gets the ¥ prefix.
		holder.cost.setText(shop.cost_avg == null ? "" : "¥" + shop.cost_avg);
		holder.distance.setText(distance(shop));
		// The placeholder is reset on every bind. A reused row without an icon url keeps it, and a
		// row with one shows it until the load finishes.
		holder.icon.setImageResource(R.drawable.downloadfalse);
		if (shop.iconUrl != null && !shop.iconUrl.equals("")) {
			// A path that does not start with "http" (which also covers "https") is relative and
			// is prefixed with HTTPURL.
			String url = shop.iconUrl.startsWith("http") ? shop.iconUrl : ConstDefinition.HTTPURL + shop.iconUrl;
			ImageManager.Load(url, holder.icon, ImageManager.options);
		}
		return rowView;
	}

	/** "850m" or "2.35Km" from the last fix to the shop; "" when either place is unknown. */
	private String distance(ShopData shop) {
		// A point at exactly 0,0 counts as unknown, whether it is the last fix or the shop.
		if ((ConstDefinition.latitude == 0 && ConstDefinition.longitude == 0)
				|| (shop.latitude == 0 && shop.longitude == 0)) {
			return "";
		}
		float[] result = new float[1];
		Location.distanceBetween(ConstDefinition.latitude, ConstDefinition.longitude,
				shop.latitude, shop.longitude, result);
		// Above 1000 m the value is shown in km to at most two decimals, so 2345.6 m gives
		// "2.35Km". Exactly 1000 m stays "1000m".
		if (result[0] > 1000) {
			return new DecimalFormat("0.##").format(result[0] / 1000) + "Km";
		}
		// The cast drops the fraction, so 850.7 m gives "850m".
		return (int) result[0] + "m";
	}

	/**
	 * Holds a row's views, found once when the row is inflated.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView id;
		TextView type;
		TextView address;
		RatingBar grade;
		TextView cost;
		TextView distance;
	}
}
