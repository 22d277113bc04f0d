/*
 * Sends shop error reports and favourite (collection) requests through the asynchronous GET of
 * HttpServiceHelper. Each public method registers the caller's listener, fills a map with ids
 * turned into strings, and passes it to get_Asyn with a fixed endpoint. postMethod returns null,
 * since the methods here only issue GET requests.
 */
package com.ixtalix.service;

import android.content.Context;

import com.ixtalix.common.ConstDefinition;

import java.util.HashMap;

/**
 * 纠错及收藏操作HTTP
 */
public class ErrorCorrectionHttpService extends HttpServiceHelper {

	private final String GET_URL = ConstDefinition.HTTPURL
			+ "/MobileGuide/food/shop_getCollection.action";
	private final String ADD_URL = ConstDefinition.HTTPURL
			+ "/MobileGuide/food/shop_addCollection.action";
	private final String DEL_URL = ConstDefinition.HTTPURL
			+ "/MobileGuide/food/shop_deleteCollection.action";

	private final String CHECK_URL = ConstDefinition.HTTPURL
			+ "/MobileGuide/food/shop_isCollection.action";
	
	private final String ERROCORRECT_ADDRESS_URL = ConstDefinition.HTTPURL
			+ "/MobileGuide/food/shop_sendShopError.action";

	public ErrorCorrectionHttpService(Context context) {
		super(context);
	}

	/**
	 * 纠错信息接口，erroInfo 为空时不提交
	 */
	public void correctErro(int shopId, int erroTypeId, String erroInfo,
			IOnHttpRequeseListener mIOnHttpRequeseListener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("shopId", shopId + "");
		map.put("errorType", erroTypeId + "");

		// A null or empty description is left out of the map instead of being sent blank, so the
		// report then carries only the shop id and error type.
		if (erroInfo != null && !erroInfo.equals("")) {
			map.put("errorInfo", erroInfo);
		}
		setRequestListener(mIOnHttpRequeseListener);
		get_Asyn(ERROCORRECT_ADDRESS_URL, map);
	}

	public void add(String userId, int shopId,
			IOnHttpRequeseListener mIOnHttpRequeseListener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		setRequestListener(mIOnHttpRequeseListener);
		// userId goes in unchanged, so a null id becomes a null value in the map.
		map.put("userId", userId);

		map.put("shopId", shopId + "");

		get_Asyn(ADD_URL, map);
	}

	public void del(String userId, int shopId,
			IOnHttpRequeseListener mIOnHttpRequeseListener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		setRequestListener(mIOnHttpRequeseListener);
		map.put("userId", userId);
		// Each delete sends state "0" along with userId and shopId.
		map.put("state", "0");
		map.put("shopId", shopId + "");

		get_Asyn(DEL_URL, map);
	}

	public void isCollection(String userId, int shopId,
			IOnHttpRequeseListener mIOnHttpRequeseListener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		setRequestListener(mIOnHttpRequeseListener);
		map.put("userId", userId);
		map.put("shopId", shopId + "");

		get_Asyn(CHECK_URL, map);
	}

	@Override
	protected String postMethod() {
		return null;
	}

}
