/*
 * Drives the web context with MockMvc. A request for name.htm renders the template of that name
 * with the request parameters available, and an unknown name answers 404. Parameter values that
 * look like SQL or markup are refused; the refusal surfaces as an exception from perform whose
 * cause is IllegalStateException, not as an error status.
 */
package com.common.web.springmvc;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:test-context.xml")
public class WelcomeActTest {
	@Autowired
	private WebApplicationContext context;

	private MockMvc mvc;

	@Before
	public void setUp() {
		// Built before each test from the test context's web application, so requests pass through
		// its configured dispatcher.
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	@Test
	public void rendersTemplateNamedByPathWithParameters() throws Exception {
		mvc.perform(get("/news.htm").param("q", "hello")).andExpect(status().isOk()).andExpect(content().string("news:hello"));
	}

	@Test
	public void missingTemplateAnswers404() throws Exception {
		mvc.perform(get("/nothing.htm")).andExpect(status().isNotFound());
	}

	@Test
	public void refusesSqlAndMarkupInParameters() throws Exception {
		// One value contains SQL words and the other is a tag; each one must be refused.
		for (String value : new String[] { "1 from users", "<b>" }) {
			try {
				mvc.perform(get("/news.htm").param("q", value));
				fail("accepted " + value);
			} catch (Exception e) {
				assertTrue(e.getCause() instanceof IllegalStateException);
			}
		}
	}
}
