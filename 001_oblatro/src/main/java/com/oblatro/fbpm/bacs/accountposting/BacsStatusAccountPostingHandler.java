/*
 * Picks the posting handler for a BACS MPMStatus message from the status type the identifier
 * service reports. Both settlement outcomes share the settlement handler, and accept and partial
 * each get their own. Returns go to the BACS return handler. Every other status type goes to the
 * BACS reject handler.
 */
package com.oblatro.fbpm.bacs.accountposting;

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

@Component
@AccountPostingSetting(network = "BACS", messageTypes = "ISO20022_MPMStatus")
public class BacsStatusAccountPostingHandler extends DelegatingAccountPostingHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(BacsStatusAccountPostingHandler.class);

	/**
	 * These fields share one type, so Spring matches each field to the bean with the same name.
	 * Renaming a field changes which handler is injected.
	 */
	@Autowired
	private AccountPostingHandler acceptAccountPostingHandler;

	@Autowired
	private AccountPostingHandler partialAccountPostingHandler;

	@Autowired
	private AccountPostingHandler bacsRejectAccountPostingHandler;

	@Autowired
	private AccountPostingHandler bacsReturnAccountPostingHandler;

	@Autowired
	private AccountPostingHandler defaultSettlementAccountPostingHandler;

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

	@Override
	public AccountPostingHandler getDelegate(final Message message) {
		// The id starts empty so the error text still has a value if reading MESSAGEID itself
		// fails.
		String messageId = "";

		try {
			messageId = message.getString(Fields.MESSAGEID.getName());
			final StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(message);
			LOGGER.debug("Status Type : " + statusType);
			switch (statusType) {
				case SETTLEMENT_CONFIRMED:
				case SETTLEMENT_REJECTED:
					return defaultSettlementAccountPostingHandler;
				case ACCEPT:
					return acceptAccountPostingHandler;
				case PARTIAL:
					return partialAccountPostingHandler;
				case RETURN:
					return bacsReturnAccountPostingHandler;
				default:
					return bacsRejectAccountPostingHandler;
			}
		} catch (final Exception e) {
			throw new AccountPostingRuntimeException("Exception occured while trying to create a StatusPosting class, with message id="
					+ messageId, e);
		}
	}

}
