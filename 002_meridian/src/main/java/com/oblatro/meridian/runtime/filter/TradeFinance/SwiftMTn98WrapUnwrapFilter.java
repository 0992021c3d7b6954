/*
 * Base for the MTn98 wrap and unwrap filters. It holds the two transformers that subclasses create
 * lazily and then reuse. The factories build them in StandardSWIFT format: the SWIFT system for
 * the MT798 envelope and SWIFT_SCORE for the carried message, chosen either by node name or by
 * message name. getMessageTotal reads the message total from a MessageIndexAndTotal value and
 * serves both directions.
 */
package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;

import org.apache.log4j.Logger;

public abstract class SwiftMTn98WrapUnwrapFilter extends ProcessTradeFinanceMessagesFilter {

	public static final String _revision = "$Id: SwiftMTn98WrapUnwrapFilter.java,v 1.2 2013-06-25 12:09:20 devuser Exp $";
	
	private static Logger logger = Logger.getLogger(SwiftMTn98WrapUnwrapFilter.class.getName());
	
	/**
	 * Transformer for the MT798 envelope text; the one below handles the carried SCORE message.
	 * Both stay null until a subclass first needs them.
	 */
	protected MessageTransformer swiftMessageTransformer;
	protected MessageTransformer scoreMessageTransformer;

	
	/*
	 * Method to obtain an instance of a MessageTransformer.  Currently we always use 
	 * SWIFT StandardSWIFT format to do the transforms between SCORE and TI.
	 */
    protected MessageTransformer getSwiftMessageTransformer(String nodeName) throws TransactionalException {
    	
    	String systemName = "SWIFT";

    	MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();

        messageTransformerProperties.setSystemName(systemName);
        messageTransformerProperties.setMessageFormatName("StandardSWIFT");
        messageTransformerProperties.setNodeName(nodeName);

        return new MessageTransformerImpl(messageTransformerProperties);
    }

    
    protected MessageTransformer getScoreMessageTransformer(String nodeName) throws TransactionalException {

    	String systemName = "SWIFT_SCORE";

    	MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();

        messageTransformerProperties.setSystemName(systemName);
        messageTransformerProperties.setMessageFormatName("StandardSWIFT");
        messageTransformerProperties.setNodeName(nodeName);

        return new MessageTransformerImpl(messageTransformerProperties);
    }
    
    
    /**
     * Chooses the SCORE transformer by message name rather than node name, for callers that have
     * no node name.
     */
    protected MessageTransformer getScoreMessageTransformerByMessageName(String messageName) throws TransactionalException {

    	String systemName = "SWIFT_SCORE";

    	MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();

        messageTransformerProperties.setSystemName(systemName);
        messageTransformerProperties.setMessageFormatName("StandardSWIFT");
        messageTransformerProperties.setMessageName(messageName);

        return new MessageTransformerImpl(messageTransformerProperties);
    }
    
    
    /**
     * Static variant in which the caller supplies the system name.
     */
    protected static MessageTransformer getMessageTransformer(String nodeName, String systemName) throws TransactionalException {

    	MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();

        messageTransformerProperties.setSystemName(systemName);
        messageTransformerProperties.setMessageFormatName("StandardSWIFT");
        messageTransformerProperties.setNodeName(nodeName);

        return new MessageTransformerImpl(messageTransformerProperties);
    }
    
    
	/**
	 * Returns the number after the slash, e.g. "2/3" gives 3. A blank or null value, no slash or a
	 * trailing slash gives 1. Non-digits after the slash make parseInt throw
	 * NumberFormatException.
	 */
	protected int getMessageTotal(String messageIndexAndTotal) {
		
		if( !Text.isBlank(messageIndexAndTotal) ) {
			int slashIndex = messageIndexAndTotal.indexOf("/");
			
			if( slashIndex >= 0 && slashIndex + 1 < messageIndexAndTotal.length()) {
				// ideally in the format n/m, but this looks like
				// it may be coming through just as m.  So look 
				// after the slash if possible.
				return Integer.parseInt(messageIndexAndTotal.substring(slashIndex+1));
			}
		}
		// default to one
		return 1;
	}
	
    
}
