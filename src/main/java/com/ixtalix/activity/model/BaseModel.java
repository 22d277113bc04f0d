/*
 * A base for models that parse server replies. It holds the status strings compared with a reply's
 * "status" field, shared error texts, and one Jackson ObjectMapper per instance.
 */
package com.ixtalix.activity.model;

import com.fasterxml.jackson.databind.ObjectMapper;

public class BaseModel {

	protected static final String ERROR = "error";	
	
	protected static final String WARN = "warn";
	
	protected static final String SUCCESS = "success";
	
	protected final static String SERVER_ERROR = "内部服务器错误";
	
	protected final static String CONVERT_ERROR = "解析出错";
	
	ObjectMapper objectMapper = new ObjectMapper();
	
}
