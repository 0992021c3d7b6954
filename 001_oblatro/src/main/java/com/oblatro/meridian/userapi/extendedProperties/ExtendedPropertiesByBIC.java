/*
 * Fixes the query to CORRESPONDENT_BIC as property name and CORRESPONDENT_DN as return name. getDN
 * returns null when no record matches the given value.
 */
package com.oblatro.meridian.userapi.extendedProperties;

public class ExtendedPropertiesByBIC extends ExtendedPropertiesAbstract
{
	public final static String CORRESPONDENT_BIC = "CORRESPONDENT_BIC";
	
	public final static String CORRESPONDENT_DN = "CORRESPONDENT_DN";	

	public ExtendedPropertiesByBIC(String param)
	{
		propertyValueParam = param;
		propertyNameParam = CORRESPONDENT_BIC;
		returnNameParam = CORRESPONDENT_DN;		
	}
	
	public String getDN() 
	{
		return readReturnValue();
	}
}
