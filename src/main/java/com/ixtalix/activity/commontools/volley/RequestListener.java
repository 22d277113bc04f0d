/*
 * The callback pair through which RequestManager delivers either the UTF-8 decoded response body
 * or the VolleyError.
 */
package com.ixtalix.activity.commontools.volley;

import com.android.volley.VolleyError;

public interface RequestListener {
	public void requestSuccess(String resources);
	
	public void requestError(VolleyError volleyError);
}
