/*
 * Plain holder for one food listing, with public fields and no accessors.
 */
package com.ixtalix.model;

public class MLocalFood {
	public String name;//发现列表名字
	public String address;//发现列表地址
	public String iconpath;
	public String picture;
	public float rating;
	public float cost;
	public int id;//发现列表ID（唯一标识）
	public String feature;//特色描述
}
