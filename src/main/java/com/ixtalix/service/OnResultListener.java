/*
 * Callback pair receiving either an asynchronous result object or an error text.
 */
package com.ixtalix.service;

public interface OnResultListener {
	public void onSuccess(Object object);
	public void onError(String error);
}
