/*
 * Converts between Java objects and JSON text through one shared Jackson ObjectMapper. Each method
 * catches Jackson and I/O failures and passes them to handerException, which rethrows them as an
 * unchecked IllegalStateException, so callers need no checked-exception handling.
 */
package com.common.util;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * JSON帮助类
 * 
 */
public class JsonUtils {

	/**
	 * A single mapper serves all calls; Jackson's ObjectMapper can be shared across threads once
	 * configured.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * 将对象转换为json字符串
	 * 
	 * @param obj
	 * @return
	 */
	public static final String renderJson(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonGenerationException e) {
			handerException(e);
		} catch (JsonMappingException e) {
			handerException(e);
		} catch (IOException e) {
			handerException(e);
		}
		// handerException always throws, so this line is not reached; it satisfies Java's rule
		// that every path returns or throws.
		throw new IllegalStateException("不可能运行到这....");
	}

	/**
	 * 将json 字符串转换为java对象
	 * 
	 * @param str
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static final Map<String, Object> toMap(String str) {
		try {
			// Text whose top level is not a JSON object fails mapping and ends in
			// IllegalStateException.
			return mapper.readValue(str, Map.class);
		} catch (JsonParseException e) {
			handerException(e);
		} catch (JsonMappingException e) {
			handerException(e);
		} catch (IOException e) {
			handerException(e);
		}
		throw new IllegalStateException("不可能运行到这....");
	}

	/**
	 * 将json 字符串转换为java对象
	 * 
	 * @param str
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static final List<Object> toList(String str) {
		try {
			// Needs a top-level JSON array; anything else ends in IllegalStateException.
			return mapper.readValue(str, List.class);
		} catch (JsonParseException e) {
			handerException(e);
		} catch (JsonMappingException e) {
			handerException(e);
		} catch (IOException e) {
			handerException(e);
		}
		throw new IllegalStateException("不可能运行到这....");
	}

	private static final void handerException(Throwable ex) {
		// Keeps the original message and exception as the cause.
		throw new IllegalStateException(ex.getMessage(), ex);
	}
}
