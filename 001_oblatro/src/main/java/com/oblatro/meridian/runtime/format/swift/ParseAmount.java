/*
 * Splits a field into two subfields: the text before the first comma, then a number read from just
 * after that comma.
 */
package com.oblatro.meridian.runtime.format.swift;

import com.oblatro.meridian.userapi.format.swift.SubFieldParser;

import java.util.ArrayList;
import java.util.List;

public class ParseAmount extends SubFieldParser
{
	public static final String _revision = "$Id: ParseAmount.java,v 1.1 2012-04-24 13:07:41 mccallim Exp $";
	
	@Override
	public List parseField(String fieldToSplit)
	{
		ArrayList subFields = new ArrayList();
		field = fieldToSplit;
		pos = 0;
		
		List terminator = new ArrayList();
		terminator.add(",");
		subFields.add(getUntilTerminator(terminator));
		// Steps over the comma itself so that getNumber starts on the character after it.
		pos++;
		subFields.add(getNumber());
		
		return subFields;
	}

}
