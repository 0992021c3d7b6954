package com.oblatro.meridian.runtime.filter.TradeFinance.handler;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.library.SimpleMessageTransformer;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * This abstract class represents base message handler that
 * is responsible for processing Meridian messages. This base class does not
 * have much functionality but just to define what must be implemented by all
 * derived classes.
 */
public abstract class MeridianOutgoingMessageHandler
        implements MeridianMessageHandler {

    /** Logger for this class */
    private static Logger logger = Logger.
            getLogger(MeridianOutgoingMessageHandler.class.getName());
    /** Message transformer used to transform free-format messages */
    protected SimpleMessageTransformer simpleMessageTransformer;
    /** Message transformer used to transform fixed-format messages */
    protected MessageTransformer messageTransformer;
    
    /** 
     * Holds instance of checker that is used to 
     * to decide if more messages could be handled by this handler.
     */
    protected MultiMessageChecker multiMessageChecker;

    /**
     * Only the free-format transformer is set through the interface method.
     */
    @Override
    public void setSimpleMessageTransformer(SimpleMessageTransformer simpleTransformer) {
        this.simpleMessageTransformer = simpleTransformer;
    }

    /**
     * Despite its name, this overload sets the fixed-format messageTransformer. The overload
     * chosen depends on the argument's static type.
     */
    public void setSimpleMessageTransformer(MessageTransformer messageTransformer) {
        this.messageTransformer = messageTransformer;
    }

    @Override
    public boolean canHandleMessage(Message message) {
        // A null message is reported as not handled rather than throwing.
        if (message != null) {
            return getMessageType().equals(message.getBaseMessageName());
        }
    
        return false;
    }
    
    @Override
    public boolean canHandleMessages(List<Message> messages) {
        // With no checker set, multi-message handling is always refused.
        if (getMultiMessageChecker() == null) {
            return false;
        }

        boolean status = true;
        try {
            // Both checks must pass. accept is only called when checkMessages returns true.
            status = getMultiMessageChecker().checkMessages(messages)
                && getMultiMessageChecker().accept(messages);
        } catch (TransactionalException ex) {
            // An error while checking counts as a refusal; it is logged and not rethrown.
            status = false;
            logger.error("Error checking if multiple messages could be handled.",
                         ex);
        }
        
        return status;
    }
    
    protected MultiMessageChecker getMultiMessageChecker() {
        return multiMessageChecker;
    }
    
    protected void setMultiMessageChecker(MultiMessageChecker multiMessageChecker) {
        this.multiMessageChecker = multiMessageChecker;
    } 

    /**
     * Returns message type of SWIFT specific flavor of message. For example
     * MT799_CMT799 is name for MT799 where CMT means it is Corporate
     * MT. The best implementation for this method is to query for message
     * type parameter.
     *
     * @return SWIFT specific abbreviation of message type.
     */
    protected abstract String getMessageType();

    /**
     * Returns name of message by which user orientates.
     *
     * @return user-friendly message type (for example MT799).
     */
    protected abstract String getExternalMessageType();

    /**
     * Sets the message size; does nothing in this base class.
     *
     * @param size of long message
     */
    public void setMessageSize(int size) {
    }


    /**
     * Merging is not supported here and returns null; subclasses that merge override this.
     */
    @Override
    public Message mergeMessages(List<Message> messages) {
        return null;
    }
    
}
