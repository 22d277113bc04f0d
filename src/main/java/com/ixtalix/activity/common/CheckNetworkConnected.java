package com.ixtalix.activity.common;

import android.content.Context;

import com.ixtalix.common.NetworkHandle;

/**
 * The food list's name for the network check that NetworkHandle does.
 */
public class CheckNetworkConnected {

	public static boolean isNetworkConnected(Context context) {
		return new NetworkHandle(context).isNetConnOpen();
	}
}
