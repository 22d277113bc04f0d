/*
 * Calls the comment and advertising endpoints with synchronous HttpHandle GET requests, so each
 * method blocks until the reply arrives. Each method builds its URL from ConstDefinition.HTTPURL
 * and treats a null reply or the text "timeOutError" as a timeout. It then parses a JSON envelope
 * whose "success" flag decides the outcome. A false flag raises an Exception carrying "result" as
 * its message, and a true flag yields data from "result". The list methods map each array element
 * to a model object through its JSONObject constructor, keeping server order.
 */
package com.ixtalix.service;

import com.ixtalix.common.ConstDefinition;
import com.ixtalix.common.HttpHandle;
import com.ixtalix.model.MAdvertising;
import com.ixtalix.model.MComment;
import com.ixtalix.model.MPicture;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentService {

	public boolean submitComment(int id, int type, String content,
			float score, int orderId) throws Exception {
		// If ConstDefinition.userid is null, userId stays null, and StringBuilder then writes the
		// text "null" into the URL.
		String userId = null;
		boolean result = false;
		try {
			if (ConstDefinition.userid != null)
				userId = URLEncoder.encode(ConstDefinition.userid, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpHandle http = new HttpHandle();

		// The one-argument encode uses the platform default charset, unlike the explicit utf-8
		// used for userId. A null content throws here.
		String s = URLEncoder.encode(content);

		StringBuilder urlBuff = new StringBuilder();
		// uuid and orderId are appended as they are, without encoding.
		urlBuff.append(ConstDefinition.HTTPURL).append(
				"/MobileGuide/comment/comment_add.action")
				.append("?number=").append(id).append("&&type=").append(type)
				.append("&&content=").append(s).append("&&score=")
				.append(score).append("&&userId=").append(userId)
				.append("&&uuid=").append(ConstDefinition.uuid)
				.append("&&orderId=").append(orderId);

		String url = urlBuff.toString();
		String urlResult = http.executeHttpGet(url);
		if (urlResult == null || urlResult.equals("timeOutError")) {
			throw new Exception("请求超时，请检查网络");
		}
		JSONObject jo = new JSONObject(urlResult);

		if (!jo.getBoolean("success")) {
			throw new Exception(jo.getString("result"));
		} else {
			// On success the server nests a second object, and its own success flag is returned.
			// So a true envelope with a false inner flag gives false.
			JSONObject jbo = jo.getJSONObject("result");
			result = jbo.getBoolean("success");
		}
		return result;

	}

	public List<MComment> findComments(int type, int number, int page)
			throws Exception {

		HttpHandle http = new HttpHandle();
		StringBuilder urlBuff = new StringBuilder();
		// The page size is ConstDefinition.limit, the same value that
		// CommentHttpService.getComments sends.
		urlBuff.append(ConstDefinition.HTTPURL)
				.append("/MobileGuide/comment/comment_findComments.action")
				.append("?number=").append(number).append("&&type=")
				.append(type).append("&&page=").append(page)
				.append("&&limit=").append(ConstDefinition.limit);

		String url = urlBuff.toString();
		String urlResult = http.executeHttpGet(url);
		if (urlResult == null || urlResult.equals("timeOutError")) {
			throw new Exception("请求超时，请检查网络");
		}
		JSONObject jo = new JSONObject(urlResult);

		MComment comment;

		if (!jo.getBoolean("success")) {
			throw new Exception(jo.getString("result"));
		} else {
			// getJSONArray throws JSONException when "result" is missing or is not an array, so an
			// absent list surfaces as an exception. An empty array gives an empty list.
			JSONArray ja = jo.getJSONArray("result");

			List<MComment> commentList = new ArrayList<MComment>();

			if (ja != null) {

				for (int i = 0; i < ja.length(); i++) {
					JSONObject jobj = ja.getJSONObject(i);

					comment = new MComment(jobj);

					commentList.add(comment);

				}
			} else {
				return commentList;
			}
			return commentList;
		}

	}
	
	public List<MPicture> getMainAderPic()
			throws Exception {

		HttpHandle http = new HttpHandle();
		StringBuilder urlBuff = new StringBuilder();
		urlBuff.append(ConstDefinition.HTTPURL)
				.append("/MobileGuide/advertising/adver_getMainAderPic.action");

		String url = urlBuff.toString();
		String urlResult = http.executeHttpGet(url);
		if (urlResult == null || urlResult.equals("timeOutError")) {
			throw new Exception("请求超时，请检查网络");
		}
		JSONObject jo = new JSONObject(urlResult);

		MPicture mPic;

		if (!jo.getBoolean("success")) {
			throw new Exception(jo.getString("result"));
		} else {
			JSONArray ja = jo.getJSONArray("result");

			List<MPicture> picList = new ArrayList<MPicture>();

			if (ja != null) {

				for (int i = 0; i < ja.length(); i++) {
					JSONObject jobj = ja.getJSONObject(i);

					mPic = new MPicture(jobj);

					picList.add(mPic);

				}
			} else {
				return picList;
			}
			return picList;
		}

	}
	
	
	/**
	 * @param place 位置名称
	 */
	public List<MAdvertising> getAderPic(String place)
			throws Exception {

		HttpHandle http = new HttpHandle();
		StringBuilder urlBuff = new StringBuilder();
		// place is UTF-8 encoded, so spaces and non-ASCII names survive in the query. A null place
		// throws from URLEncoder.
		urlBuff.append(ConstDefinition.HTTPURL)
				.append("/MobileGuide/advertising/adver_getAdvertisingByPlace.action?")
				.append("place=").append(URLEncoder.encode(place, "utf-8"));

		String url = urlBuff.toString();
		String urlResult = http.executeHttpGet(url);
		if (urlResult == null || urlResult.equals("timeOutError")) {
			throw new Exception("请求超时，请检查网络");
		}
		JSONObject jo = new JSONObject(urlResult);

		MAdvertising mAdver;

		if (!jo.getBoolean("success")) {
			throw new Exception(jo.getString("result"));
		} else {
			JSONArray ja = jo.getJSONArray("result");

			List<MAdvertising> picList = new ArrayList<MAdvertising>();

			if (ja != null) {

				for (int i = 0; i < ja.length(); i++) {
					JSONObject jobj = ja.getJSONObject(i);

					mAdver = new MAdvertising(jobj);

					picList.add(mAdver);

				}
			} else {
				return picList;
			}
			return picList;
		}

	}
	
}
