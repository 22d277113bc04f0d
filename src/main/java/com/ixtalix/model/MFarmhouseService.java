/*
 * Parses one service offered by a farm stay from a JSON object into a serializable bean. Each key
 * is copied only when it is present and non-null, so a missing key leaves its boxed field null.
 * getPrice is the one accessor that substitutes a value for null.
 */
package com.ixtalix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关农家乐的服务
 */
public class MFarmhouseService implements Serializable{
	private static final long serialVersionUID = 1L;
	private Integer farmhouseServiceId;
	private Integer farmhouseId;
	private String title;
	private String content;
	private Double price;
	private String remind;
	private String picPath;
	/**
	 * returnPercent and returnCash are copied as given, and nothing here relates them to price or
	 * to each other.
	 */
	private Double returnPercent;
	private Double returnCash;
	private String validityDate;
	/**
	 * json解析
	 * @param jo
	 * @throws JSONException
	 */
	public MFarmhouseService(JSONObject jo) throws JSONException {
		super();
		// getInt and getDouble throw JSONException on non-numeric values, which aborts
		// construction.
		if (!jo.isNull("farmhouseServiceId")) {
			farmhouseServiceId = jo.getInt("farmhouseServiceId");
		}
		if (!jo.isNull("farmhouseId")) {
			farmhouseId = jo.getInt("farmhouseId");
		}
		if (!jo.isNull("title")) {
			title = jo.getString("title");
		}
		if (!jo.isNull("content")) {
			content = jo.getString("content");
		}
		if (!jo.isNull("price")) {
			price = jo.getDouble("price");
		}
		if (!jo.isNull("remind")) {
			remind = jo.getString("remind");
		}
		if (!jo.isNull("picPath")) {
			picPath = jo.getString("picPath");
		}
		if (!jo.isNull("returnPercent")) {
			returnPercent = jo.getDouble("returnPercent");
		}
		if (!jo.isNull("returnCash")) {
			returnCash = jo.getDouble("returnCash");
		}
		if (!jo.isNull("validityDate")) {
			validityDate = jo.getString("validityDate");
		}
	}
	public Integer getFarmhouseServiceId() {
		return farmhouseServiceId;
	}
	public void setFarmhouseServiceId(Integer farmhouseServiceId) {
		this.farmhouseServiceId = farmhouseServiceId;
	}
	public Integer getFarmhouseId() {
		return farmhouseId;
	}
	public void setFarmhouseId(Integer farmhouseId) {
		this.farmhouseId = farmhouseId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Never returns null, because the ternary promotes -1 to double and boxes it. For example,
	 * JSON without a price key gives getPrice() == -1.0, so a negative result marks an absent
	 * price.
	 */
	public Double getPrice() {
		return price == null ? -1 : price;
	}
	/**
	 * Setting null here makes getPrice report -1.0 again.
	 */
	public void setPrice(Double price) {
		this.price = price;
	}
	public String getRemind() {
		return remind;
	}
	public void setRemind(String remind) {
		this.remind = remind;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public Double getReturnPercent() {
		return returnPercent;
	}
	public void setReturnPercent(Double returnPercent) {
		this.returnPercent = returnPercent;
	}
	public Double getReturnCash() {
		return returnCash;
	}
	public void setReturnCash(Double returnCash) {
		this.returnCash = returnCash;
	}
	public String getValidityDate() {
		return validityDate;
	}
	public void setValidityDate(String validityDate) {
		this.validityDate = validityDate;
	}
	
	
}
