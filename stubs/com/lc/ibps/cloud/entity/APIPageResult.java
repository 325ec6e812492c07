package com.lc.ibps.cloud.entity;

/**
 * 平台分页信息的替身（stand-in）。
 */
public class APIPageResult {
	private final int page;
	private final int totalCount;
	private final int totalPages;

	public APIPageResult(int page, int totalCount, int totalPages) {
		this.page = page;
		this.totalCount = totalCount;
		this.totalPages = totalPages;
	}

	public int getPage() {
		return page;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalPages() {
		return totalPages;
	}
}
