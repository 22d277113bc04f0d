package com.ixtalix.activity.common;

import java.util.List;
import java.util.Map;

/**
 * Shared cache of the scenic types (rows with "typeId" and "typeName") that the guide search and
 * the farmhouse filter fetch once and reuse.
 */
public class ActGuideType {

	private static ActGuideType guideType;

	private List<Map<String, Object>> list;

	private ActGuideType() {
	}

	public static ActGuideType getInstance() {
		if (guideType == null) {
			guideType = new ActGuideType();
		}
		return guideType;
	}

	/** The cached types, or null before the first fetch. */
	public List<Map<String, Object>> getList() {
		return list;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
}
