package com.oblatro.mpm.mapping.swift.incoming.groupheaders;

import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>AbstractIncomingSwiftHeadersMapper</code> is an abstract implementation of {@link IncomingSwiftHeadersMapper} that handles common logic
 * across all SWIFT header mappers Subclasses should ensure they perform the actual field mapping using the
 * <code>doMapping</code> method. This method is invoked from the <code>map</code> method.
 *
 */

public abstract class AbstractIncomingSwiftHeadersMapper implements IncomingSwiftHeadersMapper {
    private final Logger logger = LoggerFactory.getLogger(AbstractIncomingSwiftHeadersMapper.class);
    
    protected PacsMessageAdapter pacsMessageAdapter;
    protected Message targetMessage;
    protected Message sourceMessage;

    /**
     * {@inheritDoc} This method dispatches to the {@link #doMapping()} method after initialising core members for fields source/target
     * and the pacs message adapter.
     */
    @Override
    public Message map(Message sourceMessage, Message targetMessage, PacsMessageAdapter pacsMessageAdapter) throws MappingException {

        // The fields are set before doMapping runs because subclasses read them from there; they
        // stay set after the call, so one instance is not safe to share across concurrent calls.
        this.sourceMessage = sourceMessage;
        this.targetMessage = targetMessage;
        this.pacsMessageAdapter = pacsMessageAdapter;
        try {
            // Only the reassigned local changes; the caller gets whatever doMapping returns, which
            // may be a different object than the one passed in.
            targetMessage = doMapping();
        } catch (MessageException e) {
            logger.warn("Error in setting fields for {} ", targetMessage.getMessageName());
            // The MessageException is not chained, so its cause and stack trace are lost here;
            // only the message name reaches the caller.
            throw new MappingException("Error setting fields for " + targetMessage.getMessageName());
        }
        return targetMessage;
    }

    /**
     * The actual mapping logic should be implemented in this method. Typically subclasses will call methods/fields in this class
     * and in the Message API
     *
     * @return a valid output message after all the missing fields have been populated from the source message
     *
     * @throws MessageException if there are any exceptions when invoking methods against the message API
     */

    protected abstract Message doMapping() throws MessageException;
}
