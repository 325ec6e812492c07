package com.lc.ibps.base.framework.response;

import java.util.List;

/**
 * 平台第三方响应解析器接口的替身（stand-in）。
 */
public interface ResponseParser {

	List<?> parseList(String data);
}
