package com.common.web.springmvc;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HttpSession 的 session对象
 * 
 */
public interface SessionProvider {
	/**
	 * 获取session中的属性
	 * 
	 * @param request
	 * @param name
	 */
	public Serializable getAttribute(HttpServletRequest request, String name);

	/**
	 * 放置值
	 * 
	 * @param request
	 * @param name
	 * @param value
	 */
	public void setAttribute(HttpServletRequest request, String name, Serializable value);

	/**
	 * 获取id
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public String getSessionId(HttpServletRequest request, HttpServletResponse response);

	/**
	 * 退出
	 * 
	 * @param request
	 * @param response
	 */
	public void logout(HttpServletRequest request, HttpServletResponse response);
}
