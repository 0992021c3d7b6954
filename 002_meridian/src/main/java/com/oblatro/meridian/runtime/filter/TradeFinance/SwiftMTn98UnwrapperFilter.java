/*
 * Unwraps an incoming SWIFT MTn98 envelope into the message it carries and links the two. execute
 * reads SubMessageType and TRN and calls unwrapMessage to rebuild and parse the inner text. It
 * takes the inner message's reference, and if an MT798 with that reference is already stored, it
 * goes on with the stored copy. It then cross-links index and non-index messages through
 * MultipleMessageID and records counts and ids on the inner message. Finally it routes the inner
 * message to the unwrapped queue and the envelope to the MT798 store, and saves both.
 */
package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SwiftMTn98UnwrapperFilter extends SwiftMTn98WrapUnwrapFilter {
	
	public final static String _revision = "$Id: SwiftMTn98UnwrapperFilter.java,v 1.4 2014-08-05 12:55:28 devuser Exp $";
	private static Logger logger = Logger.getLogger(SwiftMTn98UnwrapperFilter.class.getName());


	private static final String UNWRAPPEDMESSAGEQUEUE_DEFAULT = "SwiftScoreArrival";
	private static final String MT798STOREQUEUE_DEFAULT = "ReceivedSWIFTMT798";
	private static final String SWIFTSCOREHOLDINGQUEUE_DEFAULT = "SwiftScoreHold";
	private static final String SWIFTSCORERECEIVEDQUEUE_DEFAULT = "SwiftScoreHold";
	private String unwrappedMessageQueue = null;
	private String mt798StoreQueue = null;
	private String swiftScoreHoldingQueue = null;

	public FilterResult execute(Message msg, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {

		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		fr.setResult(0);
		
		// Each setter replaces a blank or missing property with its default, so the getters give
		// non-null names for the rest of execute.
		setUnwrappedMessageQueue((String) props.get("UnwrappedMessageQueue"));
		setMT798StoreQueue((String) props.get("MT798StoreQueue"));
		setSwiftScoreHoldingQueue((String) props.get("SwiftScoreHoldingQueue"), msg.getString("HostID"));
				
		String msgType = msg.getMessageName();
		if( msgType.equals("SWIFT_MTn98") ) {
			String subMsgType = "MT" + msg.getString("SubMessageType");
			String msgTRN = msg.getString("TRN");
			if( logger.isDebugEnabled() ) {
				logger.debug("subMsgType = " + subMsgType);
				logger.debug("msgTRN = " + msgTRN);
			}
			
			Message newMsg = unwrapMessage(context, msg);
			
			String internalReference = getInternalReference(newMsg);
			
			Number mt798messageId = getMT798MessageId(internalReference, subMsgType, getMT798StoreQueue(), msgTRN);
			
			// When a stored MT798 is found, msg becomes that stored copy from the store queue.
			// Every later setField and updateMessage on msg then acts on it, while fr still holds
			// the incoming message.
			if( mt798messageId != null )
				msg = getMessageById(String.valueOf(mt798messageId.intValue()), context, getMT798StoreQueue());
			
			newMsg.setField("TRNO", msgTRN);
			
			if( internalReference != null ) {
				msg.setField( "InternalReference", internalReference );
				newMsg.setField( "InternalReference", internalReference );
			}

			// For a non-index type, the envelope is pointed at its index MT798, found in the store
			// queue by the inner message's reference. Ids of zero or less are ignored.
			if( !swiftScoreMessageTypes.isIndexMessageType(subMsgType) ) {
				Number indexMessageId = getIndexMT798MessageId(newMsg.getString("InternalReference"), getMT798StoreQueue(), subMsgType, "C2B");
				if( indexMessageId != null && indexMessageId.intValue() > 0 ) {
					msg.setField("MultipleMessageID", indexMessageId.doubleValue());
				}
			}
			else {
				// link the held proprietary messages' MT798 originals to this index message
				List<Map<String, Object>> proprietaryMessages = getSwiftProprietaryMessages(internalReference, getSwiftScoreHoldingQueue());
				// Each held message with a positive CanonicalPaymentId has its MT798 original
				// loaded from the store queue. That original's MultipleMessageID is set to this
				// envelope's MessageID, and it is saved.
				if (proprietaryMessages != null) {
					Iterator<Map<String, Object>> messageIdsIterator = proprietaryMessages.iterator();
					
					while (messageIdsIterator.hasNext()) {
						Map<String, Object> elem = messageIdsIterator.next();
						
						Number messageId = (Number) elem.get("messageId");
						String strMessageId = String.format("%d", messageId.intValue());
						MessageImpl swiftMsg = getMessageById(strMessageId, context, getSwiftScoreHoldingQueue());
						Number canonicalPaymentId = swiftMsg.getDouble("CanonicalPaymentId");
						if (canonicalPaymentId != null && canonicalPaymentId.intValue() > 0) {
							MessageImpl swiftMsg798 = getMessageById(String.valueOf(canonicalPaymentId.intValue()), context, getMT798StoreQueue());
							swiftMsg798.setField("MultipleMessageID", msg.getDouble("MessageID"));
							updateMessage(swiftMsg798, context);
						}
					}
				}
			}
			
			msg.setField("LineOfBusiness", subMsgType);
			
			// E.g. "2/3" gives 3, stored as OriginalPaymentId. CanonicalPaymentId ties the inner
			// message back to the envelope's MessageID.
			int totalMessages = getMessageTotal(newMsg.getString("MessageIndexAndTotal"));
			newMsg.setField("OriginalPaymentId", new Double(totalMessages).doubleValue());
			newMsg.setField("CanonicalPaymentId", msg.getDouble("MessageID"));
			newMsg.setField("HostID", msg.getString("HostID"));
			newMsg.setField("Queue", getUnwrappedMessageQueue());
			msg.setField("Queue", getMT798StoreQueue());
			
			// The envelope is saved before the inner message.
			updateMessage(msg, context);
			updateMessage(newMsg, context);
		}
		else {
	    	if (logger.isDebugEnabled()) {
				logger.debug("This is not an MT798 - no further processing is required");        		
	    	}
		}
		
		return fr;
	}
	
	
	/**
	 * Serialises the envelope in StandardSWIFT form and keeps the text up to and including "{4:".
	 * It switches the block 2 type from 798 to the sub-type and appends everything after the :77E:
	 * tag. The result is parsed with the SCORE transformer; if parsing fails it logs a warning and
	 * returns null.
	 */
	public Message unwrapMessage(FilterContext context, Message message) throws TransactionalException {
		
		String subMsgType = message.getString("SubMessageType");
		
		String fullMsgName = null;
		
		// Picks the name the inner text is parsed as, e.g. 700 gives SWIFT_SCORE_MT700, 799 gives
		// SWIFT_SCORE_MTn99, 797 gives SWIFT_MTn97 and 300 gives SWIFT_MT300.
		if( subMsgType.equals("700") || subMsgType.equals("701") || subMsgType.equals("707") || subMsgType.equals("760") || subMsgType.equals("767") ) {
			fullMsgName = "SWIFT_SCORE_MT" + subMsgType;
		}
		else if( subMsgType.equals("799") ) {
			fullMsgName = "SWIFT_SCORE_MTn99";
		} else if (subMsgType.equals("797")) {
			fullMsgName = "SWIFT_MTn97";
		}
		else {
			fullMsgName = "SWIFT_MT" + subMsgType;
		}

		// Both transformers are built once and then reused by this instance for later messages.
		// When an unwrapped queue name is set, it is passed as the SCORE transformer's node name;
		// otherwise the transformer is chosen by message name.
		if( swiftMessageTransformer == null )
			swiftMessageTransformer = getSwiftMessageTransformer(context.getNodeName());

		if( scoreMessageTransformer == null )
			scoreMessageTransformer = (getUnwrappedMessageQueue() == null ? getScoreMessageTransformerByMessageName(fullMsgName) : getScoreMessageTransformer(getUnwrappedMessageQueue()));
		
		String msgText = swiftMessageTransformer.serialise(message);

		if( logger.isDebugEnabled() )
			logger.debug("msgText = " + msgText);

		int block4Start = msgText.indexOf("{4:");
		
		// the wrapped message content starts after the :77E: field tag
		
		int startProp = msgText.indexOf(":77E:\r\n", block4Start) + 7;
		
		// When ":77E:" followed by a line break is absent, indexOf gives -1 and startProp is 6.
		// The tag is then searched again without the line break, and 5 is added to skip it.
		if( startProp < 7 )
			startProp = msgText.indexOf(":77E:", block4Start) + 5;

		if( logger.isDebugEnabled() ) {
			logger.debug("block4Start = " + block4Start );
			logger.debug("startProp = " + startProp);
		}

		// block4Start + 3 keeps "{4:" itself. With sub-type 700, "{2:O798" becomes "{2:O700" and
		// "{2:I798" becomes "{2:I700".
		String newMsgText = msgText.substring(0, block4Start + 3);
		newMsgText = Text.replaceString(newMsgText, "{2:O798", "{2:O" + subMsgType);
		newMsgText = Text.replaceString(newMsgText, "{2:I798", "{2:I" + subMsgType);
		
		String restOfMsg = msgText.substring(startProp);

		newMsgText = newMsgText + "\r\n" + restOfMsg;
				
		Message newMsg = null;
		
		try {
			// SWIFT_SCORE names are passed to the parser explicitly; other types are left to the
			// transformer.
			if( fullMsgName.startsWith("SWIFT_SCORE") )
				newMsg = scoreMessageTransformer.deserialise(newMsgText, fullMsgName);
			else
				newMsg = scoreMessageTransformer.deserialise(newMsgText);
		}
		catch( Exception e ) {
			logger.warn("SwiftMTn98UnwrapperFilter: messageTransform: Cannot deserialise message " + newMsgText);
		}
		
		return newMsg;
	}
			
	
	/**
	 * Uses CustomerReferenceNumber when present, else AdvisingBankReferenceNumber, else returns
	 * null.
	 */
	public String getInternalReference(Message newMessage) throws DataTypeException, MessageException {
		
		String internalReference = null;

		if( newMessage.fieldExists("CustomerReferenceNumber") ) {
			internalReference = newMessage.getString("CustomerReferenceNumber");
		}
		else if( newMessage.fieldExists("AdvisingBankReferenceNumber") ) {
			internalReference = newMessage.getString("AdvisingBankReferenceNumber");
		}
		else {
			logger.debug("CustomerReferenceNumber/AdvisingBankReferenceNumber fields not found in message " + newMessage.getMessageName());
		}
		
		return internalReference;
	}
	
	
	public String getUnwrappedMessageQueue() {
		return unwrappedMessageQueue;
	}

	public void setUnwrappedMessageQueue(String unwrappedMessageQueue) {
		if (!Text.isBlank(unwrappedMessageQueue)) {
			this.unwrappedMessageQueue = unwrappedMessageQueue;
		}
		else {
			this.unwrappedMessageQueue = UNWRAPPEDMESSAGEQUEUE_DEFAULT;
		}
	}
	
	
	public String getMT798StoreQueue() {
		return mt798StoreQueue;
	}


	public void setMT798StoreQueue(String mt798StoreQueue) {
		if (!Text.isBlank(mt798StoreQueue)) {
			this.mt798StoreQueue = mt798StoreQueue;
		}		
		else {
			this.mt798StoreQueue = MT798STOREQUEUE_DEFAULT;
		}
	}
	
	
	public String getSwiftScoreHoldingQueue() {
		return swiftScoreHoldingQueue;
	}


	/**
	 * A blank name falls back to a default chosen by isCORE000082Enabled for the host; both
	 * defaults hold SwiftScoreHold.
	 */
	public void setSwiftScoreHoldingQueue(String swiftScoreHoldingQueue, String hostId) {
		
		if (!Text.isBlank(swiftScoreHoldingQueue)) {
			this.swiftScoreHoldingQueue = swiftScoreHoldingQueue;
		}
		else {
			if( isCORE000082Enabled(hostId) ) {
				this.swiftScoreHoldingQueue = SWIFTSCORERECEIVEDQUEUE_DEFAULT;
			}
			else {
				this.swiftScoreHoldingQueue = SWIFTSCOREHOLDINGQUEUE_DEFAULT;
			}
		}
	}
	
	
	/**
	 * Stores the name as given, without the blank check or default.
	 */
	public void setSwiftScoreHoldingQueue(String swiftScoreHoldingQueue) {
		this.swiftScoreHoldingQueue = swiftScoreHoldingQueue;
	}

}
