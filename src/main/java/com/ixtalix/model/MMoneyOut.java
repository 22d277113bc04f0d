/*
 * Holds one cash-out record parsed from a JSON object, with every value kept as a string. The
 * constructor fills a field only when its key is present and non-null, and plain getters and
 * setters expose the fields afterward.
 */
package com.ixtalix.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MMoneyOut {
	private String applyCashBank;// applyCashBank 1 开户行名称
	private String platform;// platform 2
	private String gold;// gold 3 提现金额
	private String transTime;// transTime 4 时间
	private String status;// status1 5 状态

	/**
	 * A key that is absent or JSON null leaves its field null rather than failing, so callers must
	 * null-check each getter.
	 */
	public MMoneyOut(JSONObject jo) throws JSONException {
		if (!jo.isNull("applyCashBank")) {
			this.applyCashBank = jo.getString("applyCashBank");
		}
		if (!jo.isNull("platform")) {
			this.platform = jo.getString("platform");
		}
		if (!jo.isNull("gold")) {
			this.gold = jo.getString("gold");
		}
		if (!jo.isNull("transTime")) {
			this.transTime = jo.getString("transTime");
		}
		// The status field is read from the key "status1", not "status", so a payload that carries
		// only "status" leaves it null.
		if (!jo.isNull("status1")) {
			this.status = jo.getString("status1");
		}
	}

	public String getApplyCashBank() {
		return applyCashBank;
	}

	public void setApplyCashBank(String applyCashBank) {
		this.applyCashBank = applyCashBank;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getGold() {
		return gold;
	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
