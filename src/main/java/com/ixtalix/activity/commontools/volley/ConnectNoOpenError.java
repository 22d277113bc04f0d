/*
 * A VolleyError subclass that carries a ready-to-show message, which HandleVolleyError hands back
 * unchanged.
 */
package com.ixtalix.activity.commontools.volley;

import com.android.volley.VolleyError;

public class ConnectNoOpenError extends VolleyError {
	private static final long serialVersionUID = 1L;

	public ConnectNoOpenError(String exceptionMessage) {
        super(exceptionMessage);
    }

}
