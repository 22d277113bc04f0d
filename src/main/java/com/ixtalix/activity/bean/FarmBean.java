/*
 * Holds one farmhouse record as plain string properties, with a few getters that turn JSON-array
 * text fields into lists or comma-joined strings. The tag fields farmFacilityTags, serviceTags and
 * interestTags each store raw JSON. Their Ids getters join each entry's id and their Texts getters
 * join each entry's name, parsing again on every call. Each Ids getter is replaced by its own
 * string field once a setter gives that field a non-null value. getFarmhouseContentList parses
 * farmhouseContent the same way into FarmContent objects, and none of these getters throws: null
 * or malformed text gives an empty string or list.
 */
package com.ixtalix.activity.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every field is a String, so counts, scores, coordinates and times are stored as text and nothing
 * checks them when they are set. No constructor is declared, so a new instance starts with every
 * field null and is filled through the setters.
 */
public class FarmBean implements Serializable {
	private String activityId;
	private String activityTitle;
	private String address;
	private String cityId;

	private String farmName;
	private String farmhouseId;
	/**
	 * Raw JSON array text that getFarmhouseContentList parses. The setter stores it without
	 * parsing or checking it.
	 */
	private String farmhouseContent;
	private String farmhouseSet;

	private String statusCode;
	private String status;

	/**
	 * A non-static inner class, so each instance belongs to an enclosing FarmBean; the getters
	 * here create them with the current bean as owner and never keep them in a field. It serves
	 * both for content entries and for tag entries, and for tags only id and name are read.
	 */
	public class FarmContent {
		private String name;
		private String id;

		private String img;
		private String img1;
		private String text;

