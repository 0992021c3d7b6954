/*
 * Splits a field into exactly two subfields. The first is an optional leading line that begins
 * with '/', or an empty string when there is none. The second is everything after that line.
 */
package com.oblatro.meridian.runtime.format.swift;

import com.oblatro.meridian.userapi.format.swift.SubFieldParser;

import java.util.ArrayList;
import java.util.List;

public class ParseAddressABD extends SubFieldParser
{
	public static final String _revision = "$Id: ParseAddressABD.java,v 1.1 2012-04-24 13:07:41 mccallim Exp $";
	
	@Override
	public List parseField(String fieldToSplit)
	{
		ArrayList subFields = new ArrayList();
		field = fieldToSplit;
		pos = 0;
		
		// pos is 0 here, so the first-line branch is taken only when '/' is the very first
		// character.
		if (isThisChar('/'))
		{
			List terminators = new ArrayList();
			terminators.add(lineSeparator);
			subFields.add(getUntilTerminator(terminators));
			skipLineSeparator();
		}
		else
		{
			/* No leading '/' line present - add an empty first element */
			subFields.add("");
		}
		subFields.add(getRestofField());
		
		return subFields;
	}

}
