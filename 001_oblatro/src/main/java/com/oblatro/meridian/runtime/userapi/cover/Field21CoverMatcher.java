/*
 * Finds the message id of a stored incoming cover message whose related reference equals this
 * message's RelatedReference field, querying through the IncomingCoverMessagesDA bean.
 */
package com.oblatro.meridian.runtime.userapi.cover;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.IncomingCoverMessagesDA;

import uk.ltd.getahead.dwr.util.Logger;

public class Field21CoverMatcher implements CoverMatcher {
	private static final Logger LOGGER = Logger.getLogger(Field21CoverMatcher.class);
	
	@Override
	public int getMatchId(Message msg) {
		// Stays 0, the same no-match value NullCoverMatcher returns, when a MessageException
		// occurs.
		int messageId = 0;
		try {			
			IncomingCoverMessagesDA incomingCoverMessagesDA = AppContextManager
					.getBean(IncomingCoverMessagesDA.class);
			String field21 = msg.getString("RelatedReference");
			// The field is parsed as a decimal int before the query, so "12345" is looked up as
			// 12345.
			messageId = incomingCoverMessagesDA.getMessageIdByRelatedRef(Integer.parseInt(field21));
		} catch (MessageException e) {
			LOGGER.info("Error encountered when trying to retrieve MESSAGEID." + e);
		}
		return messageId;
	}
}
