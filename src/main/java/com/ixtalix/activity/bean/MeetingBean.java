/*
 * Holds one meeting-hall record as text fields and derives equipment lists from a JSON array
 * string. setMeetingEquip stores that string, and getMeetingEquip1 parses it on every call into
 * fresh MeetingEquip entries. getMeetingEquipIds and getMeetingEquipTexts each call
 * getMeetingEquip1 and join the ids or the names with commas. Because parsing happens on every
 * call, the derived values always reflect the latest setMeetingEquip, and the i-th id matches the
 * i-th name.
 */
package com.ixtalix.activity.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingBean {

	private String dn;
	private String farmhouseName;
	private String farmhouseNumber;
	private String feastCount;
	private String hallArea;

	private String hallCount;
	private String ht;

	private String id;
	private String maxCar;
	private String maxSeat;
	private String maxTable;
	private String meetingCount;

	/**
	 * Read as a JSON array of objects with string "id" and "name" keys, e.g.
	 * [{"id":"3","name":"Projector"},{"id":"7","name":"Mic"}].
	 */
	private String meetingEquip;

	/**
	 * Joins the entry ids in array order, so the example above gives "3,7"; it returns an empty
	 * string when parsing yields no entries.
	 */
	public String getMeetingEquipIds() {
		List<MeetingEquip> melst = getMeetingEquip1();
		if (melst == null) {
			return "";
		}
		if (melst.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < melst.size(); i++) {
			sb.append(melst.get(i).getId());
			sb.append(",");
		}
		// Drops the comma appended after the last id, turning "3,7," into "3,7".
		if (sb.length() > 0) {
			sb = new StringBuilder(sb.substring(0, sb.length() - 1));
		}
		return sb.toString();
	}

	/**
	 * Same join as getMeetingEquipIds but over the names, so the example gives "Projector,Mic". A
	 * name that contains a comma cannot be told apart from two names in the result.
	 */
	public String getMeetingEquipTexts() {
		List<MeetingEquip> melst = getMeetingEquip1();
		if (melst == null) {
			return "";
		}
		if (melst.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < melst.size(); i++) {
			sb.append(melst.get(i).getName());
			sb.append(",");
		}
		if (sb.length() > 0) {
			sb = new StringBuilder(sb.substring(0, sb.length() - 1));
		}
		return sb.toString();
	}

	public String getMeetingEquip() {
		return meetingEquip;
	}

	public void setMeetingEquip(String meetingEquip) {
		this.meetingEquip = meetingEquip;
	}

	/**
	 * Builds a new list on each call and never returns null, so callers get an empty list rather
	 * than an exception when meetingEquip cannot be parsed.
	 */
	public List<MeetingEquip> getMeetingEquip1() {
		List<MeetingEquip> melst = new ArrayList<MeetingEquip>();
		try {
			// If the whole string fails to parse, the catch below returns the list still empty.
			JSONArray ja = new JSONArray(meetingEquip);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				MeetingEquip me = new MeetingEquip();
				// The casts require string values. A numeric id such as {"id":3} comes back from
				// org.json as a number, the cast throws, and that entry and every later one are
				// left out. A missing key makes get throw, with the same effect.
				me.setId((String) jo.get("id"));
				me.setName((String) jo.get("name"));
				melst.add(me);
			}
		} catch (Exception e) {
			// missing or malformed equipment JSON leaves the list as parsed so far
		}
		return melst;
	}

	public String getMeetingPictureGroup1() {
		return meetingPictureGroup1;
	}

	/**
	 * Stored independently of meetingPictureGroup; neither setter touches the other field.
	 */
	public void setMeetingPictureGroup1(String meetingPictureGroup1) {
		this.meetingPictureGroup1 = meetingPictureGroup1;
	}

	public String getMeetingMpic1() {
		return meetingMpic1;
	}

	public void setMeetingMpic1(String meetingMpic1) {
		this.meetingMpic1 = meetingMpic1;
	}

	private String meetingManage;
	private String meetingMpic;
	private String meetingPictureName;
	private String meetingPictureSort;

	private String meetingStatus;

	private String tv;
	private String ty;
	private String wifi;
	private String yx;

	private String meetingPictureGroup;
	private String meetingPictureGroup1;

	private String meetingMpic1;
	private List<MeetingEquip> meetingEquip1;

	public String getMeetingPictureGroup() {
		return meetingPictureGroup;
	}

	public void setMeetingPictureGroup(String meetingPictureGroup) {
		this.meetingPictureGroup = meetingPictureGroup;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getFarmhouseName() {
		return farmhouseName;
	}

	public void setFarmhouseName(String farmhouseName) {
		this.farmhouseName = farmhouseName;
	}

	public String getFarmhouseNumber() {
		return farmhouseNumber;
	}

	public void setFarmhouseNumber(String farmhouseNumber) {
		this.farmhouseNumber = farmhouseNumber;
	}

	public String getFeastCount() {
		return feastCount;
	}

	public void setFeastCount(String feastCount) {
		this.feastCount = feastCount;
	}

	public String getHallArea() {
		return hallArea;
	}

	public void setHallArea(String hallArea) {
		this.hallArea = hallArea;
	}

	public String getHallCount() {
		return hallCount;
	}

	public void setHallCount(String hallCount) {
		this.hallCount = hallCount;
	}

	public String getHt() {
		return ht;
	}

	public void setHt(String ht) {
		this.ht = ht;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMaxCar() {
		return maxCar;
	}

	public void setMaxCar(String maxCar) {
		this.maxCar = maxCar;
	}

	public String getMaxSeat() {
		return maxSeat;
	}

	public void setMaxSeat(String maxSeat) {
		this.maxSeat = maxSeat;
	}

	public String getMaxTable() {
		return maxTable;
	}

	public void setMaxTable(String maxTable) {
		this.maxTable = maxTable;
	}

	public String getMeetingCount() {
		return meetingCount;
	}

	public void setMeetingCount(String meetingCount) {
		this.meetingCount = meetingCount;
	}

	public String getMeetingManage() {
		return meetingManage;
	}

	public void setMeetingManage(String meetingManage) {
		this.meetingManage = meetingManage;
	}

	public String getMeetingMpic() {
		return meetingMpic;
	}

	public void setMeetingMpic(String meetingMpic) {
		this.meetingMpic = meetingMpic;
	}

	public String getMeetingPictureName() {
		return meetingPictureName;
	}

	public void setMeetingPictureName(String meetingPictureName) {
		this.meetingPictureName = meetingPictureName;
	}

	public String getMeetingPictureSort() {
		return meetingPictureSort;
	}

	public void setMeetingPictureSort(String meetingPictureSort) {
		this.meetingPictureSort = meetingPictureSort;
	}

	public String getMeetingStatus() {
		return meetingStatus;
	}

	public void setMeetingStatus(String meetingStatus) {
		this.meetingStatus = meetingStatus;
	}

	public String getTv() {
		return tv;
	}

	public void setTv(String tv) {
		this.tv = tv;
	}

	public String getTy() {
		return ty;
	}

	public void setTy(String ty) {
		this.ty = ty;
	}

	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

	public String getYx() {
		return yx;
	}

	public void setYx(String yx) {
		this.yx = yx;
	}

	/**
	 * Non-static inner class, so each entry built by getMeetingEquip1 keeps a reference to the
	 * MeetingBean that created it.
	 */
	class MeetingEquip {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
}
