package com.lc.ibps.base.db.table.model;

import com.lc.ibps.base.framework.table.model.Table;

/**
 * 平台 DefaultTable 的替身（stand-in）。
 */
public class DefaultTable implements Table {
	private final String name;
	private final String comment;

	public DefaultTable(String name, String comment) {
		this.name = name;
		this.comment = comment;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}
}
