/*
 * Queries MSG_TYPE records and falls back to the ALL_MSG_TYPES record when no record matches the
 * given type. Each getter overwrites the shared returnNameParam before searching, so an instance's
 * return name is whatever the last getter set.
 */
package com.oblatro.meridian.userapi.extendedProperties;

public class ExtendedPropertiesByMsgType extends ExtendedPropertiesAbstract
{
	
	public final static String MSG_TYPE = "MSG_TYPE";
	
	public final static String ALL_MSG_TYPES = "ALL_MSG_TYPES";
	
	public final static String REQUEST_TYPE = "REQUEST_TYPE";
	
	public final static String SERVICE_NAME = "SERVICE_NAME";
	
	public final static String FILE_ID_FIELD_NAME = "FILE_ID_FIELD_NAME";	

	public ExtendedPropertiesByMsgType(String param)
	{
		propertyValueParam = param;
		propertyNameParam = MSG_TYPE;		
		propertyValueDefault = ALL_MSG_TYPES;
	}
	
	public String getRequestType() 
	{
		returnNameParam = REQUEST_TYPE;	
		
		return findReturnValue();
	}

	public String getServiceName() 
	{
		returnNameParam = SERVICE_NAME;	
		
		return findReturnValue();
	}
	
	public String getFileIdFieldName() 
	{
		returnNameParam = FILE_ID_FIELD_NAME;	
		
		return findReturnValue();
	}	
}
