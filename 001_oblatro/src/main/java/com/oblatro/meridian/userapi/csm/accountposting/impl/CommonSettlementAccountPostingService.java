package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMReversalPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CommonSettlementAccountPostingService {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommonSettlementAccountPostingService.class);

    /**
     * get any status or reversal reasons from the adapter and update the message's error details fields
     *
     * @param msgToUpdate
     * @param pacsMessageAdapter
     * @throws MessageException
     */
    void updateErrorDetails(final Message msgToUpdate, final PacsMessageAdapter pacsMessageAdapter) throws MessageException {
        String[] errorCodes;
        // Reversal adapters report reversal reason codes, and all other adapters report status
        // reason codes.
        if (pacsMessageAdapter instanceof MPMReversalPacsMessageAdapter) {
            errorCodes = ((MPMReversalPacsMessageAdapter) pacsMessageAdapter).getReversalInfoReasonCode();
        } else {
            errorCodes = pacsMessageAdapter.getStatusInfoReasonCode();
        }
        if (errorCodes != null) {
            LOGGER.debug("There are " + errorCodes.length + "  reason codes");
            for (String nextError : errorCodes) {
                LOGGER.debug("adding reason code " + nextError);
                String errorDetails = msgToUpdate.getString(Fields.ERRORDETAILS.getName());
                if (errorDetails == null || errorDetails.trim().length() <= 0) {
                    errorDetails = nextError;
                } else if ((nextError != null) && !errorDetails.contains(nextError)) {
                    errorDetails = (errorDetails + "," + nextError);
                }
                msgToUpdate.setField(Fields.ERRORDETAILS.getName(), errorDetails);
            }
        }
    }

    /**
     * Retrieves the message that acts as the settlement acknowledgement of the message<br>
     * This method traverses the original transaction ID chain to find the matching settlement message<br>
     *
     * @param transactionId
     * @param acceptableQueues the queues on which the settlement message message received is expected to be located.
     * @return the settlement message or <code>null</code> if there is not matching settlement message
     * @throws MessageException
     */
    Message getReceivedSettlementMessage(final String transactionId, final Collection<String> acceptableQueues) throws MessageException {
        LOGGER.debug("Searching for message with original transaction id set to " + transactionId);
        MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
        Message chainMessage = messageDA.getByOriginalTransactionID(transactionId);
        if (chainMessage != null) {
            String msgType = chainMessage.getMessageName();
            String queue = chainMessage.getString(Fields.QUEUE.getName());

            // For an MPM reversal, a handled-status message that shares the same original id and
            // sits on an acceptable queue is returned directly. The reversal itself is never
            // returned.
            if (msgType.equalsIgnoreCase(PacsUtil.MeridianPacsType.ISO20022_MPMREVERSAL.getType())) {
                Message settlementMessage = messageDA.getByOriginalTransactionID(transactionId,
                        CSMFilterConstants.STATUSES_HANDLED);

                if (settlementMessage != null) {
                    String settlementQueue = settlementMessage.getString(Fields.QUEUE.getName());
                    if (!Text.isBlank(settlementQueue) && acceptableQueues.contains(settlementQueue)) {
                        return settlementMessage;
                    }
                }
            }
            LOGGER.debug("Found " + msgType + " on queue " + queue + " with original transaction id " + transactionId);
            // If the message is on the wrong queue or is not a handled status type, the search
            // moves one step further down the chain. A message that passes both checks is
            // returned.
            if (!acceptableQueues.contains(queue) || !CSMFilterConstants.STATUSES_HANDLED.contains(msgType)) {
                // get transaction id and search again
                final String newTransactionId = chainMessage.getString(Fields.TRANSACTIONID.getName());
                chainMessage = getReceivedSettlementMessage(newTransactionId, acceptableQueues);
            }
        }
        LOGGER.debug((chainMessage == null ? "No settlement message found" : "Returning settlement message"));
        return chainMessage;
    }
}
