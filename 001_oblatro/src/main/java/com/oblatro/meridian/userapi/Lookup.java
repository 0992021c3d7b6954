package com.oblatro.meridian.userapi;

import java.sql.ResultSet;

/**
 * Table lookups used by scripts. The String forms return one value and the query forms return a
 * JDBC ResultSet.
 */
public interface Lookup {

	/**
	 * Query a table using string key for identifier search
	 * @param lookupName
	 * 			the name of table to query
	 * @param optionLabel
	 * 			the query parameters in String format
	 * @param defaultValue
	 * 			default value in case of problems
	 * @return <code>String</code>
	 * @throws LookupException
	 */
	public String lookup(String lookupName, String optionLabel, String defaultValue) throws LookupException;

	
	/**
	 * Query a table using string key for identifier search
	 * @param lookupName
	 * 			the name of table to query
	 * @param optionLabel
	 * 			the query parameters in String format
	 * @return <code>String</code>
	 * @throws LookupException
	 */
	public String lookup(String lookupName, String optionLabel) throws LookupException;
	
	/**
	 * Query a table using integer key for identifier search 
	 * 
	 * @param lookupName
	 *            the Lookup table name
	 * @param columnname
	 * 			the column to query by
	 * @param key
	 *            identifier to query by
	 *            
	 * @return <code>String</code>
	 * 
	 * @throws LookupException
	 */

	public String lookup(String lookupName, String columnname, int key) throws LookupException;

	/**
	 * Query a table using only the name of the table.
	 * 
	 * @param lookupName the Lookup table name
	 * 
	 * @return <code>String</code>
	 * 
	 * @throws LookupException
	 */
	public String lookup(String lookupName) throws LookupException;
	
	/**
	 * Query a table using string key for identifier search
	 * 
	 * @param lookupName
	 * 			the name of table to query
	 * @param optionLabel
	 * 			the query parameters in String format
	 * @param throwNotFound
	 * 			a <code>boolean</code> which if true will throw a lookup exception of the value could not be found
	 * 
	 * @return <code>String</code>
	 * 
	 * @throws LookupException
	 */
	public String lookup(String lookupName, String optionLabel, boolean throwNotFound) throws LookupException;
	
	/**
	 * Query a table using only the name of the table.
	 * 
	 * @param lookupName the Lookup table name
	 * @param throwNotFound
	 * 			a <code>boolean</code> which if true will throw a lookup exception of the value could not be found
	 * 
	 * @return <code>String</code>
	 * 
	 * @throws LookupException
	 */
	public String lookup(String lookupName, boolean throwNotFound) throws LookupException;

	/**
	 * Query a table using any string key for identifier search.
	 * 
	 * @param lookupName the Lookup table name
	 * 
	 * @param columnname
	 *            To query by 
	 *            
	 * @param value
	 *            Identifier to query by 
	 *            
	 * @param orderKey
	 *            Order by field
	 * 
	 * @return <code>ResultSet</code>
	 * 
	 * @throws LookupException
	 */
	public ResultSet query(String lookupName, String columnname, String value, String orderKey) throws LookupException;
	
	/**
	 * Query a table using any string key for identifier search.
	 * 
	 * @param lookupName the Lookup table name
	 * 
	 * @param columnname
	 *            To query by 
	 *            
	 * @param value
	 *            Identifier to query by 
	 *            
	 * 
	 * @return <code>ResultSet</code>
	 * 
	 * @throws LookupException
	 */
	public ResultSet query(String lookupName, String columnname, String value) throws LookupException;
}
