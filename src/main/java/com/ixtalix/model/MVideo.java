/*
 * Describes one video by number, file name and path. The JSON constructor requires videoNumber and
 * videoPath, and builds a file name from the number when videoName is absent or null.
 */
package com.ixtalix.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MVideo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer videoNumber;
	private String videoName;
	private String videoPath;

	public MVideo() {

	}

	public MVideo(Integer videoNumber) {
		super();
		this.videoNumber = videoNumber;
	}

	/**
	 * getInt and getString throw JSONException when videoNumber or videoPath is missing. For
	 * videoNumber 7 with no videoName, the name becomes video_7.mp4.
	 */
	public MVideo(JSONObject jo) throws JSONException {
		this.videoNumber = jo.getInt("videoNumber");
		if (!jo.isNull("videoName")) {
			this.videoName = jo.getString("videoName");
		} else {
			this.videoName = "video_" + videoNumber + ".mp4";
		}
		this.videoPath = jo.getString("videoPath");
	}

	public MVideo(Integer videoNumber, String videoName, String videoPath) {
		super();
		this.videoNumber = videoNumber;
		this.videoName = videoName;
		this.videoPath = videoPath;
	}

	public Integer getVideoNumber() {
		return videoNumber;
	}

	public void setVideoNumber(Integer videoNumber) {
		this.videoNumber = videoNumber;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

}
