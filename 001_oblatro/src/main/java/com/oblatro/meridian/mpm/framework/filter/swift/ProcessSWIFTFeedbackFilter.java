/*
 * Turns a SWIFT_AckNak feedback message into an action on the original payment. The MUR field is
 * parsed as the original's ID, and the DAO looks up that ID to get the message ID, sequence ID and
 * queue. The retrieval service then loads the original, which is stamped ACKNOWLEDGED or
 * NEGATIVELY_ACKNOWLEDGED according to AcceptReject and transmitted back to that queue. The three
 * collaborators are supplied through setters before execute is called. Every exception is caught
 * and logged, and the feedback message itself is always returned with result 0.
 */
package com.oblatro.meridian.mpm.framework.filter.swift;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.dao.MessageDAO;
import com.oblatro.meridian.mpm.framework.domain.MessageInfo;
import com.oblatro.meridian.mpm.framework.service.MessageRetrievalService;
import com.oblatro.meridian.mpm.framework.service.MessageTransmissionService;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * A request/response Filter which processes SWIFT feedback.
 * 
 */
@Component
@Scope("prototype")
public class ProcessSWIFTFeedbackFilter extends Filter
{
    private static final Logger LOGGER = Logger.getLogger(ProcessSWIFTFeedbackFilter.class);

    /**
     * Maps the MUR from the feedback to the stored message ID, sequence ID and queue of the
     * original payment.
     */
    private MessageDAO          dao;

    /**
     * Loads the original message once its ID, sequence ID and queue are known.
     */
    private MessageRetrievalService messageRetriever;

    /**
     * Sends the re-actioned original message onward on its own queue.
     */
    private MessageTransmissionService messageTransmitter;


    /**
     * Set the MessageDAO instance.
     * 
     * @param dao - MessageDAO
     */
    public void setMessageDAO(MessageDAO dao)
    {
        this.dao = dao;
    }


    /**
     * Set the MessageRetrievalService instance.
     * 
     * @param messageRetriever - MessageRetrievalService
     */
    public void setMessageRetrievalService(MessageRetrievalService messageRetriever)
    {
        this.messageRetriever = messageRetriever;
    }


    public void setMessageTransmissionService(MessageTransmissionService messageTransmitter)
    {
        this.messageTransmitter = messageTransmitter;
    }


    @Override
    public FilterResult execute(Message sourceMsg, FilterContext fCtx,
            SessionContext sCtx) throws TransactionalException
    {
        // if this is an ack/nack then retrieve the original message
        // and send it on with an ACKED or NACKED action
        try
        {
            if("SWIFT_AckNak".equals(sourceMsg.getString(Fields.MERIDIANMESSAGETYPE.getName())))
            {
                // Long.valueOf accepts leading zeros, so "0000000000012345" parses to 12345. A
                // missing or non-numeric MUR throws, and the catch block below logs it, so the
                // feedback passes on without updating anything.
                long mur = Long.valueOf(sourceMsg.getString("MUR"));
                LOGGER.debug("Retrieved msgID = " + mur + " from MUR");

                // A MUR of zero or below is ignored, and the feedback message is passed on
                // unprocessed.
                if(mur > 0)
                {
                    // Get information about the original message
                    List<MessageInfo> mInfos = dao.getPaymentByID(mur);
                    // Only the first matching row is used. An empty result throws
                    // IndexOutOfBoundsException, which is caught and logged.
                    MessageInfo mInfo = mInfos.get(0);
                    long msgID = mInfo.getMessageID();
                    int msgSeqID = mInfo.getMessageSequenceID();
                    String queue = mInfo.getQueue();

                    LOGGER.debug("Retrieved msgID = " + msgID);
                    LOGGER.debug("Retrieved msgSeqID = " + msgSeqID);
                    LOGGER.debug("Retrieved queue = " + queue);

                    // Retrieve the original message
                    Message originalMessage = messageRetriever.retriveMessage(msgID, msgSeqID, queue);

                    // If Ack
                    if(isPositiveAcknowledgement(sourceMsg))
                    {
                        LOGGER.debug("Processing as ack...");
                        // set ACKED action and send message
                        ((MessageImpl) originalMessage).setAction(Action.ACKNOWLEDGED.getAction());
                        // The original goes back to the queue it was found on, now carrying the
                        // ACKNOWLEDGED action.
                        messageTransmitter.transmitMessage(originalMessage, queue);
                    }
                    // If Nack
                    else
                    {
                        LOGGER.debug("Processing as nack...");
                        // set NACKED action and send message
                        ((MessageImpl) originalMessage).setAction(Action.NEGATIVELY_ACKNOWLEDGED.getAction());
                        // For a negative acknowledgement, the original is sent to the same queue
                        // carrying the NEGATIVELY_ACKNOWLEDGED action.
                        messageTransmitter.transmitMessage(originalMessage, queue);
                    }
                }
            }
        }
        catch (Exception e)
        {
            LOGGER.error("Unable to process message: ", e);
        }

        // The feedback message is returned with result 0 whether the original was updated or an
        // error was logged.
        FilterResult fr = new FilterResult();
        fr.setMessage(sourceMsg);
        fr.setResult(0);

        return fr;
    }


    /**
     * @param msg - the feedback message
     * @return boolean indicating whether ACK/NACK
     * @throws MessageException 
     */
    private boolean isPositiveAcknowledgement(Message msg) throws MessageException
    {
        // Only the exact value "0" counts as an acknowledgement. Any other value, including a
        // missing one, is handled as a nack by the caller.
        if("0".equals(msg.getString("AcceptReject")))
        {
            return true;
        }

        return false;
    }
}
