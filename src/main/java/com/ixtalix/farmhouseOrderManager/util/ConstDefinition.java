/*
 * Holds static app settings: the server base URL, which the ixtalix.server system property
 * replaces when set, and the current farmhouse id.
 */
package com.ixtalix.farmhouseOrderManager.util;

public class ConstDefinition {

	public final static String SERVER_IP_ANDROID = "www.app-server.example";
	public static String HTTPURL=System.getProperty("ixtalix.server")!=null?System.getProperty("ixtalix.server"):"http://"+SERVER_IP_ANDROID;
	public static int farmhouseId;

	public static final int limit = 10;
}
