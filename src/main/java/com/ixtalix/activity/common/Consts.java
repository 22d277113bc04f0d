/*
 * Holds app-wide values in static fields. The final fields are server and push addresses, error
 * messages, storage keys, permission names and request codes. The others, such as the user,
 * farmhouse, location and screen size fields, can be read or overwritten by any code at runtime.
 */
package com.ixtalix.activity.common;

import android.Manifest;

/**
 * 公共常量类
 */
public class Consts
{
	//服务器地址
	public static final String HTTP = "https://api.example/";
	public static final String HTTPS = "https://api.example/";

	//推送地址
	public static final String pushIp = "push.example:22201";

	//警告相关
	public static final String SERVER_ERROR = "内部服务器错误";
	public static final String CONVERT_ERROR = "解析出错";


	//公共参数
	public static String userId;
	public static String userPhone;
	public static String userName;

	/**
	 * These fields and the user fields above start null and are not final, so every caller in the
	 * process sees whatever was last assigned.
	 */
	public static String farmhouseId;
	public static String farmhouseName;

	public static String userRole = "1";

	/**
	 * Latitude, longitude and city name start with fixed defaults that stay until other code
	 * assigns new values.
	 */
	public static String latitude = "30.663499";

	public static String longitude = "104.072258";

	public static String cityName = "成都市";

	public static int currentCityId = 1;

	/**
	 * Both stay 0 until assigned.
	 */
	public static int screenWidth;
	public static int screenHeight;


	public static Boolean isShowImageIn234G = true;


	public static String serviceQq = "123456789";


	//常量
	public static final int limit = 10;


	//本地存储相关
	public static final String local_common_setting = "common.setting";
	public static final String local_business_info = "business.info";
	public static final String local_business_apply = "business.apply";
	public static final String local_personal_login = "personal.login";
	public static final String local_search_hotword = "search.hotword";


	//权限相关
	public static final String auth_phone_state = Manifest.permission.READ_PHONE_STATE;
	/**
	 * The values come from Manifest.permission, so they are the permission strings the platform's
	 * permission checks use.
	 */
	public static final String auth_write_storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	public static final String auth_call_phone = Manifest.permission.CALL_PHONE;
	public static final String auth_camera = Manifest.permission.CAMERA;
	public static final String auth_fine_location = Manifest.permission.ACCESS_FINE_LOCATION;
	public static final String auth_coarse_location = Manifest.permission.ACCESS_COARSE_LOCATION;


	//回调相关
	public static final int code_phone_state = 101;
	/**
	 * Each request code matches a permission above by name, and both location permissions share
	 * code_location.
	 */
	public static final int code_call_phone = 102;
	public static final int code_write_storage = 103;
	public static final int code_camera = 104;
	public static final int code_location = 105;
}
