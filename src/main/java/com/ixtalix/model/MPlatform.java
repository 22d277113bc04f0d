package com.ixtalix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bank (payment platform) that money can be withdrawn to; its id is sent as bankType.
 */
public class MPlatform implements Serializable {

	private static final long serialVersionUID = 1L;

	private String platformId;
	private String platformName;

	public MPlatform(JSONObject jo) throws JSONException {
		if (!jo.isNull("platformId")) {
			this.platformId = jo.getString("platformId");
		}
		if (!jo.isNull("platformName")) {
			this.platformName = jo.getString("platformName");
		}
	}

	public String getPlatformId() {
		return platformId;
	}

	public String getPlatformName() {
		return platformName;
	}
}
