/*
 * Holds one food shop type, id and name, parsed from JSON. A key that is absent or JSON null
 * leaves its field null.
 */
package com.ixtalix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A kind of food shop.
 */
public class MFoodType implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so a missing id reads as null rather than 0.
	 */
	private Integer foodTypeId;
	private String foodTypeName;

	public MFoodType(JSONObject jo) throws JSONException {
		if (!jo.isNull("foodTypeId")) {
			this.foodTypeId = jo.getInt("foodTypeId");
		}
		if (!jo.isNull("foodTypeName")) {
			this.foodTypeName = jo.getString("foodTypeName");
		}
	}

	public Integer getFoodTypeId() {
		return foodTypeId;
	}

	public String getFoodTypeName() {
		return foodTypeName;
	}
}
