package com.ixtalix.activity.hotel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.activity.R;

/**
 * Price range / star class picker of the hotel search. Shows the current choice (extra
 * "priceStar"); a tap returns the chosen label as "priceStar" and puts it into the search form. The labels are the keys of
 * ActHotelSearch.getPriceStarMap, which turns them into the search's price/star id.
 */
public class ActHotelPriceStar extends Activity {

	private static final String[] CHOICES = { "不限", "150元以下", "150元-300元", "301元-450元", "451元-600元",
			"600元以上", "五星级", "四星级", "三星级", "经济型" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_hotel_price_star);

		CharSequence current = getIntent().getCharSequenceExtra("priceStar");
		TextView tvCurrent = (TextView) findViewById(R.id.priceStar);
		tvCurrent.setText(current == null ? CHOICES[0] : current);

		ListView list = (ListView) findViewById(R.id.price_star_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.item_listview, R.id.item_name, CHOICES));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The search form is a tab's activity, whose results its host does not pass on;
				// its public field is set directly as well.
				if (ActHotelSearch.tv_priceStar != null) {
					ActHotelSearch.tv_priceStar.setText(CHOICES[position]);
				}
				Intent data = new Intent();
				data.putExtra("priceStar", CHOICES[position]);
				setResult(RESULT_OK, data);
				finish();
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		findViewById(R.id.comeBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
