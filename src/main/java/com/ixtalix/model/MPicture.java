package com.ixtalix.model;

import com.ixtalix.common.ConstDefinition;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Describe：图片类
 */
public class MPicture implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer pictureNumber;
	private String pictureName;
	private String picturePath;
	/**
	 * Public fields that no constructor or accessor in this class reads or writes.
	 */
	public String localPath;
	public String remotePath;

	public MPicture() {

	}

	public MPicture(Integer pictureNumber) {
		this.pictureNumber = pictureNumber;
	}

	/**
	 * The derived name here has no ".jpg" suffix, unlike the one built by the JSON constructor;
	 * String.hashCode is a signed int, so the name can begin with "-".
	 */
	public MPicture(String path) {
		this.pictureName = String.valueOf((ConstDefinition.HTTPURL + path).hashCode());
		this.picturePath = path;
	}

	/**
	 * pictureNumber and picturePath are required, and getInt or getString throws JSONException
	 * when either is missing. A missing, null or empty pictureName falls back to the hashed URL
	 * followed by ".jpg".
	 */
	public MPicture(JSONObject jo) throws JSONException {
		this.pictureNumber = jo.getInt("pictureNumber");
		this.picturePath = jo.getString("picturePath");

		if (jo.isNull("pictureName") || jo.getString("pictureName").equals("")) {
			this.pictureName = String.valueOf((ConstDefinition.HTTPURL + this.picturePath).hashCode()) + ".jpg";
		} else {
			this.pictureName = jo.getString("pictureName");
		}
	}

	public MPicture(Integer pictureNumber, String pictureName, String picturePath) {
		this.pictureNumber = pictureNumber;
		this.pictureName = pictureName;
		this.picturePath = picturePath;

	}

	public Integer getPictureNumber() {
		return this.pictureNumber;
	}

	public void setPictureNumber(Integer pictureNumber) {
		this.pictureNumber = pictureNumber;
	}

	public String getPictureName() {
		return this.pictureName;
	}

	public void setPictureName(String pictureName) {
		this.pictureName = pictureName;
	}

	public String getPicturePath() {
		return this.picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

}
