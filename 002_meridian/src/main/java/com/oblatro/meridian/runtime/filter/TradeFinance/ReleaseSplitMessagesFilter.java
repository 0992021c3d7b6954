package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This filter class processes SWIFT MTn98 messages. On execution it sets the multiple message ID
 * of index messages (from the matching TradeFinance message) and of detail/extension messages
 * (from the matching index message). After the message is written, the detail and extension
 * messages waiting in the DetailAndExtensionHoldingQueue are transmitted if their numbers
 * match the expected occurrences, and the messages waiting in the AwaitingReleaseQueue are
 * transmitted once the complete series has been received.
 *
 * Configuration of this filter requires the following entries in the Filter table:
 *
 * Name:         RELEASE_DETAILS
 * ClassName:    com.oblatro.meridian.runtime.filter.TradeFinance.ReleaseSplitMessagesFilter
 * Alias:        MessageStatusControl
 * InputQueue:   ReceivedSWIFTMTn98
 * InEvent:      MESSAGEWRITTEN
 * OutEvent:     OUT_FILTERRERUNEVENTERROR
 * Name1:        DetailAndExtensionHoldingQueue
 * Value1:       DetailAndExtensionHold
 * Name2:        AwaitingReleaseQueue
 * Value2:       ReleaseSplitMessages
 * Name3:        TradeFinanceStoreQueue
 * Value3:       ReceivedTFGeneric
 * Name4:        (not used)
 * Value4:       (not used)
 * Name5:        (not used)
 * Value5:       (not used)
 *
 *
 */
public class ReleaseSplitMessagesFilter extends ProcessTradeFinanceMessagesFilter{
    
    private static Logger LOGGER = LoggerFactory.getLogger(ReleaseSplitMessagesFilter.class);

	//constants denoting default queue names; actual queue names can be configured in the filter configuration file
    private static final String DETAILANDEXTENSIONHOLDINGQUEUE_DEFAULT = "DetailAndExtensionHold";
	private static final String AWAITINGRELEASEQUEUE_DEFAULT = "ReleaseSplitMessages";
	private static final String TRADEFINANCESTOREQUEUE_DEFAULT = "ReceivedTFGeneric";
	private static final String SWIFTMT7XXSTOREQUEUE_DEFAULT = "ReceivedSWIFTMT7xx";
	
    private String detailAndExtensionHoldingQueue = null;
    private String awaitingReleaseQueue = null;
    private String tradeFinanceStoreQueue = null;
    
    /**
	 * Constructor.
	 */

	public ReleaseSplitMessagesFilter()
		{
		super();
		}


	/**
	 * 
	 * Event Filter Generic method.
	 *  
	 * @see com.oblatro.meridian.userapi.filter.EventFilter#execute(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
	 */
	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException
		{
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		fr.setResult(0);
		
		//set queue names (use default names if no values are configured)
		setAwaitingReleaseQueue((String)props.get("AwaitingReleaseQueue"));
		// HostID decides the default store queue when no queue is configured. See
		// setTradeFinanceStoreQueue.
		setTradeFinanceStoreQueue((String)props.get("TradeFinanceStoreQueue"), msg.getString("HostID"));
		
		
		// Only SWIFT_MTn98 messages are changed. Every other message passes through with result 0.
		if (msg.getMessageName().equals("SWIFT_MTn98")){
			
		    // check if it is an index message
		    String subMsgType = "MT" + msg.getString("SubMessageType");

			String msgRef = msg.getString("InternalReference");
			
			// Index messages are linked to the TradeFinance message. Detail and extension messages
			// are linked to their index message, found in the awaiting-release queue with
			// direction "B2C".
			if (swiftScoreMessageTypes.isIndexMessageType(subMsgType)) {			
				Message tfMessage = getTradeFinanceProprietaryMessage(msgRef, getTradeFinanceStoreQueue(), context);
				
				if (tfMessage != null){
					msg.setField("MultipleMessageID", tfMessage.getDouble("MessageID"));
					LOGGER.debug("Successfully set MultipleMessageID of index message with TradeFinance msgid="+tfMessage.getDouble("MessageID"));
				}
			} else {				
				//Detail/Extension message
				Number indexMessageId = getIndexMT798MessageId(msgRef, getAwaitingReleaseQueue(), subMsgType, "B2C");
				if (indexMessageId != null) {
					msg.setField("MultipleMessageID", indexMessageId.doubleValue());
					LOGGER.debug("Successfully set MultipleMessageID of detail/extension message with Index msgid="+indexMessageId.doubleValue());
				}
			}
		} // ignore other message types
		
		return fr;		
	}
	
