package com.ixtalix.activity.commontools.volley;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameters of a request, in the order they were put. Values are texts (numbers are sent as
 * their text), a File, or a List of Files (sent as one part each under the same key); a null
 * value is not sent. ByteArrayRequest turns them into the request body.
 */
public class RequestParams {

	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public RequestParams() {
	}

	public RequestParams(String key, Object value) {
		put(key, value);
	}

	public void put(String key, Object value) {
		if (key == null) {
			return;
		}
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
	}

	Map<String, Object> getParams() {
		return params;
	}

	/** True when a File, or a list holding one, is among the values. */
	boolean hasFiles() {
		for (Object value : params.values()) {
			if (value instanceof File) {
				return true;
			}
			if (value instanceof List) {
				for (Object item : (List<?>) value) {
					if (item instanceof File) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
