/*
 * Declares DAO operations with Spring cache rules. Reads built from a SqlBuilder are cached in the
 * "{entityName}_!id" cache, and reads by id in "{entityName}_id". delete and update by id evict
 * that id's entry and clear every entry of the query cache. update without an id clears both
 * caches entirely, because the statement may have touched any row.
 */
package com.common.jdbc;

import com.common.jdbc.page.Pagination;

import java.util.List;

import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;

public interface JdbcCacheBaseDao {

	@Cacheable(value = { "{entityName}_!id" })
	public abstract <T> List<T> query(SqlBuilder sb);

	@Cacheable(value = { "{entityName}_!id" })
	public abstract Pagination getPage(SqlBuilder sb, int pageNo, int pageSize);

	@Cacheable(value = { "{entityName}_!id" })
	public abstract int queryForInt(SqlBuilder sb);

	@Cacheable(value = { "{entityName}_!id" })
	public abstract <T> T queryForObject(SqlBuilder sb);

	@Cacheable(value = { "{entityName}_!id" })
	public abstract <T> T queryForPrimitive(SqlBuilder sb, Class<T> clazz);

	@Caching(evict = { @CacheEvict(value = "{entityName}_id", key = "#id"),
			@CacheEvict(value = "{entityName}_!id", allEntries = true) })
	public abstract long delete(Long id, SqlBuilder sb);

	@Caching(evict = { @CacheEvict(value = "{entityName}_!id", allEntries = true),
			@CacheEvict(value = "{entityName}_id", key = "#id") })
	public abstract long update(Long id, SqlBuilder sb);

	/**
	 * Only this lookup fills the id cache, keyed by the id argument that the by-id evictions
	 * target.
	 */
	@Cacheable(value = { "{entityName}_id" })
	public abstract <T> T queryForObject(Long id);

	@Caching(evict = { @CacheEvict(value = "{entityName}_id", allEntries = true),
			@CacheEvict(value = "{entityName}_!id", allEntries = true) })
	public abstract int update(SqlBuilder sb);

}
