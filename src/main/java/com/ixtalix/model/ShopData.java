/*
 * Plain holder for one food shop. Its fields are public and set directly, and its comments sit
 * behind a getter and setter. CommentData is also Serializable, so a shop can be serialized
 * together with its comment list.
 */
package com.ixtalix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A food shop as the food screens show it (filled by util.ShopJsonUtils).
 */
public class ShopData implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
	public String address;
	public String phone;
	public String recommend;
	public String iconUrl;
	public String typeName;
	public String countryName;
	/**
	 * Boxed, so it can hold null, while grade_avg defaults to 0.
	 */
	public Double cost_avg;
	public double grade_avg;
	public int commentNum;
	public double latitude;
	public double longitude;
	public boolean iscollection;
	public ArrayList<String> picUrls = new ArrayList<String>();
	/**
	 * Starts empty rather than null; setComment replaces the list object itself.
	 */
	private ArrayList<CommentData> comment = new ArrayList<CommentData>();

	public ArrayList<CommentData> getComment() {
		return comment;
	}

	public void setComment(ArrayList<CommentData> comment) {
		this.comment = comment;
	}
}
