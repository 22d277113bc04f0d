/*
 * Holds one download thread's share of a farmhouse package. Only compeleteSize can change, through
 * setCompeleteSize, as bytes arrive. FarmhouseDownloadHelper builds these objects from rows and
 * writes them back column for column.
 */
package com.ixtalix.model;

/**
 * One part of a farmhouse package download (a row of farmhouse_download_info): the byte range one thread
 * fetches and how much of it has arrived.
 */
public class MFarmhouseDownloadInfo {

	private int threadId;
	private int startPos;
	private int endPos;
	/**
	 * Bytes of this range received so far, as stored in compelete_size.
	 */
	private int compeleteSize;
	private String url;
	private int farmhouseId;
	private String farmhouseName;
	private String picPath;

	public MFarmhouseDownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url,
			int farmhouseId, String farmhouseName, String picPath) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
		this.farmhouseId = farmhouseId;
		this.farmhouseName = farmhouseName;
		this.picPath = picPath;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	/**
	 * Changes only this object; the stored row changes through FarmhouseDownloadHelper.updateInfo.
	 */
	public void setCompeleteSize(int compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

	public String getUrl() {
		return url;
	}

	public int getFarmhouseId() {
		return farmhouseId;
	}

	public String getFarmhouseName() {
		return farmhouseName;
	}

	public String getPicPath() {
		return picPath;
	}
}
