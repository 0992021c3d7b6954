package com.oblatro.meridian.runtime.filter.csm.validation;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

/**
 * An empty or null list means no alerts, and callers treat both the same.
 */
public interface CSMValidator {

	/**
	 * 
	 * @param message
	 * @return Return a list of AlertType value. This service returns all
	 *         AlertType values that have been determined.
	 * @throws TransactionalException
	 */
	public List<AlertType> validate(Message message)
			throws TransactionalException;
}