	/**
	 * Used to submit any associated stored and held received detail/extension messages
	 * to the write queue, and to release the messages awaiting release once the
	 * complete series has been received.
	 */
	public void postWriteExecute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
	  LOGGER.debug("postWriteExecute(): called...");
	  
	  // This FilterResult is built but never returned, because postWriteExecute returns nothing.
	  FilterResult fr = new FilterResult();
	  fr.setMessage(msg);
	  fr.setResult(0);

	  //set message store/queue names (use default names if no values are configured)
	  setDetailAndExtensionHoldingQueue((String) props.get("DetailAndExtensionHoldingQueue"));
	  setAwaitingReleaseQueue((String) props.get("AwaitingReleaseQueue"));
	  
	  //only SWIFT_MTn98 messages are processed
	  if (msg.getMessageName().equals("SWIFT_MTn98")) {
        String subMsgType = msg.getString("SubMessageType");
		String msgRef = msg.getString("InternalReference");

		//convert MT79x to MTn9x format
		if (subMsgType.startsWith("79")) {
			subMsgType = "n" + subMsgType.substring(1);
		}
		
		if (processingRequired("SWIFT_MT" + subMsgType)) {
		    // Matching allowed, first check if the you have all the MT7xx Detail/extension msgs, if so then transmit,
		    // but before that ensure that you are not over or short on MT7xx messages in your match. If true then
		    // leave the messages in the holding queue
		    
		    // get list of detail and extension messages with the same sub-message reference and on same queue
			List<Map<String, Object>> messageIds = getSwiftProprietaryMessages(msgRef, getDetailAndExtensionHoldingQueue()); 
			if (messageIds != null) {				
				//group test the detail and extension messages.						
				String detailMsgType = swiftScoreMessageTypes.getDetailMessageType("MT" + subMsgType);
				// A null min/max array means there is no limit for that type, and the check for it
				// is skipped.
				int[] minMaxDetail = swiftScoreMessageTypes.getDetailMinMaxOccurrences(detailMsgType);

				String extensionMsgType = swiftScoreMessageTypes.getExtensionMessageType("MT" + subMsgType);
				int[] minMaxExtension = swiftScoreMessageTypes.getExtensionMinMaxOccurrences(extensionMsgType);

				int numDetail = 0;
				int numExtension = 0;
	
				LOGGER.debug("Found " + messageIds.size() + " SWIFT messages on queue " + getDetailAndExtensionHoldingQueue());
	
				//count the detail and extension messages
				Iterator<Map<String, Object>> messageIdsIterator = messageIds.iterator();
				// Only the detail and extension types are counted. Other held types are not
				// counted, but they are still transmitted if the counts pass.
				while (messageIdsIterator.hasNext()) {
					Map<String, Object> elem = messageIdsIterator.next();
					//get the message type of the current message from the external message type field
					String messageType = (String)elem.get("externalMessageType"); 
				    
					//update detail/extension received counters
					if (messageType.equals(detailMsgType)) {  
						numDetail++;
					} else if (messageType.equals(extensionMsgType)) {  
						numExtension++;
					}
				}

				//ensure that the number of detail messages matches the what is expected
				if (minMaxDetail != null && (numDetail < minMaxDetail[0] || numDetail > minMaxDetail[1])) {					
					LOGGER.error("Unexpected number of detail messages found (" + numDetail + ") (min/max occurrence=" + minMaxDetail[0] + "," + minMaxDetail[1] + "). Unable to release messages.");
				} else if (minMaxExtension != null && (numExtension < minMaxExtension[0] || numExtension > minMaxExtension[1])) { //ensure that the number of extension messages matches what is expected
					LOGGER.error("Unexpected number of extension messages found (" + numExtension + ") (min/max occurrence=" + minMaxExtension[0] + "," + minMaxExtension[1] + "). Unable to release messages.");
				} else {					
					messageIdsIterator = messageIds.iterator();
					
					//transmit the detail and extension messages
					while (messageIdsIterator.hasNext()) {
						Number messageId = (Number) messageIdsIterator.next().get("messageId");					
						LOGGER.debug("Starting transmit for swift message " + messageId);
		
						//process the SWIFT message by transmitting it to the write queue
						MessageImpl mtMsg = getMessageById(String.valueOf(messageId), context, getDetailAndExtensionHoldingQueue());
						transmitMessage(mtMsg, context);
						LOGGER.debug("Swift message transmitted " + messageId);
					}
				}
			} else {
			  LOGGER.debug("No SWIFT messages found on queue " + getDetailAndExtensionHoldingQueue());
			}
		}
		
		// Now check if the messages awaiting release form a full series and can be released
		List<Map<String, Object>> proprietaryMessages = getSwiftProprietaryMessages(msgRef, getAwaitingReleaseQueue()); 
		// OriginalPaymentId holds the expected series size, truncated to an int. The awaiting
		// messages are released only on an exact match, so an extra message blocks release.
		int totalMessages = new Double(msg.getDouble("OriginalPaymentId")).intValue();

		if (proprietaryMessages != null && proprietaryMessages.size() == totalMessages) { 
			//a full set of messages can be released
			LOGGER.debug("Found " + proprietaryMessages.size() + " SWIFT messages on queue " + getAwaitingReleaseQueue());
			Iterator<Map<String, Object>> messageIdsIterator = proprietaryMessages.iterator();
			while (messageIdsIterator.hasNext()) {
				//get the message id of waiting message
				Map<String, Object> elem = messageIdsIterator.next();
				Number messageId = (Number) elem.get("messageId");
				
				String strMessageId = String.format("%d", messageId.intValue());
				LOGGER.debug("Starting transmit for swift message " + messageId);
	
				//process the SWIFT message by transmitting it to the write queue
				MessageImpl mtMsg = getMessageById(strMessageId, context, getAwaitingReleaseQueue());
				transmitMessage(mtMsg, context);
				LOGGER.debug("Swift message transmitted " + messageId);
			}
		} else {
			int msgs = (proprietaryMessages != null) ? proprietaryMessages.size() : 0;
			LOGGER.debug("Expected messages in series: " + totalMessages + ". " +
						 "Current number of messages: " + msgs + ". " +
						 "Waiting for other messages to be released.");
		}
	  }	  
	  
