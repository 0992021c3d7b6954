package com.oblatro.meridian.devtools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Reads a properties file that holds settings for several profiles (e.g. modes such as
 * "localhost-prd-unknown"). Lines "key=value" before any section apply to every profile; a line
 * "[pattern]" starts a section whose lines apply only to profiles matching the pattern, where "*"
 * stands for any text. Later lines override earlier ones. Blank lines and lines starting with "#"
 * or "!" are ignored.
 * <p>
 * A key "name[n]" sets element n of the List stored under name; a key "name[n].field" sets the
 * field of the Map that is element n, so a list of maps is written one field per line:
 * <pre>
 * currencies[0].isoCode=EUR
 * currencies[0].numDecimal=2
 * </pre>
 * Elements never set stay null (an override file may set single elements only).
 */
public class PropertyParser {

	private final Reader reader;
	private final String profile;

	/** A parser that reads only the lines outside sections. */
	public PropertyParser(Reader reader) {
		this(reader, null);
	}

	public PropertyParser(Reader reader, String profile) {
		this.reader = reader;
		this.profile = profile;
	}

	/**
	 * The properties that apply to the profile.
	 *
	 * @throws ParseException if a line is neither a setting nor a section header
	 */
	public Properties parse() throws IOException, ParseException {
		Properties result = new Properties();
		BufferedReader in = new BufferedReader(reader);
		boolean applies = true;
		String line;
		int lineNo = 0;
		while ((line = in.readLine()) != null) {
			lineNo++;
			String text = line.trim();
			if (text.length() == 0 || text.startsWith("#") || text.startsWith("!")) {
				continue;
			}
			if (text.startsWith("[")) {
				if (!text.endsWith("]")) {
					throw new ParseException("Unclosed section header at line " + lineNo + ": " + text, lineNo);
				}
				String pattern = text.substring(1, text.length() - 1).trim();
				applies = profile != null && profile.matches(toRegex(pattern));
				continue;
			}
			int eq = text.indexOf('=');
			if (eq <= 0) {
				throw new ParseException("Expected key=value at line " + lineNo + ": " + text, lineNo);
			}
			if (applies) {
				put(result, text.substring(0, eq).trim(), text.substring(eq + 1).trim(), lineNo);
			}
		}
		return result;
	}

	private static void put(Properties result, String key, String value, int lineNo) throws ParseException {
		int open = key.indexOf('[');
		if (open < 0) {
			result.setProperty(key, value);
			return;
		}
		int close = key.indexOf(']', open);
		String field = close < 0 ? null : key.substring(close + 1);
		int index;
		try {
			index = Integer.parseInt(key.substring(open + 1, close).trim());
		} catch (RuntimeException e) {
			index = -1;
		}
		if (open == 0 || index < 0 || !(field.length() == 0 || field.startsWith("."))) {
			throw new ParseException("Expected name[n] or name[n].field at line " + lineNo + ": " + key, lineNo);
		}
		String name = key.substring(0, open);
		List list = result.get(name) instanceof List ? (List) result.get(name) : new ArrayList();
		result.put(name, list);
		if (field.length() == 0) {
			Codec.setListElement(list, index, value);
			return;
		}
		Object element = index < list.size() ? list.get(index) : null;
		Map map = element instanceof Map ? (Map) element : new LinkedHashMap();
		map.put(field.substring(1), value);
		Codec.setListElement(list, index, map);
	}

	private static String toRegex(String pattern) {
		StringBuilder sb = new StringBuilder();
		String[] parts = pattern.split("\\*", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(".*");
			}
			sb.append(java.util.regex.Pattern.quote(parts[i]));
		}
		return sb.toString();
	}

	/**
	 * The entries of the map whose keys start with "prefix.", with the prefix (and its dot)
	 * removed from the keys when strip is set.
	 */
	public static Map restrict(Map properties, String prefix, boolean strip) {
		Map result = new java.util.HashMap();
		String start = prefix + ".";
		for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String key = String.valueOf(entry.getKey());
			if (key.startsWith(start)) {
				result.put(strip ? key.substring(start.length()) : key, entry.getValue());
			}
		}
		return result;
	}
}
