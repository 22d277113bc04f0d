package com.ixtalix.common;

import android.os.Environment;

/**
 * Values shared by the older screens: the server address, the logged-in user, the last location
 * fix, the screen size, the page size and the local folders (each ends with "/", except Download,
 * which callers join with paths that start with "/").
 */
public class ConstDefinition {

	public final static String SERVER_IP_ANDROID = "www.app-server.example";
	/** Set to the system property "ixtalix.server" when it is given. */
	public static String HTTPURL = System.getProperty("ixtalix.server") != null
			? System.getProperty("ixtalix.server") : "http://" + SERVER_IP_ANDROID;

	/** The logged-in user's id and token; null when nobody is logged in. */
	public static String userid;
	public static String uuid;
	/** "FARMHOUSE" or "MIDDLE" for merchants, else null. */
	public static String TYPE_USER;

	/** Page size of the list requests. */
	public static final int limit = 10;
	/** Activity sign-up state: waiting for payment. */
	public static final int STATE_NO_PAY = 10;

	/** 0 until a screen has measured the display. */
	public static int screenWidth;
	public static int screenHeight;

	/** Below 0 until a location fix has arrived. */
	public static double latitude = -1;
	public static double longitude = -1;

	/** Search radius of the nearby lists, as number text (km). */
	public static String distance = "5";

	public static final String ProjectRoot = Environment.getExternalStorageDirectory().getPath() + "/ixtalix/";
	public static final String Download = ProjectRoot + "download";
	public static final String DownloadRoot = ProjectRoot + "download/";
	public static final String TempRoot = ProjectRoot + "temp/";
	public static final String PictureRoot = ProjectRoot + "picture/";
	public static final String CacheRoot = ProjectRoot + "cache/";
}
