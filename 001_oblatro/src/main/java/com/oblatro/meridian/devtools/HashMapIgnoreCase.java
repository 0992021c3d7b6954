package com.oblatro.meridian.devtools;

import java.util.HashMap;

/**
 * A map whose string keys are matched ignoring case (they are stored in upper case).
 */
public class HashMapIgnoreCase extends HashMap {

	private static final long serialVersionUID = 1L;

	private static Object fold(Object key) {
		return key instanceof String ? ((String) key).toUpperCase() : key;
	}

	public Object put(Object key, Object value) {
		return super.put(fold(key), value);
	}

	public Object get(Object key) {
		return super.get(fold(key));
	}

	public boolean containsKey(Object key) {
		return super.containsKey(fold(key));
	}

	public Object remove(Object key) {
		return super.remove(fold(key));
	}
}
