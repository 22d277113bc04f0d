/*
 * Callback contract that hands an HttpURLConnection to the implementer to work on.
 */
package com.ixtalix.common.interf;

import java.net.HttpURLConnection;

public interface IHttpHeaderListener {
	public void connection(HttpURLConnection con);
}
