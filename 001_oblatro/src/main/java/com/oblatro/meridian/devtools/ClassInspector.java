package com.oblatro.meridian.devtools;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers.
 */
public class ClassInspector {

	private ClassInspector() {
	}

	/**
	 * The values of the class's public static final fields whose names start with the prefix, in
	 * declaration order.
	 */
	public static List getConstants(Class clazz, String prefix) {
		List result = new ArrayList();
		for (Field field : clazz.getFields()) {
			int mod = field.getModifiers();
			if (Modifier.isStatic(mod) && Modifier.isFinal(mod) && field.getName().startsWith(prefix)) {
				try {
					result.add(field.get(null));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return result;
	}
}
