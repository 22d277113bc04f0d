/*
 * Posts feedback text and waits on the caller's thread for the JSON answer, then turns that answer
 * into a status string.
 */
package com.ixtalix.service;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the user's feedback.
 */
public class SuggestionService {

	/** "success" when the server took it, else the server's message. */
	public String submitSuggestion(String content) throws Exception {
		String url = ConstDefinition.HTTPURL
				+ "/MobileGuide/suggestion/suggestion_submitSuggestion.action";
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		// When ConstDefinition.userid is null, the userId key is left out rather than sent empty.
		if (ConstDefinition.userid != null) {
			params.put("userId", ConstDefinition.userid);
		}
		String result = new HttpHandle().doPost(url, params);
		JSONObject jo = new JSONObject(result);
		// Throws JSONException when the body is not JSON or lacks success. A false success returns
		// the text under result.
		return jo.getBoolean("success") ? "success" : jo.getString("result");
	}
}
