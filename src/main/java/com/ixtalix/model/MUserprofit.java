package com.ixtalix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cash-back record of the user's wallet: the order it came from, the amount and the time.
 */
public class MUserprofit implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderSerial;
	private String gold;
	private String transTime;

	public MUserprofit(JSONObject jo) throws JSONException {
		if (!jo.isNull("orderSerial")) {
			this.orderSerial = jo.getString("orderSerial");
		}
		if (!jo.isNull("gold")) {
			this.gold = jo.getString("gold");
		}
		if (!jo.isNull("transTime")) {
			this.transTime = jo.getString("transTime");
		}
	}

	public String getOrderSerial() {
		return orderSerial;
	}

	public String getGold() {
		return gold;
	}

	public String getTransTime() {
		return transTime;
	}
}
