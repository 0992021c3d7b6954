/*
 * Checks that a message's NetworkDependentFormat text can be deserialised with the StandardSWIFT
 * format, and sets the message action to Route if it can or Reject if it cannot. The transformer
 * is built on the first call and reused for later messages handled by the same instance. The
 * result is always 0 and always carries the same message, so later steps tell the outcomes apart
 * only by the action.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.apache.log4j.Logger;

public class ValidatePrangSWITIFilter extends Filter {

    public static String ACTION_REJECT = "Reject";
    public static String ACTION_ROUTE = "Route";
    
    private static Logger logger = Logger.getLogger(ValidatePrangSWITIFilter.class.getName());
    /**
     * Stays null until the first execute. If building it throws, it stays null, so the next
     * message tries again.
     */
    private MessageTransformer messageTransformer;
    
    public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
        FilterResult fr = new FilterResult();
        fr.setResult(0);
        logger.debug("*****Entered ValidatePrangSWITIFilter filter*******");
        
        // A message whose NetworkDependentFormat fails to deserialise is rejected, otherwise it is routed
        try
        {
            // Because the lazy build sits inside the try, a failure to create the transformer also
            // leads to Reject.
            if (messageTransformer == null)
            {
                messageTransformer = getMessageTransformer(context);        
            }
                
            logger.debug("ValidatePrangSWITIFilter.execute : Got messageTransformer."); 
            
            // Only whether deserialise throws matters here; its return value is discarded.
            messageTransformer.deserialise(msg.getString("NetworkDependentFormat"));
            logger.debug("ValidatePrangSWITIFilter.execute : Deserialised message with no error.");
            ((MessageImpl) msg).setAction(ACTION_ROUTE);
            logger.debug ("ValidatePrangSWITIFilter.execute : Set action to Route.");

        }
        catch(Exception e)
        {
            ((MessageImpl) msg).setAction(ACTION_REJECT);
            logger.debug ("ValidatePrangSWITIFilter.execute : Exception occurred, set action to Reject.");
        }
        
        fr.setMessage(msg);
        logger.debug("*****Exiting ValidatePrangSWITIFilter filter*******");
        return fr;
    }
    
    private MessageTransformer getMessageTransformer(FilterContext context) throws TransactionalException {
        MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
        // The transformer is set up for the SWIFT system and the StandardSWIFT format on the node
        // this filter runs in.
        messageTransformerProperties.setSystemName("SWIFT");
        
        messageTransformerProperties.setMessageFormatName("StandardSWIFT");
        messageTransformerProperties.setNodeName(context.getNodeName());
        return new MessageTransformerImpl(messageTransformerProperties);
    }
}
