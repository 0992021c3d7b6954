/*
 * Base for status postings that must find the settlement message a status refers to and copy
 * reason codes onto a message. getReceivedSettlementMessage walks a chain of messages linked by
 * transaction ids through MessageDA until one sits on an acceptable queue with a handled type.
 * updateErrorDetails merges reason codes from a pacs adapter into the error details field.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMReversalPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;

import java.util.Collection;

import org.apache.log4j.Logger;

public abstract class AbstractSettlementPosting implements StatusPosting {

    private static final Logger logger = Logger.getLogger(AbstractSettlementPosting.class);

    /**
     * Looks the message up by original transaction id. Each miss on queue or type moves one link
     * along the chain by recursing with that message's own transaction id, and the walk ends when
     * a lookup returns null, which is then returned.
     */
    protected Message getReceivedSettlementMessage(final String transactionId, final Collection<String> acceptableQueues)
            throws DataTypeException, MessageException {
        logger.debug("Searching for message with original transaction id set to " + transactionId);

        MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
        Message chainMessage = messageDA.getByOriginalTransactionID(transactionId);
        if (null != chainMessage) {
            final String msgType = chainMessage.getMessageName();
            final String queue = chainMessage.getString(Fields.QUEUE.getName());

            // For a reversal, a second lookup limited to handled statuses is tried first and wins
            // if its queue is non-blank and acceptable; otherwise the reversal itself goes through
            // the general check below.
            if (msgType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMREVERSAL.getType())) {
                final Message settlementMessage = messageDA.getByOriginalTransactionID(transactionId,
                        CSMFilterConstants.STATUSES_HANDLED);
                if (settlementMessage != null) {
                    final String settlementQueue = settlementMessage.getString(Fields.QUEUE.getName());
                    if ((!Text.isBlank(settlementQueue) && acceptableQueues.contains(settlementQueue))) {
                        return settlementMessage;
                    }
                }
            }

            logger.debug("Found " + msgType + " on queue " + queue + " with original transaction id " + transactionId);

            // Both the queue and the message type must match; e.g. a handled type on an
            // unacceptable queue still moves on to the next link.
            if (!acceptableQueues.contains(queue) || !CSMFilterConstants.STATUSES_HANDLED.contains(msgType)) {
                // this message is not the one we are looking for but it
                // may have a link to the one we are after

                final String newTransactionId = chainMessage.getString(Fields.TRANSACTIONID.getName());

                chainMessage = getReceivedSettlementMessage(newTransactionId, acceptableQueues);
            }
        }
        logger.debug(chainMessage == null ? "No settlement message found" : "Returning settlement message");
        return chainMessage;
    }

    /**
     * Reversal adapters supply reversal reason codes and all others supply status reason codes; a
     * null array leaves the message untouched.
     */
    protected void updateErrorDetails(Message msgToUpdate, PacsMessageAdapter pacsMessageAdapter)
            throws MessageException {
        String[] errorCodes = null;
        if (pacsMessageAdapter instanceof MPMReversalPacsMessageAdapter) {
            errorCodes = ((MPMReversalPacsMessageAdapter) pacsMessageAdapter).getReversalInfoReasonCode();
        } else {
            errorCodes = pacsMessageAdapter.getStatusInfoReasonCode();
        }

        if (errorCodes != null) {
            logger.debug("There are " + errorCodes.length + "  reason codes");
            for (int i = 0; i < errorCodes.length; i++) {
                final String nextError = errorCodes[i];
                logger.debug("adding reason code " + nextError);

                // The field is reread on each pass, so codes added earlier in the loop are seen,
                // and a code already in the text as tested by String.contains is not added again.
                // E.g. details "AC01" with codes AC01 and AM04 give "AC01,AM04".
                String errorDetails = msgToUpdate.getString(Fields.ERRORDETAILS.getName());
                if (errorDetails != null && errorDetails.trim().length() > 0) {
                    if (nextError != null && !errorDetails.contains(nextError)) {
                        errorDetails = errorDetails + ',' + nextError;
                    }
                } else {
                    // Blank or missing details are replaced by the code itself rather than
                    // appended to.
                    errorDetails = nextError;
                }
                msgToUpdate.setField(Fields.ERRORDETAILS.getName(), errorDetails);
            }
        }
    }
}
