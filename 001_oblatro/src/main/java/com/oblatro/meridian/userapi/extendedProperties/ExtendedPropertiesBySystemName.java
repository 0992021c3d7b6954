/*
 * Fixes the query to SYSTEM_NAME as property name and ACTION_QUEUE_NAME as return name.
 * getActionQueueName returns null when no record matches the given system name.
 */
package com.oblatro.meridian.userapi.extendedProperties;

public class ExtendedPropertiesBySystemName extends ExtendedPropertiesAbstract
{
	public final static String SYSTEM_NAME = "SYSTEM_NAME";
	
	public final static String ACTION_QUEUE_NAME = "ACTION_QUEUE_NAME";

	public ExtendedPropertiesBySystemName(String param)
	{
		propertyValueParam = param;
		propertyNameParam = SYSTEM_NAME;
		returnNameParam = ACTION_QUEUE_NAME;		
	}
	
	public String getActionQueueName() 
	{
		return readReturnValue();
	}
}
