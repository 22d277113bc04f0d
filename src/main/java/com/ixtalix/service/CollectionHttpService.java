package com.ixtalix.service;

import android.content.Context;

import com.ixtalix.common.ConstDefinition;

import java.util.HashMap;

/**
 * The food-shop collection of a user: add and del come from ErrorCorrectionHttpService; this adds
 * the paged list of collected shops.
 */
public class CollectionHttpService extends ErrorCorrectionHttpService {

	private final String GET_URL = ConstDefinition.HTTPURL
			+ "/MobileGuide/food/shop_getCollection.action";

	public CollectionHttpService(Context context) {
		super(context);
	}

	public void getCollection(String userId, int page,
			IOnHttpRequeseListener mIOnHttpRequeseListener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		setRequestListener(mIOnHttpRequeseListener);
		map.put("userId", userId);
		map.put("page", page + "");
		map.put("limit", ConstDefinition.limit + "");
		get_Asyn(GET_URL, map);
	}
}
