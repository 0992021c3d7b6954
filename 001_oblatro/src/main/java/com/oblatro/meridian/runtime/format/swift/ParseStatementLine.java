/*
 * Splits a statement line into nine subfields in a fixed order. Optional parts are filled with
 * empty strings so that each entry keeps its index for callers.
 */
package com.oblatro.meridian.runtime.format.swift;

import com.oblatro.meridian.userapi.format.swift.SubFieldParser;

import java.util.ArrayList;
import java.util.List;

public class ParseStatementLine extends SubFieldParser
{
	public static final String _revision = "$Id: ParseStatementLine.java,v 1.1 2012-04-24 13:07:41 mccallim Exp $";
	
	@Override
	public List parseField(String fieldToSplit)
	{
		ArrayList subFields = new ArrayList();
		field = fieldToSplit;
		pos = 0;
		
		/* Value Date */
		subFields.add(getNextChars(6));	 
		/* Booking Date */
		if (isNumeric())
		{
			subFields.add(getNextChars(4));
		} else {
			subFields.add("");
		}
		/* Debit/Credit Mark */
		if (isThisChar('R')||isThisChar('E')) 
		{
			subFields.add(getNextChars(2));
		} else {
			subFields.add(getNextChars(1));
		}
		/* Funds Code */
		if ((!isNumeric())&&(!isThisChar(' ')))
		{
			subFields.add(getNextChars(1));
		} else {
			subFields.add("");
		}
		/* Transaction Amount */
		subFields.add(getAmount());
		/* Transaction Type Code */
		subFields.add(getNextChars(4));
		/* Customer Reference */
		List terminators = new ArrayList();
		terminators.add("//");
		terminators.add(lineSeparator);
		// Reading stops at whichever terminator comes first, "//" or a line separator. The bank
		// reference is then read from that point.
		subFields.add(getUntilTerminator(terminators));
		/* Bank Reference */
		terminators.clear();
		terminators.add(lineSeparator);
		subFields.add(getUntilTerminator(terminators));
		skipLineSeparator();
		/* Supplementary Details */
		subFields.add(getRestofField());
		
		/* subFields will now be size 9 */
		
		return subFields;
	}

}
