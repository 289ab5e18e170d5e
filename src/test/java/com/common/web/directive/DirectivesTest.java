/*
 * Renders inline templates through the test context's FreeMarker configuration, where the finder
 * and query directives are available. Data comes from NewsDaoImpl's reset rows first, second and
 * third. The tests cover query by table and id, list, unique, page and primitive results, and
 * refusals. A refusal shows as an IllegalStateException, either directly or wrapped by FreeMarker.
 */
package com.common.web.directive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.common.fixture.NewsDaoImpl;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;

@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:test-context.xml")
public class DirectivesTest {
	/**
	 * Finder prefix that sets the SQL for a following query directive; it lists all three rows in
	 * id order.
	 */
	private static final String ALL = "<@finder>select * from News order by id</@finder>";

	@Autowired
	private FreeMarkerConfigurer freeMarkerConfigurer;

	@Autowired
	private NewsDaoImpl dao;

	@Before
	public void reset() {
		dao.reset();
	}

	private String render(String source, Map<String, ?> model) throws Exception {
		Configuration configuration = freeMarkerConfigurer.getConfiguration();
		StringWriter out = new StringWriter();
		new Template("test.ftl", source, configuration).process(model, out);
		return out.toString();
	}

	private String render(String source) throws Exception {
		return render(source, Collections.<String, Object> emptyMap());
	}

	private void assertRefused(String source) {
		try {
			render(source);
			fail("rendered: " + source);
		} catch (Exception e) {
			// FreeMarker may wrap an exception thrown by a directive, so the refusal is accepted
			// either as the exception itself or as its cause.
			assertTrue(e.toString(), e instanceof IllegalStateException || e.getCause() instanceof IllegalStateException);
		}
	}

	@Test
	public void entityByTableAndId() throws Exception {
		assertEquals("second", render("<@query table=\"News\" id=2 name=\"news\"/>${news.title}"));
		// With isNull=true, a missing row leaves news unset, so the default "none" prints; the id
		// may also be given as text. Without isNull, the next line shows that a missing row is
		// refused.
		assertEquals("none", render("<@query table=\"News\" id=\"9\" isNull=true name=\"news\"/>${(news.title)!\"none\"}"));
		assertRefused("<@query table=\"News\" id=9 name=\"news\"/>");
	}

	@Test
	public void listUniqueAndPage() throws Exception {
		assertEquals("first,second,third,", render(ALL + "<@query name=\"list\"/><#list list as n>${n.title},</#list>"));
		assertEquals("third", render("<@finder>select * from News where id = ${2 + 1}</@finder><@query unique=true name=\"n\"/>${n.title}"));
		// The page number is read from the model variable pageNo ("2"), and rows sets the page
		// size. With 3 rows and pages of 2, page 2 holds only third, and the output reports page 2
		// of 3 rows.
		assertEquals("2/3:third", render(ALL + "<@query page=true rows=2 name=\"p\"/>${p.pageNo}/${p.totalCount}:<#list p.list as n>${n.title}</#list>",
				Collections.singletonMap("pageNo", "2")));
	}

	@Test
	public void primitive() throws Exception {
		// write=true prints the value instead of storing it in a variable, and defaultValue is
		// printed when the query finds no row.
		assertEquals("3", render("<@finder>select count(*) from News</@finder><@query primitive=true write=true/>"));
		assertEquals("none", render("<@finder>select title from News where id = 9</@finder><@query primitive=true write=true defaultValue=\"none\"/>"));
		assertEquals("[first]", render("<@finder>select title from News where id = 1</@finder><@query primitive=true name=\"t\"/>[${t}]"));
	}

	@Test
	public void joinIsRefused() {
		// A join in the finder SQL is refused rather than run.
		assertRefused("<@finder>select * from News a join News b on a.id = b.id</@finder><@query name=\"list\"/>");
	}

	@Test
	public void pageFillsBlockOfBaseView() throws Exception {
		StringWriter out = new StringWriter();
		// page.ftl is loaded from the configured template path and renders the base view's head,
		// with the page's own body filling its block.
		freeMarkerConfigurer.getConfiguration().getTemplate("page.ftl").process(Collections.emptyMap(), out);
		assertEquals("[base head|page body]", out.toString());
	}
}
