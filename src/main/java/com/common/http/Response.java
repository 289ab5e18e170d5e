package com.common.http;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * HTTP 响应
 * 
 */
public class Response {
	private final byte[] body;

	private final Charset charset;

	/**
	 * @param charset
	 *            the charset that the server named, or null for UTF-8
	 */
	public Response(byte[] body, Charset charset) {
		this.body = body;
		this.charset = charset == null ? StandardCharsets.UTF_8 : charset;
	}

	public String getResponseAsString() {
		return new String(body, charset);
	}
}
