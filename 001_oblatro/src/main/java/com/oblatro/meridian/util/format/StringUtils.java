package com.oblatro.meridian.util.format;

import com.oblatro.meridian.devtools.Text;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * This class provides utility methods for manipulating strings.
 * 
 */
public class StringUtils
{

	/**
	 * Revision control string.
	 */
	public static final String _revision = "$Id: StringUtils.java,v 1.17 2009-04-09 11:07:45 asmith Exp $";

	private static String DOUBLE_BACKSLASH = new StringBuffer().append('\\').append('\\').toString();

	public static String FS_ESC_CHAR = "___";

	/**
	 * Returns a <code>Hashmap</code>, filled with name/value pairs, parsed from a list of name=value pairs.
	 * 
	 * <p>
	 * Example:<br>
	 * <code>FIELDNAME=NAMEOFPROPERTY;In Hand=appropiate title for a Document;MESSAGETYPE='UniMHStandAlone'</code>
	 * 
	 * <p>
	 * In this example, the separator is a semi-colon.
	 * 
	 * <p>
	 * If the list is null, this method returns an empty <code>Hashmap</code>. Otherwise, the elements are parsed.
	 * 
	 * <p>
	 * This method allows a property in the list to legally have '=' in it. Escape characters are not recognised.
	 * 
	 * @param list
	 *            the list from which the values are parsed
	 * @param separator
	 *            the separator between pairs, e.g. a semi-colon. Must not be null.
	 */
	public static HashMap parseToHashMap(String list, String separator)
	{
		return parseToHashMap(list, separator, false);
	}

	/**
	 * Returns a <code>Hashmap</code>, filled with name/value pairs, parsed from a list of name=value pairs.
	 * 
	 * <p>
	 * Example:<br>
	 * <code>FIELDNAME=NAMEOFPROPERTY\;In Hand=appropiate title for a Document;MESSAGETYPE='UniMHStandAlone'</code>
	 * 
	 * <p>
	 * In this example, the separator is a semi-colon.
	 * 
	 * <p>
	 * If the list is null, this method returns an empty <code>Hashmap</code>. Otherwise, the elements are parsed.
	 * 
	 * <p>
	 * This method allows a property in the list to legally have '=' in it.
	 * 
	 * <p>
	 * If <code>escape</code> is set, a separator preceded by a backslash is kept within the element, and a double
	 * backslash in a value is reduced to a single one.
	 * 
	 * @param list
	 *            the list from which the values are parsed
	 * @param separator
	 *            the separator between pairs, e.g. a semi-colon. Must not be null.
	 * @param escape
	 *            flag to specify if special characters are preceded by an escape character
	 */
	public static HashMap parseToHashMap(String list, String separator, boolean escape)
	{
		/* The map containing the parsed name/value pairs. */
		HashMap table = new HashMap();

		/*
		 * If the list is null, then it follows that there are no elements to parse and so we can simply return an empty
		 * map.
		 */
		if (list != null)
		{
			/* For extracting the individual fields */
			StringTokenizer tokens = new StringTokenizer(list, separator);
			String fieldAndValue;

			String fieldName;
			String fieldValue;

			while (tokens.hasMoreTokens())
			{

				fieldAndValue = tokens.nextToken();
				// An element ending in a backslash had its separator escaped, so the backslash is
				// dropped and the next token is rejoined with the separator restored; for
				// "a=1\;b=2" with ";" this yields the single element "a=1;b=2". An empty token
				// cannot reach here because StringTokenizer never returns one.
				while (escape && fieldAndValue.charAt(fieldAndValue.length() - 1) == '\\')
				{
					if (tokens.hasMoreTokens())
					{
						fieldAndValue = fieldAndValue.substring(0, fieldAndValue.length() - 1) + separator + tokens.nextToken();
					}
					else
					{
						// With no token left, the trailing separator was swallowed by the
						// tokenizer, so it is only restored when the raw list really ends in
						// backslash plus separator.
						String temp = new StringBuffer().append('\\').append(separator).toString();
						int last = list.lastIndexOf(temp);
						if (last + temp.length() == list.length())// it really was the last part of the list
						{
							fieldAndValue = fieldAndValue.substring(0, fieldAndValue.length() - 1) + separator;
						}
						// otherwise a legitimate token ends on escape char
						break;
					}
				}

				/*
				 * The field name is always before the '=' and the value (if present) is after the '='
				 */
				fieldName = null;
				fieldValue = null;

				int ndx = fieldAndValue.indexOf('=');

				// A name needs at least one character before '=' and a value at least one after
				// it; "a=" stores "a" with a null value and "=x" is skipped.
				if ((ndx > 0) && (fieldAndValue.length() > ndx + 1))
				{
					fieldName = fieldAndValue.substring(0, ndx);
					fieldValue = fieldAndValue.substring(ndx + 1);

					int offset = fieldValue.indexOf(DOUBLE_BACKSLASH);
					// Each "\\\\" in the value collapses to one backslash and the search resumes
					// just past the kept backslash, so "a\\\\\\\\b" (four backslashes) becomes
					// two, not one.
					while (escape && (offset != -1) && (offset < fieldValue.length()))
					{
						fieldValue = fieldValue.substring(0, offset + 1) + fieldValue.substring(offset + 2);
						offset = fieldValue.indexOf(DOUBLE_BACKSLASH, offset + 1);
					}

				}
				else
				{
					if (ndx > 0)
					{
						fieldName = fieldAndValue.substring(0, ndx);
					}
					else if (ndx < 0)
					{
						fieldName = fieldAndValue;
					}
				}
				// An element starting with '=' has no name and is dropped; an element without '='
				// is stored with a null value. A repeated name keeps the last value.
				if (ndx != 0)
				{
					table.put(fieldName, fieldValue);
				}

			}
		}
		return table;
	}

