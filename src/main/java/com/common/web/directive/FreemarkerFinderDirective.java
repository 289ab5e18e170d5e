/*
 * Renders its body to text and stores it as a SqlBuilder in the template variable _finder_, for a
 * later query directive on the same page to read.
 */
package com.common.web.directive;

import com.common.jdbc.SqlBuilder;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

/**
 * Freemarker sql 设置指令: the rendered body becomes the SqlBuilder that FreemarkerQueryEntriesDirective
 * runs next.
 * 
 */
public class FreemarkerFinderDirective implements TemplateDirectiveModel {
	private static final String FINDER = "_finder_";

	@Override
	public void execute(Environment env, Map params, TemplateModel[] model, TemplateDirectiveBody body) throws TemplateException, IOException {
		Writer write = new StringWriter();
		// The body is rendered first, so expressions inside it, such as ${2 + 1}, are already
		// evaluated into the SQL text.
		body.render(write);
		DirectiveUtils.setValue(env, FINDER, new SqlBuilder(write.toString()));
	}
}
