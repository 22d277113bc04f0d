/*
 * Parses one place entry from JSON into fields read through getters. Any key that is absent or
 * JSON null keeps its default: the boxed id, lat, log and countryBelongCity stay null, type stays
 * 0 and hasFarmhouse stays false.
 */
package com.ixtalix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A city (type 0) or a county (type 1) with its position; a county names the city it belongs to,
 * and hasFarmhouse tells whether any farmhouse lies there.
 */
public class MCityOrCountry implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A missing key leaves 0, the same value the class comment gives a city.
	 */
	private int type;
	private Integer id;
	private String name;
	private Float lat;
	private Float log;
	private Integer countryBelongCity;
	private boolean hasFarmhouse;

	public MCityOrCountry(JSONObject jo) throws JSONException {
		if (!jo.isNull("type")) {
			this.type = jo.getInt("type");
		}
		if (!jo.isNull("id")) {
			this.id = jo.getInt("id");
		}
		if (!jo.isNull("name")) {
			this.name = jo.getString("name");
		}
		if (!jo.isNull("lat")) {
			// Narrowed from double to float, which keeps about seven significant digits;
			// 30.123456789 becomes roughly 30.123457.
			this.lat = (float) jo.getDouble("lat");
		}
		if (!jo.isNull("log")) {
			this.log = (float) jo.getDouble("log");
		}
		if (!jo.isNull("countryBelongCity")) {
			this.countryBelongCity = jo.getInt("countryBelongCity");
		}
		if (!jo.isNull("hasFarmhouse")) {
			this.hasFarmhouse = jo.getBoolean("hasFarmhouse");
		}
	}

	public int getType() {
		return type;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Float getLat() {
		return lat;
	}

	public Float getLog() {
		return log;
	}

	public Integer getCountryBelongCity() {
		return countryBelongCity;
	}

	public boolean getHasFarmhouse() {
		return hasFarmhouse;
	}
}
