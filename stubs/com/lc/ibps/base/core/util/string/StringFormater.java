package com.lc.ibps.base.core.util.string;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 平台 StringFormater 的替身（stand-in）：按正则取出变量并替换。
 */
public class StringFormater {

	/**
	 * 每个匹配的第一组 -> 整个匹配
	 */
	public static Map<String, String> transferKeyAndToReplace(String text, String regex) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		Matcher matcher = Pattern.compile(regex).matcher(text);
		while (matcher.find()) {
			map.put(matcher.group(1), matcher.group());
		}
		return map;
	}

	/**
	 * 每个匹配替换为 map 中其第一组对应的值
	 */
	public static String replaceByMap(String text, Map<String, String> map, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(text);
		StringBuffer buffer = new StringBuffer();
		while (matcher.find()) {
			String value = map.get(matcher.group(1));
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(value == null ? "" : value));
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}
}
