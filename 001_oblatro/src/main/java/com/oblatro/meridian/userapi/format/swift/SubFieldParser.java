package com.oblatro.meridian.userapi.format.swift;

import java.util.Iterator;
import java.util.List;

/** Base class for fields in SWIFT messages which themselves are composed of sub-fields
 * 
 */
public abstract class SubFieldParser {
	public static final String _revision = "$Id: SubFieldParser.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";
	
	/** Default constructor.
	 * 
	 */
	public SubFieldParser() {
		field = null;
		pos = 0;
		// The default is a two-character literal of a backslash followed by n, not a newline
		// character, so skipLineSeparator advances pos by 2 unless another separator is set.
		lineSeparator = "\\n";
	}
	
	/** Parse the field into a list of the subfield values
	 * 
	 * @param fieldVal the content of the field in MT format
	 * @return the sub-fields
	 */
	public abstract List parseField(String fieldVal);
	
	
	/** Set a different line separator (default is \n)
	 * 
	 * @param lineSeparator a string which marks the end of a line
	 */
	public void setLineSeparator(String lineSeparator) {
		this.lineSeparator = lineSeparator;
	}
	
	/**
	 * Reads field at pos without a bounds check, so callers must ensure pos < field.length();
	 * getNumber checks this first.
	 */
	protected boolean isNumeric() {
		char ch = field.charAt(pos);
		if (ch >= '0' && ch <= '9')
			return true;
		return false;
	}
	
	/**
	 * Unlike isNumeric and isAmount, this returns false instead of throwing when pos is at or past
	 * the end of field.
	 */
	protected boolean isThisChar(char ch) {
		
		if (pos < field.length() && field.charAt(pos) == ch)
			return true;
		return false;
	}
	
	protected boolean isAmount() {
		char ch = field.charAt(pos);
		if ((ch >= '0' && ch <= '9') || ch == ',')
			return true;
		return false;
	}
	
	/**
	 * Returns fewer than numToGet characters when the field is short, for example 5 requested with
	 * 3 left gives 3, and pos then stops at the end.
	 */
	protected String getNextChars(int numToGet) {
		int end = pos + numToGet;
		if (end > field.length())
			end = field.length();
		String nextN = field.substring(pos, end);
		pos = end;
		return nextN;
	}
	
	protected String getAmount() {
		StringBuffer sb = new StringBuffer();
		while (pos < field.length() && isAmount()) {
			sb.append(field.charAt(pos));
			++pos;
		}
		return sb.toString();
	}
	
	protected String getNumber() {
		StringBuffer sb = new StringBuffer();
		while (pos < field.length() && isNumeric()) {
			sb.append(field.charAt(pos));
			++pos;
		}
		return sb.toString();
		
	}
	
	/**
	 * Stops before the first position where any terminator starts, and leaves pos on the
	 * terminator so the caller decides whether to skip it.
	 */
	protected String getUntilTerminator(List terminators) {
		StringBuffer sb = new StringBuffer();
		while (pos < field.length() && ! foundTerminator(terminators, field.substring(pos))) {
			sb.append(field.charAt(pos));
			++pos;
		}
		return sb.toString();
	}
	
	/**
	 * Consumes characters up to and including the second slash, for example "/ABC/rest" yields
	 * "/ABC/" and leaves pos on "r".
	 */
	protected String getCodeword() {
		StringBuffer sb = new StringBuffer();
		int slashes = 0;
		while (pos < field.length() && slashes < 2) {
			if (field.charAt(pos) == '/')
				++slashes;
			sb.append(field.charAt(pos));
			++pos;
		}
		return sb.toString();
	}
	
	/**
	 * Advances pos blindly by the separator length without checking that the separator is actually
	 * present there.
	 */
	protected void skipLineSeparator() {
		pos += lineSeparator.length();
	}
	
	/**
	 * Returns "" rather than throwing once pos has reached or passed the end.
	 */
	protected String getRestofField() {

		if (pos < field.length())
			return field.substring(pos, field.length());
		return "";
	}
	
	private boolean foundTerminator(List terminators, String inString) {
		boolean found = false;
		Iterator iter = terminators.iterator();
		while (!found && iter.hasNext()) {
			if (inString.startsWith((String)iter.next()))
				found = true;
		}
		return found;
	}
	
	protected String field;
	protected int pos;
	
	protected String lineSeparator;
	
}
