package com.ixtalix.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The newest app version the server offers: its version code, the text that tells what is new,
 * and where to download the package.
 */
public class MVersion {

	private int vercode;
	private String updateMsg;
	private String apkUrl;
	private String apkName;

	public MVersion(JSONObject jo) throws JSONException {
		if (!jo.isNull("vercode")) {
			this.vercode = jo.getInt("vercode");
		}
		if (!jo.isNull("updateMsg")) {
			this.updateMsg = jo.getString("updateMsg");
		}
		if (!jo.isNull("apkUrl")) {
			this.apkUrl = jo.getString("apkUrl");
		}
		if (!jo.isNull("apkName")) {
			this.apkName = jo.getString("apkName");
		}
	}

	public int getVercode() {
		return vercode;
	}

	public String getUpdateMsg() {
		return updateMsg;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getApkName() {
		return apkName;
	}
}
