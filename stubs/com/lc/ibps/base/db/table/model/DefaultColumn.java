package com.lc.ibps.base.db.table.model;

import com.lc.ibps.base.framework.table.model.Column;

/**
 * 平台 DefaultColumn 的替身（stand-in）。
 */
public class DefaultColumn implements Column {
	private final String name;
	private final String columnName;
	private final String comment;

	public DefaultColumn(String name, String columnName, String comment) {
		this.name = name;
		this.columnName = columnName;
		this.comment = comment;
	}

	public String getName() {
		return name;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getComment() {
		return comment;
	}
}
