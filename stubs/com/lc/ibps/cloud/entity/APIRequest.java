package com.lc.ibps.cloud.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 平台接口请求的替身（stand-in）：查询参数与分页。
 */
public class APIRequest {
	private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();
	private Map<String, Object> requestPage;

	public APIRequest addParameters(String key, Object value) {
		parameters.put(key, value);
		return this;
	}

	public Object getParameter(String key) {
		return parameters.get(key);
	}

	public void clear() {
		parameters.clear();
	}

	public void setRequestPage(Map<String, Object> requestPage) {
		this.requestPage = requestPage;
	}
}
