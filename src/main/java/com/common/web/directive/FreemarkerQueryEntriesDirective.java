/*
 * Runs a database query chosen by the directive's parameters and stores the result in a template
 * variable. execute picks one mode: a "table" parameter loads one row by id, and otherwise "page",
 * "primitive" or "unique" select a paged, single-value or single-object query, with a list query
 * when none of them is given. Every mode except the table mode reads a SqlBuilder that must
 * already sit in the template variable "_finder_". The table in that SQL's FROM clause picks the
 * DAO bean. After success clearFinder resets "_finder_", so each call needs a fresh builder; on
 * failure the SQL is logged and the cause is wrapped in an IllegalStateException.
 */
package com.common.web.directive;

import com.common.jdbc.JdbcTemplateBaseDao;
import com.common.jdbc.SqlBuilder;
import com.common.util.NumberUtils;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.StringUtils;

/**
 * Freemarker sql操作处理的指令
 * 
 * 
 */
public class FreemarkerQueryEntriesDirective implements TemplateDirectiveModel, ApplicationContextAware {
	private static final String UNIQUE = "unique";
	private static final String TABLE = "table";
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String PAGE = "page";
	private static final String WRITE = "write";
	private static final String ROWS = "rows";
	private static final String PAGENO = "pageNo";
	private static final String DEFAULT_VALUE = "defaultValue";
	private static final String PRIMITIVE = "primitive";
	private static final String IS_NULL = "isNull";
	/**
	 * Template variable holding the SqlBuilder prepared before this directive runs; every mode but
	 * the table mode reads it, and clearFinder sets it to null.
	 */
	private static final String FINDER = "_finder_";
	private static final String INFO = "info";

	/**
	 * 操作sql
	 */
	@Override
	public void execute(Environment env, Map params, TemplateModel[] model, TemplateDirectiveBody body) throws TemplateException, IOException {
		try {
			// Checks run in this order, so "table" wins over every other parameter; for example, a
			// call passing both table and page runs the single-row lookup.
			if (DirectiveUtils.getString(TABLE, params) != null) {
				// entrie 单一对象
				entrieMode(env, params, DirectiveUtils.getString(TABLE, params), DirectiveUtils.getLong(ID, params));
			} else if (DirectiveUtils.getString(PAGE, params) != null) {
				// entrie 分页
				entriePageMode(env, params);
			} else if (DirectiveUtils.getString(PRIMITIVE, params) != null) {
				// 基本类型
				primitiveMode(env, params);
			} else if (DirectiveUtils.getString(UNIQUE, params) != null) {
				// 唯一查询
				uniqueMode(env, params);
			} else {
				// entries 列表
				entriesMode(env, params);
			}
		} catch (Exception e) {
			// The table mode never reads a builder, so when none is stored the table name is
			// logged instead.
			SqlBuilder sqlBuilder = (SqlBuilder) DirectiveUtils.getValue(env, FINDER);
			if (sqlBuilder != null) {
				log.error("Freemarker sql 处理失败:{}", sqlBuilder.toString());
			} else {
				log.error("Freemarker sql 处理失败 table :{}", DirectiveUtils.getString(TABLE, params));
			}
			throw new IllegalStateException("Freemarker sql 处理失败", e);
		}
		// Reached only on success; a failed call leaves "_finder_" in place.
		clearFinder(env, params);

	}

	/**
	 * 单一对象 处理
	 * 
	 * @param env
	 * @param params
	 * @throws TemplateException
	 */
	protected void entrieMode(Environment env, Map params, String entrie, Long id) throws TemplateException {
		JdbcTemplateBaseDao jdbcTemplate = getJdbcTemplate(entrie);
		// The lookup is by primary id alone and ignores any stored SqlBuilder.
		Object value = jdbcTemplate.queryForObject(id);
		if (value == null) {
			// A missing row is an error unless isNull is true; then the named variable is set to
			// null so the template can test for it.
			if (!DirectiveUtils.getBool(IS_NULL, params)) {
				throw new IllegalStateException("查询唯一对象 不能为空  entrie:" + entrie + " id:" + id);
			} else {
				// 为空设置为Null 不抛出异常
				DirectiveUtils.setValue(env, DirectiveUtils.getString(NAME, params), null);
			}
		} else {
			DirectiveUtils.setValue(env, DirectiveUtils.getString(NAME, params), value);
		}
	}

	/**
	 * 唯一查询
	 * 
	 * @param env
	 * @param params
	 * @throws TemplateException
	 * @throws JSQLParserException
	 */
	protected void uniqueMode(Environment env, Map params) throws JSQLParserException, TemplateException {
		SqlBuilder sqlBuilder = (SqlBuilder) DirectiveUtils.getValue(env, FINDER);
		// The DAO is chosen from the FROM table of the builder's SQL, and getEntrie rejects joins.
		String entrie = getEntrie(sqlBuilder.toString());
		JdbcTemplateBaseDao jdbcTemplate = getJdbcTemplate(entrie);
		Object queryForObject = jdbcTemplate.queryForObject(sqlBuilder);
		DirectiveUtils.setValue(env, DirectiveUtils.getString(NAME, params), queryForObject);
	}

	/**
	 * 批量查询
	 * 
	 * @param env
	 * @param params
	 * @throws TemplateException
	 * @throws JSQLParserException
	 */
	protected void entriesMode(Environment env, Map params) throws JSQLParserException, TemplateException {
		SqlBuilder sqlBuilder = (SqlBuilder) DirectiveUtils.getValue(env, FINDER);
		String entrie = getEntrie(sqlBuilder.toString());
		JdbcTemplateBaseDao jdbcTemplate = getJdbcTemplate(entrie);
		Object result = jdbcTemplate.query(sqlBuilder);
		DirectiveUtils.setValue(env, DirectiveUtils.getString(NAME, params), result);
	}

