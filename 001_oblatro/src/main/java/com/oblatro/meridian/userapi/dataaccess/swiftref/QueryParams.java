package com.oblatro.meridian.userapi.dataaccess.swiftref;

import java.util.List;

/**
 * Supplies a SQL string with {PARAM:x} placeholders, plus the values to fill them in as strings or
 * as typed objects.
 */
public interface QueryParams {

	/**
	 * The string arguments to fill in the {PARAM:x} in the sql
	 * 
	 * @return List of string arguments to fill into the sql
	 */
	public abstract List<String> getArgs();

	/**
	 * The object arguments to fill in the {PARAM:x} in the sql
	 * 
	 * @return List of object arguments to fill into the sql
	 */
	public abstract List<Object> getTypedArgs();

	/**
	 * String containing the sql, but without any vendor specific substitutions
	 * 
	 * @return the sql as a String
	 */
	public abstract String getSql();

}
