/*
 * Holds one city parsed from a JSON object. A cityId or cityName that is absent or JSON null
 * leaves its field null, so getCityId can return null.
 */
package com.ixtalix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city that has farmhouses.
 */
public class MCity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer cityId;
	private String cityName;

	public MCity(JSONObject jo) throws JSONException {
		if (!jo.isNull("cityId")) {
			this.cityId = jo.getInt("cityId");
		}
		if (!jo.isNull("cityName")) {
			this.cityName = jo.getString("cityName");
		}
	}

	public Integer getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}
}
