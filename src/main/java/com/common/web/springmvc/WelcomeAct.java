/*
 * Serves a page straight from its URL path, without a mapped handler method. The path, minus its
 * leading slash and extension, becomes the view name, which is resolved against the ViewResolver
 * beans. Request parameters and flash attributes then become the model. If no resolver yields a
 * view, a warning is logged and a 404 is sent. The resolver list and the locale resolver are found
 * on first use and kept in fields reused by later requests.
 */
package com.common.web.springmvc;

import com.common.web.RequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.core.OrderComparator;
import org.springframework.ui.ModelMap;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.ViewResolver;
import org.springframework.web.servlet.mvc.multiaction.MultiActionController;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * 进行view 分发
 * 
 * 
 */
public class WelcomeAct extends MultiActionController {
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView modelAndView = new ModelAndView(getViewName(request), new ModelMap());
		View view = resolveViewName(modelAndView.getViewName(), modelAndView.getModelMap(), request);
		if (view == null) {
			log.warn("No mapping found for HTTP request with URI [" + RequestUtils.getQueryUri(request) + "] in DispatcherServlet with name '"
					+ modelAndView.getViewName() + "'");
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		// 处理数据
		parseQueryString(modelAndView, request, response);
		return modelAndView;
	}

	/**
	 * 解析 请求中的参数
	 */
	protected void parseQueryString(ModelAndView modelAndView, HttpServletRequest request, HttpServletResponse response) {
		// A copy is made so the request's own parameter map is never changed. Single values reach
		// the model as a String and multiple values as an array; for example, "?id=5" gives id
		// "5", and "?tag=a&tag=b" gives {"a","b"}.
		Map<String, Object> params = new HashMap<String, Object>(request.getParameterMap());
		for (Map.Entry<String, Object> param : params.entrySet()) {
			String name = param.getKey();
			String[] valArr = (String[]) param.getValue();
			if (valArr == null) {
				continue;
			}
			if (valArr.length == 1) {
				params.put(name, valArr[0]);
				modelAndView.addObject(name, checkParams(valArr)[0]);
			} else {
				modelAndView.addObject(name, checkParams(valArr));
			}
		}
		// Flash attributes are added last, so they replace parameters of the same name.
		modelAndView.addAllObjects(RequestContextUtils.getInputFlashMap(request));
	}

	protected View resolveViewName(String viewName, Map<String, Object> model, HttpServletRequest request) throws Exception {
		if (this.viewResolvers == null) {
			// Searches ancestor contexts too and includes non-singleton beans without eager
			// initialisation.
			Map<String, ViewResolver> matchingBeans = BeanFactoryUtils.beansOfTypeIncludingAncestors(super.getApplicationContext(), ViewResolver.class, true, false);

			if (!matchingBeans.isEmpty()) {
				// Sorted before it is shared, so no other request iterates it while it is sorted.
				List<ViewResolver> sorted = new ArrayList<ViewResolver>(matchingBeans.values());

				// Sorts by order value, lowest first, which sets which resolver is tried first.
				OrderComparator.sort(sorted);
				this.viewResolvers = sorted;
			}
		}
		if (this.viewResolvers == null) {
			return null;
		}
		if (this.localeResolver == null) {
			// Uses the locale resolver that DispatcherServlet stores on the request, and keeps it
			// for later requests.
			this.localeResolver = (LocaleResolver) request.getAttribute(DispatcherServlet.LOCALE_RESOLVER_ATTRIBUTE);
		}
		// The first resolver to return a view wins.
		for (ViewResolver viewResolver : this.viewResolvers) {
			View view = viewResolver.resolveViewName(viewName, this.localeResolver.resolveLocale(request));
			if (view != null) {
				return view;
			}
		}
		return null;
	}

	/**
	 * 获得相对路径
	 * 
	 * @param request
	 * @return
	 */
	protected String getRelativePath(HttpServletRequest request) {
		String result;
		// For an include, the container sets the javax.servlet.include attributes, so the included
		// path is used rather than the outer request's. For example, servlet path "/news" and path
		// info "/list.htm" give "/news/list.htm".
		if (request.getAttribute("javax.servlet.include.request_uri") != null) {
			// 如果当前是include请求，则获取include时设置的servlet path和path info
			result = (String) request.getAttribute("javax.servlet.include.path_info");

			if (result == null) {
				result = (String) request.getAttribute("javax.servlet.include.servlet_path");
			} else {
				result = (String) request.getAttribute("javax.servlet.include.servlet_path") + result;
			}
			// An empty path is treated as the root "/".
			if (result == null || result.equals("")) {
				result = "/";
			}
			return result;
		}

		result = request.getPathInfo();
		if (result == null) {
			result = request.getServletPath();
		} else {
			result = request.getServletPath() + result;
		}
		if (result == null || result.equals("")) {
			result = "/";
		}
		return result;
	}

	/**
	 * 获取模版名称
	 * 
	 * @param request
	 * @return
	 */
	private String getViewName(HttpServletRequest request) {
		String uri = getRelativePath(request);
		if (StringUtils.isBlank(uri)) {
			return "";
		}
		// Takes the text after the first slash up to the first dot; for example, "/news/list.htm"
		// becomes "news/list".
		return uri.substring(uri.indexOf("/") + 1, uri.indexOf("."));
	}

	/**
	 * Each value is upper-cased only for the test. Any value containing FROM, "<", ">", a double
	 * quote or "AND (" fails the whole request, so "fromage" is rejected too. The same array is
	 * returned unchanged.
	 */
	private String[] checkParams(String[] value) {
		for (String string : value) {
			string = string.toUpperCase();
			if (!(string.contains("FROM") || string.contains("<") || string.contains(">") || string.contains("\"") || string.contains("AND ("))) {
				continue;
			}
			throw new IllegalStateException("传入的参数不合法");
		}
		return value;
	}

	/**
	 * Filled on the first request that finds any resolver and reused afterwards.
	 */
	private List<ViewResolver> viewResolvers;

	private LocaleResolver localeResolver;

	private Logger log = LoggerFactory.getLogger(WelcomeAct.class);
}