	  LOGGER.debug("postWriteExecute(): complete");
	}	
    
    
	/**
	 * @return The DetailAndExtensionHoldingQueue for this filter. (Will be the default if not configured using the DetailAndExtensionHoldingQueue entry.)
	 */
	public String getDetailAndExtensionHoldingQueue()
		{
		return detailAndExtensionHoldingQueue;
		}

	/**
	 * @param detailAndExtensionHoldingQueue
	 *           The DetailAndExtensionHoldingQueue to set. (Will be the default if null or blank.)
	 */
	public void setDetailAndExtensionHoldingQueue(String detailAndExtensionHoldingQueue)
		{
		if (!Text.isBlank(detailAndExtensionHoldingQueue))
			{
			this.detailAndExtensionHoldingQueue = detailAndExtensionHoldingQueue;
			}
		else
			{
			this.detailAndExtensionHoldingQueue = DETAILANDEXTENSIONHOLDINGQUEUE_DEFAULT;
			}
		}

	/**
	 * @return The AwaitingReleaseQueue for this filter. (Will be the default if not configured using the AwaitingReleaseQueue entry.)
	 */
	public String getAwaitingReleaseQueue()
		{
		return awaitingReleaseQueue;
		}

	/**
	 * @param awaitingReleaseQueue
	 *           The AwaitingReleaseQueue to set. (Will be the default if null or blank.)
	 */
	public void setAwaitingReleaseQueue(String awaitingReleaseQueue)
		{
		if (!Text.isBlank(awaitingReleaseQueue))
			{
			this.awaitingReleaseQueue = awaitingReleaseQueue;
			}
		else
			{
			this.awaitingReleaseQueue = AWAITINGRELEASEQUEUE_DEFAULT;
			}
		}
	
	/**
	 * @return The TradeFinanceStoreQueue for this filter. (Will be the default if not configured using the TradeFinanceStoreQueue entry.)
	 */
	public String getTradeFinanceStoreQueue()
		{
		return tradeFinanceStoreQueue;
		}

	/**
	 * @param tradeFinanceStoreQueue
	 *           The TradeFinanceStoreQueue to set. (Will be the default if null or blank.)
	 */
	public void setTradeFinanceStoreQueue(String tradeFinanceStoreQueue, String hostId)
		{
		if (!Text.isBlank(tradeFinanceStoreQueue))
			{
			this.tradeFinanceStoreQueue = tradeFinanceStoreQueue;
			}
		else if (isCORE000082Enabled(hostId))
			{
			this.tradeFinanceStoreQueue = SWIFTMT7XXSTOREQUEUE_DEFAULT;
			}
		else
			{
			this.tradeFinanceStoreQueue = TRADEFINANCESTOREQUEUE_DEFAULT;
			}
		}
}
