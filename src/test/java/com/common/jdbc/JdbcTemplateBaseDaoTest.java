/*
 * Runs NewsDaoImpl from the test context against a database holding a NEWS table. Each test starts
 * from the rows reset leaves: three news titled first, second and third, with ids 1 to 3. Reads
 * cover list, page, single row and single value. Writes cover update by SQL, update by id and
 * delete by id.
 */
package com.common.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.common.fixture.News;
import com.common.fixture.NewsDaoImpl;
import com.common.jdbc.page.Pagination;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:test-context.xml")
public class JdbcTemplateBaseDaoTest {
	@Autowired
	private NewsDaoImpl dao;

	@Before
	public void reset() {
		dao.reset();
	}

	@Test
	public void tableIsCreatedFromEntity() {
		// Unquoted identifiers are stored upper-cased in the catalog, so the entity News is listed
		// as NEWS.
		assertEquals(Integer.valueOf(1), dao.getJdbcTemplate().queryForObject(
				"select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_NAME = 'NEWS'", Integer.class));
	}

	@Test
	public void reads() {
		List<News> all = dao.query(new SqlBuilder("select * from News order by id"));
		assertEquals(3, all.size());
		assertEquals("third", all.get(2).getTitle());

		// With 3 rows and pages of 2, page 2 holds just the third row, while the total count still
		// reports all 3.
		Pagination page = dao.getPage(new SqlBuilder("select * from News order by id"), 2, 2);
		assertEquals(3, page.getTotalCount());
		assertEquals(1, page.getList().size());
		assertEquals("third", ((News) page.getList().get(0)).getTitle());
		// Page number 0 is reported back as page 1.
		assertEquals(1, dao.getPage(new SqlBuilder("select * from News order by id"), 0, 2).getPageNo());

		News second = dao.queryForObject(new SqlBuilder("select * from News where title = 'second'"));
		assertEquals(Long.valueOf(2), second.getId());
		assertNull(dao.queryForObject(new SqlBuilder("select * from News where id = 9")));
		assertEquals("first", dao.<News> queryForObject(1L).getTitle());
		assertNull(dao.queryForObject(9L));
		// queryForPrimitive reads the first column of the first row, and a query that finds no row
		// gives null.
		assertEquals(Long.valueOf(3), dao.queryForPrimitive(new SqlBuilder("select count(*) from News"), Long.class));
		assertNull(dao.queryForPrimitive(new SqlBuilder("select title from News where id = 9"), String.class));
	}

	@Test
	public void writes() {
		assertEquals(1, dao.update(new SqlBuilder("update News set title = 'one' where id = 1")));
		// The id limits this update to row 2, even though the SQL has no where clause; row 1 keeps
		// the title set just before.
		assertEquals(1L, dao.update(2, new SqlBuilder("update News set title = 'two'")));
		assertEquals(1L, dao.delete(3));
		assertEquals("one", dao.<News> queryForObject(1L).getTitle());
		assertEquals("two", dao.<News> queryForObject(2L).getTitle());
		assertNull(dao.queryForObject(3L));
	}
}
