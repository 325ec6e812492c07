package com.lc.ibps.base.framework.table.model;

/**
 * 平台表模型接口的替身（stand-in）。
 */
public interface Table {

	String getName();

	String getComment();
}
