package com.ixtalix.activity.food;

import android.app.Activity;
import android.widget.ListView;

import com.ixtalix.model.ShopData;

import java.util.ArrayList;

/**
 * The user's collected shops; rows as in AdtDeliciousFoodList.
 */
public class AdtFoodCollection extends AdtDeliciousFoodList {

	public AdtFoodCollection(Activity activity, ArrayList<ShopData> shopList, ListView listView) {
		super(activity, shopList, listView);
	}
}
