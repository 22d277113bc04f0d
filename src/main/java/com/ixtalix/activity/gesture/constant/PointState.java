/*
 * Integer codes for the drawing state of a gesture point: normal, selected or error.
 */
package com.ixtalix.activity.gesture.constant;

public class PointState {
	/**
	 * 普通
	 */
	public static final int NORMAL = 0;
	/**
	 * 选中
	 */
	public static final int SELECTED = 1;
	/**
	 * 错误
	 */
	public static final int ERROR = 16;
}
