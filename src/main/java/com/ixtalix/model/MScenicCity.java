/*
 * Groups a city name and a scenic name with two lists of strings, one of names and one of ids.
 * Both lists start empty and are returned and replaced by reference, so changes a caller makes to
 * a returned list show up in this object.
 */
package com.ixtalix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MScenicCity implements Serializable{
	
	private String Cityname;
	private String Scenicname;
	private List<String> Sceniclist = new ArrayList<String>();
	private List<String> ScenicIdlist = new ArrayList<String>();
	

	public MScenicCity() {
		
	}
	public MScenicCity(JSONObject jo) throws JSONException {

	}

	public String getCityname() {
		return Cityname;
	}

	public void setCityname(String Cityname) {
		this.Cityname = Cityname;
	}
	public List<String> getSceniclist() {
		return Sceniclist;
	}

	public void setSceniclist(List<String> Sceniclist) {
		this.Sceniclist = Sceniclist;
	}
	public String getScenicname() {
		return Scenicname;
	}

	public void setScenicname(String Scenicname) {
		this.Scenicname = Scenicname;
	}
	/**
	 * Despite the singular name, this returns the whole id list, and setScenicId replaces it.
	 */
	public List<String> getScenicId() {
		return ScenicIdlist;
	}

	public void setScenicId(List<String> ScenicIdlist) {
		this.ScenicIdlist = ScenicIdlist;
	}


}
