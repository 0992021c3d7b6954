/*
 * Read access to one sub-message's fields: a mandatory-field lookup that fails with
 * TransactionalException, plus string and double reads that fail with data-type or message errors.
 */
package com.oblatro.meridian.runtime.message.fed;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.MessageException;

public interface FedSubMessage extends ExtendedMessage {
	String getMandatoryField(String fieldName) throws TransactionalException;
	String getString(String fieldName) throws DataTypeException, MessageException ;
	double getDouble(String fieldName) throws DataTypeException, MessageException ;
}
