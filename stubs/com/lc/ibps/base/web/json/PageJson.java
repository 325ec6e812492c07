package com.lc.ibps.base.web.json;

import java.util.List;

/**
 * 平台分页 JSON 的替身（stand-in）。
 */
public class PageJson {
	private List<?> rows;
	private int page;
	private int records;
	private int total;

	public List<?> getRows() {
		return rows;
	}

	public void setRows(List<?> rows) {
		this.rows = rows;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRecords() {
		return records;
	}

	public void setRecords(int records) {
		this.records = records;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
