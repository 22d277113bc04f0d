/*
 * Holds one farmhouse order as the server describes it. The JSON constructor copies each key that
 * is present and not null into its matching field. The getters and setters then let callers read
 * or adjust the order. OrderDealService builds one instance from each element of an order array,
 * or from a single result object. Amounts, dates and state are kept as the server's text and are
 * not parsed or checked here.
 */
package com.ixtalix.farmhouseOrderManager.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable with a fixed serialVersionUID of 1, so serialized instances stay readable while the
 * field layout remains compatible.
 */
public class MFarmhouseOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Filled from the JSON key orderNumber, not from a key named after the field.
	 */
	private Integer farmhouseOrderId;
	/**
	 * The JSON constructor never sets this field, nor userId, receiptNumber, invoiceNeed or
	 * checkIn; they stay null unless a setter fills them.
	 */
	private Integer farmhouseServiceId;
	private String userId;
	private String orderSerial;
	private Double receiptNumber;
	private String realName;
	private String phone;
	private String remark;
	private String invoiceNeed;
	private String state;
	private String checkIn;
	private String orderDate;
	private String arriveDate;
	private Integer serviceCount;// 同类服务包含数量
	private String serviceTitle;
	private String farmhouseName;
	private String farmhousePhone;
	private String farmhouseAddress;
	/**
	 * Money values stay as the server's text, so a caller must convert them before doing any
	 * arithmetic.
	 */
	private String totalMoney;
	private String backMoney;
	/**
	 * The primitive fields from here down read 0 or 0.0 when their key is missing or null, and a
	 * caller cannot tell that from a real zero; for example, an order without coordinates reports
	 * longitude 0.0.
	 */
	private double farmhouseLongitude;
	private double farmhouseLatitude;
	private int isComment;
	private int farmhouseId;
	private String stateStr;
	private int cardsCount;
	public MFarmhouseOrder() {
		super();
	}
	/**
	 * Each key is copied only when isNull is false, which in org.json means the key exists and is
	 * not JSON null, so a missing key leaves the default instead of throwing. A key whose value
	 * cannot be converted to the requested type still throws JSONException from the getter, and
	 * construction stops there.
	 */
	public MFarmhouseOrder(JSONObject jo) throws JSONException {
		super();
		if(!jo.isNull("orderNumber")){
			this.farmhouseOrderId = jo.getInt("orderNumber");
		}
		if(!jo.isNull("orderSerial")){
			this.orderSerial = jo.getString("orderSerial");
		}
		if(!jo.isNull("realName")){
			this.realName = jo.getString("realName");
		}
		if(!jo.isNull("phone")){
			this.phone = jo.getString("phone");
		}
		if(!jo.isNull("remark")){
			this.remark = jo.getString("remark");
		}
		if(!jo.isNull("state")){
			this.state = jo.getString("state");
		}
		if(!jo.isNull("orderDate")){
			this.orderDate = jo.getString("orderDate");
		}
		if(!jo.isNull("arriveDate")){
			this.arriveDate = jo.getString("arriveDate");
		}
		// The field is boxed, so an absent key leaves it null rather than 0, unlike the int fields
		// below.
		if(!jo.isNull("serviceCount")){
			this.serviceCount = jo.getInt("serviceCount");
		}
		if(!jo.isNull("serviceTitle")){
			this.serviceTitle = jo.getString("serviceTitle");
		}
		if(!jo.isNull("farmhouseName")){
			this.farmhouseName = jo.getString("farmhouseName");
		}
		if(!jo.isNull("farmhousePhone")){
			this.farmhousePhone = jo.getString("farmhousePhone");
		}
		if(!jo.isNull("farmhouseAddress")){
			this.farmhouseAddress = jo.getString("farmhouseAddress");
		}
		if(!jo.isNull("totalMoney")){
			this.totalMoney = jo.getString("totalMoney");
		}
		if(!jo.isNull("backMoney")){
			this.backMoney = jo.getString("backMoney");
		}
		// Longitude and latitude are checked and read separately, so one can be set while the
		// other stays 0.0.
		if(!jo.isNull("farmhouseLongitude")){
			this.farmhouseLongitude = jo.getDouble("farmhouseLongitude");
		}
		if(!jo.isNull("farmhouseLatitude")){
			this.farmhouseLatitude = jo.getDouble("farmhouseLatitude");
		}
		if(!jo.isNull("isComment")){
			this.isComment = jo.getInt("isComment");
		}
		if(!jo.isNull("farmhouseId")){
			this.farmhouseId = jo.getInt("farmhouseId");
		}
		if(!jo.isNull("stateStr")){
			this.stateStr = jo.getString("stateStr");
		}
		if(!jo.isNull("cardsCount")){
			this.cardsCount = jo.getInt("cardsCount");
		}
	}
	/**
	 * These accessors only read or assign their field; none of them validates or converts.
	 */
	public int getCardsCount() {
		return cardsCount;
	}
	public void setCardsCount(int cardsCount) {
		this.cardsCount = cardsCount;
	}
	public int getFarmhouseId() {
		return farmhouseId;
	}
	public void setFarmhouseId(int farmhouseId) {
		this.farmhouseId = farmhouseId;
	}
	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	public double getFarmhouseLongitude() {
		return farmhouseLongitude;
	}


	public void setFarmhouseLongitude(double farmhouseLongitude) {
		this.farmhouseLongitude = farmhouseLongitude;
	}


	public double getFarmhouseLatitude() {
		return farmhouseLatitude;
	}


	public void setFarmhouseLatitude(double farmhouseLatitude) {
		this.farmhouseLatitude = farmhouseLatitude;
	}


	public String getBackMoney() {
		return backMoney;
	}


	public void setBackMoney(String backMoney) {
		this.backMoney = backMoney;
	}


	public Integer getServiceCount() {
		return serviceCount;
	}
	public void setServiceCount(Integer serviceCount) {
		this.serviceCount = serviceCount;
	}
	public Integer getFarmhouseOrderId() {
		return farmhouseOrderId;
	}
	public void setFarmhouseOrderId(Integer farmhouseOrderId) {
		this.farmhouseOrderId = farmhouseOrderId;
	}
	public Integer getFarmhouseServiceId() {
		return farmhouseServiceId;
	}
	public void setFarmhouseServiceId(Integer farmhouseServiceId) {
		this.farmhouseServiceId = farmhouseServiceId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getOrderSerial() {
		return orderSerial;
	}
	public void setOrderSerial(String orderSerial) {
		this.orderSerial = orderSerial;
	}
	public Double getReceiptNumber() {
		return receiptNumber;
	}
	public void setReceiptNumber(Double receiptNumber) {
		this.receiptNumber = receiptNumber;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getInvoiceNeed() {
		return invoiceNeed;
	}
	public void setInvoiceNeed(String invoiceNeed) {
		this.invoiceNeed = invoiceNeed;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCheckIn() {
		return checkIn;
	}
	public void setCheckIn(String checkIn) {
		this.checkIn = checkIn;
	}
	public String getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}
	public String getArriveDate() {
		return arriveDate;
	}
	public void setArriveDate(String arriveDate) {
		this.arriveDate = arriveDate;
	}
	public String getServiceTitle() {
		return serviceTitle;
	}
	public void setServiceTitle(String serviceTitle) {
		this.serviceTitle = serviceTitle;
	}
	public String getFarmhouseName() {
		return farmhouseName;
	}
	public void setFarmhouseName(String farmhouseName) {
		this.farmhouseName = farmhouseName;
	}
	public String getFarmhousePhone() {
		return farmhousePhone;
	}
	public void setFarmhousePhone(String farmhousePhone) {
		this.farmhousePhone = farmhousePhone;
	}
	public String getFarmhouseAddress() {
		return farmhouseAddress;
	}
	public void setFarmhouseAddress(String farmhouseAddress) {
		this.farmhouseAddress = farmhouseAddress;
	}
	public String getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}
	public String getStateStr() {
		return stateStr;
	}
	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}
	
}
