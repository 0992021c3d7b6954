/*
 * Template that produces no message. The constructor passes null to the superclass instead of the
 * given message, and createMessage only logs the source message name at debug level and returns
 * null, so callers must handle a null result.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter.message.factory.settlement;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import org.apache.log4j.Logger;

public class NullSettlementMessageTemplate extends SettlementMessageTemplate{
	private static final Logger logger =Logger.getLogger(NullSettlementMessageTemplate.class);

	NullSettlementMessageTemplate(Message message) throws TransactionalException {
		super(null);
	}
	
	@Override
	public Message createMessage(Message sourceMessage) {
		logger.debug("Settlement message template for "+ sourceMessage.getMessageName() + " is not implemented.");
		return null;
	}

}
