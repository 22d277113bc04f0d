/*
 * Fetches the app's latest version info and a list of scenic entries from the server over HTTP
 * GET, turning each reply's "result" JSON into model objects. Both methods share one HttpHandle,
 * created lazily on first use. The version check turns each failure into a null return, while the
 * scenic check lets exceptions reach the caller.
 */
package com.ixtalix.service;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.model.MScenic;
import com.ixtalix.model.MVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService {
	private HttpHandle http;
	
	/**程序升级检查*/
	public MVersion checkUpdate()
	{
		if(http==null) http=new HttpHandle();
		String result=null;
		Random r = new Random();
		// The random value gives each request a distinct URL.
		String url = ConstDefinition.HTTPURL +
				"/MobileGuide/version/version_check.action?" +
				"a="+r.nextDouble();
		try {
			result=http.executeHttpGet(url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		MVersion version = null;
		// A null body or the "timeOutError" reply both count as failure.
		if(result==null || result.equals("timeOutError"))
		{
			return null;
		}else{
			JSONObject jo=null,jobj=null;
			
			try {
				jo=new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			try {
				jobj=jo.getJSONObject("result");
				// If "result" is missing or unparsable, version stays null.
				version = new MVersion(jobj);			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		return version;
	}
	
	
	
	/**下载json数据*/
	public List<MScenic> checkScenicUpdate(int maxScenicNumber) throws Exception{
		if(http==null){
			http=new HttpHandle();
		}		
		String url;
		//定义要打开的网络地址
		url=ConstDefinition.HTTPURL+"/MobileGuide/scenic/scenicv2_0_7_checkScenicUpdate.action?scenicNumber="+maxScenicNumber;
		String result = http.executeHttpGet(url);
		
		List<MScenic> lst;
		// A null body yields null, unlike an empty "result" array, which yields an empty list.
		if(result == null)
		{
			lst=null;
		}else{
			
			lst=new ArrayList<MScenic>();
			// Malformed JSON or a missing "result" array throws JSONException to the caller.
			JSONArray ja=new JSONObject(result).getJSONArray("result");
			for(int i=0;i<ja.length();i++)
			{
				JSONObject jobj= ja.getJSONObject(i);
				MScenic scenic = new MScenic(jobj);
				lst.add(scenic);
			}
		}
		return lst;
		
		
	}
}
