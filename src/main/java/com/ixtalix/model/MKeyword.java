/*
 * Parses a keyword from JSON, reading only keywordId and keywordName, so the type id, state and
 * type list come only from setters.
 */
package com.ixtalix.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MKeyword implements Serializable{
	private Integer keywordId;
	private Integer keywordTypeId;
	private String keywordName;
	private String state;
	private List<MKeywordType> listKeywordType;
	/**
	 * A missing or JSON-null key leaves the field null, and a non-numeric keywordId throws
	 * JSONException.
	 */
	public MKeyword(JSONObject jo) throws JSONException{
		if(!jo.isNull("keywordId")){
			this.keywordId = jo.getInt("keywordId");
		}
		if(!jo.isNull("keywordName")){
			this.keywordName = jo.getString("keywordName");
		}
	}


	public Integer getKeywordId() {
		return keywordId;
	}
	public void setKeywordId(Integer keywordId) {
		this.keywordId = keywordId;
	}
	public Integer getKeywordTypeId() {
		return keywordTypeId;
	}
	public void setKeywordTypeId(Integer keywordTypeId) {
		this.keywordTypeId = keywordTypeId;
	}
	public String getKeywordName() {
		return keywordName;
	}
	public void setKeywordName(String keywordName) {
		this.keywordName = keywordName;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Null unless setListKeywordType has been called, since the constructor never fills it.
	 */
	public List<MKeywordType> getListKeywordType() {
		return listKeywordType;
	}
	public void setListKeywordType(List<MKeywordType> listKeywordType) {
		this.listKeywordType = listKeywordType;
	}

	

	
	
	
}
