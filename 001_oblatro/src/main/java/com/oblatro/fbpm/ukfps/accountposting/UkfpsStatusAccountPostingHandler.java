/*
 * Sends each incoming UKFPS status message to a posting handler picked by its status type.
 * getDelegate asks the status type service to classify the message. Reject goes to the default
 * reject handler, return goes to the UKFPS return handler, and any other type goes to the accept
 * handler. A failure while classifying is rethrown wrapped, with the message id in the text.
 */
package com.oblatro.fbpm.ukfps.accountposting;

import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingHandler;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class UkfpsStatusAccountPostingHandler, delegating status messages by their status type.
 */
@Component
@AccountPostingSetting(network="UKFPS",messageTypes="ISO20022_MPMStatus")
public class UkfpsStatusAccountPostingHandler extends DelegatingAccountPostingHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(UkfpsStatusAccountPostingHandler.class);
	/**
	 * All three handler fields share the AccountPostingHandler type, so Spring picks each bean
	 * using the field name.
	 */
	@Autowired
	private AccountPostingHandler acceptAccountPostingHandler;
	@Autowired
	private AccountPostingHandler defaultRejectAccountPostingHandler;
	@Autowired
	private AccountPostingHandler ukfpsReturnAccountPostingHandler;
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

	@Override
	public AccountPostingHandler getDelegate(Message message) {
		// Starts empty so the exception text can still be built if reading the message id fails.
		String messageId = "";
		try {
			messageId = message.getString(Fields.MESSAGEID.getName());
			StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(message);
			LOGGER.debug("Status Type : " + statusType);

			switch (statusType) {
			case REJECT:
				return defaultRejectAccountPostingHandler;
			case RETURN:
				return ukfpsReturnAccountPostingHandler;
			// Any status type other than REJECT or RETURN is posted as an accept.
			default:
				return acceptAccountPostingHandler;
			}

		} catch (Exception e) {
			// Wraps the failure with the message id so the caller sees which status message could
			// not be delegated.
			throw new AccountPostingRuntimeException(
					"Exception occured while trying to create a StatusPosting class, with message id=" + messageId, e);
		}
	}

}
