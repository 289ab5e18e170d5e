package com.common.http;

import java.nio.charset.Charset;

/**
 * HTTP 响应
 * 
 */
public class Response {
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final byte[] body;

	private final Charset charset;

	/**
	 * @param charset
	 *            the charset that the server named, or null for UTF-8
	 */
	public Response(byte[] body, Charset charset) {
		this.body = body;
		this.charset = charset == null ? UTF_8 : charset;
	}

	public String getResponseAsString() {
		return new String(body, charset);
	}
}
