/*
 * Turns an incoming SWIFT ACK/NAK into an outcome on the message it answers. process first runs
 * updateMessage to store correlation and network data. It then marks the ack ACKED when its
 * accept/reject field is "0" and NACKED otherwise, splitting any rejection reason into an error
 * code and an error line. It looks the original up through getOriginalMessage, copies the action
 * and error fields onto it, back-fills reference fields on the ack from it, and sends it on with
 * updateOriginalMessage. The ack is returned in every case, and is left without the back-filled
 * fields when no original is found.
 */
package com.oblatro.meridian.runtime.csm.swift.feedback;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTHeaderFields;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Reprocesses incoming AckNak so we can get the original message and update it
 */
@Component
@Scope("prototype")
class AckNackSwiftFeedbackService implements SwiftFeedbackService {
    private final Logger LOGGER = LoggerFactory.getLogger(AckNackSwiftFeedbackService.class);

    /**
     * Chooses how getOriginalMessage reads the correlation id: true decodes a message id from it,
     * false resolves it through the cached correlation data.
     */
    private boolean isCorrelIdMessageId;

    AckNackSwiftFeedbackService(final boolean isCorrelIdMessageId) {
        this.isCorrelIdMessageId = isCorrelIdMessageId;
    }

    @Override
    public Message process(Message ackMessage) throws TransactionalException {
        // Must run before the lookup below, because this call copies the JMS correlation id into
        // the CORRELATIONID field that getOriginalMessage reads.
        updateMessage(ackMessage);

        String ACCEPT = "0";
        if (ackMessage.getString(Fields.ACCEPT_REJECT.getName()).equals(ACCEPT)) {
            LOGGER.info("Received Message is an Ack");
            ackMessage.setAction(Action.ACKED.getAction());
        } else {
            LOGGER.info("Received Message is a Nak");

            String rejectReason = ackMessage.getString(Fields.REJECTION_REASON.getName());
            // The first three characters are the error code and the next three the error line, so
            // "ABC123" gives code "ABC" and line "123". A four-character reason sets only the
            // code, and a shorter one sets neither.
            if (rejectReason != null && rejectReason.length() >= 3) {
                ackMessage.setField(SWIFTHeaderFields.SWIFT_ERROR_CODE.getName(), rejectReason.substring(0, 3));
                if (rejectReason.length() >= 6) {
                    ackMessage.setField(SWIFTHeaderFields.SWIFT_ERROR_LINE.getName(), rejectReason.substring(3, 6));
                }
            }
            ackMessage.setAction(Action.NACKED.getAction());
        }

        Message originalMessage = getOriginalMessage(ackMessage, isCorrelIdMessageId);
        if (originalMessage == null) {
            LOGGER.warn("Can't find original message for {} {}", ackMessage.getMessageName(), ackMessage.getMessageId());
            return ackMessage;
        }

        originalMessage.setAction(ackMessage.getAction());
        originalMessage.setField(SWIFTHeaderFields.SWIFT_ERROR_CODE.getName(), ackMessage.getString(SWIFTHeaderFields.SWIFT_ERROR_CODE.getName()));
        originalMessage.setField(SWIFTHeaderFields.SWIFT_ERROR_LINE.getName(), ackMessage.getString(SWIFTHeaderFields.SWIFT_ERROR_LINE.getName()));

        // Back-filling happens only after a match. The ack's sender address takes the original's
        // NETWORK field, not its sender address.
        ackMessage.setField(Fields.SENDERADDRESS.getName(), originalMessage.getField(Fields.NETWORK.getName()));
        ackMessage.setField(Fields.HOSTREFERNCE.getName(), originalMessage.getField(Fields.HOSTREFERNCE.getName()));
        ackMessage.setField(Fields.BUSINESSENTITY.getName(), originalMessage.getField(Fields.BUSINESSENTITY.getName()));
        ackMessage.setField(Fields.TRNO.getName(), originalMessage.getField(Fields.TRNO.getName()));
        ackMessage.setField(Fields.TRANSACTIONREFERENCE.getName(), originalMessage.getField(Fields.TRANSACTIONREFERENCE.getName()));

		LOGGER.debug("HostID on ackMsg = " + ackMessage.getString(Fields.HOSTID.getName()));
		String SYSTEM = "SYSTEM";

        // The correlation-data lookup may already have set HOSTID from the cached message data.
        // Only an empty value or the placeholder "SYSTEM" is replaced by the original's host id.
        if (ackMessage.getField(Fields.HOSTID.getName()).isEmpty() || ackMessage.getString(Fields.HOSTID.getName()).equals(SYSTEM)) {
            ackMessage.setField(Fields.HOSTID.getName(), originalMessage.getField(Fields.HOSTID.getName()));
            LOGGER.debug("HostID not set, retrieving it from the original message and setting it to '" + ackMessage.getString(Fields.HOSTID.getName()) + "'");
        }

        updateOriginalMessage(originalMessage);

        return ackMessage;
    }
}
