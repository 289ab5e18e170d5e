package com.common.jdbc;

/**
 * SQL 语句的拼接
 * 
 */
public class SqlBuilder {
	private final StringBuilder sql;

	public SqlBuilder(String sql) {
		this.sql = new StringBuilder(sql);
	}

	/**
	 * Adds the value's text and returns this builder, so calls can be chained.
	 */
	public SqlBuilder append(Object value) {
		sql.append(value);
		return this;
	}

	/**
	 * 返回拼接好的 sql
	 * 
	 * @return String
	 */
	public String getOrigSql() {
		return sql.toString();
	}

	@Override
	public String toString() {
		return getOrigSql();
	}
}
