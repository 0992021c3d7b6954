/*
 * Turns a VB-style date format string into a java.text.SimpleDateFormat pattern, one character at
 * a time. Letters found in patternChars are mapped to Java pattern letters. Runs of d are counted
 * and written out by handleDChars when the next character arrives, or at the end of the string.
 * Other letters are quoted as literal text, and a single quote is doubled. previousLetter records
 * whether the last pattern letter was an hour, so that a following m means minutes rather than
 * month. main runs the conversion on a command-line argument and checks it by formatting and
 * reparsing the current date.
 */
package com.oblatro.meridian.util.format;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Java date format strings are almost, but not quite, identical to VB ones. This utility converts the VB format string
 * to an equivalent Java one.
 * 
 */
public class VBDateFormatConverter
{

	/**
	 * Revision control string.
	 */
	public static final String _revision = "$Id: VBDateFormatConverter.java,v 1.5 2005-06-03 15:40:55 bjones Exp $";

	/**
	 * The lookup is case-sensitive through indexOf, so any other letter, for example 'a' or 'T',
	 * is copied as quoted literal text.
	 */
	private static final String patternChars = "dDmMyYhHnNsSE";

	/**
	 * Converts a string describing a date format in VB format to the equivalent string in Java format
	 */
	public static String convert(String formatStr)
	{
		if (formatStr == null || formatStr.length() == 0)
		{
			return formatStr;
		}

		char[] format = formatStr.toCharArray();
		StringBuffer buf = new StringBuffer();

		char previousLetter = 0;
		boolean inQuotes = false;
		// A run of d cannot be written as it is read, because its length decides the output: one
		// or two become d, three or more become E.
		int dCount = 0;
		for (int i = 0; i < format.length; i++)
		{
			char c = format[i];
			int patternCharIndex = patternChars.indexOf(c);
			if (patternCharIndex != -1)
			{
				if (inQuotes)
				{
					buf.append('\'');
					inQuotes = false;
				}
				switch (c)
				{
				case 'D':
				case 'd':
					dCount += 1;
					previousLetter = 'd';
					// No later character will flush the run, so a format ending in d, such as
					// "dd", must write it out here.
					if (i == format.length - 1)
					{
						handleDChars(buf, dCount);
					}
					break;
				case 'E':
					handleDChars(buf, dCount);
					dCount = 0;
					buf.append('E');
					previousLetter = 'E';
					break;
				case 'H':
				case 'h':
					handleDChars(buf, dCount);
					dCount = 0;
					buf.append('H');
					previousLetter = 'h';
					break;
				case 'M':
				case 'm':
					handleDChars(buf, dCount);
					dCount = 0;
					// Tracing "hh:mm" gives "HH:mm": previousLetter stays 'h' through the colon
					// and through both m's, because it is only changed in the month branch. After
					// "dd/" the same m becomes 'M'.
					if (previousLetter == 'h')
					{
						buf.append('m');
					}
					else
					{
						buf.append('M');
						previousLetter = 'm';
					}
					break;
				case 'N':
				case 'n':
					handleDChars(buf, dCount);
					dCount = 0;
					buf.append('m');
					previousLetter = 'n';
					break;
				default:
					handleDChars(buf, dCount);
					dCount = 0;
					char lower = Character.toLowerCase(c);
					buf.append(lower);
					previousLetter = lower;
				}
			}
			else
			{
				handleDChars(buf, dCount);
				dCount = 0;
				// A letter with no Java mapping opens a quoted literal if one is not already open,
				// so that SimpleDateFormat does not read it as a pattern letter.
				if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')
				{
					if (!inQuotes)
					{
						buf.append('\'');
						inQuotes = true;
					}
					buf.append(c);
					previousLetter = c;
				}
				else if (c == '\'')
				{
					// A quote in the input is written as two quotes, which SimpleDateFormat reads
					// as one literal quote; any open literal stays open.
					buf.append(c).append(c);
				}
				else
				{
					if (inQuotes)
					{
						buf.append('\'');
						inQuotes = false;
					}
					buf.append(c);
				}
			}
		}
		if (inQuotes)
		{
			buf.append('\'');
		}
		return buf.toString();
	}

	/**
	 * Writes dCount copies of one letter, for example 2 gives "dd" (day of month) and 4 gives
	 * "EEEE" (day name); zero writes nothing.
	 */
	private static void handleDChars(StringBuffer buf, int dCount)
	{
		if (dCount == 0)
		{
			return;
		}

		char javaChar;

		if (dCount <= 2)
		{
			javaChar = 'd';
		}
		else
		{
			javaChar = 'E';
		}
		for (int i = 0; i < dCount; i++)
		{
			buf.append(javaChar);
		}
	}

	public static void main(String[] args)
	{
		if (args.length != 1)
		{
			System.err.println("Usage: java com.oblatro.meridian.utilities.VBDateFormatConverter <VB format>");
			return;
		}

		String javaFormat = convert(args[0]);

		DateFormat dateFormat = new SimpleDateFormat(javaFormat);

		Date date = new Date();
		System.err.println("Original date: " + date);

		String formattedDate = dateFormat.format(date);
		System.err.println("Java format string: " + javaFormat );
		System.err.println("Sample date: " + formattedDate);

		try
		{
			Date parsedDate = dateFormat.parse(formattedDate);
			System.err.println("Reparsed date: " + parsedDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}
}