	/**
	 * Replaces each '/' in the message name with <code>FS_ESC_CHAR</code>, so that the name can also be used in the
	 * file system.
	 */
	public static String escapeMessageName(String name)
	{
		return replaceString(name, "/", FS_ESC_CHAR);
	}

	/**
	 * Replace all occurences of the find string in the source string with the replace string
	 */
	public static String replaceString(String source, String find, String replace)
	{
		if (source == null)
		{
			return null;
		}

		// An empty find string would match at every position, so it returns the source unchanged;
		// a null find or replace throws NullPointerException.
		if (source.length() == 0 || find.length() == 0)
		{
			return source;
		}

		if (source.indexOf(find) == -1)
		{
			return source;
		}

		char[] sourceChars = source.toCharArray();
		char[] findChars = find.toCharArray();
		char[] replaceChars = replace.toCharArray();

		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < sourceChars.length; i++)
		{
			int matchedCharCount = 0;
			// Matching is plain and non-overlapping: after a match the scan skips past it, so
			// "aaa" with find "aa" and replace "b" gives "ba".
			for (int j = 0, matchPos = i; matchPos < sourceChars.length && j < findChars.length; j++, matchPos++)
			{
				if (sourceChars[matchPos] == findChars[j])
				{
					matchedCharCount++;
				}
				else
				{
					break;
				}
			}
			if (matchedCharCount == findChars.length)
			{
				for (int j = 0; j < replaceChars.length; j++)
				{
					buf.append(replaceChars[j]);
				}
				i += findChars.length - 1;
			}
			else
			{
				buf.append(sourceChars[i]);
			}
		}
		return buf.toString();
	}

	/**
	 * Strips off a specified pad character from the end of a specified string.
	 * <p>
	 * It uses the <code>stripPadding(int justification, String value, Character padCharacter )</code> method and
	 * specifies a justification of <code>0</code>.
	 * <p>
	 * This method returns a string as passed to it in the <code>value</code> parameter if no specified character is
	 * found at the end of the string.
	 * 
	 * @param value
	 *            The string to check for the pad character.
	 * @param padCharacter
	 *            The character to be stripped off.
	 */
	public static String stripPadding(String value, Character padCharacter)
	{
		return stripPadding(0, value, padCharacter);
	}

	/**
	 * Strips off a specified pad character from a specified string.
	 * <p>
	 * With a justification of <code>1</code> the pad characters at the start of the string are removed; with a
	 * justification of <code>0</code> the pad characters at the end of the string are removed. A string consisting
	 * only of pad characters becomes empty.
	 * <p>
	 * This method returns a string as passed to it in the <code>value</code> parameter if no specified character is
	 * found in the relevant position, if the pad character is null, or if any other justification is passed.
	 * 
	 * @param justification
	 *            the side from which the pad characters are stripped.
	 * @param value
	 *            the string to check for the pad character.
	 * @param padCharacter
	 *            the character to be stripped off.
	 */
	public static String stripPadding(int justification, String value, Character padCharacter)
	{
		// A null pad character leaves the value as it is, but a null value throws
		// NullPointerException here.
		if (padCharacter != null)
		{
			char padChar = (char) padCharacter.charValue();
			int length = value.length();

			if (justification == 1)
			{
				// Left strip: the first non-pad character starts the result; reaching the last
				// character while still padding yields "".
				for (int ii = 0; ii < length; ii++)
				{
					if (value.charAt(ii) == padChar)
					{
						if (ii == length - 1)
						{
							value = "";
						}
					}
					else
					{
						value = value.substring(ii);
						break;
					}

				}
			}
			else if (justification == 0)
			{
				// Right strip scans backwards; "ab  " with ' ' cuts at index 2 to give "ab".
				for (int ii = length; ii > 0; ii--)
				{
					if (value.charAt(ii - 1) == padChar)
					{
						if (ii == 1)
						{
							value = "";
						}
					}
					else
					{
						value = value.substring(0, ii);
						break;
					}

				}
			}

		}
		return value;
	}

	/**
	 * Converts an array of characters in a string to a replacement character.
	 * <p>
	 * This method takes a string, an array of characters contained in the string and an array of characters that each
	 * of these array members are to be turned into.
	 * <p>
	 * For example, <br>
	 * <code>"this->is   invalid"</code> is passed as the first parameter.<br>
	 * <code>['-','>']</code> is the second parameter.<br>
	 * <code>[' ',' ']</code> is the third parameter. <br>
	 * would take the string <code>"this->is   invalid"</code> and turn it into
	 * <code>"this  is   invalid"</code>.<br>
	 * <p>
	 * <code><b>Note:</b>This method is case sensitive.</code>
	 * <p>
	 * 
	 * @param sourceStr
	 *            string containing char to be replaced
	 * @param fromChar
	 *            containing char to be replaced
	 * @param toChar
	 *            containig the replacement chars for fromChar
	 */
	public static String convertChar(String sourceStr, char[] fromChar, char[] toChar)

	{

		char[] chArr = sourceStr.toCharArray();

		for (int i = 0; i < chArr.length; i++)
		{
			// Every fromChar is compared against the current (possibly already replaced)
			// character, so a later mapping can act on an earlier one's output; toChar must be at
			// least as long as fromChar at matching indexes.
			for (int j = 0; j < fromChar.length; j++)
			{
				if (chArr[i] == fromChar[j])
				{
					chArr[i] = toChar[j];
				}
			}
		}

		return new String(chArr);

	}

	/**
	 * Scans the given string for escape codes which represent various unicode and non-unicode character representations
	 * and converts them into real characters. If it fails to convert a "\\x" code it keeps the two hex digits. e.g.
	 * "\\u0033" converts to "3" e.g. "\\r" converted to '\r' <br>
	 * <br>
	 * 
	 * It converts these non-unicode representations of characters {'\r','\n','\t','\f','\b',' '} <br>
	 * It converts these html representations of characters {&lt; , &gt;}. <br>
	 * It converts "\\uXXXX" and "\\xXX" hexadecimal codes. <br>
	 * <br>
	 * 
	 * e.g. this will convert the string "Hello\\u0033World" to "Hello3World"
	 * 
	 */
	public static String convertEscapedChars(String source)
	{
		// check if anything passed
		if (source == null || source.length() == 0)
		{
			return source;
		}

		// the result string we end up with
		String result = source;

		// the non-unicode represenations of special characters we know about and would like to support
		String[] escapedList =
		{ "\\r", "\\r\\n", "\\n", "\\t", "\\f", "\\b", "\\s", "\\ ", "&lt;", "&gt;" };
		String[] charList =
		{ "\r", "\r\n", "\n", "\t", "\f", "\b", " ", " ", "<", ">" };

		// find all escape codes and substitute for special character
		// find all "&lt;" and "&gt;" and substitute for special character
		for (int i = 0; i <= escapedList.length - 1; i++)
		{
			// find the first occurrence
			int pos = 0;
			pos = result.indexOf(escapedList[i]);

			// need to keep going until no more found
			while (pos > -1)
			{
				// convert
				result = result.substring(0, pos) + charList[i] + result.substring(pos + escapedList[i].length());

				// again? If none found will end here
				pos = result.indexOf(escapedList[i]);
			}
		}

		int pos = 0;
		pos = result.indexOf("\\u");

		// search for all the unicode characters on the string indicated by "\\u" and convert any found
		while (pos >= 0)
		{
			// sub string to check
			String temp = result.substring(pos + 2, pos + 6);

			// modify the converted one
			result = result.substring(0, pos) + convertHexCodetoString(temp) + result.substring(pos + 6);

			// continue from where we were
			pos = result.indexOf("\\u", pos + 1);
		}

		pos = 0;
		pos = result.indexOf("\\x");
		while (pos >= 0)
		{
			// sub string to check
			String temp = result.substring(pos + 2, pos + 4);
			try
			{
				// modify the converted one
				result = result.substring(0, pos) + convertHexCodetoString(temp) + result.substring(pos + 4);
			}
			catch (NumberFormatException ne)
			{
				// we didn't really convert the hex
				result = result.substring(0, pos) + temp + result.substring(pos + 4);
			}

			// continue from where we were
			pos = result.indexOf("\\x");
		}

		return result;

	}

	/**
	 * Adds the escape character before every instance of a reserved character in the string. Currently the only
	 * reserved character supported is "*".
	 */
	public static String escapeReservedChars(String source)
	{
		// check if anything passed
		if (source == null || source.length() == 0)
		{
			return source;
		}

		// the reserved characters and their escaped forms
		String[] escapedList =
		{ "*" };
		String[] charList =
		{ "\\*" };

		// find all "*" and add the escape character before it
		for (int i = 0; i <= escapedList.length - 1; i++)
		{
			// find "*"
			int pos = 0;
			int offset = 0;
			pos = source.indexOf(escapedList[i], offset);

			// need to keep going until no more found
			while (pos > -1)
			{
				// convert
				source = source.substring(0, pos) + charList[i] + source.substring(pos + escapedList[i].length());
				// Searching resumes after the inserted "\\*" so the same '*' is not escaped
				// endlessly.
				offset = pos + (charList[i]).length();

				// again? If none found will end here
				pos = source.indexOf(escapedList[i], offset);
			}
		}

		return source;

	}

	/**
	 * Convert the hexidecimal number (without the leading 0x or \\u) to a unicode character, e.g. "0041" -> "A"
	 */
	public static String convertHexCodetoString(String hex)
	{
		// The value is truncated to a char, so codes above FFFF lose their high bits.
		int i = Integer.parseInt(hex, 16);
		char c = (char) i;

		return String.valueOf(c);
	}

	/**
	 * Returns a string containing only the characters of the input string excluding every occurrence of strToStrip
	 * 
	 * @param source
	 *            - The input string to be stripped
	 * @param strToStrip
	 *            - The parts of the string to strip off.
	 */
	public static String strip(String source, String strToStrip)
	{
		// An empty strToStrip returns the source at once; otherwise the loop would never advance.
		if (source.indexOf(strToStrip) == -1)
		{
			return source;
		}
		else
		{
			StringBuffer temp = new StringBuffer();
			for (int i = 0; i < source.length();)
			{
				if (source.startsWith(strToStrip, i))
				{
					i += strToStrip.length();
				}
				else
				{
					temp.append(source.charAt(i));
					i++;
				}
			}
			return temp.toString();
		}
	}

	/**
	 * Returns a <code>List</code>, filled with String elements, parsed from a list where elements are separated by a
	 * delimitter
	 * 
	 * <p>
	 * Example:<br>
	 * <code>DocumentDetailsUniMHFileAttachement;DocumentDetailsUniMHFileAttachement;DocumentDetailsUniMHFileAttachement</code>
	 * 
	 * <p>
	 * In this example, the separator is a semi-colon.
	 * 
	 * <p>
	 * If the list is null, this method returns an empty <code>List</code>. Otherwise, the elements are parsed.
	 * 
	 * @param listString
	 *            the list from which the values are parsed
	 * @param separator
	 *            the separator between elements, e.g. a semi-colon. Must not be null.
	 */
	public static List<String> parseToList(String listString, String separator)
	{
		/* The list containing the parsed elements. */
		ArrayList<String> newList = new ArrayList<String>();

		/*
		 * If the listString is null, then it follows that there are no elements to parse and so we can simply return an
		 * empty list.
		 */
		if (listString != null)
		{
			{
				/* For extracting the individual fields */
				StringTokenizer tokens = new StringTokenizer(listString, separator);
				String nextValue;

				while (tokens.hasMoreElements())
				{

					nextValue = (String) tokens.nextElement();
					newList.add(nextValue);

				}
			}
		}
		return newList;
	}

	/**
	 * Takes a byte[] and returns a byte[] identical to the first except with the trailing binary zeros removed.
	 * WARNING. This methods creates a whole new array and copies over the non-zero elements so be warned excessive use
	 * can cause significant performance problems
	 * 
	 * @param source
	 *            the byte array you want to trim down
	 * 
	 */
	public static byte[] trimByteArray(byte[] source)
	{
		if (source == null)
		{
			return null;
		}
		
		int len = source.length;
		if (len == 0)
		{
			return source;
		}

		int j;
		// Scans from the end for the last non-zero byte; a trailing run of zeros such as
		// {1,0,2,0,0} leaves {1,0,2}, and an all-zero array becomes empty.
		for (j = len - 1; j >= 0; j--)
		{
			char i = (char) source[j];
			if (i != 0)
			{
				break;
			}
		}

		if (j < 0)
		{
			return new byte[0];
		}

		byte[] target = new byte[j + 1];
		System.arraycopy(source, 0, target, 0, j + 1);

		return target;
	}

	/**
	 * Formats the classpath as a manifest, and writes it to a string.
	 * 
	 * @param classpath -
	 *            a String instance containing the classpath
	 * @return a String containing the prepared manifest
	 */
	public String formatManifest(String classpath)
	{
		String result = "";

		ByteArrayOutputStream baos = new ByteArrayOutputStream(); // output stream

		Manifest manifest = new Manifest(); // manifest to be written
		Attributes attributes = manifest.getMainAttributes(); // main attributes

		// A manifest without Manifest-Version writes no main attributes, so the version is
		// required for the class path to appear. A null classpath makes Attributes.put throw.
		attributes.put(Attributes.Name.MANIFEST_VERSION, "1.0"); // set manifest version
		attributes.put(Attributes.Name.CLASS_PATH, classpath); // set classpath

		// write out the manifest (to the output stream)
		try
		{
			manifest.write(baos);
			baos.flush();
		}
		catch (IOException ioe)
		{
			// IO error occured
			throw (IllegalStateException) new IllegalStateException("I/O Error occurred writing manifest").initCause(ioe);
		}

		// return the string
		return baos.toString();
	}

	/**
	 * Returns the number of lines in a string
	 * 
	 * @param input -
	 *            Input to be processed
	 * @param separator -
	 *            Separating string characters
	 * @return number of lines
	 */
	public static int countNumberOfLines(String input, String separator)
	{
		int lines = 0;
		String stringVal = null;
		String[] arSplitString = null;

		if (!Text.isBlank(input))
		{
			// Literal "\\n" sequences are turned into the separator before real newlines. The
			// separator is used as a regular expression by both replaceAll and split, and trailing
			// empty pieces are discarded by split.
			stringVal = input.replaceAll("\\\\n", separator);
			stringVal = stringVal.replaceAll("\\n", separator);
			arSplitString = stringVal.split(separator);
			lines = arSplitString.length;
		}

		return lines;
	}

}
