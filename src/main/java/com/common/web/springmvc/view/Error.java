/*
 * Immutable, serializable pair of an error code and its message, in the form BaseVo's error list
 * holds them and the tests read them back.
 */
package com.common.web.springmvc.view;

import java.io.Serializable;

/**
 * 错误信息
 * 
 */
public class Error implements Serializable {

	private static final long serialVersionUID = 3425384219372549411L;

	private final String code;

	private final String message;

	public Error(String code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * 错误代码
	 * 
	 * @return String
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 错误提示
	 * 
	 * @return String
	 */
	public String getMessage() {
		return message;
	}
}
