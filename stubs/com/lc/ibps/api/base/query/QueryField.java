package com.lc.ibps.api.base.query;

/**
 * 平台查询字段的替身（stand-in）：一个字段及它必须等于的值。
 */
public class QueryField {
	private final String field;
	private final Object value;

	public QueryField(String field, Object value) {
		this.field = field;
		this.value = value;
	}

	public String getField() {
		return field;
	}

	public Object getValue() {
		return value;
	}
}
