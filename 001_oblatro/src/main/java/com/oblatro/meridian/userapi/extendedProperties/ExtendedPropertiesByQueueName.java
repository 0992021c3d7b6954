/*
 * Fixes the query to QUEUE_NAME as property name and REPOSITORY_NAME as return name.
 * getRepositoryName returns null when no record matches the given value.
 */
package com.oblatro.meridian.userapi.extendedProperties;

public class ExtendedPropertiesByQueueName extends ExtendedPropertiesAbstract
{
	public final static String QUEUE_NAME = "QUEUE_NAME";
	
	public final static String REPOSITORY_NAME = "REPOSITORY_NAME";	

	public ExtendedPropertiesByQueueName(String param)
	{
		propertyValueParam = param;
		propertyNameParam = QUEUE_NAME;
		returnNameParam = REPOSITORY_NAME;		
	}
	
	public String getRepositoryName() 
	{
		return readReturnValue();
	}
}
