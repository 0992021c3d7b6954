/*
 * Extends the emptiness contract with reading one string field from a named sub-message.
 */
package com.oblatro.meridian.runtime.message.fed;

import com.oblatro.meridian.userapi.MessageException;

public interface FedMessage extends ExtendedMessage {
	String getStringFieldOnSubMessage(String subMessageName, String fieldName) throws MessageException ;
}
