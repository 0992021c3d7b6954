package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.userapi.format.swift.SubFieldParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a value into the part before the comma and the number after it.
 */

public class ParseAmount extends SubFieldParser {
	public static final String _revision = "$Id: ParseAmount.java,v 1.2 2008-02-22 17:41:42 dev2 Exp $";

	@Override
	public List parseField(String fieldToSplit) {
		ArrayList subFields = new ArrayList();
		field = fieldToSplit;
		pos = 0;
		// Reading stops at the first comma; the rest after the number is not returned.
		List terminator = new ArrayList();

		// Part before the comma
		terminator.add(",");
		subFields.add(getUntilTerminator(terminator));
		// Steps over the comma so that getNumber starts on the digits after it.
		pos++; // skip comma

		// Number after the comma
		subFields.add(getNumber());
		return subFields;
	}
}
