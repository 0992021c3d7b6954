/*
 * Cuts a field into four fixed-width subfields of 6, 4, 1 and 4 characters, read in order from
 * position 0. For example, a 15-character field is split at offsets 6, 10 and 11.
 */
package com.oblatro.meridian.runtime.format.swift;

import com.oblatro.meridian.userapi.format.swift.SubFieldParser;

import java.util.ArrayList;
import java.util.List;

public class ParseDateTimeIndication extends SubFieldParser
{
	public static final String _revision = "$Id: ParseDateTimeIndication.java,v 1.1 2012-04-24 13:07:41 mccallim Exp $";
	
	@Override
	public List parseField(String fieldToSplit)
	{
		ArrayList subFields = new ArrayList();
		field = fieldToSplit;
		pos = 0;
		
		subFields.add(getNextChars(6));
		subFields.add(getNextChars(4));
		subFields.add(getNextChars(1));
		subFields.add(getNextChars(4));
		
		/* subFields will now be size 4 */
		
		return subFields;
	}

}
