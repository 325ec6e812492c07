package com.lc.ibps.base.framework.response;

import java.util.List;

/**
 * 平台 ResponseParserUtil 的替身（stand-in）：按类名加载响应解析器并交给它。
 */
public class ResponseParserUtil {

	public static List<?> analysisForList(String parserClassName, String data) {
		try {
			ResponseParser parser = (ResponseParser) Class.forName(parserClassName).getDeclaredConstructor().newInstance();
			return parser.parseList(data);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(parserClassName, e);
		}
	}
}
