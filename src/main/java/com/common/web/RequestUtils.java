package com.common.web;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求帮助类
 * 
 */
public abstract class RequestUtils {

	/**
	 * 请求的 URI, with its query string when it has one.
	 */
	public static String getQueryUri(HttpServletRequest request) {
		String queryString = request.getQueryString();
		return queryString == null ? request.getRequestURI() : request.getRequestURI() + "?" + queryString;
	}
}
