/*
 * Reads loosely typed flags as booleans. A string is true when, after trimming and ignoring case,
 * it is "yes", "y", "on", "1" or "true". A number is true when nonzero, and null or any other type
 * gives false.
 */
package com.oblatro.meridian.util;

import com.google.common.collect.Lists;

import java.util.List;

public class BooleanAdaptatron {
	private static final List<String> YES_VALUES = Lists.newArrayList();

	static {
		YES_VALUES.add("yes");
		YES_VALUES.add("y");
		YES_VALUES.add("on");
		YES_VALUES.add("1");
	}

	public static boolean parseBoolean(final Object o) {
		if (o instanceof String) {
			return parseBoolean((String) o);
		}
		if (o instanceof Number) {
			// longValue truncates, so 0.5 counts as false.
			return ((Number) o).longValue() != 0;
		}
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		return false;
	}

	public static boolean parseBoolean(final String s) {
		return s != null
				&& (YES_VALUES.contains(s.trim().toLowerCase()) ||
				Boolean.parseBoolean(s.trim()));
	}

	public static int toInt(final Object o){
		return parseBoolean(o) ? 1 : 0;
	}

}
