package com.lc.ibps.base.framework.request;

import java.util.Map;

/**
 * 平台 RequestHandlerUtil 的替身（stand-in）：按类名加载请求处理器并交给它。
 */
public class RequestHandlerUtil {

	public static Map<String, Object> handleQueryParameters(String handlerClassName, Map<String, Object> params) {
		try {
			RequestHandler handler = (RequestHandler) Class.forName(handlerClassName).getDeclaredConstructor().newInstance();
			return handler.handle(params);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(handlerClassName, e);
		}
	}
}
