/*
 * Contract for checking a row of column values against definitions and for reading column names
 * from header lines.
 */
package com.oblatro.meridian.userapi.swiftref.validator;

import java.util.HashMap;
import java.util.List;

public interface SwiftRefValidator {

	public String validate(HashMap valueList, HashMap columnMapping);
	
	public List getFileColumnList(String inputLine);
	
	public List getIsFileColumnList(String inputLine);

}
