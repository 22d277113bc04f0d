package com.ixtalix.activity;

/**
 * 应用自定义权限
 */
public final class Manifest {

	/**
	 * 权限
	 */
	public static final class permission {
		
		/**
		 * 极光推送的自定义权限（广播）
		 */
		public static final String JPUSH_MESSAGE = "com.ixtalix.activity.permission.JPUSH_MESSAGE";
	}
}
