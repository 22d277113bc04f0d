package com.ixtalix.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetworkHandle {

	/** Set by the picture screens while they show pictures from the network. */
	public static boolean flag;

	private Context context;

	public NetworkHandle(Context context) {
		this.context = context;
	}

	public boolean isNetConnOpen() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
