package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceImpl;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

/**
 * Transform a Meridian Message as text message
 * 1. Get the transformed text of the message from the transformation mapping service
 * 2. Deserialise the text into a message with the source message's name, format and system
 */
public class TransformMessageAsTextFilter extends AbstractMessageFilter {

    /**
     * This executes the transformation mapping to convert a Meridian Message into a plain text message
     * @param msg the source message
     * @param context the filter context
     * @param sessionContext
     * @return FilterResult
     * @throws TransactionalException
     */
    @Override
    public FilterResult execute(final Message msg, final FilterContext context,
            final SessionContext sessionContext)
            throws TransactionalException {
        final FilterResult filterResult = new FilterResult();
        filterResult.setResult(0);
        filterResult.setMessage(transformMessageAsText(msg));
        return filterResult;
    }

    /**
     * @param msg The Meridian message to be converted
     * @return The implementation of Message {@link Message}
     * @throws TransactionalException
     */
    private Message transformMessageAsText(final Message msg)
        throws TransactionalException {
        // The transformed text is parsed back with the source message's name, format and system,
        // so the result has the same name as the source but holds only the transformed content.
        final String textMessage =
            AppContextManager.getBean(TransformationMappingServiceImpl.class).getTransformedMessageAsText(msg);
        MessageTransformerProperties properties = new MessageTransformerProperties();
        properties.setMessageName(msg.getMessageName());
        properties.setMessageFormatName(msg.getDefaultFormatName());
        properties.setSystemName(msg.getSystemName());
        MessageTransformer meridianMsgTransformer = new MessageTransformerImpl(properties);

        // The deserialised message replaces the source in the filter result, so later filters see
        // the transformed message.
        return meridianMsgTransformer.deserialise(textMessage);
    }

}
