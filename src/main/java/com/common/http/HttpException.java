/*
 * Checked failure of HttpClient.get, carrying its message and any underlying IOException as the
 * cause.
 */
package com.common.http;

/**
 * HTTP 请求失败
 * 
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = -3061346475234011862L;

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
