package com.lc.ibps.base.core.util.string;

/**
 * 平台 StringValidator 的替身（stand-in）。
 */
public class StringValidator {

	public static boolean isInteger(String s) {
		return s != null && s.matches("[-+]?\\d+");
	}
}
