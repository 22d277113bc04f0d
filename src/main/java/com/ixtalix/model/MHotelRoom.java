/*
 * Groups a room list with the hotel's collection and comment data. It does no JSON parsing of its
 * own, so values arrive only through setters.
 */
package com.ixtalix.model;

import java.io.Serializable;
import java.util.List;

public class MHotelRoom implements Serializable{
	private boolean isCollection;//是否被收藏
	private int collectionId;//收藏表ID
	private int commentCount;//被包含此房间的酒店被评论的次数
	private float commentScore;//被包含此房间的酒店被评论后的平均分
	private  List<MRoom> list;
	
	/**
	 * Returns the stored list itself, not a copy, so the lock guards only swapping the field, not
	 * changes made to the list.
	 */
	public synchronized List<MRoom> getList() {
		return list;
	}
	public synchronized void setList(List<MRoom> list) {
		this.list = list;
	}
	
	public synchronized boolean isCollection() {
		return isCollection;
	}
	public synchronized void setCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}
	public synchronized int getCollectionId() {
		return collectionId;
	}
	public synchronized void setCollectionId(int collectionId) {
		this.collectionId = collectionId;
	}
	/**
	 * Unlike the methods above, these take no lock.
	 */
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public float getCommentScore() {
		return commentScore;
	}
	public void setCommentScore(float commentScore) {
		this.commentScore = commentScore;
	}
	
	
}
