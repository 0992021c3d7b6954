package com.oblatro.meridian.devtools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Reads a properties file that holds settings for several profiles (e.g. modes such as
 * "localhost-prd-unknown"). Lines "key=value" before any section apply to every profile; a line
 * "[pattern]" starts a section whose lines apply only to profiles matching the pattern, where "*"
 * stands for any text. Later lines override earlier ones. Blank lines and lines starting with "#"
 * or "!" are ignored.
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
				result.setProperty(text.substring(0, eq).trim(), text.substring(eq + 1).trim());
			}
		}
		return result;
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
