package com.common.example;

import com.common.jdbc.JdbcTemplateBaseDao;

/**
 * 新闻 DAO, found by the query directive as bean newsDaoImpl.
 */
public class NewsDaoImpl extends JdbcTemplateBaseDao {
	@Override
	protected Class<?> getEntityClass() {
		return News.class;
	}

	public int insert(String title) {
		return getJdbcTemplate().update("insert into News(title) values(?)", title);
	}
}
