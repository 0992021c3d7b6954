/*
 * Splits a field into four subfields: a codeword of whatever length getCodeword reads, then fixed
 * reads of 4, 1 and 4 characters starting where the codeword ends.
 */
package com.oblatro.meridian.runtime.format.swift;

import com.oblatro.meridian.userapi.format.swift.SubFieldParser;

import java.util.ArrayList;
import java.util.List;

public class ParseTimeIndication extends SubFieldParser
{
	public static final String _revision = "$Id: ParseTimeIndication.java,v 1.1 2012-04-24 13:07:41 mccallim Exp $";
	
	@Override
	public List parseField(String fieldToSplit)
	{
		ArrayList subFields = new ArrayList();
		field = fieldToSplit;
		pos = 0;
		
		subFields.add(getCodeword());
		subFields.add(getNextChars(4));
		subFields.add(getNextChars(1));
		subFields.add(getNextChars(4));
		
		/* subFields will now be size 4 */
		return subFields;
	}

}
