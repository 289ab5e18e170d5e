/*
 * Checks BaseVo's model helpers without a Spring context. toModel stores the bean under baseVo
 * together with helpers templates can call. renderJson sets success along with either the result
 * or the errors. redirect appends a URL-encoded message, and assertTrue and assertFalse record
 * errors.
 */
package com.common.web.springmvc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.StringWriter;
import java.net.URLEncoder;

import org.junit.Test;
import org.springframework.ui.ModelMap;

public class BaseVoTest {

	@Test
	public void toModelPutsVoAndTemplateConstants() throws Exception {
		ModelMap model = new ModelMap();
		BaseVo vo = new BaseVo().toModel(model, "value");
		assertSame(vo, model.get("baseVo"));
		assertEquals("value", vo.getValue());
		StringWriter out = new StringWriter();
		// A bare FreeMarker configuration has no shared variables, so StringUtils can only come
		// from the model that toModel filled.
		new Template("t", "${StringUtils.upperCase(baseVo.value)}", new Configuration(Configuration.VERSION_2_3_31)).process(model, out);
		assertEquals("VALUE", out.toString());
	}

	@Test
	public void renderJsonPutsResultOrErrors() {
		ModelMap model = new ModelMap();
		BaseVo vo = new BaseVo();
		vo.setValue("value");
		// renderJson returns empty text and puts the outcome into the model instead.
		assertEquals("", vo.renderJson(model));
		assertEquals("value", model.get("result"));
		assertEquals(Boolean.TRUE, model.get("success"));

		model = new ModelMap();
		vo.addError("failed");
		vo.renderJson(model);
		assertEquals(Boolean.FALSE, model.get("success"));
		assertEquals("failed", ((java.util.List<Error>) model.get("errors")).get(0).getCode());
		// Once an error is present, the result is left out of the model, and toViewName picks the
		// error view.
		assertFalse(model.containsKey("result"));
		assertEquals("error", vo.toViewName("ok", "error"));
	}

	@Test
	public void redirectAddsEncodedMessage() throws Exception {
		assertEquals("redirect:news.htm?message=" + URLEncoder.encode("操作成功", "UTF-8"), new BaseVo().redirect("news.htm"));
	}

	@Test
	public void assertionsAddErrorsAsWritten() {
		BaseVo vo = new BaseVo();
		// assertTrue records an error and returns true when its condition is true, and assertFalse
		// does the same when its condition is false. Otherwise nothing is recorded and false comes
		// back.
		assertFalse(vo.assertTrue(false, "a"));
		assertFalse(vo.assertFalse(true, "b"));
		assertFalse(vo.hasError());
		assertTrue(vo.assertTrue(true, "c"));
		assertTrue(vo.assertFalse(false, "d"));
		assertEquals("error.assertTrue", vo.getErrors().get(0).getCode());
		assertEquals("c", vo.getErrors().get(0).getMessage());
		assertEquals("error.assertFalse", vo.getErrors().get(1).getCode());
		assertEquals("d", vo.getErrors().get(1).getMessage());
	}
}
