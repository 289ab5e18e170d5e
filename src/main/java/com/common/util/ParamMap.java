/*
 * Chainable wrapper around a parameter map. Each add method writes into the map and returns this
 * for chaining. contains tests whether every entry of another map is present here with an equal
 * value.
 */
package com.common.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ParamMap<T, E> implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -6621211674523235999L;

	public ParamMap() {
	}

	public ParamMap(Map<T, E> map) {
		// Keeps the given map itself, so later adds write into the caller's map.
		this.param = map;
	}

	private Map<T, E> param = new HashMap<T, E>();

	public ParamMap add(T k, E v) {
		param.put(k, v);
		return this;
	}

	public ParamMap addParamMap(@SuppressWarnings("rawtypes") ParamMap paramMap) {

		param.putAll(paramMap.getPraamMap());

		return this;
	}

	public ParamMap addAll(Map<T, E> map) {
		param.putAll(map);
		return this;
	}

	public boolean contains(Map<T, E> map) {

		// An empty argument map matches trivially and returns true.
		for (Map.Entry<T, E> dMap : map.entrySet()) {
			// A null value in the argument never matches, even when this map also holds null for
			// that key.
			if (dMap.getValue() == null) {
				return false;
			}
			if (!dMap.getValue().equals(param.get(dMap.getKey()))) {
				return false;
			}
		}
		return true;
	}

	public Map<T, E> getPraamMap() {
		return param;
	}

	public E get(T k) {
		return param.get(k);
	}
}
