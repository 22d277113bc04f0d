/*
 * Loads every shop type from the food endpoint and returns them as MFoodType objects in server
 * order. On a false success flag the server's result text is thrown, and a body that is not JSON
 * throws from the JSONObject constructor.
 */
package com.ixtalix.service;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.model.MFoodType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodTypeService {
	
	/**加载所有店铺类型*/
	public synchronized List<MFoodType> loadFoodType() throws Exception{
		HttpHandle http = new HttpHandle();
		String url = ConstDefinition.HTTPURL +
				"/MobileGuide/food/shop_getAllShopType.action";
		String result = http.executeHttpGet(url);
		JSONObject jo = new JSONObject(result);
		if(jo != null&&jo.getBoolean("success")){
			JSONArray ja = jo.getJSONArray("result");
			List<MFoodType> list = new ArrayList<MFoodType>();
			for(int i=0;i<ja.length();i++){
				JSONObject jobj = ja.getJSONObject(i);
				MFoodType foodType = new MFoodType(jobj);
				list.add(foodType);
			}
			return list;
		}else{
			throw new Exception(jo.getString("result"));
		}
	}
}
