package com.ixtalix.util;

import com.ixtalix.model.CommentData;
import com.ixtalix.model.ShopData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads food shops from server answers; a shop list comes as
 * {"success":true,"result":{"shopList":[shop, ...]}}.
 */
public class ShopJsonUtils {

	/** null for an answer that is not JSON or says success false; empty when there is none. */
	public static ArrayList<ShopData> getDataList(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			if (!jo.getBoolean("success")) {
				return null;
			}
			ArrayList<ShopData> list = new ArrayList<ShopData>();
			JSONObject result = jo.optJSONObject("result");
			JSONArray ja = result == null ? null : result.optJSONArray("shopList");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					list.add(getShopData(ja.getJSONObject(i)));
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * One shop: id, name, address, phone, recommend, iconUrl, typeName, countryName, cost_avg,
	 * grade_avg, commentNum, latitude, longitude, iscollection, picUrls (paths) and comment
	 * (comments as CommentJsonUtil reads them).
	 */
	public static ShopData getShopData(JSONObject jo) throws JSONException {
		ShopData shop = new ShopData();
		shop.id = jo.optInt("id");
		shop.name = jo.isNull("name") ? null : jo.getString("name");
		shop.address = jo.isNull("address") ? null : jo.getString("address");
		shop.phone = jo.isNull("phone") ? null : jo.getString("phone");
		shop.recommend = jo.isNull("recommend") ? null : jo.getString("recommend");
		shop.iconUrl = jo.isNull("iconUrl") ? null : jo.getString("iconUrl");
		shop.typeName = jo.isNull("typeName") ? null : jo.getString("typeName");
		shop.countryName = jo.isNull("countryName") ? null : jo.getString("countryName");
		shop.cost_avg = jo.isNull("cost_avg") ? null : jo.getDouble("cost_avg");
		shop.grade_avg = jo.optDouble("grade_avg", 0);
		shop.commentNum = jo.optInt("commentNum");
		shop.latitude = jo.optDouble("latitude", 0);
		shop.longitude = jo.optDouble("longitude", 0);
		shop.iscollection = jo.optBoolean("iscollection");
		JSONArray pics = jo.optJSONArray("picUrls");
		if (pics != null) {
			for (int i = 0; i < pics.length(); i++) {
				shop.picUrls.add(pics.getString(i));
			}
		}
		JSONArray comments = jo.optJSONArray("comment");
		if (comments != null) {
			ArrayList<CommentData> list = new ArrayList<CommentData>();
			for (int i = 0; i < comments.length(); i++) {
				list.add(CommentJsonUtil.getComment(comments.getJSONObject(i)));
			}
			shop.setComment(list);
		}
		return shop;
	}
}
