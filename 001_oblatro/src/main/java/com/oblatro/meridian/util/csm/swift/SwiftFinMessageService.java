/*
 * Declares string-level parsing of SWIFT FIN messages (message type, TRN, block 1 destination)
 * plus lookup of message data by correlation ID.
 */
package com.oblatro.meridian.util.csm.swift;

import com.oblatro.meridian.runtime.filter.FilterCache;
import com.oblatro.meridian.userapi.MessageFormatException;

public interface SwiftFinMessageService {

	public String getMessageType(String messageString) throws MessageFormatException;
	
	public String getTrn(String messageString) throws MessageFormatException;
	
	String getDestinationAddressBlock1(String msgBuffer) throws MessageFormatException;
	
	FilterCache.MessageData getMessageDataFromCorrelationID(String correlationId);
}
