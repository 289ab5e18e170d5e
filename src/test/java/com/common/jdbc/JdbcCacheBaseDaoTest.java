/*
 * Wraps an in-memory JdbcCacheBaseDao in a Spring AOP proxy with a CacheInterceptor backed by
 * concurrent maps, so the cache annotations alone decide what is reused. When a read is cached,
 * two identical reads return the same object. After an update by id, both the page and the row
 * must be read anew.
 */
package com.common.jdbc;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.common.jdbc.page.Pagination;

import java.util.List;

import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.cache.annotation.AnnotationCacheOperationSource;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.cache.interceptor.CacheInterceptor;

/**
 * The cache annotations of JdbcCacheBaseDao under Spring's cache interceptor: a write by id evicts
 * what the reads cached.
 */
public class JdbcCacheBaseDaoTest {

	@Test
	public void updateByIdEvictsPagesAndRow() {
		CacheInterceptor interceptor = new CacheInterceptor();
		interceptor.setCacheOperationSources(new AnnotationCacheOperationSource());
		interceptor.setCacheManager(new ConcurrentMapCacheManager());
		interceptor.afterPropertiesSet();
		// Outside a container nothing calls these two methods; until afterSingletonsInstantiated
		// has run, the interceptor passes calls straight through without caching.
		interceptor.afterSingletonsInstantiated();
		// Rows answers a new object on every call that reaches it, so assertSame shows a cache hit
		// and assertNotSame shows a fresh read.
		ProxyFactory factory = new ProxyFactory(new Rows());
		factory.addAdvice(interceptor);
		JdbcCacheBaseDao dao = (JdbcCacheBaseDao) factory.getProxy();

		SqlBuilder sb = new SqlBuilder("select * from News");
		Pagination page = dao.getPage(sb, 1, 10);
		Object row = dao.queryForObject(1L);
		assertSame(page, dao.getPage(sb, 1, 10));
		assertSame(row, dao.queryForObject(1L));
		// A write by id must evict both the cached page and the cached row; the same arguments are
		// then read again.
		dao.update(1L, sb);
		assertNotSame(page, dao.getPage(sb, 1, 10));
		assertNotSame(row, dao.queryForObject(1L));
	}

	/**
	 * Each uncached read answers a new object.
	 */
	private static class Rows implements JdbcCacheBaseDao {
		@Override
		public <T> List<T> query(SqlBuilder sb) {
			return null;
		}

		@Override
		public Pagination getPage(SqlBuilder sb, int pageNo, int pageSize) {
			return new Pagination(pageNo, pageSize, 0, null);
		}

		@Override
		public int queryForInt(SqlBuilder sb) {
			return 0;
		}

		@Override
		public <T> T queryForObject(SqlBuilder sb) {
			return null;
		}

		@Override
		public <T> T queryForPrimitive(SqlBuilder sb, Class<T> clazz) {
			return null;
		}

		@Override
		public long delete(Long id, SqlBuilder sb) {
			return 1;
		}

		@Override
		public long update(Long id, SqlBuilder sb) {
			return 1;
		}

		@Override
		@SuppressWarnings("unchecked")
		public <T> T queryForObject(Long id) {
			return (T) new Object();
		}

		@Override
		public int update(SqlBuilder sb) {
			return 1;
		}
	}
}
