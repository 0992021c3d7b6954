/*
 * Reports whether a value is null or a Number whose longValue() is 0, so 0.5 counts as zero.
 */
package com.oblatro.meridian.util;

public class Numerics {
	public static boolean isNullOrZero(Object object) {
		if (object==null) {
			return true;
		}
		if (object instanceof java.lang.Number) {
			java.lang.Number num = (java.lang.Number)object;
			if (num.longValue() == 0 ) {
				return true;
			}
		}
		return false;
	}
}
