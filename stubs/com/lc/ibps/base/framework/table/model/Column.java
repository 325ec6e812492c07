package com.lc.ibps.base.framework.table.model;

/**
 * 平台列模型接口的替身（stand-in）：name 为数据中的键，columnName 为表的列。
 */
public interface Column {

	String getName();

	String getColumnName();

	String getComment();
}
