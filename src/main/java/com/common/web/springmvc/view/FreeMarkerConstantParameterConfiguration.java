/*
 * Exposes the static members of StringUtils, String, Double and Long to FreeMarker templates by
 * copying a fixed map of static hash models into a caller's model map. The map is built once, at
 * class initialization, from the shared default BeansWrapper. configuration copies those entries
 * and then calls configEntries, an empty hook that subclasses can override, and returns this
 * object so callers can chain or cast it.
 */
package com.common.web.springmvc.view;

import freemarker.ext.beans.BeansWrapper;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModelException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * freeMarker模板参数
 */
@SuppressWarnings({ "deprecation", "serial" })
public class FreeMarkerConstantParameterConfiguration {

	/** 静态api初始 */
	private static final BeansWrapper wrapper = BeansWrapper
			.getDefaultInstance();

	/**
	 * 静态常量
	 * 
	 * @param modelMap
	 *            需要被配置的Map 对象
	 * @return FreeMarkerConstantParameterConfiguration
	 */
	protected FreeMarkerConstantParameterConfiguration configuration(
			Map<String, Object> modelMap) {

		if (constantParameterMap.size() != 0) {
			modelMap.putAll(constantParameterMap);
		}
		// The hook runs after the constants are copied, so any entry it puts under the same key
		// replaces the constant.
		configEntries(modelMap);
		return this;
	}

	/**
	 * 添加额外的模板参数
	 */
	protected void configEntries(Map<String, Object> modelMap) {
	}

	/**
	 * 使用静态包 HashModel
	 * 
	 * @param packname
	 *            类名
	 * @return
	 */
	protected static TemplateHashModel useStaticPacker(String packname) {
		try {
			return (TemplateHashModel) wrapper.getStaticModels()
					.get(packname);
		} catch (TemplateModelException e) {
			// This is reached from the static initializer below, so a failure here surfaces as
			// ExceptionInInitializerError and leaves the class unusable.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 模板引用方式： <#assign string=StringUtils ><#assign string=String ><#assign double=Double ><#assign long=Long >
	 * <#--  常用工具 long 类的转换 --> 
	 * 使用方式：  ${Long.方法()} 、${string.方法()} 、${string.现在的字段}
	 */
	private static final Map<String, TemplateHashModel> constantParameterMap = new HashMap<String, TemplateHashModel>() {
		{
			// Templates use the simple name as the key, as in ${Long.valueOf(x)}, while the lookup
			// uses the fully qualified name. This relies on wrapper being declared above, because
			// static fields initialize in textual order.
			put(StringUtils.class.getSimpleName(), useStaticPacker(StringUtils.class.getName()));
			put(String.class.getSimpleName(), useStaticPacker(String.class.getName()));
			put(Double.class.getSimpleName(), useStaticPacker(Double.class.getName()));
			put(Long.class.getSimpleName(), useStaticPacker(Long.class.getName()));
		}
	};

}
