package com.lc.ibps.base.core.util.json;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 平台 JsonUtil 的替身（stand-in），交给 json-lib 处理。
 */
public class JsonUtil {

	public static boolean isJsonObject(String json) {
		try {
			return json != null && json.trim().startsWith("{") && !JSONObject.fromObject(json).isNullObject();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isJsonArray(String json) {
		try {
			return json != null && json.trim().startsWith("[") && JSONArray.fromObject(json) != null;
		} catch (Exception e) {
			return false;
		}
	}

	public static String getString(JSONObject json, String key) {
		return json.containsKey(key) ? json.getString(key) : null;
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> getDTOList(String json, Class<T> type) {
		List<T> list = new ArrayList<T>();
		for (Object item : JSONArray.fromObject(json)) {
			list.add(type.isInstance(item) ? (T) item : (T) JSONObject.toBean((JSONObject) item, type));
		}
		return list;
	}
}
