package com.common.jdbc;

import com.common.jdbc.page.Pagination;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SingleColumnRowMapper;

/**
 * SqlBuilder 查询: rows are mapped to beans of the entity class, column to property.
 * 
 */
public class SimpleJdbcTemplateDao extends SimpleJdbcDaoSupport {

	@SuppressWarnings("unchecked")
	public <T> List<T> query(SqlBuilder sb, Class<?> clazz) {
		return (List<T>) getJdbcTemplate().query(sb.getOrigSql(), BeanPropertyRowMapper.newInstance(clazz));
	}

	/**
	 * A page number below 1 counts as 1.
	 */
	public Pagination getPage(SqlBuilder sb, int pageNo, int pageSize, Class<?> clazz) {
		int page = Math.max(pageNo, 1);
		Integer totalCount = getJdbcTemplate().queryForObject("select count(*) from (" + sb.getOrigSql() + ") t", Integer.class);
		List<?> list = getJdbcTemplate().query(sb.getOrigSql() + " limit ? offset ?", BeanPropertyRowMapper.newInstance(clazz), pageSize,
				(page - 1) * pageSize);
		return new Pagination(page, pageSize, totalCount, list);
	}

	/**
	 * 第一行, null when there is none.
	 */
	public <T> T queryForObject(SqlBuilder sb, Class<T> clazz) {
		return first(sb.getOrigSql(), BeanPropertyRowMapper.newInstance(clazz));
	}

	/**
	 * The table is the entity's simple class name; null when no row has the id.
	 */
	public <T> T queryForObject(Long id, Class<T> clazz) {
		return first("select * from " + clazz.getSimpleName() + " where id=?", BeanPropertyRowMapper.newInstance(clazz), id);
	}

	public int update(SqlBuilder sb) {
		return getJdbcTemplate().update(sb.getOrigSql());
	}

	/**
	 * 第一行第一列, null when there is no row.
	 */
	public <T> T queryForPrimitive(SqlBuilder sb, Class<T> clazz) {
		return first(sb.getOrigSql(), SingleColumnRowMapper.newInstance(clazz));
	}

	private <T> T first(String sql, final RowMapper<T> rowMapper, Object... args) {
		return getJdbcTemplate().query(sql, new ResultSetExtractor<T>() {
			@Override
			public T extractData(ResultSet rs) throws SQLException {
				return rs.next() ? rowMapper.mapRow(rs, 0) : null;
			}
		}, args);
	}
}