		/**
		 * Copies up to five keys as strings. A key that is absent or holds JSON null is skipped,
		 * and that field stays null. If a getString call throws, the catch prints the stack trace
		 * and the constructor returns normally, so keys read before the failure keep their values
		 * and the later ones stay null.
		 */
		public FarmContent(JSONObject jo) {
			try {
				if (!jo.isNull("name")) {
					this.name = jo.getString("name");
				}
				if (!jo.isNull("id")) {
					this.id = jo.getString("id");
				}
				if (!jo.isNull("img")) {
					this.img = jo.getString("img");
				}
				if (!jo.isNull("img1")) {
					this.img1 = jo.getString("img1");
				}
				if (!jo.isNull("text")) {
					this.text = jo.getString("text");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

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

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getImg1() {
			return img1;
		}

		public void setImg1(String img1) {
			this.img1 = img1;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	/**
	 * Parses farmhouseContent again on each call and returns a new list, one FarmContent per array
	 * element, in array order. Example: [{"name":"a","img":"x.jpg"}] gives one entry with name a
	 * and img x.jpg, and a null id, img1 and text. A null field gives an empty list. So does text
	 * that is not a JSON array, or any element that is not an object, because the exception skips
	 * the return inside the try and the partly filled list is dropped.
	 */
	public List<FarmContent> getFarmhouseContentList() {
		try {
			if (farmhouseContent == null) {
				return new ArrayList<FarmContent>();
			} else {
				JSONArray ja = new JSONArray(farmhouseContent);
				List<FarmContent> list = new ArrayList<FarmContent>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					FarmContent ec = new FarmContent(jo);
					list.add(ec);
				}
				return list;
			}
		} catch (Exception e) {
		}
		// Reached only after an exception in the try block; the exception is discarded without
		// logging.
		return new ArrayList<FarmContent>();
	}

	/**
	 * Raw JSON array of tag objects with id and name keys, read by getFarmFacilityTagsIds and
	 * getFarmFacilityTagsTexts.
	 */
	private String farmFacilityTags;
	/**
	 * Null until setFarmFacilityTagsIds is called; any non-null value is returned in place of the
	 * ids parsed from farmFacilityTags.
	 */
	private String farmFacilityTagsIds;

	/**
	 * The ids set by setFarmFacilityTagsIds when there are any, else the id list rebuilt from the
	 * raw farmFacilityTags JSON on each call. Example:
	 * [{"id":"3","name":"a"},{"id":"7","name":"b"}] gives "3,7". A null field, an empty array or
	 * any parse error gives "". A partial list is never returned, because idStr is only assigned
	 * after the whole loop has finished.
	 */
	public String getFarmFacilityTagsIds() {
		// Only null falls through to parsing. An empty string passed to the setter is returned as
		// it is, and setting null again brings back the parsed result.
		if (farmFacilityTagsIds != null) return farmFacilityTagsIds;
		// Starting from the empty string gives a null source and a swallowed exception the same
		// result.
		String idStr = "";
		try {
			if (farmFacilityTags == null) {
				return idStr;
			} else {
				JSONArray ja = new JSONArray(farmFacilityTags);
				StringBuilder sb = new StringBuilder();

				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					// FarmContent is built here only to read the id. An entry with no id adds the
					// four characters null, because StringBuilder appends a null String that way.
					FarmContent ec = new FarmContent(jo);
					sb.append(ec.getId());
					sb.append(",");
				}
				// True whenever at least one entry was appended, and it removes the trailing
				// comma. Example: [{"id":"3"}] builds "3," and ends as "3". For an empty array
				// nothing is deleted and the result is the empty string.
				if ((sb.length() - 1) > -1) {
					sb = sb.deleteCharAt(sb.length() - 1);
				}
				idStr = sb.toString();
			}
		} catch (Exception e) {
		}
		return idStr;
	}

	/**
	 * Joins the names in farmFacilityTags with commas, parsing the text on each call. Unlike the
	 * ids getter it has no override field. Example: [{"id":"3","name":"a"},{"id":"7","name":"b"}]
	 * gives "a,b". Null text, an empty array or a parse error gives the empty string. A partial
	 * list is never returned, because names is set only after the loop ends.
	 */
	public String getFarmFacilityTagsTexts() {
		String names = "";
		try {
			if (farmFacilityTags == null) {
				return names;
			} else {
				JSONArray ja = new JSONArray(farmFacilityTags);
				StringBuilder sb = new StringBuilder();

				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					FarmContent ec = new FarmContent(jo);
					// An entry with no name adds the text null, just as a missing id does in the
					// ids getter.
					sb.append(ec.getName());
					sb.append(",");
				}
				if ((sb.length() - 1) > -1) {
					sb = sb.deleteCharAt(sb.length() - 1);
				}
				names = sb.toString();
			}
		} catch (Exception e) {
		}
		return names;
	}

	/**
	 * Raw JSON tag array read by getFarmServiceTagsIds and getFarmServiceTagsTexts.
	 * farmServiceTagsIds below overrides only the ids result.
	 */
	private String serviceTags;
	private String farmServiceTagsIds;

	/**
	 * Same as getFarmFacilityTagsIds, applied to farmServiceTagsIds and serviceTags.
	 */
	public String getFarmServiceTagsIds() {
		if (farmServiceTagsIds != null) return farmServiceTagsIds;
		String idStr = "";
		try {
			if (serviceTags == null) {
				return idStr;
			} else {
				JSONArray ja = new JSONArray(serviceTags);
				StringBuilder sb = new StringBuilder();

				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					FarmContent ec = new FarmContent(jo);
					sb.append(ec.getId());
					sb.append(",");
				}
				if ((sb.length() - 1) > -1) {
					sb = sb.deleteCharAt(sb.length() - 1);
				}
				idStr = sb.toString();
			}
		} catch (Exception e) {
		}
		return idStr;
	}

	/**
	 * Same join as getFarmFacilityTagsTexts, but over serviceTags. farmServiceTagsIds has no
	 * effect on it.
	 */
	public String getFarmServiceTagsTexts() {
		String names = "";
		try {
			if (serviceTags == null) {
				return names;
			} else {
				JSONArray ja = new JSONArray(serviceTags);
				StringBuilder sb = new StringBuilder();

				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					FarmContent ec = new FarmContent(jo);
					sb.append(ec.getName());
					sb.append(",");
				}
				if ((sb.length() - 1) > -1) {
					sb = sb.deleteCharAt(sb.length() - 1);
				}
				names = sb.toString();
			}
		} catch (Exception e) {
		}
		return names;
	}

