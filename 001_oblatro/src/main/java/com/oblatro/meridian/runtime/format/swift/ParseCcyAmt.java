/*
 * Splits a field into two subfields: three fixed leading characters, then the amount that
 * getAmount reads from position 3 onward.
 */
package com.oblatro.meridian.runtime.format.swift;

import com.oblatro.meridian.userapi.format.swift.SubFieldParser;

import java.util.ArrayList;
import java.util.List;

public class ParseCcyAmt extends SubFieldParser
{
	public static final String _revision = "$Id: ParseCcyAmt.java,v 1.1 2012-04-24 13:07:41 mccallim Exp $";
	
	@Override
	public List parseField(String fieldToSplit)
	{
		ArrayList subFields = new ArrayList();
		field = fieldToSplit;
		pos = 0;
		
		subFields.add(getNextChars(3));
		subFields.add(getAmount());
		
		return subFields;
	}

}
