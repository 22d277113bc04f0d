package com.ixtalix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An advert: its picture (path under the server) and what a tap opens (serviceType "farmhouse",
 * "hotel" or "activity", with the id serviceId).
 */
public class MAdvertising implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUrl;
	private String serviceType;
	private String serviceId;

	public MAdvertising(JSONObject jo) throws JSONException {
		if (!jo.isNull("imageUrl")) {
			this.imageUrl = jo.getString("imageUrl");
		}
		if (!jo.isNull("serviceType")) {
			this.serviceType = jo.getString("serviceType");
		}
		if (!jo.isNull("serviceId")) {
			this.serviceId = jo.getString("serviceId");
		}
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getServiceId() {
		return serviceId;
	}
}
