/*
 * Plain serializable holder for one meeting room or banquet hall, whose type field holds
 * MEETING_TYPE (1) or BALLROOM_TYPE (2).
 */
package com.ixtalix.model;

import java.io.Serializable;

public class MMeetingBallroom implements Serializable{
	public static int MEETING_TYPE = 1;
	public static int BALLROOM_TYPE = 2;
	// 会议室ID或宴会厅ID
	public String id;
	// 会议室名称或宴会厅名称
	public String name;
	// 会议图片路径或宴会图片路径
	public String remotePicPath;
	public String localPicPath;
	// 类型:1会议室,2宴会厅
	public int type;
	// 最低价格或总价
	public String lowPriceorfacility;
	// 容纳人(桌)
	public String tabelOrPeopleNum;
	// 面积
	public String area;
}
