/*
 * Wraps an outgoing SWIFT MT message in a SWIFT_Outgoing message. The MT is serialised without a
 * header in the StandardSWIFT format and stored in the NetworkDependentFormat field, beside a copy
 * of the MT's leading untagged fields and its key. execute decides whether a message qualifies. It
 * returns the original when the message does not qualify or the wrapping throws a
 * MeridianException.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.message.UnparsableMessageException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class MTToSWIFTOutgoing extends Filter {
	private static Logger logger = Logger.getLogger(
			MTToSWIFTOutgoing.class.getName());
	
	public FilterResult execute(Message msg, FilterContext context 
			 ,SessionContext sessionContext) throws TransactionalException {
		
		FilterResult fr = new FilterResult();
		fr.setResult(0);
		
		logger.debug("*****Entered MTToSWIFTOutgoing filter*******");
		
		//Check if message is null OR message is NOT of format SWIFT_MTnnn 
		if (msg == null || !(msg.getMessageName().startsWith("SWIFT_MT")) ||
				(msg.getMessageName().startsWith("SWIFT_MT0"))){
			logger.debug("Original message not transformed. Either message "
					+ " is null or message is not a SWIFT_MTnnn message.");
			fr.setMessage(msg);
		}
		else {
			logger.debug("In MTToSWIFTOutgoing filter with SWIFT_MTnnn message.");
			Message swiftOutgoingMsg = null;
			try {
				swiftOutgoingMsg = transformToOutgoing(msg, context);
				fr.setMessage(swiftOutgoingMsg);
			}
			catch (MeridianException e) {
				logger.debug("Exception occurred, original message not "
						+ "transformed.");
				// A failed wrap returns the source message, and the result stays 0.
				fr.setMessage((msg));
			}
		}
		
		logger.debug("*****Exiting MTToSWIFTOutgoing filter*******");

		return fr;
			
	}
	
	/**
	 * This method transforms the MT message to a SWIFT_Outgoing message
	 * @param msg The original MT message
	 * @param context The filter context
	 * @return Completed transformed message with the body as the MT message
	 * @throws MeridianException 
	 */
	private Message transformToOutgoing(Message msg,
			FilterContext context) throws MeridianException { 
		
		Message swiftOutgoingMsg = null; 
		
		MessageTransformer messageTransformer = getMessageTransformer(context);
		
		// Serialisation runs before the target is built, so a serialisation failure creates no
		// partial SWIFT_Outgoing message.
		String ndf = messageTransformer.serialise(msg);

		logger.debug("*****Creating new SWIFT_Outgoing message*******");
		RepositoryCache repCache = RepositoryCache.getInstance();
		try {
			// The message definition is cloned so that each call fills a fresh copy. Any exception
			// during lookup or cloning is rethrown as UnparsableMessageException.
			swiftOutgoingMsg =
				repCache.getMessageDefinition("SWIFT", "SWIFT_Outgoing").cloneMessage();
		} catch (Exception e) {
			throw new UnparsableMessageException(
					"Unable to get message definition of SWIFT_Outgoing.");
		}
		
		//Write all the MT headers to the new SWIFT_Outgoing message
		logger.debug("Copying all headers from msg to swiftOutgoingMsg.");
		// Repeat blocks are skipped without ending the loop, while the first field with a
		// non-blank tag ends it. So only untagged fields that come before the first tagged field
		// are copied.
		for (Iterator i=msg.iterator();i.hasNext();) {
			Object element = i.next();
			
			if(element instanceof RepeatBlock) {
				logger.debug("Element is a Repeat Block");
				continue;
			}
			else if(element instanceof Field) {
				Field field = (Field) element;
				FieldAttributes fa = field.getFieldAttributes();
				if (!Text.isBlank(fa.tag)) {
					break;
				}
				swiftOutgoingMsg.setField(field);
			}
		}
		
		//Write the NDF to the new SWIFT_Outgoing message
		swiftOutgoingMsg.setField("NetworkDependentFormat", ndf);
		// The source key is copied, so the wrapper carries the same key as the MT it contains.
		swiftOutgoingMsg.setKey(msg.getKey());
		
		return swiftOutgoingMsg;
	}
	
	
	private MessageTransformer getMessageTransformer(FilterContext context) 
			throws TransactionalException{
		
		// Configures the transformer for the SWIFT system in the StandardSWIFT format without a
		// header, on the node named by the filter context.
		MessageTransformerProperties mtProp = 
			new MessageTransformerProperties();
		mtProp.setSystemName("SWIFT");
		mtProp.setUseHeader(false);
		mtProp.setMessageFormatName("StandardSWIFT");
		mtProp.setNodeName(context.getNodeName());
		return new MessageTransformerImpl(mtProp);
	}


}
