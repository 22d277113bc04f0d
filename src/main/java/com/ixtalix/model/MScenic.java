/*
 * Holds one scenic area's data: its identity, map and picture paths, coordinates, descriptive
 * text, location ids and the set of views inside it. The JSON constructor fills only the fields
 * whose keys are present and non-null, and leaves every other field at null or 0. The views set,
 * the map points, the view count, info and the int position fields are set only through setters.
 * Getters return fields as stored, except the two coordinate getters, which return 0 in place of
 * an unset value.
 */
package com.ixtalix.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MScenic implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer scenicNumber;
	private String scenicName;
	private String scenicPicPath;
	private String scenicMapName;
	private String scenicMapPath;
	private Double scenicLongitude; // 经度
	private Double scenicLatitude; // 纬度

	/**
	 * Read from JSON, but unlike the coordinates it has no fallback in its getter, so it can be
	 * null.
	 */
	private Double distance;// 距离
	private Integer pointx;// 导航时在地图上的x坐标
	private Integer pointy;// 导航时在地图上的y坐标

	private Integer countview;// 景区景点数目

	private String info;//景区中间信息
	private String scenicLevel;// 景区等级
	private String address;// 地址
	private String ticket;// 票价
	private String busLine;// 乘车路线

	private String scenicType;
	private String cityId;//景区所在城市
	private String countryId;//景区所在区县

	/**
	 * Starts as an empty HashSet so callers can add views without a null check. MView defines no
	 * equals or hashCode, so the set tells views apart by identity. setViews stores the caller's
	 * set itself in place of this one.
	 */
	private Set<MView> views = new HashSet<MView>();

	/**
	 * These plain ints default to 0 and are never read from JSON; only their setters change them.
	 */
	private int startPos;
	private int endPos;
	private int compeleteSize;
	private String url;

	public MScenic() {

	}

	/**
	 * isNull is true both for a missing key and for an explicit JSON null, so either case leaves
	 * the field unset. A present value that getInt or getDouble cannot convert raises
	 * JSONException out of the constructor. Keys for pointx, pointy, countview, info and views are
	 * not read here.
	 */
	public MScenic(JSONObject jo) throws JSONException {
		if (!jo.isNull("scenicNumber")) {
			this.scenicNumber = jo.getInt("scenicNumber");
		}
		if (!jo.isNull("scenicName")) {
			this.scenicName = jo.getString("scenicName");
		}
		if (!jo.isNull("scenicPicPath")) {
			this.scenicPicPath = jo.getString("scenicPicPath");
		}
		if (!jo.isNull("scenicMapName")) {
			this.scenicMapName = jo.getString("scenicMapName");
		}
		if (!jo.isNull("scenicMapPath")) {
			this.scenicMapPath = jo.getString("scenicMapPath");
		}
		if (!jo.isNull("scenicLongitude")) {
			this.scenicLongitude = jo.getDouble("scenicLongitude");
		}
		if (!jo.isNull("scenicLatitude")) {
			this.scenicLatitude = jo.getDouble("scenicLatitude");
		}
		if (!jo.isNull("distance")) {
			this.distance = jo.getDouble("distance");
		}
		if (!jo.isNull("scenicLevel")) {
			this.scenicLevel = jo.getString("scenicLevel");
		}
		if (!jo.isNull("address")) {
			this.address = jo.getString("address");
		}
		if (!jo.isNull("ticket")) {
			this.ticket = jo.getString("ticket");
		}
		if (!jo.isNull("busLine")) {
			this.busLine = jo.getString("busLine");
		}
		if (!jo.isNull("cityId")) {
			this.cityId = jo.getString("cityId");
		}
		if (!jo.isNull("countryId")) {
			this.countryId = jo.getString("countryId");
		}
		if (!jo.isNull("scenicType")){
			this.scenicType =jo.getString("scenicType");
		}
	}

	// GET和SET方法
	public Integer getScenicNumber() {
		return scenicNumber;
	}

	public void setScenicNumber(Integer scenicNumber) {
		this.scenicNumber = scenicNumber;
	}

	public String getScenicName() {
		return scenicName;
	}

	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}

	public String getScenicPicPath() {
		return scenicPicPath;
	}

	public void setScenicPicPath(String scenicPicPath) {
		this.scenicPicPath = scenicPicPath;
	}

	public String getScenicMapName() {
		return scenicMapName;
	}

	public void setScenicMapName(String scenicMapName) {
		this.scenicMapName = scenicMapName;
	}

	public String getScenicMapPath() {
		return scenicMapPath;
	}

	public void setScenicMapPath(String scenicMapPath) {
		this.scenicMapPath = scenicMapPath;
	}

	public Double getScenicLongitude() {
		// Returns 0.0 instead of null when no longitude was set, so callers can unbox the result.
		// A stored 0 and a missing value therefore look the same to callers.
		return scenicLongitude == null ? 0d:scenicLongitude;
	}

	public void setScenicLongitude(Double scenicLongitude) {
		this.scenicLongitude = scenicLongitude;
	}

	public Double getScenicLatitude() {
		// Uses the same null-to-0.0 substitution as the longitude getter.
		return scenicLatitude == null?0d:scenicLatitude;
	}

	public void setScenicLatitude(Double scenicLatitude) {
		this.scenicLatitude = scenicLatitude;
	}

	public Set<MView> getViews() {
		// Returns the live set, so a caller's additions or removals change this object's views.
		return views;
	}

	public void setViews(Set<MView> views) {
		this.views = views;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Integer getPointx() {
		return pointx;
	}

	public void setPointx(Integer pointx) {
		this.pointx = pointx;
	}

	public Integer getPointy() {
		return pointy;
	}

	public void setPointy(Integer pointy) {
		this.pointy = pointy;
	}

	public Integer getCountview() {
		return countview;
	}

	public void setCountview(Integer countview) {
		this.countview = countview;
	}

	public String getScenicLevel() {
		return scenicLevel;
	}

	public void setScenicLevel(String scenicLevel) {
		this.scenicLevel = scenicLevel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getBusLine() {
		return busLine;
	}

	public void setBusLine(String busLine) {
		this.busLine = busLine;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public void setCompeleteSize(int compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getScenicType() {
		return scenicType;
	}

	public void setScenicType(String scenicType) {
		this.scenicType = scenicType;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
