/*
 * A single food-type filter popup that reports the chosen food-type id and name to
 * OnFliterTypeItemCLickListener. initFilter attaches a click handler to the choosel_food row. The
 * first tap inflates the popup and asks the GetFoodType singleton to load. Later taps reshow the
 * same popup and load again only if no adapter was ever built.
 */
package com.ixtalix.activity.food;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.activity.R;
import com.ixtalix.activity.common.GetFoodType;
import com.ixtalix.activity.hotel.ActPopupWindow;

import java.util.List;
import java.util.Map;

public class ActFoodTypeFilter {
	private OnFliterTypeItemCLickListener clickListener;

	private ActPopupWindow pWindowFood;

	private ListView mfoodtypeView;

	private Activity context;
	private String error;
	private SimpleAdapter foodAdapter;
	private String foodType_name;

	/**
	 * Stays -1 until a row with a name view is clicked. Before that, ItemClick receives -1 and a
	 * null name.
	 */
	private int current_foodType_id = -1; //菜系id

	/**
	 * 初始化参数
	 */
	public ActFoodTypeFilter(Context context) {
		// The cast fails unless the given Context is an Activity. initFilter looks its views up in
		// the Activity's content.
		this.context = (Activity) context;
	}

	public void setClickListener(OnFliterTypeItemCLickListener clickListener) {
		this.clickListener = clickListener;
	}

	/***
	 * 初始化filter组件
	 */
	public void initFilter() {
		// Both ids must be in the Activity's current layout, so call this after the content view
		// is set.
		final TextView tv_food = (TextView) context.findViewById(R.id.tv_food);
		final LinearLayout chooseFoodType = (LinearLayout) context
				.findViewById(R.id.choosel_food);

		chooseFoodType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initFoodType(tv_food);
			}
		});
	}

	public void initFoodType(final TextView tv_view) {

		if (pWindowFood != null) {
			pWindowFood.showAtLocation(tv_view, Gravity.TOP, 0, 80);
			// If the popup exists but the first load never produced an adapter, loading runs
			// again. The finish listener set at creation then fills the list.
			if (foodAdapter == null) {
				GetFoodType.getInstance().loadFoodType();
			}
		} else {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.act_comon_sort, null);
			pWindowFood = new ActPopupWindow(context, view);
			pWindowFood.showAtLocation(tv_view, Gravity.TOP, 0, 80);
			mfoodtypeView = (ListView) view.findViewById(R.id.left);
			final GetFoodType   getFoodType = GetFoodType.getInstance();
			getFoodType.loadFoodType();
			getFoodType.setFoodFinishListener(new GetFoodType.OnFoodFinishListener() {
				@Override
				public void finish(List<Map<String, Object>> foodMap) {
					// The item ids bound here are read back from the row views on click, so each
					// row layout needs the R.id.item_id view.
					foodAdapter = new SimpleAdapter(context, foodMap,
							R.layout.item_listview, new String[] { "foodType_name",
							"foodType_id" }, new int[] {
							R.id.item_name, R.id.item_id });

					mfoodtypeView.setAdapter(foodAdapter);
				}

				@Override
				public void error(String msg) {
					Toast.makeText(context, msg,
							Toast.LENGTH_SHORT).show();

				}
			});

			mfoodtypeView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					TextView mFoodName = (TextView) view
							.findViewById(R.id.item_name);
					TextView mFoodId = (TextView) view
							.findViewById(R.id.item_id);
					if (mFoodName != null) {
						tv_view.setText(mFoodName.getText());
						// The id text must parse as an integer. The name is stored as a String so
						// it stays fixed when the row view is reused.
						current_foodType_id = Integer.valueOf((String) mFoodId.getText());
						foodType_name = String.valueOf(mFoodName.getText());
					}
					// This runs even if the row had no name view, and then it reports the previous
					// id and name again.
					clickListener.ItemClick(current_foodType_id,
							foodType_name);
					pWindowFood.dismiss();
				}
			});
		}
	}

	public interface OnFliterTypeItemCLickListener {
		void ItemClick(int foodTypeId, String foodTypeName);
	}
}
