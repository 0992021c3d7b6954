/*
 * Splits a field into four subfields read at fixed offsets: one character at 0, six at 1, three at
 * 7, then the amount that getAmount reads from position 10.
 */
package com.oblatro.meridian.runtime.format.swift;

import com.oblatro.meridian.userapi.format.swift.SubFieldParser;

import java.util.ArrayList;
import java.util.List;

public class ParseStatementBalance extends SubFieldParser
{
	public static final String _revision = "$Id: ParseStatementBalance.java,v 1.1 2012-04-24 13:07:41 mccallim Exp $";
	
	@Override
	public List parseField(String fieldToSplit)
	{
		ArrayList subFields = new ArrayList();
		field = fieldToSplit;
		pos = 0;
		
		subFields.add(getNextChars(1));
		subFields.add(getNextChars(6));
		subFields.add(getNextChars(3));
		subFields.add(getAmount());
		
		/* subFields will now be size 4 */
		return subFields;
	}

}
