/*
 * Callback contract with three methods, each receiving a single result string.
 */
package com.ixtalix.common.interf;

public interface IAjaxListener {
	void success(String result);
	void failure(String result);
	void callback(String result);
}
