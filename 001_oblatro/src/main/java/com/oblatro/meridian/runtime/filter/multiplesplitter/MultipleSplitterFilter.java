package com.oblatro.meridian.runtime.filter.multiplesplitter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.MessageManagerFilter;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.splitter.MultipleSplitter;
import com.oblatro.meridian.userapi.splitter.MultipleSplitterFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Splits an incoming SWIFT MT102 into its individual messages and sends each one to the node named
 * after the current queue.
 */
public class MultipleSplitterFilter extends MessageManagerFilter
{

    /**
     * Splitter for multiple messages.
     */
    protected MultipleSplitter splitter;

    /** MessageTransformer for converting the sendMessageType Message into another Message. */
    protected MessageTransformer messageTransformer;

    /**
     * Shared instance state reset on every execute, so one filter instance should not serve two
     * messages at once.
     */
    List        msgSplitList;

    /**
     * CVS Revision identifier for this class.
     */
    public static final String _revision =
                                             "$Id: MultipleSplitterFilter.java,v 1.4 2014-08-05 12:55:28 bjones Exp $";

    /** Logger. */
    private final Logger           logger      = Logger
                                                   .getLogger(MultipleSplitterFilter.class);

    /** {@inheritDoc} */
    @Override
    public FilterResult execute(Message msg, FilterContext context,
        SessionContext sessionContext) throws TransactionalException
    {
        // $JL-EXC$
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        // default result
        fr.setResult(0);

        String queue = context.getNodeName();
        logger.debug("Queue: " + queue);
        // Starts empty so that a message that is not an MT102, or one that fails to split,
        // transmits nothing.
        msgSplitList = new ArrayList();

        String meridianMessageType = "MT102";
        
        
        
        // The splitter is always looked up for MT102, whatever the message type is.
        splitter = MultipleSplitterFactory.getMultipleSplitter(meridianMessageType);

        // Only messages named exactly SWIFT_MT102 are split; any other message passes through with
        // result 0.
        if(msg.getMessageName().equals("SWIFT_MT102"))
        {
          try 
          {
            logger.debug("Splitting Message with System Name: " + msg.getSystemName() + " Message: " + meridianMessageType + " Name:" + msg.getMessageName());
            // A splitting error is logged at debug level only, and the list stays empty, so the
            // original message continues as if unsplit.
            msgSplitList = splitter.extractMessagesFromMultiple(msg,msg.getSystemName(),meridianMessageType);
          } catch (MeridianException me) { logger.debug("Error in splitting.."); }
        }

          if(msgSplitList.size() > 0 )
          {

              logger.debug("Split Messages count: " + msgSplitList.size());

              Iterator iter = msgSplitList.iterator();
              while(iter.hasNext())
              {
                  Message splitMsg = (Message)iter.next();

                  // The queue is stored on each split message because transmitMessage reads the
                  // target node from this field.
                  splitMsg.setField("Queue",queue);

                  logger.debug("Transmitting Split messages..");
                  transmitMessage(splitMsg,context);
              }
          }

        // The original message is always returned with result 0, whether or not split messages
        // were sent.
        return fr;
    }

    /**
     * Post-write execute.
     *
     * @param msg The Message
     * @param context The context
     * @param sessionContext The session context
     */
    @Override
    public void postWriteExecute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException { }

    
    /**
     * Transmit the message.
     *
     * @param msg The Message to be transmitted
     * @param context The Filter Context
     * @throws TransactionalException Throws Message Manager Exception
     */
    protected void transmitMessage(Message msg, FilterContext context)
            throws TransactionalException
    {

        // Relies on the "Queue" field set by execute; the same name is used both to find the node
        // and as the target queue.
        String queue = msg.getString("Queue");

        // retrieve Meridian node
        Node node = context.getNode(queue);
        // transmit message.
        node.transmitMessage(queue, msg);

        if (logger.isDebugEnabled())
        {
            logger.debug("Message transmitted successfully");
        }
    }

    /**
     * Obtain the message transformer.
     *
     * @return a message transformer using configured context names.
     * @throws TransactionalException
     */
    protected MessageTransformer getMessageTransformer(FilterContext context)
            throws TransactionalException {
        // The messageTransformer field is never assigned here, so each call builds a new
        // transformer.
        if (null == messageTransformer) {
            if (context != null)
            {
                MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
                messageTransformerProperties.setSystemName("SWIFT");
                messageTransformerProperties.setMessageFormatName("StandardSWIFT");
                messageTransformerProperties.setNodeName(context.getNodeName());
                return new MessageTransformerImpl(messageTransformerProperties);
            }
            // Without a context, falls back to the fixed node name "SwiftFromTradeFinance".
            return getMessageTransformer("SwiftFromTradeFinance");
        }
        return messageTransformer;
    }

    /**
     * retrieves the message transformer.
     * 
     * @param nodeName
     *            MTF MPM Node Name
     * @return MessageTransformer.
     * @throws TransactionalException
     *             TransactionalException.
     */
    protected static MessageTransformer getMessageTransformer(String nodeName)
            throws TransactionalException {

        MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();

        // The target system for mapping
        messageTransformerProperties.setSystemName("SWIFT");
        // The target message format for mapping
        messageTransformerProperties.setMessageFormatName("StandardSWIFT");
        // For looking up mappers and resources in mapping
        messageTransformerProperties.setNodeName(nodeName);
        // Creating the message transformer
        MessageTransformer messageTransformer = new MessageTransformerImpl(messageTransformerProperties);

        return messageTransformer;
    }

}
