/*
 * Models one view within a scenic area: its ids, name, coordinates as text, picture path, the
 * area's coordinates, and an attached video, word document and pictures. The JSON constructor
 * copies the simple keys and takes the first element of the video and word arrays. It turns the
 * whole picture array into MPicture objects, then derives picsName from those pictures and
 * iconName from viewPicPath. These two derived names depend on fields set earlier in the same
 * constructor. video, word and pictures start as empty objects rather than null.
 */
package com.ixtalix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MView implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer viewNumber;// 景点编号
	private Integer scenicNumber;// 所属景区编号
	private String viewName;// 景点名称
	private String viewLongitude;// 经度
	private String viewLatitude;// 纬度
	private String viewPicPath;// 景点图片短路径
	/**
	 * Primitive doubles, so they read 0.0 when the JSON lacks them, whereas distance stays null.
	 */
	private double scenicLongitude;// 景区经度
	private double scenicLatitude;// 景区纬度

	private Double distance;// 距离

	private String picsName;//景点图片名，逗号分开
	private String iconName;//景点图标名字

	private String videoPath;
	
	private String info;		//景点基本信息
	/**
	 * These default instances mean getVideo, getWord and getPictures return non-null even when the
	 * JSON carries no such data.
	 */
	private MVideo video = new MVideo();
	private MWord word = new MWord();
	private List<MPicture> pictures = new ArrayList<MPicture>();

	public MView() {
		super();
	}

	public MView(Integer viewNumber) {
		super();
		this.viewNumber = viewNumber;
	}

	/**
	 * Order matters here: pictures must be parsed before picsName is derived, and viewPicPath must
	 * be read before iconName.
	 */
	public MView(JSONObject jo) throws JSONException {
		if (!jo.isNull("viewNumber")){
			this.viewNumber = jo.getInt("viewNumber");
		}
		if (!jo.isNull("scenicNumber")){
			this.scenicNumber = jo.getInt("scenicNumber");
		}
		if (!jo.isNull("viewName")){
			this.viewName = jo.getString("viewName");
		}
		if (!jo.isNull("viewLongitude")){
			this.viewLongitude = jo.getString("viewLongitude");
		}
		if (!jo.isNull("viewLatitude")){
			this.viewLatitude = jo.getString("viewLatitude");
		}
		if (!jo.isNull("viewPicPath")){
			this.viewPicPath = jo.getString("viewPicPath");
		}
		if (!jo.isNull("distance")){
			this.distance = jo.getDouble("distance");
		}
		// Only the first element of the video array is used, and the same holds for word below; an
		// empty array keeps the default empty instance.
		if (!jo.isNull("video") && jo.getJSONArray("video").length() > 0){
			this.video = new MVideo(jo.getJSONArray("video").getJSONObject(0));
		}
		if (!jo.isNull("word") && jo.getJSONArray("word").length() > 0){
			this.word = new MWord(jo.getJSONArray("word").getJSONObject(0));
		}
		if (!jo.isNull("picture") && jo.getJSONArray("picture").length() > 0){
			this.pictures = getPictures(jo.getJSONArray("picture"));
		}
		// pictures is still the initial empty list when the JSON has no picture array, and then
		// picsName stays null.
		if (pictures.size() > 0){
			picsName = getPicsName(pictures);
		}
		if (viewPicPath != null){
			// Drops the first 19 characters of the path and replaces every slash with an
			// underscore, so the icon name holds no slash.
			iconName = viewPicPath.substring(19).replaceAll("/", "_");
		}
		if (!jo.isNull("scenicLongitude")){
			this.scenicLongitude = jo.getDouble("scenicLongitude");
		}
		if (!jo.isNull("scenicLatitude")){
			this.scenicLatitude = jo.getDouble("scenicLatitude");
		}
		if (!jo.isNull("video")){
			videoPath = jo.getString("video");
		}
	}

	
	/**
	 * Public overload that takes a comma-separated string. Each piece becomes an MPicture, with
	 * the piece as the middle argument and null on either side; for example, a.jpg,b.jpg gives two
	 * pictures. An empty string still yields one picture, because split returns one empty piece.
	 */
	public List<MPicture> getPictures(String paths) {
		String[] strs = paths.split(",");
		List<MPicture> lst = new ArrayList<MPicture>();
		for (int i = 0; i < strs.length; i++) {
			MPicture pic = new MPicture(null, strs[i], null);
			lst.add(pic);
		}
		return lst;
	}

	/**
	 * Appends each non-empty picture name followed by a comma, then cuts the final character. For
	 * example, the names a.jpg, an empty name and b.jpg give a.jpg,b.jpg.
	 */
	public String getPicsName(List<MPicture> plst) {
		String picnames = "";
		Iterator<MPicture> ite = plst.iterator();
		while (ite.hasNext()) {
			MPicture pic = ite.next();
			String path = pic.getPictureName();
			if (path == null || path.equals("")) {
				continue;
			}
			picnames += path + ",";
		}
		return picnames.substring(0, picnames.length() - 1);
	}

	/**
	 * Builds one MPicture per element and keeps the array's order. An element that is not an
	 * object makes getJSONObject throw JSONException.
	 */
	private List<MPicture> getPictures(JSONArray ja) throws JSONException {
		List<MPicture> lst = new ArrayList<MPicture>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			MPicture picture = new MPicture(jo);
			lst.add(picture);
		}
		return lst;
	}

	public Integer getViewNumber() {
		return viewNumber;
	}

	public void setViewNumber(Integer viewNumber) {
		this.viewNumber = viewNumber;
	}

	public Integer getScenicNumber() {
		return scenicNumber;
	}

	public void setScenicNumber(Integer scenicNumber) {
		this.scenicNumber = scenicNumber;
	}

	public String getViewName() {
		return viewName;
	}

	public void setViewName(String viewName) {
		this.viewName = viewName;
	}

	public String getViewLongitude() {
		return viewLongitude;
	}

	public void setViewLongitude(String viewLongitude) {
		this.viewLongitude = viewLongitude;
	}

	public String getViewLatitude() {
		return viewLatitude;
	}

	public void setViewLatitude(String viewLatitude) {
		this.viewLatitude = viewLatitude;
	}

	public MVideo getVideo() {
		return video;
	}

	public void setVideo(MVideo video) {
		this.video = video;
	}

	public MWord getWord() {
		return word;
	}

	public void setWord(MWord word) {
		this.word = word;
	}

	public List<MPicture> getPictures() {
		return pictures;
	}

	public void setPictures(List<MPicture> pictures) {
		this.pictures = pictures;
	}

	public String getViewPicPath() {
		return viewPicPath;
	}

	public void setViewPicPath(String viewPicPath) {
		this.viewPicPath = viewPicPath;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getPicsName() {
		return picsName;
	}

	public void setPicsName(String picsName) {
		this.picsName = picsName;
	}

	public double getScenicLatitude() {
		return scenicLatitude;
	}

	public void setScenicLatitude(double scenicLatitude) {
		this.scenicLatitude = scenicLatitude;
	}

	public double getScenicLongitude() {
		return scenicLongitude;
	}

	public void setScenicLongitude(double scenicLongitude) {
		this.scenicLongitude = scenicLongitude;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

}
