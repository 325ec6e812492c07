package com.lc.ibps.cloud.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台接口结果的替身（stand-in）：状态 200 为成功。
 */
public class APIResult<T> {
	public static final int SUCCESS = 200;

	private int state = SUCCESS;
	private String cause;
	private T data;
	private final Map<String, Object> variables = new HashMap<String, Object>();

	public static <T> APIResult<T> success(T data) {
		APIResult<T> result = new APIResult<T>();
		result.setData(data);
		return result;
	}

	public static <T> APIResult<T> failure(int state, String cause) {
		APIResult<T> result = new APIResult<T>();
		result.setState(state);
		result.setCause(cause);
		return result;
	}

	public boolean isSuccess() {
		return state == SUCCESS;
	}

	public boolean isFailed() {
		return !isSuccess();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public Object getVariable(String key) {
		return variables.get(key);
	}

	public void addVariable(String key, Object value) {
		variables.put(key, value);
	}
}
