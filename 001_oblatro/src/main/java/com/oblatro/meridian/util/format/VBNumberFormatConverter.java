/*
 * Turns a VB numeric format string into a java.text.DecimalFormat pattern by upper-casing each
 * character and copying it across. Plus and minus signs are dropped, and any '#' after the
 * exponent marker is left out. If an E was seen and the pattern does not already end in '0', a '0'
 * is added. main converts a format given on the command line, formats a number with it, and
 * reparses the result.
 */
package com.oblatro.meridian.util.format;

import java.text.DecimalFormat;
import java.text.ParseException;

public class VBNumberFormatConverter
{

	/**
	 * Revision control string.
	 */
	public static final String _revision = "$Id: VBNumberFormatConverter.java,v 1.3 2005-06-03 15:40:55 bjones Exp $";

	public static String convert(String formatStr)
	{
		if (formatStr == null || formatStr.length() == 0)
		{
			return formatStr;
		}

		char[] format = formatStr.toCharArray();
		StringBuffer buf = new StringBuffer();

		// Set once an E is read; from then on, '#' characters belong to the exponent and are
		// skipped.
		boolean gotE = false;
		char previous = 0;
		for (int i = 0; i < format.length; i++)
		{
			char c = Character.toUpperCase(format[i]);
			switch (c)
			{
			case 'E':
				gotE = true;
				buf.append(c);
				break;
			case '#':
				// '#' is dropped from the exponent part
				if (!gotE)
				{
					buf.append(c);
				}
				break;
			case '0':
				buf.append(c);
				break;
			case '-':
			case '+':
				break;
			default:
				buf.append(c);
			}
			previous = c;
		}
		// Example: "0.00e+##" gives "0.00E", since the '+' and both '#' are dropped, and the '0'
		// added here makes "0.00E0".
		if (gotE)
		{
			if (buf.charAt(buf.length() - 1) != '0')
			{
				buf.append('0');
			}
		}
		return buf.toString();
	}

	public static void main(String[] args)
	{
		if (args.length != 2)
		{
			System.err.println("Usage: java com.oblatro.meridian.utilities.VBNumberFormatConverter <number> <VB format>");
			return;
		}

		double num = Double.parseDouble(args[0]);
		String javaFormat = convert(args[1]);

		DecimalFormat decimalFormat = new DecimalFormat(javaFormat);
		String formattedNum = decimalFormat.format(num);

		System.err.println("Java format string: " + javaFormat );
		System.err.println("Original number: " + num);
		System.err.println("Formatted number: " + formattedNum);

		try
		{
			Number parsedNum = decimalFormat.parse(formattedNum);
			System.err.println("Reparsed number: " + parsedNum.doubleValue());
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
	}
}
