/*
 * Picks the posting handler for an EGACH ISO20022_MPMStatus message from the group status that a
 * pacs message adapter reads. Unlisted statuses fall back on the window id and the transaction
 * status to choose between the return and reject handlers.
 */
package com.oblatro.fbpm.egach.accountposting.handler;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DelegatingAccountPostingHandler;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@AccountPostingSetting(network = "EGACH", messageTypes = { "ISO20022_MPMStatus" })
public class EgachStatusAccountPostingHandler extends DelegatingAccountPostingHandler {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(EgachStatusAccountPostingHandler.class);

	// Several AccountPostingHandler beans exist, so Spring matches each of these fields to a bean
	// by its field name.
	@Autowired
	private AccountPostingHandler acceptAccountPostingHandler;

	@Autowired
	private AccountPostingHandler partialAccountPostingHandler;

	@Autowired
	private AccountPostingHandler defaultRejectAccountPostingHandler;
	
	@Autowired
	private AccountPostingHandler egachReturnAccountPostingHandler;

	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
	
	@Override
	public AccountPostingHandler getDelegate(Message message) {

		// Starts empty so the error text can still be built when reading the id itself fails.
		String messageId = "";
		try {
			messageId = message.getString(Fields.MESSAGEID.getName());
			final PacsMessageAdapter messageAdaptor = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
			final String groupStatus = messageAdaptor.getGroupStatus();
			
			LOGGER.debug("groupStatus : " + groupStatus);

			switch (groupStatus) {
				case "ACTC":
				case "RCVD":
					return acceptAccountPostingHandler;
				case "PART":
					return partialAccountPostingHandler;
				case "RJCT":
					return defaultRejectAccountPostingHandler;
				// Example: an unlisted group status with a blank window id and a transaction
				// status other than RJCT goes to the return handler; a window id that is present
				// or an RJCT transaction goes to reject.
				default:
					final String windowId = messageAdaptor.getWindowId();
					return Text.isBlank(windowId) && !"RJCT".equals(messageAdaptor.getTransactionStatus())
							? egachReturnAccountPostingHandler : defaultRejectAccountPostingHandler;
			}
		} catch (Exception e) {
			// Any failure, including a null group status reaching the switch or a message that is
			// not an XmlMessage, is rethrown with the message id attached.
			throw new AccountPostingRuntimeException("Exception occured while trying to create a StatusPosting class, with message id=" + messageId, e);
		}
	}


}
