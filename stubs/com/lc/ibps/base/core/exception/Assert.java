package com.lc.ibps.base.core.exception;

import com.lc.ibps.base.core.util.BeanUtils;

import java.util.Collection;
import java.util.Map;

/**
 * 平台断言工具的替身（stand-in）：值不合格时抛出 BaseException(state, message)。
 */
public class Assert {

	public static void notBlank(String value, String message, int state, Object... args) {
		isTrue(value != null && !value.trim().isEmpty(), message, state, args);
	}

	public static void notNull(Object value, String message, int state, Object... args) {
		isTrue(value != null, message, state, args);
	}

	public static void notEmpty(Map<?, ?> value, String message, int state, Object... args) {
		isTrue(BeanUtils.isNotEmpty(value), message, state, args);
	}

	public static void notEmpty(Collection<?> value, String message, int state, Object... args) {
		isTrue(BeanUtils.isNotEmpty(value), message, state, args);
	}

	public static void notEmpty(Object[] value, String message, int state, Object... args) {
		isTrue(BeanUtils.isNotEmpty(value), message, state, args);
	}

	public static void isTrue(boolean value, String message, int state, Object... args) {
		if (!value) {
			throw new BaseException(state, message, args);
		}
	}
}
