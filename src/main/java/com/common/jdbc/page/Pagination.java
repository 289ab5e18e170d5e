package com.common.jdbc.page;

import java.util.List;

/**
 * 分页结果: one page of a query with the total count of its rows.
 * 
 */
public class Pagination {
	private final int pageNo;
	private final int pageSize;
	private final int totalCount;
	private final List<?> list;

	public Pagination(int pageNo, int pageSize, int totalCount, List<?> list) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.totalCount = totalCount;
		this.list = list;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<?> getList() {
		return list;
	}
}
