/*
 * Submits a farm stay order by posting the booking fields to the saveorder endpoint and hands the
 * server's order number and payment to the listener as a map. A refusal passes on the server's
 * result string, a parse failure a fixed message, and a transport error HandleVolleyError's text.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.commontools.volley.HandleVolleyError;
import com.ixtalix.activity.commontools.volley.RequestListener;
import com.ixtalix.activity.commontools.volley.RequestManager;
import com.ixtalix.activity.commontools.volley.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FarmOrderModel extends BaseModel {
	
	public void savaOrder(
			String farmhouseId,
			String farmhouseName, String dxm, String arrive,
			String info, String leave, String name,
			String orderMobile, final OnResultListener listener) {
		String url = "https://api.example//Mobile/farmhouse/saveorder";
		RequestParams params = new RequestParams();
		params.put("farmhouseId", farmhouseId);
		params.put("farmhouseName", farmhouseName);
		params.put("dxm", dxm);
		params.put("arrive", arrive);
		params.put("info", info);
		params.put("leave", leave);
		params.put("name", name);
		// The orderMobile argument is sent under the key mobile, while the orderMobile key is
		// filled from the shared Consts.userPhone, alongside Consts.userId.
		params.put("mobile", orderMobile);
		params.put("orderMobile", Consts.userPhone);
		params.put("userId", Consts.userId);
		RequestManager.post(url, "", params, new RequestListener() {
			
			@Override
			public void requestSuccess(String json) {
				try{
					JSONObject jo = new JSONObject(json);
					if("success".equals(jo.get("status"))){
						JSONObject result = jo.getJSONObject("result");
						Map map = new HashMap();
						// getString throws if either key is missing, so the listener then gets the
						// parse-error message instead of a partial map.
						map.put("orderNumber", result.getString("orderNumber"));
						map.put("payment", result.getString("payment"));
						listener.onSuccess(map);
					}else{
						listener.onError(jo.getString("result"));
					}
				}catch(Exception e){
					listener.onError("解析出错");
				}
			}
			
			@Override
			public void requestError(VolleyError e) {
				listener.onError(HandleVolleyError.handlerError(e));
			}
		});
	}
	
}
