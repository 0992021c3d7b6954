package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This filter class processes MT7xx messages on inbound. If there is a matching
 * Trade Finance message in processing then it will process the MT7xx. In some
 * circumstances it may wait for the proprietary SWF_SWIFTScore message before
 * processing the MT7xx, and it may also be required to wait for the MT799 and/or
 * the MT7xx detail and extension messages as well.
 *
 */

public class ProcessTradeFinanceMT7xxFilter extends ProcessTradeFinanceMessagesFilter
	{
	public static final String _revision = "$Id: ProcessTradeFinanceMT7xxFilter.java,v 1.1 2013-06-25 12:09:20 jdoe Exp $";

	//get logger
	private static Logger logger = Logger.getLogger(ProcessTradeFinanceMT7xxFilter.class.getName());

	//constants denoting default queue names; actual queue names can be configured in the filter configuration file
	private static final String MT798STOREQUEUE_DEFAULT = "ReceivedSWIFTMT798";
	private static final String SWIFTSCORERECEIVEDQUEUE_DEFAULT = "SwiftScoreReceived";
	private static final String SWIFTMT7XXHOLDINGQUEUE_DEFAULT = "SWIFTMT7xxHold";

	private String mt798StoreQueue = null;
	private String swiftScoreReceivedQueue = null;
	private String swiftMT7xxHoldingQueue = null;

	/**
	* Constructor for ProcessTradeFinanceMT7xxFilter class.
	*/
	public ProcessTradeFinanceMT7xxFilter()
		{
		super();
		}

	/**
	 *Event Filter Generic method.
	 *@see com.oblatro.meridian.userapi.filter.EventFilter#execute(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
	 */
	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException
		{
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		fr.setResult(0);

		//set message store/queue names (use default names if no values are configured)
		setMT798StoreQueue((String) props.get("MT798StoreQueue"));
		setSwiftScoreReceivedQueue((String) props.get("SwiftScoreReceivedQueue"));
		setSwiftMT7xxHoldingQueue((String) props.get("SwiftMT7xxHoldingQueue"));

		//get SWIFT message type and main reference/tag value
		String msgType = msg.getString("ExternalMessageType");
		// InternalReference is the correlation key for every queue lookup below. An earlier filter
		// must set it, from the 20-type field, before this one runs.
		String ref = msg.getString("InternalReference");

		//check if this is an index message: if not, proceed to check if there is a matching TradeFinance message to process
		if (!this.swiftScoreMessageTypes.isIndexMessageType(msgType))
			{
			//look up the id of the associated index MT798 message with the same reference
			Number indexMessageId = getIndexMT798MessageId(ref, getMT798StoreQueue(), msgType, "C2B");

			//add multipleMessageId if there is a match
			if (indexMessageId != null && indexMessageId.intValue() > 0)
				{
				// Linking the MT7xx to its index MT798 through MultipleMessageID lets the pieces
				// be matched as one transaction. An id of zero or less is treated as no match.
				msg.setField("MultipleMessageID", indexMessageId.doubleValue());
				}

			//we proceed to confirm whether there is a matching Trade Finance message to process
			//check if there is a proprietary SWF_SWIFTScore message already received and held for these messages
			List<Map<String, Object>> swiftScoreMessages = getSwiftProprietaryMessages(ref, getSwiftScoreReceivedQueue());
			// An empty or null list means the SWIFTScore message has not arrived yet. The MT7xx is
			// then returned unchanged and waits.
			if (swiftScoreMessages != null && swiftScoreMessages.size() > 0)
				{
				Map<String, Object> elem = swiftScoreMessages.get(0);
				Number messageId = (Number) elem.get("messageId");
				// Only the first SWF_SWIFTScore message held under this reference is loaded; the
				// others are only counted through the list size.
				String strMessageId = String.format("%d", messageId.intValue());
				Message swiftScoreMsg = getMessageById(strMessageId, context, getSwiftScoreReceivedQueue());

				//we need to make sure that the transactional part of the index message is complete before processing the detail and extension messages
				//we check this using the original payment Id field

				//number of messages in the transaction index message
				double originalPaymentId = swiftScoreMsg.getDouble(Fields.ORIGINALPAYMENTID.getName());

				// OriginalPaymentId on the SWIFTScore message gives the number of messages in the
				// series. The held detail and extension messages are released only when that many
				// SWIFTScore messages are present. For example, a value of 3 with 2 held messages
				// leaves everything waiting.
				if (swiftScoreMessages.size() == originalPaymentId)
					{
					//transmit any associated MT7nn Detail/Extension messages held in the holding queue
					List<Map<String, Object>> swift7xxMessages = getSwiftProprietaryMessages(ref, getSwiftMT7xxHoldingQueue());
					// A null list means nothing is held. The MT7xx is still marked for the back
					// office.
					if (swift7xxMessages != null)
						{
						Iterator<Map<String, Object>> messageIdsIterator = swift7xxMessages.iterator();
						while (messageIdsIterator.hasNext())
							{
							elem = messageIdsIterator.next();
							messageId = (Number) elem.get("messageId");
							strMessageId = String.format("%d", messageId.intValue());
							Message swift7xxMsg = getMessageById(strMessageId, context, getSwiftMT7xxHoldingQueue());
							transmitMessage(swift7xxMsg, context);
							}
						}

					// This action is only set once the series is complete. Otherwise the message
					// keeps the action it arrived with, so it waits for later messages.
					msg.setAction("SEND_TO_BACKOFFICE");
					}
				}
			}

		return fr;
		}

	/**
	 * @return The MT798StoreQueue for this filter. (Will be the default if not configured using the MT798StoreQueue entry.)
	 */
	public String getMT798StoreQueue()
		{
		return mt798StoreQueue;
		}

	/**
	 * @param mt798StoreQueue
	 *           The MT798StoreQueue to set. (Will be the default if null or blank.)
	 */
	public void setMT798StoreQueue(String mt798StoreQueue)
		{
		// A blank or null entry falls back to the default queue name, so the getter never returns
		// null after a setter has run.
		if (!Text.isBlank(mt798StoreQueue))
			{
			this.mt798StoreQueue = mt798StoreQueue;
			}
		else
			{
			this.mt798StoreQueue = MT798STOREQUEUE_DEFAULT;
			}
		}

	/**
	 * @return The SwiftScoreReceivedQueue for this filter. (Will be the default if not configured using the SwiftScoreReceivedQueue entry.)
	 */
	public String getSwiftScoreReceivedQueue()
		{
		return swiftScoreReceivedQueue;
		}

	/**
	 * @param swiftScoreReceivedQueue
	 *           The SwiftScoreReceivedQueue to set. (Will be the default if null or blank.)
	 */
	public void setSwiftScoreReceivedQueue(String swiftScoreReceivedQueue)
		{
		if (!Text.isBlank(swiftScoreReceivedQueue))
			{
			this.swiftScoreReceivedQueue = swiftScoreReceivedQueue;
			}
		else
			{
			this.swiftScoreReceivedQueue = SWIFTSCORERECEIVEDQUEUE_DEFAULT;
			}
		}

	/**
	 * @return The SwiftMT7xxHoldingQueue for this filter. (Will be the default if not configured using the SwiftMT7xxHoldingQueue entry.)
	 */
	public String getSwiftMT7xxHoldingQueue()
		{
		return swiftMT7xxHoldingQueue;
		}

	/**
	 * @param swiftMT7xxHoldingQueue
	 *           The SwiftMT7xxHoldingQueue to set. (Will be the default if null or blank.)
	 */
	public void setSwiftMT7xxHoldingQueue(String swiftMT7xxHoldingQueue)
		{
		if (!Text.isBlank(swiftMT7xxHoldingQueue))
			{
			this.swiftMT7xxHoldingQueue = swiftMT7xxHoldingQueue;
			}
		else
			{
			this.swiftMT7xxHoldingQueue = SWIFTMT7XXHOLDINGQUEUE_DEFAULT;
			}
		}
	}