	/**
	 * Raw JSON tag array for the interest getters. farmInterestTagsIds overrides only the ids
	 * result, not getFarmInterestTagsTexts.
	 */
	private String interestTags;
	private String farmInterestTagsIds;

	/**
	 * Same as getFarmFacilityTagsIds, applied to farmInterestTagsIds and interestTags.
	 */
	public String getFarmInterestTagsIds() {
		if (farmInterestTagsIds != null) return farmInterestTagsIds;
		String idStr = "";
		try {
			if (interestTags == null) {
				return idStr;
			} else {
				JSONArray ja = new JSONArray(interestTags);
				StringBuilder sb = new StringBuilder();

				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					FarmContent ec = new FarmContent(jo);
					sb.append(ec.getId());
					sb.append(",");
				}
				if ((sb.length() - 1) > -1) {
					sb = sb.deleteCharAt(sb.length() - 1);
				}
				idStr = sb.toString();
			}
		} catch (Exception e) {
		}
		return idStr;
	}

	/**
	 * Same join of names as getFarmFacilityTagsTexts, over interestTags.
	 */
	public String getFarmInterestTagsTexts() {
		String names = "";
		try {
			if (interestTags == null) {
				return names;
			} else {
				JSONArray ja = new JSONArray(interestTags);
				StringBuilder sb = new StringBuilder();

				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					FarmContent ec = new FarmContent(jo);
					sb.append(ec.getName());
					sb.append(",");
				}
				if ((sb.length() - 1) > -1) {
					sb = sb.deleteCharAt(sb.length() - 1);
				}
				names = sb.toString();
			}
		} catch (Exception e) {
		}
		return names;
	}

	/**
	 * What getFarmFacilityTagsIds returns from now on, in place of the ids in farmFacilityTags.
	 */
	public void setFarmFacilityTagsIds(String farmFacilityTagsIds) {
		this.farmFacilityTagsIds = farmFacilityTagsIds;
	}

	/**
	 * What getFarmServiceTagsIds returns from now on, in place of the ids in serviceTags.
	 */
	public void setFarmServiceTagsIds(String farmServiceTagsIds) {
		this.farmServiceTagsIds = farmServiceTagsIds;
	}

	/**
	 * What getFarmInterestTagsIds returns from now on, in place of the ids in interestTags.
	 */
	public void setFarmInterestTagsIds(String farmInterestTagsIds) {
		this.farmInterestTagsIds = farmInterestTagsIds;
	}

	private String farmhouseSubtitle;
	private String orderGift;
	public String getEnvirPictureGroup1() {
		return envirPictureGroup1;
	}


	public void setEnvirPictureGroup1(String envirPictureGroup1) {
		this.envirPictureGroup1 = envirPictureGroup1;
	}


	private String envirPictureGroup1;
	
	/**
	 * Returns the unparsed JSON text; getFarmhouseContentList gives the parsed entries.
	 */
	public String getFarmhouseContent() {
		return farmhouseContent;
	}


	/**
	 * The next getFarmhouseContentList call sees the new value, since that method keeps no cached
	 * list.
	 */
	public void setFarmhouseContent(String farmhouseContent) {
		this.farmhouseContent = farmhouseContent;
	}


	public String getFarmhouseSet() {
		return farmhouseSet;
	}


	public void setFarmhouseSet(String farmhouseSet) {
		this.farmhouseSet = farmhouseSet;
	}


	public String getWrongState() {
		return wrongState;
	}


	public void setWrongState(String wrongState) {
		this.wrongState = wrongState;
	}


	public String getDrawnumber() {
		return drawnumber;
	}


	public void setDrawnumber(String drawnumber) {
		this.drawnumber = drawnumber;
	}


	public String getChi() {
		return chi;
	}


	public void setChi(String chi) {
		this.chi = chi;
	}


	public String getZhu() {
		return zhu;
	}


	public void setZhu(String zhu) {
		this.zhu = zhu;
	}


	public String getYan() {
		return yan;
	}


	public void setYan(String yan) {
		this.yan = yan;
	}


	public String getYu() {
		return yu;
	}


	public void setYu(String yu) {
		this.yu = yu;
	}


	public String getZheng() {
		return zheng;
	}


	public void setZheng(String zheng) {
		this.zheng = zheng;
	}


	public String getZhao() {
		return zhao;
	}


	public void setZhao(String zhao) {
		this.zhao = zhao;
	}


	public String getQian() {
		return qian;
	}


	public void setQian(String qian) {
		this.qian = qian;
	}


	/**
	 * This field and several below are declared after the accessors that use them. Java allows
	 * that, and the placement has no effect on behavior.
	 */
	private String wrongState;
	
	private String percent;
	private String drawnumber;
	private String chi;
	private String zhu;
	private String yan;
	private String yu;
	private String zheng;
	private String zhao;
	private String qian;
	
	
	private String receiveCount;

	public String getFarmhouseId() {
		return farmhouseId;
	}

	public void setFarmhouseId(String farmhouseId) {
		this.farmhouseId = farmhouseId;
	}

	public String getFarmhouseName() {
		return farmhouseName;
	}

	public void setFarmhouseName(String farmhouseName) {
		this.farmhouseName = farmhouseName;
	}

	public String getFarmhouseBrief() {
		return farmhouseBrief;
	}

	public void setFarmhouseBrief(String farmhouseBrief) {
		this.farmhouseBrief = farmhouseBrief;
	}

	private String farmhouseBrief;

	public String getEnvirMiniPic() {
		return envirMiniPic;
	}

	public void setEnvirMiniPic(String envirMiniPic) {
		this.envirMiniPic = envirMiniPic;
	}

	private String farmhouseName;
	private String envirMiniPic;

	private String cityName;
	private String countryName;
	private String sceneryName;

	// 距离
	private String distance;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getSceneryName() {
		return sceneryName;
	}

	public void setSceneryName(String sceneryName) {
		this.sceneryName = sceneryName;
	}

	/**
	 * Returns the text exactly as set; nothing in this class computes it from latitude and
	 * longitude.
	 */
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getOrderGift() {
		return orderGift;
	}

	public void setOrderGift(String orderGift) {
		this.orderGift = orderGift;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getDishesScore() {
		return dishesScore;
	}

	public void setDishesScore(String dishesScore) {
		this.dishesScore = dishesScore;
	}

	public String getDishesScoreTotal() {
		return dishesScoreTotal;
	}

	public void setDishesScoreTotal(String dishesScoreTotal) {
		this.dishesScoreTotal = dishesScoreTotal;
	}

	public String getEnvirPictureGroup() {
		return envirPictureGroup;
	}

	public void setEnvirPictureGroup(String envirPictureGroup) {
		this.envirPictureGroup = envirPictureGroup;
	}

	public String getEnvirPictureName() {
		return envirPictureName;
	}

	public void setEnvirPictureName(String envirPictureName) {
		this.envirPictureName = envirPictureName;
	}

	public String getEnvirPictureSort() {
		return envirPictureSort;
	}

	public void setEnvirPictureSort(String envirPictureSort) {
		this.envirPictureSort = envirPictureSort;
	}

	public String getEnvirScore() {
		return envirScore;
	}

	public void setEnvirScore(String envirScore) {
		this.envirScore = envirScore;
	}

	public String getEnvirScoreTotal() {
		return envirScoreTotal;
	}

	public void setEnvirScoreTotal(String envirScoreTotal) {
		this.envirScoreTotal = envirScoreTotal;
	}

	public String getFarmCreateTime() {
		return farmCreateTime;
	}

	public void setFarmCreateTime(String farmCreateTime) {
		this.farmCreateTime = farmCreateTime;
	}

	/**
	 * Returns the raw JSON text, not the joined ids or names.
	 */
	public String getFarmFacilityTags() {
		return farmFacilityTags;
	}

	/**
	 * Changes what the next getFarmFacilityTagsTexts call returns. It also changes what
	 * getFarmFacilityTagsIds returns, but only while farmFacilityTagsIds is still null.
	 */
	public void setFarmFacilityTags(String farmFacilityTags) {
		this.farmFacilityTags = farmFacilityTags;
	}

	public String getFarmManagerName() {
		return farmManagerName;
	}

	public void setFarmManagerName(String farmManagerName) {
		this.farmManagerName = farmManagerName;
	}

	public String getFarmReminder() {
		return farmReminder;
	}

	public void setFarmReminder(String farmReminder) {
		this.farmReminder = farmReminder;
	}

	public String getFarmhouseCoeff() {
		return farmhouseCoeff;
	}

	public void setFarmhouseCoeff(String farmhouseCoeff) {
		this.farmhouseCoeff = farmhouseCoeff;
	}

	public String getFarmhouseHot() {
		return farmhouseHot;
	}

	public void setFarmhouseHot(String farmhouseHot) {
		this.farmhouseHot = farmhouseHot;
	}

	public String getFarmhouseNumber() {
		return farmhouseNumber;
	}

	public void setFarmhouseNumber(String farmhouseNumber) {
		this.farmhouseNumber = farmhouseNumber;
	}

	public String getFarmhouseStatus() {
		return farmhouseStatus;
	}

	public void setFarmhouseStatus(String farmhouseStatus) {
		this.farmhouseStatus = farmhouseStatus;
	}

	public String getFarmhouseSubtitle() {
		return farmhouseSubtitle;
	}

	public void setFarmhouseSubtitle(String farmhouseSubtitle) {
		this.farmhouseSubtitle = farmhouseSubtitle;
	}

	public String getHitCount() {
		return hitCount;
	}

	public void setHitCount(String hitCount) {
		this.hitCount = hitCount;
	}

	public String getHotelFacilityTags() {
		return hotelFacilityTags;
	}

	public void setHotelFacilityTags(String hotelFacilityTags) {
		this.hotelFacilityTags = hotelFacilityTags;
	}

	public String getInterestTags() {
		return interestTags;
	}

	/**
	 * Same effect as setFarmFacilityTags, for the interest getters and farmInterestTagsIds.
	 */
	public void setInterestTags(String interestTags) {
		this.interestTags = interestTags;
	}

	/**
	 * Kept as text; nothing here converts it or checks its range.
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public String getLicensePic() {
		return licensePic;
	}

	public void setLicensePic(String licensePic) {
		this.licensePic = licensePic;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getManagerPhone() {
		return managerPhone;
	}

	public void setManagerPhone(String managerPhone) {
		this.managerPhone = managerPhone;
	}

	public String getOfficialWebsite() {
		return officialWebsite;
	}

	public void setOfficialWebsite(String officialWebsite) {
		this.officialWebsite = officialWebsite;
	}

	public String getOneWord() {
		return oneWord;
	}

	public void setOneWord(String oneWord) {
		this.oneWord = oneWord;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getReceiveCount() {
		return receiveCount;
	}

	public void setReceiveCount(String receiveCount) {
		this.receiveCount = receiveCount;
	}

	public String getRefreshCount() {
		return refreshCount;
	}

	public void setRefreshCount(String refreshCount) {
		this.refreshCount = refreshCount;
	}

	public String getRefreshLastTime() {
		return refreshLastTime;
	}

	public void setRefreshLastTime(String refreshLastTime) {
		this.refreshLastTime = refreshLastTime;
	}

	public String getSceneryId() {
		return sceneryId;
	}

	public void setSceneryId(String sceneryId) {
		this.sceneryId = sceneryId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerScore() {
		return serverScore;
	}

	public void setServerScore(String serverScore) {
		this.serverScore = serverScore;
	}

	public String getServerScoreTotal() {
		return serverScoreTotal;
	}

	public void setServerScoreTotal(String serverScoreTotal) {
		this.serverScoreTotal = serverScoreTotal;
	}

	public String getServiceEmail() {
		return serviceEmail;
	}

	public void setServiceEmail(String serviceEmail) {
		this.serviceEmail = serviceEmail;
	}

	public String getServiceQq() {
		return serviceQq;
	}

	public void setServiceQq(String serviceQq) {
		this.serviceQq = serviceQq;
	}

	public String getServiceTags() {
		return serviceTags;
	}

	/**
	 * Same effect as setFarmFacilityTags, for the service getters and farmServiceTagsIds.
	 */
	public void setServiceTags(String serviceTags) {
		this.serviceTags = serviceTags;
	}

	public String getServiceTelephone() {
		return serviceTelephone;
	}

	public void setServiceTelephone(String serviceTelephone) {
		this.serviceTelephone = serviceTelephone;
	}

	public String getServiceWechat() {
		return serviceWechat;
	}

	public void setServiceWechat(String serviceWechat) {
		this.serviceWechat = serviceWechat;
	}

	public String getServicerWechat() {
		return servicerWechat;
	}

	public void setServicerWechat(String servicerWechat) {
		this.servicerWechat = servicerWechat;
	}

	public String getSignEnd() {
		return signEnd;
	}

	public void setSignEnd(String signEnd) {
		this.signEnd = signEnd;
	}

	public String getSignPic() {
		return signPic;
	}

	public void setSignPic(String signPic) {
		this.signPic = signPic;
	}

	public String getSignStart() {
		return signStart;
	}

	public void setSignStart(String signStart) {
		this.signStart = signStart;
	}

	public String getTracktime() {
		return tracktime;
	}

	public void setTracktime(String tracktime) {
		this.tracktime = tracktime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateUserid() {
		return updateUserid;
	}

	public void setUpdateUserid(String updateUserid) {
		this.updateUserid = updateUserid;
	}

	public String getUpdateUsername() {
		return updateUsername;
	}

	public void setUpdateUsername(String updateUsername) {
		this.updateUsername = updateUsername;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public String getFarmName() {
		return farmName;
	}

	public void setFarmName(String farmName) {
		this.farmName = farmName;
	}

	public String getFarmPic() {
		return farmPic;
	}

	public void setFarmPic(String farmPic) {
		this.farmPic = farmPic;
	}

	private String orderStatus;

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Plain properties with no derived getters. Values are kept exactly as set, so any count,
	 * score or time here is text that callers must parse themselves.
	 */
	private String commentCount;
	private String content;
	private String countryId;
	private String dishesScore;
	private String dishesScoreTotal;
	private String envirPictureGroup;
	private String envirPictureName;
	private String envirPictureSort;
	private String envirScore;
	private String envirScoreTotal;
	private String farmCreateTime;
	private String farmManagerName;
	private String farmPic;
	private String farmReminder;
	private String farmhouseCoeff;
	private String farmhouseHot;
	private String farmhouseNumber;
	private String farmhouseStatus;

	private String hitCount;
	private String hotelFacilityTags;
	private String latitude;
	private String licenseNumber;
	private String licensePic;
	private String longitude;
	private String managerPhone;

	private String officialWebsite;
	private String oneWord;
	private String orderCount;
	private String payType;

	private String refreshCount;
	private String refreshLastTime;
	private String sceneryId;
	private String serverName;
	private String serverScore;
	private String serverScoreTotal;
	private String serviceEmail;
	private String serviceQq;

	private String serviceTelephone;
	private String serviceWechat;
	private String servicerWechat;
	private String signEnd;

	private String signPic;
	private String signStart;
	private String tracktime;
	private String updateTime;
	private String updateUserid;

	private String updateUsername;
	private String userId;
	private String submitTime;

	/**
	 * More plain text properties with only a getter and a setter each. They are read and written
	 * the same way as the fields above.
	 */
	private String feastCount;
	private String hallArea;
	private String hallCount;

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

	/**
	 * Declared after their accessors. Like every field in the class, they start null and change
	 * only through their setters.
	 */
	private String maxSeat;
	private String maxTable;
	private String meetingCount;

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}
}
