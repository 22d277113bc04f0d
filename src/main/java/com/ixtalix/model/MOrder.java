package com.ixtalix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MOrder implements Serializable {
	private String userId;// userId 用户ID 1
	private String orderDate;// orderDate 下单日期 2
	private Integer orderNumber;// orderNumber 订单编号 3
	private Integer hotelNumber;// hotelNumber 酒店编号 4
	private Integer roomNumber;// roomNumber 房间编号 5
	private String inTime;// inTime 开始住宿时间 6
	private String outTime;// outTime 结束住宿时间 7
	private Integer roomCount;// roomCount 订房数量 8
	private String realName;// realName 入住人姓名 9
	private String phone;// phone 入住人联系电话 10
	private String remark;// remark 备注 11
	private String state;// state 订单状态 12

	private String hotelName;// hotelName 酒店名称 13
	private String roomPrice;// roomPrice 房间价格 14
	private String hotelAddress;
	private String hotelPhone;
	private String roomName;// 房间名称
	private String contactName;
	private String contactPhone;
	private Double backMoney;
	private Double hotelLongitude;
	private Double hotelLatitude;
	private String invoiceNeed;// 发票需要
	private String checkIn;// 入住人
	private String fromTime;
	private String toTime;
	private String orderSerial;// 订单流水单号
	private int isComment;// 是否评论了
	private String stateStr;

	/**
	 * Empty order whose object fields are all null and whose isComment is 0, for filling through
	 * the setters.
	 */
	public MOrder() {
	}

	/**
	 * Copies each present, non-null key into its field and leaves the rest at their defaults. If a
	 * key holds a value that getInt or getDouble can't convert, JSONException is thrown and no
	 * order is returned.
	 */
	public MOrder(JSONObject jo) throws JSONException {
		if (!jo.isNull("userId")) {
			this.userId = jo.getString("userId");
		}
		if (!jo.isNull("orderDate")) {
			this.orderDate = jo.getString("orderDate");
		}
		if (!jo.isNull("orderNumber")) {
			this.orderNumber = jo.getInt("orderNumber");
		}

		if (!jo.isNull("inTime")) {
			this.inTime = jo.getString("inTime");
		}
		if (!jo.isNull("outTime")) {
			this.outTime = jo.getString("outTime");
		}
		if (!jo.isNull("roomCount")) {
			this.roomCount = jo.getInt("roomCount");
		}
		if (!jo.isNull("realName")) {
			this.realName = jo.getString("realName");
		}
		if (!jo.isNull("phone")) {
			this.phone = jo.getString("phone");
		}
		if (!jo.isNull("remark")) {
			this.remark = jo.getString("remark");
		}
		if (!jo.isNull("state")) {
			this.state = jo.getString("state");
		}
		if (!jo.isNull("hotelName")) {
			this.hotelName = jo.getString("hotelName");
		}
		if (!jo.isNull("roomPrice")) {
			this.roomPrice = jo.getString("roomPrice");
		}
		if (!jo.isNull("hotelAddress")) {
			this.hotelAddress = jo.getString("hotelAddress");
		}
		if (!jo.isNull("hotelPhone")) {
			this.hotelPhone = jo.getString("hotelPhone");
		}
		if (!jo.isNull("roomName")) {
			this.roomName = jo.getString("roomName");
		}
		if (!jo.isNull("realName")) {
			this.realName = jo.getString("realName");
		}
		if (!jo.isNull("contactName")) {
			this.contactName = jo.getString("contactName");
		}
		if (!jo.isNull("contactPhone")) {
			this.contactPhone = jo.getString("contactPhone");
		}
		if (!jo.isNull("toTime")) {
			this.toTime = jo.getString("toTime");
		}
		// backMoney, hotelLongitude and hotelLatitude are read with getDouble, so both integer and
		// decimal JSON numbers end up as Double values; for example, "backMoney": 5 becomes 5.0.
		if (!jo.isNull("backMoney")) {
			this.backMoney = jo.getDouble("backMoney");
		}
		if (!jo.isNull("roomCount")) {
			this.roomCount = jo.getInt("roomCount");
		}
		if (!jo.isNull("hotelLongitude")) {
			this.hotelLongitude = jo.getDouble("hotelLongitude");
		}
		if (!jo.isNull("hotelLatitude")) {
			this.hotelLatitude = jo.getDouble("hotelLatitude");
		}
		if (!jo.isNull("orderSerial")) {
			this.orderSerial = jo.getString("orderSerial");
		}
		if (!jo.isNull("hotelNumber")) {
			this.hotelNumber = jo.getInt("hotelNumber");
		}
		// isComment is a primitive int, so when the key is missing or null it stays 0 and cannot
		// be told apart from an explicit 0 in the JSON.
		if (!jo.isNull("isComment")) {
			this.isComment = jo.getInt("isComment");
		}
		if (!jo.isNull("stateStr")) {
			this.stateStr = jo.getString("stateStr");
		}
	}

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	/**
	 * These accessors for orderSerial and the hotel coordinates lock on the order instance, while
	 * the other accessors take no lock.
	 */
	public synchronized String getOrderSerial() {
		return orderSerial;
	}

	public synchronized void setOrderSerial(String orderSerial) {
		this.orderSerial = orderSerial;
	}

	public synchronized Double getHotelLatitude() {
		return hotelLatitude;
	}

	public synchronized void setHotelLatitude(Double hotelLatitude) {
		this.hotelLatitude = hotelLatitude;
	}

	public synchronized Double getHotelLongitude() {
		return hotelLongitude;
	}

	public synchronized void setHotelLongitude(Double hotelLongitude) {
		this.hotelLongitude = hotelLongitude;
	}

	public Double getBackMoney() {
		return backMoney;
	}

	public void setBackMoney(Double backMoney) {
		this.backMoney = backMoney;
	}

	public String getHotelAddress() {
		return hotelAddress;
	}

	public void setHotelAddress(String hotelAddress) {
		this.hotelAddress = hotelAddress;
	}

	public String getHotelPhone() {
		return hotelPhone;
	}

	public void setHotelPhone(String hotelPhone) {
		this.hotelPhone = hotelPhone;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getRoomPrice() {
		return roomPrice;
	}

	public void setRoomPrice(String roomPrice) {
		this.roomPrice = roomPrice;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public Integer getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(Integer orderNumber) {
		this.orderNumber = orderNumber;
	}

	/**
	 * Returns -1 instead of null when no hotel number is set, so callers can unbox the result
	 * without a null check. For example, an order parsed from JSON without "hotelNumber" yields
	 * -1, while one with "hotelNumber": 12 yields 12.
	 */
	public Integer getHotelNumber() {
		return hotelNumber == null ? -1 : hotelNumber;
	}

	public void setHotelNumber(Integer hotelNumber) {
		this.hotelNumber = hotelNumber;
	}

	/**
	 * Unlike getHotelNumber, this returns null when unset, and the JSON constructor never fills
	 * roomNumber, so an order parsed from JSON returns null here until setRoomNumber is called.
	 */
	public Integer getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(Integer roomNumber) {
		this.roomNumber = roomNumber;
	}

	public String getInTime() {
		return inTime;
	}

	public void setInTime(String inTime) {
		this.inTime = inTime;
	}

	public String getOutTime() {
		return outTime;
	}

	public void setOutTime(String outTime) {
		this.outTime = outTime;
	}

	public Integer getRoomCount() {
		return roomCount;
	}

	public void setRoomCount(Integer roomCount) {
		this.roomCount = roomCount;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getFromTime() {
		return fromTime;
	}

	public void setFromTime(String fromTime) {
		this.fromTime = fromTime;
	}

	public String getToTime() {
		return toTime;
	}

	public void setToTime(String toTime) {
		this.toTime = toTime;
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

	public String getCheckIn() {
		return checkIn;
	}

	public void setCheckIn(String checkIn) {
		this.checkIn = checkIn;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	/**
	 * stateStr comes from its own "stateStr" key; nothing in this class derives it from state.
	 */
	public String getStateStr() {
		return stateStr;
	}

	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}

}
