package com.lc.ibps.base.framework.request;

import java.util.Map;

/**
 * 平台第三方请求参数处理器接口的替身（stand-in）。
 */
public interface RequestHandler {

	Map<String, Object> handle(Map<String, Object> params);
}
