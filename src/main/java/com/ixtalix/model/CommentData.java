package com.ixtalix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A comment as the lists show it: author, text, time, score, cost and its pictures (full size and
 * shrunk).
 */
public class CommentData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String userId;
	public String userName;
	public String comment;
	public String commentTime;
	public String cost;
	public double grade;
	public ArrayList<String> picUrl = new ArrayList<String>();
	public ArrayList<String> picUrlShrink = new ArrayList<String>();

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public void setGrade(double grade) {
		this.grade = grade;
	}

	public void setPicUrl(ArrayList<String> picUrl) {
		this.picUrl = picUrl;
	}

	public void setPicUrlShrink(ArrayList<String> picUrlShrink) {
		this.picUrlShrink = picUrlShrink;
	}
}
