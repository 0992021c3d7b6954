/*
 * Handles SWIFT positive and negative delivery notifications, whose outcome arrives as an integer
 * JMS_IBM_Feedback value in the JMSProperties header. Both entry points store that value in
 * FEEDBACK and pass it to processAckMessage. process works on the received message itself.
 * processPanNanReport, which the factory returns as a method reference for reports of JMS message
 * type 4, first swaps in a newly created SWIFT_PanNan message that carries the report's headers.
 * processAckMessage sets a PAN or NAN action, finds the original through the interface's default
 * lookup, copies the outcome and network data onto it, writes an audit note from any {CAT: and
 * {TXT: blocks, and transmits it.
 */
package com.oblatro.meridian.runtime.csm.swift.feedback;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTHeaderFields;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeader;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeaderCollection;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.filter.FilterAuditWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 
 * Handles incoming Pan Nan and PanNan report
 * 
 */
@Component
@Scope("prototype")
class PanNanSwiftFeedbackService implements SwiftFeedbackService {
    private static final Logger LOGGER = LoggerFactory.getLogger(PanNanSwiftFeedbackService.class);
    /**
     * User id recorded with audit notes when the configured userId property is blank.
     */
    private static final String NOTES_DEFAULT_USERID = "none";

    private boolean isCorrelIdMessageId;

    @Value("${repository.auditToMessageNotes.enabled}")
    private String auditToMessageNotes;
    @Value("${repository.auditToMessageNotes.userId}")
    private String auditNotesUserProp;

    public PanNanSwiftFeedbackService(final boolean isCorrelIdMessageId) {
        this.isCorrelIdMessageId = isCorrelIdMessageId;
    }

    @Override
    public Message process(Message message) throws TransactionalException {
        // The feedback is read from the report's JMSProperties (275 Pan, otherwise Nan).
        final int feedback = (Integer) message.getReceptacleHeaders().getReceptacleHeader("JMSProperties").getHeaderField("JMS_IBM_Feedback");
        message.setField(Fields.FEEDBACK.getName(), feedback);
        processAckMessage(message, feedback);
        return message;
    }

    /**
     * The JMS_IBM_Feedback header is read from the report's JMSProperties, which must hold an
     * Integer there. The passed message is then replaced by a fresh SWIFT_PanNan message carrying
     * the report's headers, whose JMSHeader gives it the correlation id.
     */
    Message processPanNanReport(Message message) throws TransactionalException {
        ReceptacleHeaderCollection adapterHeaders = message.getReceptacleHeaders();
	    ReceptacleHeader jmsProperties = adapterHeaders.getReceptacleHeader("JMSProperties");
        int feedback = (Integer)jmsProperties.getHeaderField("JMS_IBM_Feedback");

        RepositoryCache repCache = RepositoryCache.getInstance();
        // The message is replaced by a new instance, so only the returned value carries the
        // result. The headers are set before processAckMessage because updateMessage reads the
        // JMSHeader from them to get the correlation id.
        message = repCache.getNewMessage(Queue.RECEIVED_FROM_SWIFT.getNodeName(), "SWIFT_PanNan");
        ((MessageImpl) message).setReceptacleHeaders(adapterHeaders);
        message.setField(Fields.FEEDBACK.getName(), feedback);
        processAckMessage(message, feedback);
        return message;
    }

