package com.oblatro.meridian.devtools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Renames the keys of result rows to their camel-cased form. Databases return column names in
 * their own case (e.g. MESSAGEID on Oracle and DB2); the caser is given the wanted names
 * ("messageId, valueDate, ...") and renames every key that equals one of them ignoring case.
 * Keys it does not know are left as they are.
 */
public class CamelCaser {

	private final Map<String, String> namesByUpperCase = new HashMap<String, String>();

	/**
	 * @param names comma separated camel-cased names
	 */
	public CamelCaser(String names) {
		for (String name : names.split(",")) {
			String trimmed = name.trim();
			if (trimmed.length() > 0) {
				namesByUpperCase.put(trimmed.toUpperCase(), trimmed);
			}
		}
	}

	/**
	 * Renames the keys of the map in place.
	 */
	public void renameMap(Map map) {
		List<Object> keys = new ArrayList<Object>(map.keySet());
		for (Iterator<Object> it = keys.iterator(); it.hasNext();) {
			Object key = it.next();
			if (!(key instanceof String)) {
				continue;
			}
			String wanted = namesByUpperCase.get(((String) key).toUpperCase());
			if (wanted != null && !wanted.equals(key)) {
				map.put(wanted, map.remove(key));
			}
		}
	}

	/**
	 * Renames the keys of every map in the list in place; other elements are left alone.
	 */
	public void renameList(List list) {
		for (Object o : list) {
			if (o instanceof Map) {
				renameMap((Map) o);
			}
		}
	}

	/**
	 * Renames the keys of the settlement account rows in the list in place.
	 */
	public void renameListSettlementAccount(List list) {
		renameList(list);
	}
}
