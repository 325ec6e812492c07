package com.lc.ibps.base.framework.validation.utils;

import com.lc.ibps.base.framework.validation.map.MapUniquePropertyValidator;

/**
 * 平台校验上下文的替身（stand-in）：记住本线程的校验器，调用结束时清理它。
 */
public class ValidationContextUtil {
	private static final ThreadLocal<MapUniquePropertyValidator> LOCAL = new ThreadLocal<MapUniquePropertyValidator>();

	public static void setLocal(MapUniquePropertyValidator validator) {
		LOCAL.set(validator);
	}

	public static void processAfterInvoke() {
		MapUniquePropertyValidator validator = LOCAL.get();
		if (validator != null) {
			validator.processAfterInvoke();
		}
		LOCAL.remove();
	}
}
