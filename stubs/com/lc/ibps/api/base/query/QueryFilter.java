package com.lc.ibps.api.base.query;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台查询过滤器的替身（stand-in）：若干 QueryField 与一页（页码从 1 起）。
 */
public class QueryFilter {
	private final List<QueryField> fields = new ArrayList<QueryField>();
	private final int page;
	private final int pageSize;

	public QueryFilter(int page, int pageSize) {
		this.page = page;
		this.pageSize = pageSize;
	}

	public QueryFilter addFilter(String field, Object value) {
		fields.add(new QueryField(field, value));
		return this;
	}

	public List<QueryField> getFields() {
		return fields;
	}

	public int getPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}
}
