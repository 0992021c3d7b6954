/*
 * Chosen by the factory for unsupported types and non-return status messages; it always returns
 * null, so those messages raise no amount alert.
 */
package com.oblatro.meridian.runtime.filter.csm.validation.amount;

import com.oblatro.meridian.runtime.alerts.AlertType;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.springframework.stereotype.Component;

/**
 * Dummy AmountValidator with no operation.
 * 
 *
 */
@Component
public class NullAmountValidator extends AmountValidator {

	@Override
	public AlertType validateAmount(Message message) throws MessageException {
		return null;
	}
}
