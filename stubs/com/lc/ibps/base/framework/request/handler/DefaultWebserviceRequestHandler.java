package com.lc.ibps.base.framework.request.handler;

import com.lc.ibps.base.framework.request.RequestHandler;

import java.util.Map;

/**
 * 平台默认 WebService 请求处理器的替身（stand-in）：参数原样传出。
 */
public class DefaultWebserviceRequestHandler implements RequestHandler {

	@Override
	public Map<String, Object> handle(Map<String, Object> params) {
		return params;
	}
}
