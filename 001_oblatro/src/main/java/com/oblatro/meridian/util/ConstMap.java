package com.oblatro.meridian.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps names (element, attribute or header names) to integer constants and back.
 */
public class ConstMap {

	/** What {@link #getIntIfThere(String)} gives for an unknown name. */
	public static final int NOT_FOUND = -1000;

	private final Map<String, Integer> byName = new HashMap<String, Integer>();
	private final Map<Integer, String> byValue = new HashMap<Integer, String>();

	public void put(String name, int value) {
		byName.put(name, Integer.valueOf(value));
		byValue.put(Integer.valueOf(value), name);
	}

	/**
	 * @throws UtilException if the name is unknown
	 */
	public int getInt(String name) throws UtilException {
		Integer value = byName.get(name);
		if (value == null) {
			throw new UtilException("Unknown name '" + name + "'");
		}
		return value.intValue();
	}

	/** The constant of the name, or {@link #NOT_FOUND}. */
	public int getIntIfThere(String name) {
		Integer value = byName.get(name);
		return value == null ? NOT_FOUND : value.intValue();
	}

	/**
	 * @throws UtilException if no name maps to the constant
	 */
	public String getString(int value) throws UtilException {
		String name = byValue.get(Integer.valueOf(value));
		if (name == null) {
			throw new UtilException("Unknown constant " + value);
		}
		return name;
	}
}
