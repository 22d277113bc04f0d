package com.ixtalix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MRoom implements Serializable {
	private Integer roomNumber;// roomNumber 房间编号 1
	private MHotelInfo hotelInfo;
	private String roomName;// roomName 房间名称 2
	private String roomPrice;// roomPrice 房间价格 3
	private String bedType;// bedType 床类型 3
	private Integer roomCount;// roomCount 房间数量 4
	private String remark;// remark 房间备注 5
	private String roomArea;
	private String roomBroadband;
	private String roomFloor;
	private String peopleNumber;
	private String bedwidth;
	private String inPrice;
	private String guaranteeMoney;
	private String totalBackMoney;
	/**
	 * Starts as an empty list, so getPicture returns an empty list rather than null when the JSON
	 * has no pictures, unless a caller passes null to setPicture.
	 */
	private List<MPicture> picture = new ArrayList<MPicture>();
	private String backMoney;// 返佣
	private String breakfast;
	private String addbed;
	private String smoke;

	/**
	 * This is the only constructor, so every room is created from JSON. getInt throws
	 * JSONException for a roomNumber or roomCount that can't be read as an int, and the whole room
	 * then fails to parse.
	 */
	public MRoom(JSONObject jo) throws JSONException {
		if (!jo.isNull("roomNumber")) {
			this.roomNumber = jo.getInt("roomNumber");
		}

		if (!jo.isNull("roomName")) {
			this.roomName = jo.getString("roomName");
		}
		if (!jo.isNull("roomPrice")) {
			this.roomPrice = jo.getString("roomPrice");
		}
		if (!jo.isNull("bedType")) {
			this.bedType = jo.getString("bedType");
		}
		if (!jo.isNull("roomCount")) {
			this.roomCount = jo.getInt("roomCount");
		}
		if (!jo.isNull("roomArea")) {
			this.roomArea = jo.getString("roomArea");
		}
		if (!jo.isNull("roomFloor")) {
			this.roomFloor = jo.getString("roomFloor");
		}
		if (!jo.isNull("peopleNumber")) {
			this.peopleNumber = jo.getString("peopleNumber");
		}
		if (!jo.isNull("bedwidth")) {
			this.bedwidth = jo.getString("bedwidth");
		}
		if (!jo.isNull("remark")) {
			this.remark = jo.getString("remark");
		}
		if (!jo.isNull("backMoney")) {
			this.backMoney = jo.getString("backMoney");
		}
		// The array is parsed only when the key is present and the array is non-empty, so an empty
		// array keeps the initial empty list. If "picture" holds something other than an array,
		// getJSONArray throws JSONException.
		if (!jo.isNull("picture") && jo.getJSONArray("picture").length() > 0) {
			this.picture = this.getPictures(jo.getJSONArray("picture"));
		}

		if (!jo.isNull("breakfast")) {
			this.breakfast = jo.getString("breakfast");
		}
		if (!jo.isNull("addbed")) {
			this.addbed = jo.getString("addbed");
		}
		if (!jo.isNull("smoke")) {
			this.smoke = jo.getString("smoke");
		}
		if (!jo.isNull("roomBroadband")) {
			this.roomBroadband = jo.getString("roomBroadband");
		}
		if (!jo.isNull("inPrice")) {
			this.inPrice = jo.getString("inPrice");
		}
		if (!jo.isNull("guaranteeMoney")) {
			this.guaranteeMoney = jo.getString("guaranteeMoney");
		}
		if (!jo.isNull("totalBackMoney")) {
			this.totalBackMoney = jo.getString("totalBackMoney");
		}
	}

	/**
	 * Builds each picture with the no-arg MPicture constructor and sets only its path and name, so
	 * pictureNumber stays null and no hashed fallback name is derived as in MPicture's JSON
	 * constructor. Each element must be an object with both "picturePath" and "pictureName", or
	 * getString throws and the whole room fails to parse. For example, an array of two such
	 * objects yields a two-element list in the same order.
	 */
	private List<MPicture> getPictures(JSONArray ja) throws JSONException {
		List<MPicture> lst = new ArrayList<MPicture>();
		for (int i = 0; i < ja.length(); i++) {
			MPicture picture = new MPicture();
			JSONObject jo = ja.getJSONObject(i);
			picture.setPicturePath(jo.getString("picturePath"));
			picture.setPictureName(jo.getString("pictureName"));
			lst.add(picture);
		}
		return lst;
	}

	public String getBreakfast() {
		return breakfast;
	}

	public void setBreakfast(String breakfast) {
		this.breakfast = breakfast;
	}

	public String getAddbed() {
		return addbed;
	}

	public void setAddbed(String addbed) {
		this.addbed = addbed;
	}

	public String getSmoke() {
		return smoke;
	}

	public void setSmoke(String smoke) {
		this.smoke = smoke;
	}

	/**
	 * The backMoney accessors lock on the room instance, while the other accessors take no lock.
	 */
	public synchronized String getBackMoney() {
		return backMoney;
	}

	public synchronized void setBackMoney(String backMoney) {
		this.backMoney = backMoney;
	}

	/**
	 * Returns the list held by this room rather than a copy, so changes the caller makes to it
	 * show up in this room.
	 */
	public List<MPicture> getPicture() {
		return picture;
	}

	/**
	 * Replaces the list reference; passing null makes getPicture return null from then on.
	 */
	public void setPicture(List<MPicture> picture) {
		this.picture = picture;
	}

	public Integer getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(Integer roomNumber) {
		this.roomNumber = roomNumber;
	}

	public MHotelInfo getHotelInfo() {
		return hotelInfo;
	}

	public void setHotelInfo(MHotelInfo hotelInfo) {
		this.hotelInfo = hotelInfo;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomPrice() {
		return roomPrice;
	}

	public void setRoomPrice(String roomPrice) {
		this.roomPrice = roomPrice;
	}

	public String getBedType() {
		return bedType;
	}

	public void setBedType(String bedType) {
		this.bedType = bedType;
	}

	public Integer getRoomCount() {
		return roomCount;
	}

	public void setRoomCount(Integer roomCount) {
		this.roomCount = roomCount;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRoomArea() {
		return roomArea;
	}

	public void setRoomArea(String roomArea) {
		this.roomArea = roomArea;
	}

	public String getRoomBroadband() {
		return roomBroadband;
	}

	public void setRoomBroadband(String roomBroadband) {
		this.roomBroadband = roomBroadband;
	}

	public String getRoomFloor() {
		return roomFloor;
	}

	public void setRoomFloor(String roomFloor) {
		this.roomFloor = roomFloor;
	}

	public String getPeopleNumber() {
		return peopleNumber;
	}

	public void setPeopleNumber(String peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public String getBedwidth() {
		return bedwidth;
	}

	public void setBedwidth(String bedwidth) {
		this.bedwidth = bedwidth;
	}

	public String getInPrice() {
		return inPrice;
	}

	public void setInPrice(String inPrice) {
		this.inPrice = inPrice;
	}

	public String getGuaranteeMoney() {
		return guaranteeMoney;
	}

	public void setGuaranteeMoney(String guaranteeMoney) {
		this.guaranteeMoney = guaranteeMoney;
	}

	public String getTotalBackMoney() {
		return totalBackMoney;
	}

	public void setTotalBackMoney(String totalBackMoney) {
		this.totalBackMoney = totalBackMoney;
	}

}
