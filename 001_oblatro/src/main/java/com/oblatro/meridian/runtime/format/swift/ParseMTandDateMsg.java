/*
 * Splits a field into three subfields: three characters, six characters, then the remainder.
 * skipLineSeparator is called after each fixed-width read, so the next read begins past it.
 */
package com.oblatro.meridian.runtime.format.swift;

import com.oblatro.meridian.userapi.format.swift.SubFieldParser;

import java.util.ArrayList;
import java.util.List;

public class ParseMTandDateMsg extends SubFieldParser
{
	public static final String _revision = "$Id: ParseMTandDateMsg.java,v 1.1 2012-04-24 13:07:41 mccallim Exp $";
	
	@Override
	public List parseField(String fieldToSplit)
	{
		ArrayList subFields = new ArrayList();
		field = fieldToSplit;
		pos = 0;
		
		subFields.add(getNextChars(3));
		skipLineSeparator();
		
		subFields.add(getNextChars(6));
		skipLineSeparator();
		
		subFields.add(getRestofField());
		
		/* subFields will now be size 3 */
		
		return subFields;
	}

}
