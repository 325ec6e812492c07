package com.lc.ibps.base.framework.response.parser;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.framework.response.ResponseParser;
import com.lc.ibps.cloud.entity.APIResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 平台 IBPS 响应解析器的替身（stand-in）：读平台 JSON 结果，返回 data.dataResult（或列表形式的 data），
 * 失败状态抛 BaseException(state, cause)。
 */
public class IbpsResponseParser implements ResponseParser {

	@Override
	public List<?> parseList(String data) {
		Map<String, Object> result = JacksonUtil.toMap(data);
		int state = result.get("state") == null ? APIResult.SUCCESS : ((Number) result.get("state")).intValue();
		if (state != APIResult.SUCCESS) {
			throw new BaseException(state, String.valueOf(result.get("cause")));
		}
		Object body = result.get("data");
		if (body instanceof Map) {
			body = ((Map<?, ?>) body).get("dataResult");
		}
		return body instanceof List ? (List<?>) body : Collections.emptyList();
	}
}
