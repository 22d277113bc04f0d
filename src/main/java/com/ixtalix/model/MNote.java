package com.ixtalix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Describe：游记类
 */
public class MNote implements Serializable {
	/**
	 * Fixed version for Java serialization; changing it makes previously serialized notes fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private Integer noteId;// noteId 游记id 1
	private String userName;
	private String userId;// userId 用户id 2
	private Integer scenicNumber;// scenicNumber 景点id 3 需要
	private String title;// title 标题 4 需要
	private String content;// content 游记内容 5 需要
	private String travelTime;// travelTime 旅游时间 6
	private String writeTime;// writeTime 写游记时间 7 需要
	private String picPath;// picPath 图片内容 8 需要
	private Integer good;// good 点赞数 9 需要
	private Integer status;// status 状态 10 需要

	/**
	 * Empty note with every field null, to be filled through the setters.
	 */
	public MNote() {
	}

	/**
	 * Each key is copied only when it is present and not JSON null; otherwise the field stays
	 * null. getInt throws JSONException when a numeric key holds a value it can't read as an int,
	 * so one malformed field aborts the whole note.
	 */
	public MNote(JSONObject jo) throws JSONException {
		if (!jo.isNull("noteId")) {
			this.noteId = jo.getInt("noteId");
		}
		if (!jo.isNull("userId")) {
			this.userId = jo.getString("userId");
		}
		if (!jo.isNull("scenicNumber")) {
			this.scenicNumber = jo.getInt("scenicNumber");
		}
		if (!jo.isNull("title")) {
			this.title = jo.getString("title");
		}
		if (!jo.isNull("content")) {
			this.content = jo.getString("content");
		}
		if (!jo.isNull("travelTime")) {
			this.travelTime = jo.getString("travelTime");
		}
		if (!jo.isNull("writeTime")) {
			this.writeTime = jo.getString("writeTime");
		}
		if (!jo.isNull("picPath")) {
			this.picPath = jo.getString("picPath");
		}
		if (!jo.isNull("good")) {
			this.good = jo.getInt("good");
		}
		if (!jo.isNull("status")) {
			this.status = jo.getInt("status");
		}
		// userName is read last, but each check touches only its own field, so the order of these
		// checks has no effect on the result.
		if (!jo.isNull("userName")) {
			this.userName = jo.getString("userName");
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getNoteId() {
		return this.noteId;
	}

	public void setNoteId(Integer noteId) {
		this.noteId = noteId;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getScenicNumber() {
		return this.scenicNumber;
	}

	public void setScenicNumber(Integer scenicNumber) {
		this.scenicNumber = scenicNumber;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTravelTime() {
		return this.travelTime;
	}

	public void setTravelTime(String travelTime) {
		this.travelTime = travelTime;
	}

	public String getWriteTime() {
		return this.writeTime;
	}

	public void setWriteTime(String writeTime) {
		this.writeTime = writeTime;
	}

	public String getPicPath() {
		return this.picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public Integer getGood() {
		return this.good;
	}

	public void setGood(Integer good) {
		this.good = good;
	}

	public Integer getStatus() {
		return this.status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * Static accessor that only returns the constant serialVersionUID.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
