package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMIdentifier;
import com.oblatro.meridian.runtime.filter.MessageManagerFilter;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.QBEMessageTransactionId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * sets CSM networks for the following types of message. If the message is a reference type of message, we set the network to the payment/batch/bulk network. CSMFilterConstants
 * contains a list of the types of messages that this applies to. 1. Payment related messages - it should inherit the network - it reads the original message and uses the
 * network value which is not blank. 2. Otherwise, it defaults to appropriate network based on the message.
 */
@Component
@Scope("prototype")
public class SetCSMNetworkFilter extends MessageManagerFilter {

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
    @Autowired
    private CommonCSMService commonCSMServiceImpl;
    @Autowired
    private CSMIdentifier csmIdentifier;

    private static Logger LOGGER = LoggerFactory.getLogger(SetCSMNetworkFilter.class);

	@Override
	public FilterResult execute(final Message msg, final FilterContext filterCtx,
			final SessionContext sessionCtx) throws TransactionalException {

		String networkFromMessage = msg.getString(Fields.NETWORK.getName());
		LOGGER.debug(getClass().getName() + ".execute() called with network set to " + networkFromMessage);

		String msgType = msg.getMessageName();
		// Only message types listed as having an original message inherit the network, and only
		// when the network field is blank; a network already on the message is never overwritten.
		if ((msgType != null) && CSMFilterConstants.ORIGINAL_MESSAGE_AVAILABLE.contains(msgType)
				&& Text.isBlank(networkFromMessage)) {
			networkFromMessage = getNetworkFromOriginalMessage(msg);
			// A blank inherited network is not written, so the identifier below still runs and the
			// field is filled exactly once.
			if (!Text.isBlank(networkFromMessage)) {
				// ONLY set it if not blank
				msg.setField(Fields.NETWORK.getName(), networkFromMessage);
			}
		}

		// This also catches the case where the original message gave no network, so every message
		// leaves with a network set by the identifier.
		if (Text.isBlank(networkFromMessage)) {
			String network = csmIdentifier.identify(msg);
			msg.setField(Fields.NETWORK.getName(), network);
		}
		final FilterResult fr = new FilterResult();
		fr.setResult(0);
		fr.setMessage(msg);
		return fr;
	}

    /**
     * Retrieves the network from the original message of the batch, bulk or payment. For a bulk type message the list of
     * affected messages is read, otherwise the single affected message is read.
     *
     * @param    msg the current message
     * @return   the network retrieved from the original message of the batch, the bulk or the payment
     */
    private String getNetworkFromOriginalMessage(final Message msg) throws TransactionalException {
        String originalNetwork = null;
        // if the message is a bulk, then retrieve the list of affected messages.
        // If the message is a non bulk, then retrieve the affected message.
        if (commonCSMServiceImpl.isBulkMsg(msg)) {
            LOGGER.debug("Processing a bulk - getting the list of affected messages");
            List<MessageDomainObject> originalMessageList = commonCSMServiceImpl.getSourceMessageList(msg, true);
            LOGGER.debug(Codec.structuredListToString("Messages retrieved", originalMessageList));
            originalNetwork = getNetworkFromMessageList(originalMessageList);
        } else {
            // this is not a bulk, the original message should be the Payment.
            LOGGER.debug("Processing a non bulk - getting the affected message");
            originalNetwork = getNetworkFromMessage(msg);
        }
        LOGGER.debug("Retrieved network from original message " + originalNetwork);
        return originalNetwork;
    }


    /**
     * Retrieve the network from the original message.
     * @param msg the current message
     * @return the original message network
     */
    private String getNetworkFromMessage(final Message msg) throws MessageException {
        String originalNetwork = null;
        // The cast assumes every non-bulk message reaching here is an XmlMessage; any other type
        // throws ClassCastException.
        PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) msg);
        String originalTxId = pacsMessageAdapter.getOriginalTransactionId();
        // With no original transaction id, or no stored message for it, the method returns null
        // and the caller falls back to the identifier.
        if (!Text.isBlank(originalTxId)) {
            LOGGER.debug("Getting message with transactionId " + originalTxId);
            QBEMessageTransactionId qbe = new QBEMessageTransactionId();
            qbe.setMessageTransactionId(originalTxId);
            MessageDomainObject origMsgDO = (MessageDomainObject) (MessageDomainObject.read(qbe));
            if (origMsgDO != null) {
                originalNetwork = origMsgDO.getNetwork();
            }
        }
        return originalNetwork;
    }


    /**
     * retrieve network from the message list
     *
     * @param    messageList the list from which the network will be retrieved
     * @return   The first non-null network found in the list.
     */
    private String getNetworkFromMessageList(final List<MessageDomainObject> messageList) {
        String originalNetwork = null;

        if (messageList != null) {
            Iterator<MessageDomainObject> messageIterator = messageList.iterator();
            // The loop stops at the first non-null network, so for a list with networks null, FED,
            // SEPA the result is FED; an empty or null list gives null.
            while (messageIterator.hasNext() && originalNetwork == null) {
                MessageDomainObject domainObject = messageIterator.next();
                originalNetwork = domainObject.getNetwork();
                LOGGER.debug("Retrieved network from original message " + originalNetwork);
            }
        }

        return originalNetwork;
    }
}
