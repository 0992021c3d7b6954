/*
 * Parses raw SWIFT FIN text with plain index searches for block markers, and resolves correlation
 * IDs to message data. Correlation IDs are matched first against the filter cache and then against
 * external reference keys. Missing blocks raise MessageFormatException, while a missing field 20
 * or line end yields null.
 */
package com.oblatro.meridian.util.csm.swift;

import com.oblatro.meridian.runtime.filter.FilterCache;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.dataaccess.QBEExternalReferenceKeys;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;

import org.springframework.stereotype.Component;

@Component
public class SwiftFinMessageServiceImpl implements SwiftFinMessageService {

	@Override
	public String getMessageType(String messageString) throws MessageFormatException {
		// Only input blocks ({2:I) are recognised; for {2:I103... the three characters after the
		// four-character prefix give MT103.
		int block2Start = messageString.indexOf("{2:I");
		if (block2Start == -1) {
		    throw new MessageFormatException("No block 2");
		}
		int messagetypeFieldStart = block2Start + "{2:1".length();
		int messagetypeFieldEnd = messagetypeFieldStart + 3;
		return "MT" + messageString.substring(messagetypeFieldStart, messagetypeFieldEnd);
	}

	@Override
	public String getTrn(String messageString) throws MessageFormatException {
		
		// Prefers a block 4 opener followed by CRLF, and otherwise looks for one followed by LF.
		int block4Start = messageString.indexOf("{4:\r\n") > 0 ? messageString.indexOf("{4:\r\n") : messageString.indexOf("{4:\n");
		if (block4Start == -1) {
		    throw new MessageFormatException("No block 4 found");
		}
		
		int start = messageString.indexOf(":20", block4Start);
		
		if (start < 0) {
			return null;
		}
		
		// Skips past the colon that closes the tag, so for ':20:REF123' the value starts at R and
		// runs to the next line break.
		start = messageString.indexOf(":", start+3) + 1;	
        int end = messageString.indexOf("\r\n", start)> 0 ? messageString.indexOf("\r\n", start): messageString.indexOf("\n", start);
        
        if (end<0) {
        	return null;	// no line end after the 20: value
        }
        
        return messageString.substring(start, end);
       
	}
	
	@Override
	public String getDestinationAddressBlock1(String msgBuffer) throws MessageFormatException {
		int block1Start = msgBuffer.indexOf("F01");
		if (block1Start == -1) {
		    throw new MessageFormatException("No block 1 found inside embedded message");
		}

		int block1End = msgBuffer.indexOf("}", block1Start);
		if( block1End == -1) {
			throw new MessageFormatException("No closing '}' found for embedded block 1");
		}
		
		// For F01BANKBEBBAXXX0000123456, the substring from offset 3 to 15 is BANKBEBBAXXX; a
		// block shorter than 15 characters throws StringIndexOutOfBoundsException.
		String block1 = msgBuffer.substring(block1Start, block1End);
		
		// F01 followed by the 12 character logical terminal address
		return block1.substring(3, 15); 
	}
	
	@Override
	public FilterCache.MessageData getMessageDataFromCorrelationID(String correlationId) {
		FilterCache fc = new FilterCache();

		// The cache read removes the entry, so a second call for the same ID falls through to the
		// database lookup.
		FilterCache.MessageData msgData = fc.getMessageDataForCorrelationIDDestructively(correlationId);
		if( msgData != null) {
			return msgData;
		}
		
		QBEExternalReferenceKeys qbe = new QBEExternalReferenceKeys();
		qbe.setReferenceKey(correlationId);
		qbe.setReferenceType("MessageIdForMQSA");
		ExternalReferenceKeys erk = ExternalReferenceKeys.readByRefKeyAndType(qbe);

		// Only the message ID is filled in this fallback, taken from the external reference row
		// typed MessageIdForMQSA.
		msgData = fc.new MessageData();
		msgData.setMessageId(Long.toString(erk.getMessageId()));
		
		return msgData;
	}
	
}
