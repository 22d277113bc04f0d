package com.ixtalix.activity.food;

import android.app.Activity;
import android.widget.ListView;

import com.ixtalix.model.ShopData;

import java.util.ArrayList;

/**
 * Shops the user has uploaded; rows as in AdtDeliciousFoodList.
 */
public class AdtUploadDeliciousFoodList extends AdtDeliciousFoodList {

	public AdtUploadDeliciousFoodList(Activity activity, ArrayList<ShopData> shopList, ListView listView) {
		super(activity, shopList, listView);
	}
}
