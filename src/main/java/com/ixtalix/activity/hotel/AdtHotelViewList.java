/*
 * Binds MHotelInfo entries to item_hotel rows of a given ListView. getView fills the texts and
 * hides the price label when there is no lowest price. It also formats the distance and picks a
 * thumbnail: the title picture first, then the first of the hotel's pictures, then a placeholder.
 * Remote pictures go through imageLoader. A drawable it returns at once is shown straight away.
 * Otherwise the placeholder stays until the callback finds the row in listView by its URL tag.
 */
package com.ixtalix.activity.hotel;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.R;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.ImageLoader;
import com.ixtalix.model.MHotelInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Rows of hotel lists (search results, favourites, hotels nearby): picture, name, type, address,
 * score, lowest price, distance, the cash-back badge and the hidden hotel id the screens open
 * the detail with. Pictures load through imageLoader, which the lists pause while scrolling.
 */
public class AdtHotelViewList extends ArrayAdapter<MHotelInfo> {

	/**
	 * The callback searches this list by tag when a picture arrives, because the row that asked
	 * for it may by then be recycled for another hotel.
	 */
	private final ListView listView;
	public ImageLoader imageLoader;

	public AdtHotelViewList(Activity activity, List<MHotelInfo> hotels, ListView listView) {
		super(activity, 0, hotels);
		this.listView = listView;
		this.imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		if (rowView == null) {
			rowView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_hotel, null);
		}
		MHotelInfo hotel = getItem(position);
		((TextView) rowView.findViewById(R.id.hotelId)).setText(String.valueOf(hotel.getHotelNumber()));
		((TextView) rowView.findViewById(R.id.hotel_name)).setText(hotel.getHotelName());
		((TextView) rowView.findViewById(R.id.type_name)).setText(hotel.getTypeName());
		((TextView) rowView.findViewById(R.id.hotel_address)).setText(hotel.getHotelAddress());
		((TextView) rowView.findViewById(R.id.comment_score)).setText(String.valueOf(hotel.getCommentScore()));

		View labelPrice = rowView.findViewById(R.id.label_price);
		String lowestPrice = hotel.getLowestPrice();
		if (lowestPrice == null || lowestPrice.trim().equals("")) {
			labelPrice.setVisibility(View.GONE);
		} else {
			labelPrice.setVisibility(View.VISIBLE);
			((TextView) rowView.findViewById(R.id.lowest_price)).setText(lowestPrice);
		}
		// Same rule as the farmhouse rows: only "N" hides the badge.
		rowView.findViewById(R.id.backMoney).setVisibility(
				"N".equals(hotel.getIsBackMoney()) ? View.GONE : View.VISIBLE);

		TextView distance = (TextView) rowView.findViewById(R.id.distance);
		int metres = hotel.getDistance();
		// Above 1000 m the distance shows in kilometres with up to two decimals: 1530 gives
		// "1.53km" and 2000 gives "2km". Exactly 1000 takes the metre branch as "1000m", and zero
		// or a negative value shows nothing.
		if (metres > 1000) {
			distance.setText(new DecimalFormat("0.##").format(metres / 1000.0) + "km");
		} else if (metres > 0) {
			distance.setText(metres + "m");
		} else {
			distance.setText("");
		}

		ImageView thumb = (ImageView) rowView.findViewById(R.id.list_image);
		String path = hotel.getHotelTitlePic();
		// The picture list is used only when the title path is null or empty, and then only its
		// first entry.
		if ((path == null || path.equals("")) && hotel.getPicture() != null && !hotel.getPicture().isEmpty()) {
			path = hotel.getPicture().get(0).getPicturePath();
		}
		if (path == null || path.equals("")) {
			// Clearing the tag stops a late callback for this recycled row's earlier URL from
			// finding the row and drawing the wrong picture.
			thumb.setTag("");
			thumb.setImageResource(R.drawable.downloadfalse);
			return rowView;
		}
		String url = ConstDefinition.HTTPURL + path;
		// The tag lets the callback find this picture only while the row still shows this hotel.
		thumb.setTag(url);
		Drawable cached = imageLoader.loadDrawable(position, url, new ImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView byTag = (ImageView) listView.findViewWithTag(imageUrl);
				if (byTag != null && imageDrawable != null) {
					byTag.setImageDrawable(imageDrawable);
					// After drawing, the tag is reset so that a later callback for the same URL no
					// longer matches this view.
					byTag.setTag("");
				}
			}
		});
		// A non-null return is shown at once. A null return leaves the placeholder for imageLoaded
		// to replace.
		if (cached == null) {
			thumb.setImageResource(R.drawable.downloadfalse);
		} else {
			thumb.setImageDrawable(cached);
		}
		return rowView;
	}
}
