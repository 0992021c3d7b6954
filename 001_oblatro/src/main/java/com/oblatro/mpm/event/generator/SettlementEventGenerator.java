/*
 * Does not name a new event for a settlement confirmation. It finds the original message and lets
 * EventUtil copy its event across. The lookup tries CommonCSMUtil first and falls back to a
 * shallow original-message extractor. The method then returns null, because the event now sits on
 * the message.
 */
package com.oblatro.mpm.event.generator;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.event.EventUtil;
import com.oblatro.meridian.userapi.csm.event.ShallowOriginalMessageListExtractor;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.event.EventGenerator;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This event generator copies the event of the original message onto the settlement message.
 */
@Component
@Scope("prototype")
@AccountPostingSetting(network = "DEFAULT", messageTypes = {"SettlementConfirmed"})
public class SettlementEventGenerator extends EventGenerator{
	// Holds the last original message found; it is overwritten on every call.
	private Message originalMsg;
	@Override
	public String generateEventId() throws MessageException, CommonTransactionalException {
		originalMsg = CommonCSMUtil.getOriginalMessage(message);
		// Fallback path, taken only when the util lookup returns null.
		if (originalMsg == null) {
			List<Message> messageList = new ShallowOriginalMessageListExtractor().execute(message);
			// A null list and an empty list both mean no original exists, and the call fails
			// instead of copying nothing.
			if (messageList == null || messageList.size() == 0) {
				throw new CommonTransactionalException("Unable to get original message type.");
			}
			// Only the first extracted message is used, even when the list holds several.
			originalMsg = messageList.get(0);
		}
		EventUtil.copyEvent(originalMsg, message);
		// The event has already been copied onto the message, so no separate id is returned.
		return null;
	}

}
