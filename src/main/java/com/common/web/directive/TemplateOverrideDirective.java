/*
 * Lets pages fill named blocks of a shared layout. When the current template's name appears in the
 * "baseView" template variable, the directive writes the block stored as "_ftl_" plus
 * overrideName, or renders its own body as a default. Otherwise it copies its parameters into
 * template variables, renders the body and stores that output under the same name without writing
 * it. A call that passes a baseView parameter then includes that template, so blocks stored first
 * can be read while it renders.
 */
package com.common.web.directive;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

public class TemplateOverrideDirective implements TemplateDirectiveModel {
	private static final String PREFIX = "_ftl_";
	private static final String VIEW_NAME = "baseView";
	private static final String NAME = "overrideName";

	@Override
	public void execute(Environment env, Map params, TemplateModel[] model, TemplateDirectiveBody body) throws TemplateException, IOException {
		// This is a substring test, so a template whose name is contained in the variable's value
		// also counts as the base view.
		if (DirectiveUtils.getValue(env, VIEW_NAME) != null && ((String) DirectiveUtils.getValue(env, VIEW_NAME)).contains(env.getTemplate().getName())) {
			templateViewMode(env, params, body);
		} else {
			simpleViewMode(env, params, body);
		}
		if (DirectiveUtils.getString(VIEW_NAME, params) != null) {
			// The layout is included as UTF-8 and parsed as a template, after this call's block
			// has been stored.
			env.include(DirectiveUtils.getString(VIEW_NAME, params), "UTF-8", true);
		}
	}

	/**
	 * 标签模式
	 * 
	 * @param env
	 * @param params
	 * @param body
	 * @throws TemplateException
	 * @throws IOException
	 */
	protected void templateViewMode(Environment env, Map params, TemplateDirectiveBody body) throws TemplateException, IOException {
		// 加上前缀
		String name = PREFIX + DirectiveUtils.getString(NAME, params);
		// 向上寻找
		if (DirectiveUtils.getValue(env, name) != null) {
			// A stored block from the child page wins over this directive's own body.
			env.getOut().append((String) DirectiveUtils.getValue(env, name));
		}
		// 有自身
		else if (body != null) {
			Writer write = new StringWriter();
			body.render(write);
			env.getOut().append(write.toString());
		}

	}

	/**
	 * 普通模式
	 * 
	 * @param env
	 * @param params
	 * @param body
	 * @throws TemplateException
	 * @throws IOException
	 */
	protected void simpleViewMode(Environment env, Map params, TemplateDirectiveBody body) throws TemplateException, IOException {
		// 加上前缀
		String name = PREFIX + DirectiveUtils.getString(NAME, params);
		DirectiveUtils.addParamsToVariable(env, params);
		Writer write = new StringWriter();
		body.render(write);
		// The rendered body is captured rather than written, so it appears only where the layout
		// asks for it.
		DirectiveUtils.setValue(env, name, write.toString());
	}

}
