package com.lc.ibps.base.framework.request.handler;

import com.lc.ibps.base.framework.request.RequestHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 平台 IBPS 请求处理器的替身（stand-in）：平铺的查询参数变为平台查询体，
 * 每项为 parameters 中的 {key, value}，pageNo/limit 进入 requestPage。
 */
public class IbpsRequestHandler implements RequestHandler {

	@Override
	public Map<String, Object> handle(Map<String, Object> params) {
		List<Map<String, Object>> parameters = new ArrayList<Map<String, Object>>();
		Map<String, Object> requestPage = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if ("pageNo".equals(entry.getKey()) || "limit".equals(entry.getKey())) {
				requestPage.put(entry.getKey(), entry.getValue());
				continue;
			}
			Map<String, Object> parameter = new LinkedHashMap<String, Object>();
			parameter.put("key", entry.getKey());
			parameter.put("value", entry.getValue());
			parameters.add(parameter);
		}
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("parameters", parameters);
		body.put("requestPage", requestPage);
		return body;
	}
}
