package com.oblatro.meridian.userapi.csm;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

/**
 * Validates one message against a CSM's rules and returns what went wrong as an AlertType.
 */
public interface CSMValidation {
	
	/**
	 * This method validates the Message object according to the CSM rules
	 * Any validation errors are returned as an instance of AlertType
	 * @param msg is Message
	 * @return AlertType
	 */
	public AlertType validate(Message msg) throws CommonTransactionalException;

}
