package com.oblatro.meridian.devtools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Helpers for "structured" data: maps and lists nested in each other, such as the rows the data
 * access layer returns (a list of maps) or a form whose parameter names describe a structure
 * ("a.b[2].c"). Reads and writes values by path, finds rows and columns, sorts rows and prints a
 * structure as one "path: value" line per leaf.
 */
public class Codec {

	private Codec() {
	}

	/**
	 * The first row (map) of the list whose value under the key equals the value (compared by their
	 * string forms, so a Long key value matches a BigDecimal column), or null.
	 */
	public static Map getStructuredListItem(List list, String key, Object value) {
		if (list == null) {
			return null;
		}
		String wanted = String.valueOf(value);
		for (Object o : list) {
			Map row = (Map) o;
			Object v = row.get(key);
			if (v != null && wanted.equals(v.toString())) {
				return row;
			}
		}
		return null;
	}

	/**
	 * The values under the key of every row (map) of the list, in order.
	 */
	public static List getStructuredListColumn(List list, String key) {
		List result = new ArrayList();
		for (Object o : list) {
			result.add(((Map) o).get(key));
		}
		return result;
	}

	/**
	 * Sorts the rows (maps) of the list by their value under the key; rows without one come first.
	 */
	public static void sortStructuredList(List list, final String key) {
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				Object v1 = ((Map) o1).get(key);
				Object v2 = ((Map) o2).get(key);
				if (v1 == null || v2 == null) {
					return v1 == null ? (v2 == null ? 0 : -1) : 1;
				}
				if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
					return ((Comparable) v1).compareTo(v2);
				}
				return v1.toString().compareTo(v2.toString());
			}
		});
	}

	/**
	 * Sorts the rows (maps) of the list by the string form of their value under the key, ignoring
	 * case; rows without one come first.
	 */
	public static void sortStructuredListIgnoreCase(List list, final String key) {
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				Object v1 = ((Map) o1).get(key);
				Object v2 = ((Map) o2).get(key);
				if (v1 == null || v2 == null) {
					return v1 == null ? (v2 == null ? 0 : -1) : 1;
				}
				return v1.toString().compareToIgnoreCase(v2.toString());
			}
		});
	}

	/**
	 * Sets the element at the index, first growing the list with nulls when it is shorter.
	 */
	public static void setListElement(List list, int index, Object value) {
		while (list.size() <= index) {
			list.add(null);
		}
		list.set(index, value);
	}

	/**
	 * The value at a path in nested maps and lists. Path steps are separated by dots; a list
	 * element is given as "[n]" (or a plain number). A map key may itself hold dots (e.g. a host
	 * name): the longest key present is taken. Null when the path leads nowhere.
	 */
	public static Object getValue(Map map, String path) {
		Object current = map;
		String rest = path;
		while (rest.length() > 0) {
			if (current instanceof Map) {
				Map m = (Map) current;
				String key = null;
				int end = rest.length();
				while (end > 0) {
					String candidate = rest.substring(0, end);
					if (m.containsKey(candidate)) {
						key = candidate;
						break;
					}
					end = lastStepEnd(rest, end);
				}
				if (key == null) {
					return null;
				}
				current = m.get(key);
				rest = rest.substring(key.length());
			} else if (current instanceof List && rest.startsWith("[")) {
				int close = rest.indexOf(']');
				current = elementAt((List) current, rest.substring(1, close));
				rest = rest.substring(close + 1);
			} else if (current instanceof List) {
				int dot = rest.indexOf('.');
				String index = dot < 0 ? rest : rest.substring(0, dot);
				current = elementAt((List) current, index);
				rest = rest.substring(index.length());
			} else {
				return null;
			}
			if (rest.startsWith(".")) {
				rest = rest.substring(1);
			}
		}
		return current;
	}

	private static int lastStepEnd(String path, int end) {
		for (int i = end - 1; i > 0; i--) {
			char c = path.charAt(i);
			if (c == '.' || c == '[') {
				return i;
			}
		}
		return 0;
	}

	private static Object elementAt(List list, String index) {
		int i = Integer.parseInt(index.trim());
		return i >= 0 && i < list.size() ? list.get(i) : null;
	}

	/**
	 * Copies every request parameter into the target. A map receives the parameters as a
	 * structure: dotted names ("a.b[1].c") make nested maps and lists. A bean receives each
	 * parameter that names one of its writable properties.
	 */
	public static void setFromRequest(Object target, HttpServletRequest request) {
		for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (target instanceof Map) {
				setPath((Map) target, name, request.getParameter(name));
			} else {
				setProperty(target, name, request.getParameter(name), false);
			}
		}
	}

	/**
	 * Copies the named request parameters (all of them when names is null) into the target map
	 * (under the same names) or bean (its properties). Parameters absent from the request are
	 * left alone.
	 */
	public static void setFromRequest(Object target, HttpServletRequest request, String[] names) {
		if (names == null) {
			setFromRequest(target, request);
			return;
		}
		for (String name : names) {
			String value = request.getParameter(name);
			if (value == null) {
				continue;
			}
			if (target instanceof Map) {
				((Map) target).put(name, value);
			} else {
				setProperty(target, name, value, true);
			}
		}
	}

	private static void setProperty(Object bean, String name, String value, boolean required) {
		try {
			if (!required && !PropertyUtils.isWriteable(bean, name)) {
				return;
			}
			BeanUtils.setProperty(bean, name, value);
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot set property '" + name + "' of "
					+ bean.getClass().getName(), e);
		}
	}

	private static void setPath(Map root, String path, Object value) {
		List<Object> steps = new ArrayList<Object>();
		for (String part : path.split("\\.")) {
			int bracket = part.indexOf('[');
			if (bracket < 0) {
				steps.add(part);
				continue;
			}
			if (bracket > 0) {
				steps.add(part.substring(0, bracket));
			}
			for (String idx : part.substring(bracket + 1).split("\\[")) {
				steps.add(Integer.valueOf(idx.substring(0, idx.indexOf(']'))));
			}
		}
		Object container = root;
		for (int i = 0; i < steps.size(); i++) {
			Object step = steps.get(i);
			boolean last = i == steps.size() - 1;
			Object child = last ? value : null;
			if (!last) {
				Object existing = container instanceof Map ? ((Map) container).get(step)
						: elementAt((List) container, step.toString());
				if (existing == null) {
					existing = steps.get(i + 1) instanceof Integer ? new ArrayList() : new LinkedHashMap();
				}
				child = existing;
			}
			if (container instanceof Map) {
				((Map) container).put(step, child);
			} else {
				setListElement((List) container, ((Integer) step).intValue(), child);
			}
			container = child;
		}
	}

	/**
	 * The structure as text, one "name.key[i]...: value" line per leaf.
	 */
	public static String structuredMapToString(String name, Map map) {
		StringBuilder sb = new StringBuilder();
		append(sb, name, map);
		return sb.toString();
	}

	/**
	 * The structure as text, one "name[i]...: value" line per leaf.
	 */
	public static String structuredListToString(String name, List list) {
		StringBuilder sb = new StringBuilder();
		append(sb, name, list);
		return sb.toString();
	}

	/**
	 * The array as text, one "name[i]: value" line per element.
	 */
	public static String arrayToString(String name, Object[] array) {
		return structuredListToString(name, array == null ? null : Arrays.asList(array));
	}

	private static void append(StringBuilder sb, String path, Object value) {
		if (value instanceof Map) {
			Map map = (Map) value;
			if (map.isEmpty()) {
				line(sb, path, "{}");
			}
			for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				append(sb, path + "." + entry.getKey(), entry.getValue());
			}
		} else if (value instanceof List) {
			List list = (List) value;
			if (list.isEmpty()) {
				line(sb, path, "[]");
			}
			for (int i = 0; i < list.size(); i++) {
				append(sb, path + "[" + i + "]", list.get(i));
			}
		} else if (value instanceof Object[]) {
			append(sb, path, Arrays.asList((Object[]) value));
		} else {
			line(sb, path, String.valueOf(value));
		}
	}

	private static void line(StringBuilder sb, String path, String text) {
		sb.append(path).append(": ").append(text).append('\n');
	}
}
