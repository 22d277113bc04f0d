/*
 * Holds one farm-stay order, built either empty and filled through setters, or parsed from a JSON
 * object. The JSON constructor copies each listed key only when it is present and not JSON null,
 * so object-typed fields then stay null and primitive fields stay 0. farmhouseServiceId, userId,
 * receiptNumber, invoiceNeed and checkIn are never read from JSON, so they carry values only after
 * their setters run. Money amounts and dates are kept as strings taken straight from the JSON.
 */
package com.ixtalix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农家乐订单
 */
public class MFarmhouseOrder implements Serializable{
	/**
	 * Pins the serialization version, so compatible field changes don't make previously serialized
	 * orders unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private Integer farmhouseOrderId;
	private Integer farmhouseServiceId;
	private String userId;//农家乐服务提供者ID
	private String orderSerial;//订单号
	private Double receiptNumber;//服务数量
	private String realName;
	private String phone;
	private String remark;
	private String invoiceNeed;
	private String state;//订单状态
	private String checkIn;
	private String orderDate;
	private String arriveDate;
	private Integer serviceCount;
	private String serviceTitle;
	private String farmhouseName;
	private String farmhousePhone;
	private String farmhouseAddress;
	/**
	 * Kept as text exactly as given in JSON, and no numeric parsing happens here, so any
	 * arithmetic needs the caller to parse it first.
	 */
	private String totalMoney;
	private String backMoney;
	private double farmhouseLongitude; 
	private double farmhouseLatitude; 
	/**
	 * Read from JSON as an int flag, and nothing in this class gives meaning to particular values.
	 */
	private int isComment;
	private int farmhouseId;
	/**
	 * Separate from state, since both come straight from JSON and nothing here keeps them
	 * consistent.
	 */
	private String stateStr;
	private int cardsCount;
	
	
	/**
	 * Leaves every field null or 0, for building an order through setters.
	 */
	public MFarmhouseOrder() {
		super();
	}
	/**
	 * Numeric keys are read with getInt or getDouble, which throw JSONException when the value is
	 * not numeric, aborting construction. A missing key never throws, because isNull also returns
	 * true for absent keys.
	 */
	public MFarmhouseOrder(JSONObject jo) throws JSONException {
		super();
		if(!jo.isNull("farmhouseOrderId")){
			farmhouseOrderId = jo.getInt("farmhouseOrderId");
		}
		if(!jo.isNull("orderSerial")){
			orderSerial = jo.getString("orderSerial");
		}
		if(!jo.isNull("realName")){
			realName = jo.getString("realName");
		}
		if(!jo.isNull("phone")){
			phone = jo.getString("phone");
		}
		if(!jo.isNull("remark")){
			remark = jo.getString("remark");
		}
		if(!jo.isNull("state")){
			state = jo.getString("state");
		}
		if(!jo.isNull("orderDate")){
			orderDate = jo.getString("orderDate");
		}
		if(!jo.isNull("arriveDate")){
			arriveDate = jo.getString("arriveDate");
		}
		// serviceCount is boxed, so unlike the primitive fields below it stays null when the key
		// is missing.
		if(!jo.isNull("serviceCount")){
			serviceCount = jo.getInt("serviceCount");
		}
		if(!jo.isNull("serviceTitle")){
			serviceTitle = jo.getString("serviceTitle");
		}
		if(!jo.isNull("farmhouseName")){
			farmhouseName = jo.getString("farmhouseName");
		}
		if(!jo.isNull("farmhousePhone")){
			farmhousePhone = jo.getString("farmhousePhone");
		}
		if(!jo.isNull("farmhouseAddress")){
			farmhouseAddress = jo.getString("farmhouseAddress");
		}
		if(!jo.isNull("totalMoney")){
			totalMoney = jo.getString("totalMoney");
		}
		if(!jo.isNull("backMoney")){
			backMoney = jo.getString("backMoney");
		}
		// The coordinates are primitives, so a missing key leaves 0.0 for both, the same value as
		// a point sent at 0,0, and these fields alone cannot tell the two apart.
		if(!jo.isNull("farmhouseLongitude")){
			farmhouseLongitude = jo.getDouble("farmhouseLongitude");
		}
		if(!jo.isNull("farmhouseLatitude")){
			farmhouseLatitude = jo.getDouble("farmhouseLatitude");
		}
		// isComment, farmhouseId and cardsCount are primitives too, so each reads back as 0 when
		// its key is absent.
		if(!jo.isNull("isComment")){
			isComment = jo.getInt("isComment");
		}
		if(!jo.isNull("farmhouseId")){
			farmhouseId = jo.getInt("farmhouseId");
		}
		if(!jo.isNull("stateStr")){
			stateStr = jo.getString("stateStr");
		}
		if(!jo.isNull("cardsCount")){
			cardsCount = jo.getInt("cardsCount");
		}
	}
	
	/**
	 * Getters return the raw field, so the int-typed ones return 0 when the value was never set.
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
	/**
	 * May return null, and assigning the result to an int unboxes it, which throws
	 * NullPointerException when the key was absent.
	 */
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
