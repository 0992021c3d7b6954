package com.oblatro.meridian.util.format;

import java.util.HashMap;
import java.util.Map;

/**
 * A representation of a string that contains escaped characters. This is
 * typically used to represent characters that are not easily displayed in an
 * XML file.
 * <p>
 * For example:
 * 
 * <pre>
 *   &lt;elementDef name=&quot;body&quot; type=&quot;X&quot; length=&quot;255&quot;
 *     initialValue=&quot;first line \n second line&quot;/&gt;
 * </pre>
 * 
 * Quoted characters to be translated are:
 * <ul>
 * <li><code>\\</code> - a backslash
 * <li><code>\n</code> - a newline
 * <li><code>\r</code> - a carriage return
 * <li><code>\t</code> - a tab
 * </ul>
 * Any unknown escaped character is left in the output, so an input of <code>\x
 * </code> would have a value of <code>\x</code> after parsing.
 */
public class EscapedCharParser {
	public static final String _revision = "$Id: EscapedCharParser.java,v 1.5 2005-06-03 15:40:55 devuser Exp $";

	/**
	 * Maps the character after a backslash to its replacement; a character not in the map keeps
	 * its backslash.
	 */
	private static Map escapes = new HashMap();
	static {
		escapes.put("\\", "\\");
		escapes.put("r", "\r");
		escapes.put("n", "\n");
		escapes.put("t", "\t");
	}

	/**
	 * Takes input text, as defined above, and converts it to the actual
	 * character(s).
	 * 
	 * @param text
	 *            the input text
	 * @return the parsed input string
	 */
	public static String parse(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		int pos = 0;
		while (pos < text.length()) {
			char c = text.charAt(pos++);
			if (c == '\\') {
				// A trailing backslash, as in "abc\", has nothing to escape and is kept as is.
				if (pos >= text.length()) {
					// trailing backslash with nothing to escape is kept as is
					buf.append(c);
					break;
				}
				String escape = String.valueOf(text.charAt(pos++));
				String value = (String) escapes.get(escape);
				if (value != null) {
					buf.append(value);
				} else {
					// Unknown escapes keep both characters, so "\x" parses to "\x".
					buf.append(c).append(escape);
				}
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}

}
