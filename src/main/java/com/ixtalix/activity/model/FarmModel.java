/*
 * Fetches a filtered farm list and the two option lists that feed its filters, each by posting to
 * a fixed endpoint through RequestManager and answering asynchronously through the
 * OnResultListener. Each success callback parses the body as JSON and reads result.rows only when
 * status equals "success"; otherwise the server's result string goes to onError. Parse failures
 * become a fixed error message, and transport failures are turned into text by HandleVolleyError.
 * The leading catch-all entry from loadInterests carries id "0", which loadFarmByFilter drops for
 * interestId and three other id filters.
 */
package com.ixtalix.activity.model;

import com.android.volley.VolleyError;
import com.ixtalix.activity.bean.FarmBean;
import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.OnResultListener;
import com.ixtalix.activity.commontools.utils.JSONUtils;
import com.ixtalix.activity.commontools.volley.HandleVolleyError;
import com.ixtalix.activity.commontools.volley.RequestListener;
import com.ixtalix.activity.commontools.volley.RequestManager;
import com.ixtalix.activity.commontools.volley.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FarmModel extends BaseModel {
	

	/**
	 * Builds the request only from filters that are set. Example: cityId "0", interestId "5", p 1
	 * and everything else null give a body of interestId=5 and p=1, plus cityName when
	 * Consts.cityName is set.
	 */
	public void loadFarmByFilter(
			String cityId,
			String countryId,
			String dsort,
			String facilityId,
			String interestId,
			String lat,
			String lng,
			String sceneryId,
			String serviceId,
			Integer p,
			Integer pc,
			final OnResultListener listener){
		String url = "https://api.example//Mobile/Farmhouse/farmlist";
		RequestParams params = new RequestParams();
		// For these four ids both null and "0" mean unfiltered, so selecting the id "0" entry from
		// loadInterests removes the interest filter.
		if(cityId!=null && !"0".equals(cityId)){
			params.put("cityId", cityId);
		}
		if(countryId!=null && !"0".equals(countryId)){
			params.put("countryId", countryId);
		}
		if(interestId!=null && !"0".equals(interestId)){
			params.put("interestId", interestId);
		}
		if(sceneryId!=null && !"0".equals(sceneryId)){
			params.put("sceneryId", sceneryId);
		}
		
		// The remaining fields are skipped only when null, so a "0" here is sent as is.
		if(dsort!=null){
			params.put("dsort", dsort);
		}
		if(facilityId!=null){
			params.put("facilityId", facilityId);
		}
		if(lat!=null){
			params.put("lat", lat);
		}
		if(lng!=null){
			params.put("lng", lng);
		}
		if(p!=null){
			params.put("p", p);
		}
		if(pc!=null){
			params.put("pc", pc);
		}
		if(serviceId!=null){
			params.put("serviceId", serviceId);
		}
		// cityName is not a parameter but is read from the shared Consts value at call time.
		if(Consts.cityName!=null)
		params.put("cityName", Consts.cityName);
		RequestManager.post(url, "", params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				try{
					JSONObject jo = new JSONObject(json);
					// JSONObject.get throws when status is absent, which lands in the catch and
					// reports the parse-error message.
					if("success".equals(jo.get("status"))){
						JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
						List<Object> lst = JSONUtils.toJSONArray(rows, FarmBean.class);
						listener.onSuccess(lst);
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
	
	
	/**
	 * Produces maps with id, text and count keys, with the server's name field copied under text.
	 */
	public void loadInterests(final OnResultListener listener){
		String url = "https://api.example//Mobile/Common/getinterest";
		RequestManager.post(url, "", null, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try{
					JSONObject jo = new JSONObject(json);
					if("success".equals(jo.get("status"))){
						List<Object> lst = new ArrayList<Object>();
						JSONArray rows = jo.getJSONObject("result").getJSONArray("rows");
						for(int i=0;i<rows.length();i++){
							// The catch-all entry is added inside the loop on the first row, so it
							// appears only when the server returns at least one interest: two rows
							// yield three entries, zero rows an empty list.
							if(i==0){
								Map allinterest = new HashMap();
								allinterest.put("id", "0");
								allinterest.put("text", "全部");
								allinterest.put("count", "");
								
								lst.add(allinterest);
							}
							Map map = new HashMap();
							JSONObject interest = rows.getJSONObject(i);
							map.put("id", interest.get("id"));
							map.put("text", interest.get("name"));
							map.put("count", interest.get("count"));
							lst.add(map);
						}
						listener.onSuccess(lst);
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
	

	/**
	 * Flattens the pickup conditions into one tagged list: a fixed sort entry tagged order, then
	 * the type array tagged service, then the facility array tagged facility. Example: two types
	 * and three facilities give six maps.
	 */
	public void loadConditions(final OnResultListener listener){
		String url = "https://api.example//Mobile/Common/getfarmpickup";
		RequestManager.post(url, "", null, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				try{
					JSONObject jo = new JSONObject(json);
					if("success".equals(jo.get("status"))){
						List<Object> lst = new ArrayList<Object>();
						// Here rows is an object holding two arrays; a missing type or facility
						// key throws and the whole list is replaced by the parse-error message.
						JSONObject rows = jo.getJSONObject("result").getJSONObject("rows");
						Map order = new HashMap();
						order.put("id", "0");
						order.put("text", "按离我最近排序");
						order.put("tag", "order");
						lst.add(order);
						
						JSONArray services = rows.getJSONArray("type");
						for(int i=0;i<services.length();i++){
							Map map = new HashMap();
							JSONObject service = services.getJSONObject(i);
							map.put("id", service.get("id"));
							map.put("text", service.get("serviceTagName"));
							map.put("tag", "service");
							lst.add(map);
						}
						JSONArray facilitys = rows.getJSONArray("facility");
						for(int i=0;i<facilitys.length();i++){
							Map map = new HashMap();
							JSONObject facility = facilitys.getJSONObject(i);
							map.put("id", facility.get("id"));
							map.put("text", facility.get("facilityTagName"));
							map.put("tag", "facility");
							lst.add(map);
						}
						listener.onSuccess(lst);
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