    private void processAckMessage(Message ackMessage, int feedback) throws TransactionalException {
        updateMessage(ackMessage);

        // Compare with hard coded value of Fields.FEEDBACK for Pan/PanRep - otherwise figure out error code
        if (feedback == 275) {  // Pan
            ackMessage.setAction(Action.PAN.getAction());
            LOGGER.info("Received Message is a Pan");
        } else {    // Nan
            // Every feedback value other than 275 takes this path, and the code is "00" followed
            // by the feedback minus 65536. For example, feedback 65537 gives code "001", error
            // line "NAN" and action "NAN001".
            String errorCode = "00" + (feedback-65536);
            ackMessage.setField(SWIFTHeaderFields.SWIFT_ERROR_CODE.getName(), errorCode);
            ackMessage.setField(SWIFTHeaderFields.SWIFT_ERROR_LINE.getName(), "NAN");
            ackMessage.setAction("NAN" + errorCode);
            LOGGER.info("Received Message is a NAN (errorCode='" + errorCode + "')");
        }

        // Get original message
        Message originalMessage = getOriginalMessage(ackMessage, isCorrelIdMessageId);
        // Without an original, only the ack keeps the new action and error fields, nothing is
        // transmitted, and process still returns the message.
        if (originalMessage == null) {
            LOGGER.warn("Can't find original message for {} {}", ackMessage.getMessageName(), ackMessage.getMessageId());
            return;
        }

        // Add extra error code and line
        originalMessage.setField(SWIFTHeaderFields.SWIFT_ERROR_CODE.getName(), ackMessage.getString(SWIFTHeaderFields.SWIFT_ERROR_CODE.getName()));
        originalMessage.setField(SWIFTHeaderFields.SWIFT_ERROR_LINE.getName(), ackMessage.getString(SWIFTHeaderFields.SWIFT_ERROR_LINE.getName()));
        // Copy action
        originalMessage.setAction(ackMessage.getAction());
        // Copy the networkexchangetime
        originalMessage.setField(Fields.NETWORKEXCHANGETIME.getName(), ackMessage.getDate(Fields.NETWORKEXCHANGETIME.getName()));
        //copy the networkdevice
        originalMessage.setField(Fields.NETWORKDEVICE.getName(), ackMessage.getString(Fields.NETWORKDEVICE.getName()));

        // Use information string in ackMessage to write extra audit for the original message
        String ackMsgInfo = ackMessage.getString(Fields.INFORMATION.getName());
        // Audit is written only for a non-empty INFORMATION field, and it is written before the
        // original is transmitted.
        if (ackMsgInfo != null && ackMsgInfo.length() > 0) {
            LOGGER.debug("Adding extra audit for MessageID " + originalMessage.getMessageId());
            writeAuditForMessage(originalMessage, ackMsgInfo);
        }

        updateOriginalMessage(originalMessage);
    }

    /**
     * Take ack message to get the extra info for audit and write audit to original message
     */
    private void writeAuditForMessage(Message msg, String ackMsgInfo) throws TransactionalException {
        int begin = ackMsgInfo.indexOf("{CAT:");
        String categoryInfo = "";
        String textInfo = "";

        if (begin >= 0) {
            int end = ackMsgInfo.indexOf("}", begin);
            // The block runs from just after its opening brace to the next closing brace, which
            // must exist. For "{CAT:X}{TXT:Y}" the parts are "CAT:X" and "TXT:Y", and the audit
            // text is "CAT:X TXT:Y".
            categoryInfo = ackMsgInfo.substring(begin + 1, end);
            LOGGER.debug("categoryInfo " + categoryInfo);
        }

        begin = ackMsgInfo.indexOf("{TXT:");
        if (begin >= 0) {
            int end = ackMsgInfo.indexOf("}", begin);
            textInfo = ackMsgInfo.substring(begin + 1, end);
            LOGGER.debug("textInfo " + textInfo);
        }

        // trim drops the joining space when one block is missing. An info string with neither
        // block gives empty text, and no audit is written.
        String auditText = (categoryInfo + " " + textInfo).trim();
        LOGGER.debug("auditText " + auditText);

        if (auditText.length() > 0) {
            FilterAuditWriter auditWriter = new FilterAuditWriter();
            // A fresh writer is created and initialised before each writeAudit call.
            auditWriter.init();

            String userId = (Text.isBlank(auditNotesUserProp)) ? NOTES_DEFAULT_USERID : auditNotesUserProp;
            auditWriter.writeAudit(msg, auditText, Boolean.valueOf(auditToMessageNotes), userId);
            LOGGER.debug("writeAuditForMessage(): Audit written for message");
        }
    }
}
