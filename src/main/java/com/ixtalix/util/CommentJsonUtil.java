package com.ixtalix.util;

import com.ixtalix.model.CommentData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads comment lists from server answers ({"success":true,"result":[comment, ...]}).
 */
public class CommentJsonUtil {

	/** null for an answer that is not JSON or says success false; empty when there is none. */
	public static ArrayList<CommentData> getComentList(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			if (!jo.getBoolean("success")) {
				return null;
			}
			ArrayList<CommentData> list = new ArrayList<CommentData>();
			JSONArray ja = jo.optJSONArray("result");
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					list.add(getComment(ja.getJSONObject(i)));
				}
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * One comment: content, commentTime, score, userId, userName, costAvg and picArr (objects with
	 * picturePath; the shrunk picture is the same path with "_shrink" before ".jpg").
	 */
	public static CommentData getComment(JSONObject jo) throws JSONException {
		CommentData c = new CommentData();
		c.setComment(jo.optString("content", ""));
		c.setCommentTime(jo.optString("commentTime", ""));
		c.setUserId(jo.optString("userId", ""));
		c.setGrade(jo.optDouble("score", 0));
		c.userName = jo.isNull("userName") ? null : jo.getString("userName");
		c.cost = jo.isNull("costAvg") ? null : jo.getString("costAvg");
		ArrayList<String> picUrl = new ArrayList<String>();
		ArrayList<String> picUrlShrink = new ArrayList<String>();
		JSONArray pics = jo.optJSONArray("picArr");
		if (pics != null) {
			for (int i = 0; i < pics.length(); i++) {
				String url = pics.getJSONObject(i).getString("picturePath");
				picUrl.add(url);
				picUrlShrink.add(url.replace(".jpg", "_shrink.jpg"));
			}
		}
		c.setPicUrl(picUrl);
		c.setPicUrlShrink(picUrlShrink);
		return c;
	}
}
