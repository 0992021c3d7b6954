/*
 * Resolves a match id by reading RelatedReference as a message id and querying
 * IncomingCoverMessagesDA by message id, so the reference must hold the related message's numeric
 * id.
 */
package com.oblatro.meridian.runtime.userapi.cover;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.IncomingCoverMessagesDA;

import uk.ltd.getahead.dwr.util.Logger;

public class MessageIdCoverMatcher implements CoverMatcher {
	private static final Logger LOGGER = Logger.getLogger(MessageIdCoverMatcher.class);
	@Override
	public int getMatchId(Message msg) {
		// Stays 0 if a MessageException occurs; the exception is only logged at info level and is
		// not rethrown.
		int messageId = 0;
		try {			
			IncomingCoverMessagesDA incomingCoverMessagesDA = AppContextManager
					.getBean(IncomingCoverMessagesDA.class);
			String messageIdString = msg.getString("RelatedReference");			
			// The reference is parsed as a decimal int, so "42" is passed to
			// getMessageIdByMessageId as 42.
			messageId = incomingCoverMessagesDA.getMessageIdByMessageId(Integer.parseInt(messageIdString));
		} catch (MessageException e) {
			LOGGER.info("Error encountered when trying to retrieve MESSAGEID." + e);
		}
		return messageId;
	}
}
