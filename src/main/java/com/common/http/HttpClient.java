package com.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.springframework.http.MediaType;
import org.springframework.util.StreamUtils;

/**
 * HTTP 客户端, through HttpURLConnection so that the JVM's proxy settings apply.
 * 
 */
public class HttpClient {

	/**
	 * GET 请求; a failed connection or an answer that is not 2xx throws HttpException.
	 */
	public Response get(String url) throws HttpException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			int status = connection.getResponseCode();
			if (status / 100 != 2) {
				throw new HttpException("HTTP " + status + " for " + url, null);
			}
			String contentType = connection.getContentType();
			InputStream in = connection.getInputStream();
			try {
				return new Response(StreamUtils.copyToByteArray(in), contentType == null ? null : MediaType.parseMediaType(contentType).getCharset());
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new HttpException("HTTP GET failed for " + url, e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
