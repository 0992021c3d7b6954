/*
 * Wraps an outgoing trade-finance SWIFT message into an MT798 envelope. execute takes the sub-type
 * from the message name and serialises the message with the SCORE transformer. It places the block
 * 4 body after a :77E: tag and rewrites the block 2 type to 798. The result is parsed with the
 * SWIFT transformer, header fields are copied across, and the envelope is saved on the
 * wrapped-message queue. The splice is the reverse of the one in the unwrapper filter.
 */
package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.action.message.handler.SWIFTScoreMessageTypes;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.apache.log4j.Logger;

public class SwiftMTn98WrapperFilter extends SwiftMTn98WrapUnwrapFilter {
	
	public final static String _revision = "$Id: SwiftMTn98WrapperFilter.java,v 1.4 2014-08-05 12:55:28 devuser Exp $";
	private static Logger logger = Logger.getLogger(SwiftMTn98WrapperFilter.class.getName());

	private static final String WRAPPEDMESSAGEQUEUE_DEFAULT = "ReleaseSplitMessages";
	private String wrappedMessageQueue = null;

	public FilterResult execute(Message msg, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {

		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		fr.setResult(0);
		
        // Read again on every call; a blank or missing property gives ReleaseSplitMessages.
        setWrappedMessageQueue((String) props.get("WrappedMessageQueue"));
		
		String messageName =  msg.getMessageName();
		String subMsgType = "";
		// Strips the 14-character SWIFT_SCORE_MT or 8-character SWIFT_MT prefix, e.g.
		// SWIFT_SCORE_MT700 gives 700 and SWIFT_MTn99 gives n99.
		if( messageName.startsWith("SWIFT_SCORE") )
			subMsgType = messageName.substring(14);
		else
			subMsgType = messageName.substring(8);
		
		String msgTRN = msg.getString("TRNO");

		if( logger.isDebugEnabled() ) {
			logger.debug("subMsgType = " + subMsgType);
			logger.debug("msgTRN = " + msgTRN);
		}
			
		// A leading n is replaced by 7, so n99 becomes 799 for the block 2 header and the sub-type
		// fields.
		if( subMsgType.startsWith("n") ) {
			subMsgType = "7" + subMsgType.substring(1);
			
			if( logger.isDebugEnabled() )
				logger.debug("updating meridianSubMsgType to " + subMsgType);
		}
		
		// Created once per instance, so the queue name read on the first call becomes the envelope
		// transformer's node name.
		if( swiftMessageTransformer == null )
			swiftMessageTransformer = getSwiftMessageTransformer(getWrappedMessageQueue());

		if( scoreMessageTransformer == null )
			scoreMessageTransformer = getScoreMessageTransformer(context.getNodeName());

		String msgText = scoreMessageTransformer.serialise(msg);
		
		if( logger.isDebugEnabled() )
			logger.debug("msgText = " + msgText);
		
		int block4Start = msgText.indexOf("{4:");
		
		if( logger.isDebugEnabled() )
			logger.debug("block4Start = " + block4Start);
		
		// Skips five characters, "{4:" and the line break after it, so the body starts at its
		// first field.
		String msgBulk = msgText.substring(block4Start + 5);

		String newMsgText = msgText.substring(0, block4Start + 3);
		newMsgText = Text.replaceString(newMsgText, "{2:O" + subMsgType, "{2:O798");
		newMsgText = Text.replaceString(newMsgText, "{2:I" + subMsgType, "{2:I798");
		// E.g. "{2:I700" becomes "{2:I798", and the body then follows "{4:\r\n:77E:\r\n".
		newMsgText = newMsgText + "\r\n:77E:\r\n" + msgBulk;
		
		if( logger.isDebugEnabled() )
			logger.debug("newMsgText = " + newMsgText);
		
		Message newMsg = swiftMessageTransformer.deserialise(newMsgText);
		newMsg.setField("InternalReference", msg.getString("InternalReference"));
		
		// set meridian specific header field values on the new message
		newMsg.setField("HostType", msg.getString("HostType"));
		newMsg.setField("HostID", msg.getString("HostID"));
		newMsg.setField("HostReference", msg.getString("HostReference"));
		newMsg.setField("TRN", msgTRN);
		newMsg.setField("TRNO", msgTRN);
		newMsg.setField("SubMessageType", subMsgType);
		newMsg.setField("LineOfBusiness", "MT" + subMsgType);

		int totalMessages = getMessageTotal(msg.getString("MessageIndexAndTotal"));
		// Increment the total number of messages that the index message exposes, only if we
		// can locate a detail message type for the given multiple message index type.
		SWIFTScoreMessageTypes swiftScoreMessageTypes = new SWIFTScoreMessageTypes();
		// An index type reported as a single message, that also has a detail type, gets a total of
		// 2, which counts its detail message.
		if (totalMessages == 1 && swiftScoreMessageTypes.isIndexMessageType("MT"+subMsgType)) {
			String detailMessage = swiftScoreMessageTypes.getDetailMessageType("MT"+subMsgType);
			if (!Text.isBlank(detailMessage)){
				totalMessages+= 1;
				
			}
		}
		newMsg.setField("OriginalPaymentId", new Double(totalMessages).doubleValue());
		// Links the envelope back to the MessageID of the message it wraps.
		newMsg.setField("CanonicalPaymentId", msg.getDouble("MessageID"));
		newMsg.setField("Queue", getWrappedMessageQueue());
        
		updateMessage(newMsg, context);
		
		return fr;
	}
	
	public String getWrappedMessageQueue() {
		return wrappedMessageQueue;
	}
	
	
	public void setWrappedMessageQueue(String wrappedMessageQueue) {
		
		if (!Text.isBlank(wrappedMessageQueue)) {
			this.wrappedMessageQueue = wrappedMessageQueue;
		}
		else {
			this.wrappedMessageQueue = WRAPPEDMESSAGEQUEUE_DEFAULT;
		}
	}

}
