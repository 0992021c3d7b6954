/*
 * Mirrors BacsStatusAccountPostingHandler for routing. It asks the identifier service for the
 * status type of a BACS MPMStatus message and returns the matching router. Settlement outcomes
 * share the settlement router, accept and partial each have their own, and returns use the BACS
 * return router. Every other type uses the default reject router.
 */
package com.oblatro.fbpm.bacs.accountposting;

import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingRouter;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "BACS", messageTypes = "ISO20022_MPMStatus")
public class BacsStatusAccountPostingRouter extends DelegatingAccountPostingRouter {

	private static final Logger LOGGER = LoggerFactory.getLogger(BacsStatusAccountPostingRouter.class);
	/**
	 * All these fields share the AccountPostingRouter type, so each field's name selects the bean
	 * with the same name. Renaming one changes the injected router.
	 */
	@Autowired
	private AccountPostingRouter acceptAccountPostingRouter;

	@Autowired
	private AccountPostingRouter partialAccountPostingRouter;

	@Autowired
	private AccountPostingRouter defaultRejectAccountPostingRouter;

	@Autowired
	private AccountPostingRouter bacsReturnAccountPostingRouter;

	@Autowired
	private AccountPostingRouter defaultSettlementAccountPostingRouter;

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

	@Override
	protected AccountPostingRouter getDelegate(final Message message) {
		// The id stays empty until read, so a failure reading MESSAGEID still yields an error
		// message, with an empty id.
		String messageId = "";

		try {
			messageId = message.getString(Fields.MESSAGEID.getName());
			final StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(message);
			LOGGER.debug("Status Type : " + statusType);
			switch (statusType) {
				case SETTLEMENT_CONFIRMED:
				case SETTLEMENT_REJECTED:
					return defaultSettlementAccountPostingRouter;
				case ACCEPT:
					return acceptAccountPostingRouter;
				case PARTIAL:
					return partialAccountPostingRouter;
				case RETURN:
					return bacsReturnAccountPostingRouter;
				// Unlike the handler side, rejects and any unlisted status type go to the default
				// reject router, not a BACS one.
				default:
					return defaultRejectAccountPostingRouter;
			}
		} catch (final Exception e) {
			throw new AccountPostingRuntimeException("Exception occured while trying to create a StatusRouter class, with message id="
					+ messageId, e);
		}
	}
}