	/**
	 * 分页查询
	 * 
	 * @param env
	 * @param params
	 * @throws TemplateException
	 * @throws JSQLParserException
	 */
	protected void entriePageMode(Environment env, Map params) throws TemplateException, JSQLParserException {
		SqlBuilder sqlBuilder = (SqlBuilder) DirectiveUtils.getValue(env, FINDER);
		String entrie = getEntrie(sqlBuilder.toString());
		JdbcTemplateBaseDao jdbcTemplate = getJdbcTemplate(entrie);
		// The page number comes from the template variable "pageNo", not from the directive's
		// parameters, while the page size comes from the "rows" parameter.
		int pageno = NumberUtils.toInteger((String) DirectiveUtils.getValue(env, PAGENO));
		Object result = jdbcTemplate.getPage(sqlBuilder, pageno, DirectiveUtils.getInt(ROWS, params));
		DirectiveUtils.setValue(env, DirectiveUtils.getString(NAME, params), result);
	}

	/**
	 * 基本类型查询
	 * 
	 * @param env
	 * @param params
	 * @throws TemplateException
	 * @throws JSQLParserException
	 */
	protected void primitiveMode(Environment env, Map params) throws TemplateException, JSQLParserException, IOException {
		SqlBuilder sqlBuilder = (SqlBuilder) DirectiveUtils.getValue(env, FINDER);
		String entrie = getEntrie(sqlBuilder.toString());
		// The single value is always fetched as a String, whatever the column type.
		String result = getJdbcTemplate(entrie).queryForPrimitive(sqlBuilder, String.class);
		// The null check comes before unboxing; with "write" absent or false the value goes into
		// the named variable instead of the output.
		if (DirectiveUtils.getBool(WRITE, params) != null && DirectiveUtils.getBool(WRITE, params)) {
			// 是否在页面输出
			// 为空时,默认值返回
			if (result == null) {
				// When the query yields null and no defaultValue is given, nothing is written.
				String defaultValue = DirectiveUtils.getString(DEFAULT_VALUE, params);
				if (defaultValue != null) {
					env.getOut().write(defaultValue);
				}
			} else {
				// 返回原始值
				env.getOut().write(result);
			}
		} else {
			DirectiveUtils.setValue(env, DirectiveUtils.getString(NAME, params), result);
		}
	}

	/**
	 * 清除参数
	 * 
	 * @param env
	 * @param params
	 * @throws TemplateException
	 */
	protected void clearFinder(Environment env, Map params) throws TemplateException {
		// Any "info" value, true or false, logs the original SQL, because only its presence is
		// tested.
		if (DirectiveUtils.getBool(INFO, params) != null) {
			SqlBuilder sqlBuilder = (SqlBuilder) DirectiveUtils.getValue(env, FINDER);
			if (sqlBuilder != null) {
				log.info(sqlBuilder.getOrigSql());
			}
		}
		DirectiveUtils.setValue(env, FINDER, null);
	}

	/**
	 * Looks in the per-table cache first, then for a bean named after the lower-cased first letter
	 * of the table plus "CacheDaoImpl", then plus "DaoImpl". For example, table "User" tries
	 * "userCacheDaoImpl" and then "userDaoImpl".
	 */
	protected JdbcTemplateBaseDao getJdbcTemplate(String entrie) {
		JdbcTemplateBaseDao jdbcTemplate = cacheJdbcTemplateMap.get(entrie);
		try {
			// 先判断是否有缓存DAO
			if (jdbcTemplate == null) {
				jdbcTemplate = (JdbcTemplateBaseDao) context.getBean(StringUtils.uncapitalize(entrie) + "CacheDaoImpl");
			}
		} catch (NoSuchBeanDefinitionException e) {
			// 没有缓存DAO，继续查找普通DAO
		}
		if (jdbcTemplate == null) {
			jdbcTemplate = (JdbcTemplateBaseDao) context.getBean(StringUtils.uncapitalize(entrie) + "DaoImpl");
		}
		if (jdbcTemplate == null) {
			throw new IllegalStateException("执行查询实体的DAO执行类不存在");
		}
		// The resolved DAO is remembered per table name, so later calls skip the bean lookups.
		if (cacheJdbcTemplateMap.get(entrie) == null) {
			cacheJdbcTemplateMap.put(entrie, jdbcTemplate);
		}
		return jdbcTemplate;
	}

	/**
	 * Keyed by the table parameter or by the FROM text returned from getEntrie.
	 */
	private Map<String, JdbcTemplateBaseDao> cacheJdbcTemplateMap = new ConcurrentHashMap<String, JdbcTemplateBaseDao>();
	private ApplicationContext context;

	/**
	 * 获取entrie名称
	 * 
	 * @param sql
	 * @return
	 */
	private String getEntrie(String sql) throws JSQLParserException {
		// Only a plain SELECT is accepted; other statements or a set operation fail the casts
		// below with a ClassCastException.
		Statement statement = new CCJSqlParserManager().parse(new StringReader(sql));
		Select select = (Select) statement;
		PlainSelect plainSelect = (PlainSelect) select.getSelectBody();
		if (plainSelect.getJoins() != null && plainSelect.getJoins().size() != 0) {
			throw new IllegalStateException(" table join is not null");
		}
		// The FROM item's text becomes the entity name; for example, "select * from User where id
		// = 1" gives "User".
		return plainSelect.getFromItem().toString();
	}

	/**
	 * Spring injects the context that getJdbcTemplate uses to find DAO beans.
	 */
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		this.context = context;
	}

	private Logger log = LoggerFactory.getLogger(FreemarkerQueryEntriesDirective.class);
}
