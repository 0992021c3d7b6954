package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * 
 * The SICGenericToSICFilter differs from SICGenericFilter by converting NDF to
 * the related SIC message.
 */
public class SICGenericToSICFilter
        extends MMMBaseFilter
{
    /** This is a revision string in CVS format. */
    public static final String _revision = "$Id: SICGenericToSICFilter.java,v 1.2 2012-05-31 16:55:31 asmith Exp $";

    private static Logger logger = Logger.getLogger(SICGenericToSICFilter.class.getName());

    /** An instance of <code>MessageTransformer</code> to convert messages. */
    private MessageTransformer messageTransformer;

    /**
     * For a SIC_Generic message, deserialises a new SIC message from the NDF
     * and copies into it the leading tagless fields of the original message
     * whose value was not parsed and that exist in the new message. Other
     * messages pass through unchanged.
     * 
     * @param msg
     *        <code>Message</code> The message to be filtered
     * @param context
     *        <code>FilterContext</code> The current filter context
     * @param sessionContext
     *        <code>SessionContext</code> The current session context
     * @return <code>FilterResult</code> the filter result
     * @throws TransactionalException If the message cannot be filtered
     */
    @Override
    public FilterResult execute(Message msg,
                                FilterContext context,
                                SessionContext sessionContext)
            throws TransactionalException
    {
        FilterResult fr = new FilterResult();
        fr.setResult(0);

        if (logger.isDebugEnabled()) { logger.debug("*****Entered SICGenericToSICFilter*******"); }

        if (msg != null && msg.getMessageName().startsWith("SIC_Generic"))
        {
            if (logger.isDebugEnabled()) { logger.debug("*****In SICGenericToSICFilter with SIC_Generic message*******"); }

            // The transformer is created lazily once and cached on the instance. Its node name
            // comes from the first context seen, and creation is not synchronised.
            if (messageTransformer == null)
            {
                // Get our Message Transformer instance
                messageTransformer = getMessageTransformer(context);
            }
            // Deserialise the message from the NDF
            Message sicMsg = messageTransformer.deserialise(msg.getString("NetworkDependentFormat"));
            
            if (logger.isDebugEnabled())
            {
                logger.debug("*****In SICGenericToSICFilter with NetworkDependentFormat = " + msg.getString("NetworkDependentFormat") + " *******");
            }

            // Lets look at the original message and get all its fields
            Iterator iter = msg.iterator();
            while (iter.hasNext())
            {
                Element elem = (Element) iter.next();

                // Only interested in fields
                if (elem.getElementType() != 3) continue;

                Field field = (Field) elem;

                FieldAttributes fa = field.getFieldAttributes();

                // Only tagless fields; stop at the first tagged field
                if (fa.tag == null || fa.tag.equals(""))
                {
                    // Only fields whose value was not parsed
                    if (field != null && field.getMetaData("ParsedValue").toUpperCase().equals("FALSE"))
                    // Only copy fields that exist in the SIC message
                    if (sicMsg.fieldExists(field.getFieldName()))
                    {
                        if (!field.isEmpty())
                        {
                            sicMsg.setField(field);
                            if (logger.isDebugEnabled()) { logger.debug("*****In SICGenericToSICFilter setting field " + field.getFieldName() + " *******"); }
                        }
                    }

                } else
                {
                    break;
                }
            }

            // This message is now our real SIC message
            fr.setMessage(sicMsg);
            return fr;

        } else
        {
            // Not a SIC_Generic message; pass it through unchanged.
            fr.setMessage(msg);
            return fr;
        }
    }
    
    /**
     * Get the StandardSIC message transformer for the SIC system.
     * 
     * @param context
     *        <code>FilterContext</code> the current context.
     * @return <code>MessageTransformer</code> The message transformer.
     * @throws TransactionalException
     *         If the message transformer could not be created.
     */
    private MessageTransformer getMessageTransformer(FilterContext context)
            throws TransactionalException
    {
        MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
        messageTransformerProperties.setSystemName("SIC");
        messageTransformerProperties.setMessageFormatName(getNamespacedFormatName("StandardSIC"));

        // Set the node that we are running in.
        messageTransformerProperties.setNodeName(context.getNodeName());

        return new MessageTransformerImpl(messageTransformerProperties);
    }
}
