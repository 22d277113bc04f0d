package com.ixtalix.service;

import android.content.Context;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.FormFile;
import com.ixtalix.common.UploadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Food shops: the filtered list, one shop's detail, the shops a user uploaded, and the upload of a
 * new shop with its pictures. Lists answer {"success":true,"result":{"shopList":[...]}}, the
 * detail {"success":true,"result":{"info":{...}}}.
 */
public class ShophttpService extends HttpServiceHelper {

	private final String LIST_URL = ConstDefinition.HTTPURL
			+ "/MobileGuide/food/shop_getAllShop.action";
	private final String DETAIL_URL = ConstDefinition.HTTPURL
			+ "/MobileGuide/food/shop_findShopById.action";
	private final String UPLOADED_URL = ConstDefinition.HTTPURL
			+ "/MobileGuide/food/shop_getUploadShop.action";
	private final String ADD_URL = ConstDefinition.HTTPURL
			+ "/MobileGuide/food/shop_addShop.action";

	/** The shop being uploaded, kept for postMethod. */
	private Map<String, Object> addParams;
	private List<String> addPictures;

	public ShophttpService(Context context) {
		super(context);
	}

	/** typeId, cityId and countryId -1 mean any; orderBy is the sort the filter picked. */
	public void getAllData(int page, int typeId, int orderBy, double latitude, double longitude,
			int cityId, int countryId, IOnHttpRequeseListener listener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", page + "");
		map.put("limit", ConstDefinition.limit + "");
		map.put("typeId", typeId + "");
		map.put("orderBy", orderBy + "");
		map.put("latitude", latitude + "");
		map.put("longitude", longitude + "");
		map.put("cityId", cityId + "");
		map.put("countryId", countryId + "");
		setRequestListener(listener);
		get_Asyn(LIST_URL, map);
	}

	/** userId (may be null) lets the answer tell whether the user collected the shop. */
	public void searchById(int shopId, String userId, IOnHttpRequeseListener listener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("shopId", shopId + "");
		if (userId != null) {
			map.put("userId", userId);
		}
		setRequestListener(listener);
		get_Asyn(DETAIL_URL, map);
	}

	public void getUploadInfo(String userId, int page, IOnHttpRequeseListener listener) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("page", page + "");
		map.put("limit", ConstDefinition.limit + "");
		setRequestListener(listener);
		get_Asyn(UPLOADED_URL, map);
	}

	/** Uploads a new shop; the pictures (local paths) go as file parts named "picture". */
	public void addDetailShop(int typeId, List<String> pictures, String name, double latitude,
			double longitude, float rating, String feature, String userId, float cost,
			String address, String time, String city, String country, String phone,
			String recommend, IOnHttpRequeseListener listener) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("typeId", typeId);
		map.put("name", name);
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("score", rating);
		map.put("feature", feature);
		map.put("userId", userId);
		map.put("costAvg", cost);
		map.put("address", address);
		map.put("time", time);
		map.put("city", city);
		map.put("country", country);
		map.put("phone", phone);
		map.put("recommend", recommend);
		addParams = map;
		addPictures = pictures == null ? null : new ArrayList<String>(pictures);
		setRequestListener(listener);
		post_Asyn();
	}

	@Override
	protected String postMethod() {
		FormFile[] files = new FormFile[addPictures == null ? 0 : addPictures.size()];
		for (int i = 0; i < files.length; i++) {
			File f = new File(addPictures.get(i));
			if (f.exists()) {
				files[i] = new FormFile(null, f, "picture", null);
			}
		}
		try {
			return UploadUtil.postFood(ADD_URL, addParams, files);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
