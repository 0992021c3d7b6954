package com.oblatro.meridian.userapi.csm.event;

import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

/**
 * Interface for all back office event services.
 * <p/>
 * These services are to perform a particular function related back office event.
 * <p/>
 * Typically such a function would involve the update/creation of back office 
 * related data.
 * 
 * 
 */
public interface BackOfficeEventService 
{

	/**
	 * Runs the service's back office function for one message; failures surface as
	 * DataTypeException or MessageException.
	 */
	public void execute(Message message) throws DataTypeException, MessageException;
	
}
