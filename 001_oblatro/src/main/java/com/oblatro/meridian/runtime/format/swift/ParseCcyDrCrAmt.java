/*
 * Splits a field into three subfields: three leading characters, an optional one-character mark,
 * then an amount.
 */
package com.oblatro.meridian.runtime.format.swift;

import com.oblatro.meridian.userapi.format.swift.SubFieldParser;

import java.util.ArrayList;
import java.util.List;

public class ParseCcyDrCrAmt extends SubFieldParser
{
	public static final String _revision = "$Id: ParseCcyDrCrAmt.java,v 1.1 2012-04-24 13:07:41 mccallim Exp $";
	
	@Override
	public List parseField(String fieldToSplit)
	{
		ArrayList subFields = new ArrayList();
		field = fieldToSplit;
		pos = 0;
		
		subFields.add(getNextChars(3));
		// A non-numeric character after the first three is taken as the mark. Otherwise an empty
		// string keeps the list at three entries, so the amount is always the third entry.
		if (!isNumeric())
		{
			subFields.add(getNextChars(1));
		} else {
			subFields.add("");
		}
		subFields.add(getAmount());
		
		return subFields;
	}

}
