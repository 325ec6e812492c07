package com.lc.ibps.base.core.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 平台 BeanUtils 的替身（stand-in）：空值判断与 Map/数组的深拷贝。
 */
public class BeanUtils {

	public static boolean isEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof CharSequence) {
			return o.toString().trim().isEmpty();
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		if (o.getClass().isArray()) {
			return Array.getLength(o) == 0;
		}
		return false;
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}

	@SuppressWarnings("unchecked")
	public static <T> T copy(T source) {
		if (source instanceof Map) {
			Map<Object, Object> copy = new LinkedHashMap<Object, Object>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) source).entrySet()) {
				copy.put(entry.getKey(), copy(entry.getValue()));
			}
			return (T) copy;
		}
		if (source != null && source.getClass().isArray()) {
			int length = Array.getLength(source);
			Object copy = Array.newInstance(source.getClass().getComponentType(), length);
			for (int i = 0; i < length; i++) {
				Array.set(copy, i, copy(Array.get(source, i)));
			}
			return (T) copy;
		}
		return source;
	}
}
