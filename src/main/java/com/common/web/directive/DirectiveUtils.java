/*
 * Converts between FreeMarker template models and plain Java values for directives. getValue and
 * the typed getters unwrap deeply, and setValue wraps with the environment's object wrapper. The
 * typed getters return null for an absent parameter, and otherwise coerce from either a number or
 * its text.
 */
package com.common.web.directive;

import freemarker.core.Environment;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.DeepUnwrap;

import java.util.Map;

/**
 * 指令参数与模板变量的读写
 * 
 */
public abstract class DirectiveUtils {

	/**
	 * 模板变量的 Java 值, null when there is none.
	 */
	public static Object getValue(Environment env, String name) throws TemplateModelException {
		return unwrap(env.getVariable(name));
	}

	/**
	 * Sets the template variable, seen by the rest of the page and the templates it includes; null
	 * clears it.
	 */
	public static void setValue(Environment env, String name, Object value) throws TemplateModelException {
		// Wrapping with the environment's own object wrapper exposes the value to templates the
		// same way the page's other objects are exposed.
		env.setVariable(name, value == null ? null : env.getObjectWrapper().wrap(value));
	}

	/**
	 * 每个指令参数设为模板变量
	 */
	@SuppressWarnings("unchecked")
	public static void addParamsToVariable(Environment env, Map params) {
		// The params map is raw, but its values are already template models, so they are set
		// without wrapping.
		for (Map.Entry<String, TemplateModel> param : ((Map<String, TemplateModel>) params).entrySet()) {
			env.setVariable(param.getKey(), param.getValue());
		}
	}

	public static String getString(String name, Map params) throws TemplateModelException {
		Object value = unwrap((TemplateModel) params.get(name));
		return value == null ? null : value.toString();
	}

	public static Long getLong(String name, Map params) throws TemplateModelException {
		Object value = unwrap((TemplateModel) params.get(name));
		if (value == null) {
			return null;
		}
		// Text is parsed: "12" gives 12L, while text that is not a number, such as "abc", makes
		// Long.valueOf throw NumberFormatException.
		return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
	}

	public static Integer getInt(String name, Map params) throws TemplateModelException {
		Long value = getLong(name, params);
		// intValue keeps only the low 32 bits, so 2147483648 comes back as -2147483648.
		return value == null ? null : value.intValue();
	}

	public static Boolean getBool(String name, Map params) throws TemplateModelException {
		Object value = unwrap((TemplateModel) params.get(name));
		if (value == null) {
			return null;
		}
		// Any text other than "true", ignoring case, gives false; for example, "yes" gives false.
		return value instanceof Boolean ? (Boolean) value : Boolean.valueOf(value.toString());
	}

	private static Object unwrap(TemplateModel model) throws TemplateModelException {
		// An absent parameter or variable arrives as null and is returned as null without
		// unwrapping.
		return model == null ? null : DeepUnwrap.unwrap(model);
	}
}
