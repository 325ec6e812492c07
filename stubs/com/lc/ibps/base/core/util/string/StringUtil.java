package com.lc.ibps.base.core.util.string;

/**
 * 平台 StringUtil 的替身（stand-in）。
 */
public class StringUtil {

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence s) {
		return !isEmpty(s);
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static String build(Object... parts) {
		StringBuilder builder = new StringBuilder();
		for (Object part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}

	public static String leftPad(String s, int size, String pad) {
		StringBuilder builder = new StringBuilder(s);
		while (builder.length() < size) {
			builder.insert(0, pad);
		}
		return builder.toString();
	}

	public static String join(String[] values) {
		return join(values, ",");
	}

	public static String join(String[] values, String separator) {
		return String.join(separator, values);
	}
}
