package com.lc.ibps.cloud.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台分页列表的替身（stand-in）。
 */
public class APIPageList<T> {
	private List<T> dataResult = new ArrayList<T>();
	private APIPageResult pageResult;

	public APIPageList() {
	}

	public APIPageList(List<T> dataResult, APIPageResult pageResult) {
		this.dataResult = dataResult;
		this.pageResult = pageResult;
	}

	public List<T> getDataResult() {
		return dataResult;
	}

	public APIPageResult getPageResult() {
		return pageResult;
	}
}
