/*
 * Fetches keyword data from the server over HTTP GET and turns each JSON reply into model objects.
 * Each of the three public methods builds a URL under ConstDefinition.HTTPURL, sends it through
 * one shared HttpHandle, parses the body as a JSONObject and checks its success flag before
 * reading the result field. On a false flag two methods throw an Exception carrying the result
 * text, while the type-based lookup returns null instead. Reply bodies that do not parse as JSON
 * are printed and rethrown.
 */
package com.ixtalix.service;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.model.MKeyword;
import com.ixtalix.model.MKeywordAndType;
import com.ixtalix.model.MKeywordType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordService {
	/**
	 * Created eagerly here, yet each method still recreates it when null, so the methods can be
	 * called in any order.
	 */
	private HttpHandle http = new HttpHandle();
	
	/**
	 * 获取热门关键字和关键字类型信息
	 * @return MKeywordAndType
	 * @throws Exception
	 */
	public MKeywordAndType getHotKeyword() throws Exception {
		if (http == null) {
			http = new HttpHandle();
		}
		String url = ConstDefinition.HTTPURL + "/MobileGuide/keyword/keyword_getHotKeyword.action";
		String result = http.executeHttpGet(url);
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		// A false success flag means result holds a message string, which becomes the exception
		// text.
		if (jo.getBoolean("success") == false) {
			throw new Exception(jo.getString("result"));
		}
		// On success, result is an object holding two arrays, hotKeyword and keywordType; a
		// missing key throws JSONException.
		JSONObject jobj = jo.getJSONObject("result");
		JSONArray jaHot = jobj.getJSONArray("hotKeyword");
		JSONArray jaType = jobj.getJSONArray("keywordType");
		
		List<MKeyword> keywordlst = new ArrayList<MKeyword>();
		// One index shared by both loops; each loop resets it to zero before use.
		int i;
		for(i = 0; i < jaHot.length(); i ++) {
			JSONObject joHot = jaHot.getJSONObject(i);
			MKeyword keyword = new MKeyword(joHot);
			keywordlst.add(keyword);
		}
		List<MKeywordType> keywordTypelst = new ArrayList<MKeywordType>();
		for(i = 0; i < jaType.length(); i ++) {
			JSONObject joType = jaType.getJSONObject(i);
			MKeywordType type = new MKeywordType(joType);
			keywordTypelst.add(type);
		}
		MKeywordAndType mt = new MKeywordAndType();
		mt.setListKeyword(keywordlst);
		mt.setListKeywordType(keywordTypelst);
		return mt;
	}
	
	public List<MKeyword> getKeywordByType(int typeId,int page,int limit) throws Exception{
		if (http == null) {
			http = new HttpHandle();
		}
		String url = ConstDefinition.HTTPURL + 
				"/MobileGuide/keyword/keyword_getKeywordByType.action" +
				"?keywordTypeId=" + typeId + "&&page=" + page + "&&limit=" + limit;
		String result = http.executeHttpGet(url);
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		if (jo.getBoolean("success") == false) {
			// Unlike the other two lookups, a failed reply yields null rather than an exception,
			// so callers must check for null; an empty result array yields an empty list.
			return null;
		} else {
			JSONArray ja = jo.getJSONArray("result");
			List<MKeyword> lst = new ArrayList<MKeyword>();
			for(int i = 0; i < ja.length(); i ++) {
				JSONObject jobj = ja.getJSONObject(i);
				MKeyword keyword = new MKeyword(jobj);
				lst.add(keyword);
			}
			return lst;
		}
	}
	
	public List<MKeyword> getKeywordBySame(String str) throws Exception{
		if (http == null) {
			http = new HttpHandle();
		}
		try {
			// Encoded so non-ASCII keyword text, such as Chinese, survives in the query string; if
			// UTF-8 were unsupported the raw string would be sent.
			str = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = ConstDefinition.HTTPURL + 
				"/MobileGuide/keyword/keyword_getKeywordBySame.action" +
				"?keywordName=" + str;
		String result = http.executeHttpGet(url);
		JSONObject jo = null;
		try {
			jo = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		if (jo.getBoolean("success") == false) {
			throw new Exception(jo.getString("result"));
		}
		JSONArray ja = jo.getJSONArray("result");
		List<MKeyword> lst = new ArrayList<MKeyword>();
		for(int i = 0; i < ja.length(); i ++) {
			JSONObject jobj = ja.getJSONObject(i);
			MKeyword keyword = new MKeyword(jobj);
			lst.add(keyword);
		}
		return lst;
	}
}
