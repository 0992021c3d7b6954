/*
 * Splits a field into two subfields: the first four characters, and whatever getRestofField
 * returns from position 4 onward.
 */
package com.oblatro.meridian.runtime.format.swift;

import com.oblatro.meridian.userapi.format.swift.SubFieldParser;

import java.util.ArrayList;
import java.util.List;

public class ParseInsCode extends SubFieldParser
{
	public static final String _revision = "$Id: ParseInsCode.java,v 1.1 2012-04-24 13:07:41 mccallim Exp $";
	
	@Override
	public List parseField(String fieldToSplit)
	{
		ArrayList subFields = new ArrayList();
		field = fieldToSplit;
		// field and pos are inherited state that persists on the instance, so both are reset at
		// the start of every call.
		pos = 0;
		
		subFields.add(getNextChars(4));
		subFields.add(getRestofField());
		
		return subFields;
	}

}
