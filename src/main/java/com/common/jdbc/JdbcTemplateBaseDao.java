/*
 * Binds the generic query methods of SimpleJdbcTemplateDao to the single entity type that each
 * subclass returns from getEntityClass, so callers pass only a SqlBuilder or an id.
 */
package com.common.jdbc;

import com.common.jdbc.page.Pagination;

import java.util.List;

public abstract class JdbcTemplateBaseDao extends SimpleJdbcTemplateDao {
	protected abstract Class<?> getEntityClass();

	@SuppressWarnings("unchecked")
	public <T> List<T> query(SqlBuilder sb) {
		return query(sb, getEntityClass());
	}

	public Pagination getPage(SqlBuilder sb, int pageNo, int pageSize) {
		return super.getPage(sb, pageNo, pageSize, getEntityClass());
	}

	@SuppressWarnings("unchecked")
	public <T> T queryForObject(SqlBuilder sb) {
		return (T) queryForObject(sb, getEntityClass());
	}

	@SuppressWarnings("unchecked")
	public <T> T queryForObject(long id) {
		return (T) queryForObject(id, getEntityClass());
	}

	public long delete(long id) {
		// The table name is the entity's simple class name, e.g. class User and id 5 give "delete
		// from User where id=5".
		SqlBuilder sb = new SqlBuilder("delete from ").append(getEntityClass().getSimpleName());
		return update(sb.append(" where id=").append(id));
	}

	/**
	 * sb must end before any where clause, because " where id=" is appended directly.
	 */
	public long update(long id, SqlBuilder sb) {
		return update(sb.append(" where id=").append(id));
	}
}
