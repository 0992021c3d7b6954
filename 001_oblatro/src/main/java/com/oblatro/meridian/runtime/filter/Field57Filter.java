package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This rule checks for field 57 in each message part of a multiple. This is used by a custom option.
 *
 * If field 57 is missing from the message it is marked incomplete.
 *
 * For an MT203 multiple, each component missing field 57 is promoted to a single message. If only one
 * component remains it is also promoted to a single message and the multiple is deleted; otherwise the
 * action of the multiple is set to list the components that were missing field 57.
 */
public class Field57Filter extends MessageManagerFilter
{
    public static final String _revision = "$Id: Field57Filter.java,v 1.1 2012-04-24 13:07:31 mccallim Exp $";
               
    private static final Logger LOGGER = LoggerFactory.getLogger(Field57Filter.class);
    
    /**
     * Built lazily on first use and then reused for this filter instance.
     */
    private MessageTransformer messageTransformer;
    

    /**
     * Execute Method
     */

    @Override
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext)
            throws TransactionalException
    {
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        
        try 
        {
            String hostId = msg.getString("HostID");
            long customerId = (long) msg.getDouble("CustomerID");

            // The CSW045 feature is looked up per host and customer. Its parameters say whether
            // the check is on and which message types it applies to.
            Map optionParamMap = SwitchableFeatures.getOptionalParam("CSW045", hostId, Long.valueOf(customerId));
            
            String currentlyON = (String) optionParamMap.get("CURRENTLYON");
            String optionParam = (String) optionParamMap.get("OPTIONALPARAMETER1");
            LOGGER.debug("OPTIONALPARAMETER1:: " + optionParam);
            
            String messageType = msg.getString("ExternalMessageType");
            LOGGER.debug("MessageType : " + messageType);


            boolean field57Present = false;

            // optionParam is matched as a substring, so "MT20" would also match a list containing
            // "MT203". A missing CURRENTLYON or parameter throws NullPointerException, which the
            // catch below logs and then ignores.
            if ( !optionParamMap.isEmpty() && currentlyON.equals("Y") && optionParam.indexOf(messageType) != -1 )
            {
                // This must run before containsField57, which uses the cached transformer.
                getMessageTransformer(context);

                // The whole serialised message is searched, so for a multiple any part carrying
                // field 57 counts as present.
                if (containsField57(msg)) 
                {
                    field57Present = true;

                    // Splitting only happens for MT203 when the host receives external multiples.
                    if( messageType.equals("MT203") && receivingExternalMultiples(hostId) )
                    {
                        LOGGER.debug("Checking all parts of MT203 for field 57");
                        checkMultipleForField57(msg, context, messageTransformer);
                    }
                }
            
                if (!field57Present)
                {
                    // Field 57 is missing, so the message is marked incomplete
                    ((MessageImpl)msg).setAction("Incomplete");
                }
            }           
        }
        catch (Exception e)
        {
            // Every failure is swallowed, so the message goes on unchanged apart from any actions
            // already set.
            LOGGER.error("Error in Field57Filter", e);
        }

        return fr;
    }
    
    
    /**
     * Remove parts that don't contain field 57 but leave the rest in the multiple 
     * If only one 'message part' remains then process a single message. If more than 
     * one message remains then set the action of the multiple to list the removed parts
     * 
     * @param multipleMsg - the multiple holding all message parts
     * @param context - the filter context
     * @param messageTransformer - the message transformer used to serialise the individual messages
     * @throws TransactionalException 
     */
    private void checkMultipleForField57(Message multipleMsg, FilterContext context, MessageTransformer messageTransformer) throws TransactionalException
    {
        String messageQueue = multipleMsg.getString("Queue");
        
        int numberOfParts = 0;

        RepeatBlock rbDetails = multipleMsg.getRepeatBlock("MessageDetails");

        // This count is overwritten below; only the count after removals decides whether to
        // promote the message.
        numberOfParts = numberOfNonDeletedParts(multipleMsg);
        LOGGER.debug("Number of non-deleted parts at the start is " + numberOfParts );

        String remainingTRN = "";
        String removedTRNs = "";

        Iterator rbIter = rbDetails.iterator();

        while (rbIter.hasNext()) 
        {
          Message rbMsg = (Message)rbIter.next();

          if (!containsField57(rbMsg)) 
          {
             String componentTRN = rbMsg.getString("TRN");
             LOGGER.debug("Part of multiple with TRN = '" + componentTRN + "' does not contain field 57");
             
             // Create a single message for this component
             createSingleMessage(multipleMsg, messageQueue, context, componentTRN, false);
             // Update the component within the multiple 
             updateComponent(multipleMsg, context, componentTRN, false, false);              
             removedTRNs += componentTRN + ", ";
          } 
          else 
          {
             // Only the last part with field 57 is remembered. It is the one promoted when exactly
             // one part remains.
             remainingTRN = rbMsg.getString("TRN");
             LOGGER.debug("Part of multiple with TRN = '" + remainingTRN + "' contains field 57");
          }
        }
        
        numberOfParts = numberOfNonDeletedParts(multipleMsg);
        LOGGER.debug("Number of non-deleted parts at the end is " + numberOfParts );
        
        // If only one message 'part' remains promote to a single message 
        if (numberOfParts == 1) 
        {
            // Create the single message and then update the original multiple to action Delete
            createSingleMessage(multipleMsg, messageQueue, context, remainingTRN, false);
            ((MessageImpl)multipleMsg).setAction("Delete");
        }
        else
        {
            if (removedTRNs.length() > 0)
            {
                // Action lists the components that were missing field 57
                ((MessageImpl)multipleMsg).setAction("Field 57 missing from component(s) with TRN " + removedTRNs.substring(0, removedTRNs.length() - 2));
            }
        }
    }    


    /**
     * Does this message contain field 57?
     * 
     * @param msg - the incoming message
     * @return boolean - true if message contains field 57
     * @throws TransactionalException 
     */
    private boolean containsField57(Message msg) throws TransactionalException
    {
        boolean fieldFound = false;

        String strMessage = messageTransformer.serialise(msg);
        LOGGER.debug("Checking message: " + strMessage);

        // Only options A and D count, and each must start a line; a 57B or 57C field counts as
        // missing.
        fieldFound = strMessage.indexOf("\n:57A:") != -1 || strMessage.indexOf("\n:57D:") != -1;

        return fieldFound;
    }
    
    private void getMessageTransformer(FilterContext context) throws TransactionalException
    {
        if ( messageTransformer == null )
        {
            MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
            messageTransformerProperties.setSystemName("SWIFT");
            messageTransformerProperties.setMessageFormatName("StandardSWIFT");
            messageTransformerProperties.setNodeName(context.getNodeName());

            messageTransformer = new MessageTransformerImpl(messageTransformerProperties);
        }
    }
}
