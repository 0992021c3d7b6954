/*
 * Fixes the query to HOLDING_QUEUE_NAME as property name and REPOSITORY_NAME as return name.
 * getRepositoryName does a single-record read and returns null when nothing matches.
 */
package com.oblatro.meridian.userapi.extendedProperties;

public class ExtendedPropertiesByHoldingQueueName extends ExtendedPropertiesAbstract
{
	public final static String HOLDING_QUEUE_NAME = "HOLDING_QUEUE_NAME";
	
	public final static String REPOSITORY_NAME = "REPOSITORY_NAME";	

	public ExtendedPropertiesByHoldingQueueName(String param)
	{
		propertyValueParam = param;
		propertyNameParam = HOLDING_QUEUE_NAME;
		returnNameParam = REPOSITORY_NAME;		
	}
	
	public String getRepositoryName() 
	{
		return readReturnValue();
	}
}
