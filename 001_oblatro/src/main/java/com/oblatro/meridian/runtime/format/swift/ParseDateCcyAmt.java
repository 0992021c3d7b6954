/*
 * Splits a field into three subfields read in order from position 0: six characters, the next
 * three characters, then the amount that getAmount reads from position 9.
 */
package com.oblatro.meridian.runtime.format.swift;

import com.oblatro.meridian.userapi.format.swift.SubFieldParser;

import java.util.ArrayList;
import java.util.List;

public class ParseDateCcyAmt extends SubFieldParser
{
	public static final String _revision = "$Id: ParseDateCcyAmt.java,v 1.1 2012-04-24 13:07:41 mccallim Exp $";
	
	@Override
	public List parseField(String fieldToSplit)
	{
		ArrayList subFields = new ArrayList();
		field = fieldToSplit;
		pos = 0;
		
		subFields.add(getNextChars(6));
		subFields.add(getNextChars(3));
		subFields.add(getAmount());
		
		return subFields;
	}
}
