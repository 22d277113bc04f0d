/*
 * Holds one keyword group, id and name, parsed from JSON. A key that is absent or JSON null leaves
 * its field null.
 */
package com.ixtalix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group of farmhouse search keywords.
 */
public class MKeywordType implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a missing id reads as null rather than 0.
	 */
	private Integer keywordTypeId;
	private String typeName;

	public MKeywordType(JSONObject jo) throws JSONException {
		if (!jo.isNull("keywordTypeId")) {
			this.keywordTypeId = jo.getInt("keywordTypeId");
		}
		if (!jo.isNull("typeName")) {
			this.typeName = jo.getString("typeName");
		}
	}

	public Integer getKeywordTypeId() {
		return keywordTypeId;
	}

	public String getTypeName() {
		return typeName;
	}
}
