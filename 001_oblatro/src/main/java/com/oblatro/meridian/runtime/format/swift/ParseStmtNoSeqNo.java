/*
 * Splits a field into two subfields at the first '/': the statement number before it, and what
 * getRestofField returns after it.
 */
package com.oblatro.meridian.runtime.format.swift;

import com.oblatro.meridian.userapi.format.swift.SubFieldParser;

import java.util.ArrayList;
import java.util.List;

public class ParseStmtNoSeqNo extends SubFieldParser
{
	public static final String _revision = "$Id: ParseStmtNoSeqNo.java,v 1.1 2012-04-24 13:07:41 mccallim Exp $";
	
	@Override
	public List parseField(String fieldToSplit)
	{
		ArrayList subFields = new ArrayList();
		field = fieldToSplit;
		pos = 0;
		
		/* Statement Number */
		ArrayList terminators = new ArrayList();
		// With '/' as the only terminator, the statement number ends at the first slash; for
		// example, 12 in 12/3.
		terminators.add("/");
		subFields.add(getUntilTerminator(terminators));
		
		/* Sequence Number */
		subFields.add(getRestofField());
		
		return subFields;
	}

}
