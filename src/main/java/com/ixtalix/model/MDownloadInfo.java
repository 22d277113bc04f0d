package com.ixtalix.model;

/**
 * One part of a scenic package download (a row of download_info): the byte range one thread
 * fetches and how much of it has arrived.
 */
public class MDownloadInfo {

	private int threadId;
	private int startPos;
	private int endPos;
	private int compeleteSize;
	private String url;
	private int scenicId;
	private String scenicName;
	private String picPath;

	public MDownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url,
			int scenicId, String scenicName, String picPath) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
		this.scenicId = scenicId;
		this.scenicName = scenicName;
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

	public void setCompeleteSize(int compeleteSize) {
		this.compeleteSize = compeleteSize;
	}

	public String getUrl() {
		return url;
	}

	public int getScenicId() {
		return scenicId;
	}

	public String getScenicName() {
		return scenicName;
	}

	public String getPicPath() {
		return picPath;
	}
}
