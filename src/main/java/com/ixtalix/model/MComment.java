/*
 * Holds one comment parsed from a JSON object with score, content, commentTime and userId, which
 * is read only through getters.
 */
package com.ixtalix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A comment on a scenic spot, hotel or farmhouse: score, text, time and author.
 */
public class MComment implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0.0 when score is absent or null, so a missing score reads the same as a zero score.
	 */
	private double score;
	private String content;
	/**
	 * Kept as the server's text; no date parsing happens here.
	 */
	private String commentTime;
	private String userId;

	public MComment(JSONObject jo) throws JSONException {
		if (!jo.isNull("score")) {
			this.score = jo.getDouble("score");
		}
		if (!jo.isNull("content")) {
			this.content = jo.getString("content");
		}
		if (!jo.isNull("commentTime")) {
			this.commentTime = jo.getString("commentTime");
		}
		if (!jo.isNull("userId")) {
			this.userId = jo.getString("userId");
		}
	}

	public double getScore() {
		return score;
	}

	public String getContent() {
		return content;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public String getUserId() {
		return userId;
	}
}
