package com.oblatro.meridian.util;

import java.util.HashMap;
import java.util.Map;

/**
 * System properties, with the surrounding quotes that start scripts may leave removed, and
 * fallback values for properties that are not set.
 */
public class SystemUtil {

	private static Map<String, String> fallbackMap = new HashMap<String, String>();

	private SystemUtil() {
	}

	/** Values used for properties that are not set. */
	public static void setFallbackMap(Map<String, String> map) {
		fallbackMap = map == null ? new HashMap<String, String>() : map;
	}

	/**
	 * The system property (else its fallback value) without surrounding double quotes, or null.
	 */
	public static String getSystemPropertyNoQuotes(String name) {
		String value = System.getProperty(name);
		if (value == null) {
			value = fallbackMap.get(name);
		}
		if (value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
			value = value.substring(1, value.length() - 1);
		}
		return value;
	}
}
