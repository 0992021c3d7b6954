/*
 * Takes up to maxMessageCount messages from a transfer profile's source node and writes each one,
 * serialised, to the outgoing queue with header properties. For each message, perform calls
 * serialiseAndPutSTEP2Message, which sorts it into one of four SEPA transaction counters, puts a
 * copy on the "BeingSentOverFileAct" queue, and adds its value date to distinctValueDates. The
 * counters, messageTotal and the value dates come in as string parameters and leave through the
 * next command, so the tallies build up over a chain of commands. A full batch writes another
 * get-step2-messages command; a short batch writes a Step2 join command if the chain has taken in
 * any messages.
 */
package com.oblatro.meridian.runtime.userPromptable.fileAct.command;

import com.oblatro.meridian.devtools.CurrencyEx;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.joiner.Step2Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class FPSGetStep2Messages implements Command
{

	private static final Logger logger = Logger.getLogger(FPSGetMessages.class.getName());

	private FileProcessorService fps = null;

	// params
	private long profileId;

	private int maxMessageCount = 5;

	private int messageTotal = 0;

	private String destinationDN;

	// For STEP2 JOIN
	private String valueDateList = null;

	/**
	 * The four counters start from the values handed on by the previous command in the chain and
	 * are raised by serialiseAndPutSTEP2Message for each message it accepts.
	 */
	private int numOfCT = 0;

	private int numOfPCR = 0;

	private int numOfRFR = 0;

	private int numOfROI = 0;

	private MessageTransformer messageTransformer;

	/**
	 * A sorted set, so a value date seen in several messages or batches is kept once, in natural
	 * string order.
	 */
	private SortedSet distinctValueDates = Collections.synchronizedSortedSet(new TreeSet());

	/**
	 * Only profileId and maxMessageCount are checked for absence; the four counters and
	 * messageTotal go straight to Integer.parseInt, so a missing one throws NumberFormatException
	 * from the constructor.
	 */
	public FPSGetStep2Messages(GenericDelegate fps, Map params)
	{
		this.fps = (FileProcessorService) fps;
		String profileIdString = (String) params.get("profileId");
		if (profileIdString != null && (!"".equals(profileIdString)))
		{
			this.profileId = Long.parseLong(profileIdString);
		} else
		{
			throw new IllegalArgumentException("Missing mandatory argument: profileId");
		}

		String mmc = (String) params.get("maxMessageCount");
		if (mmc != null && (!"".equals(mmc)))
		{
			this.maxMessageCount = Integer.parseInt(mmc);
		} else
		{
			logger.warn("FPSGetStep2Messages(): No maximum message count given, defaulting to 5");
		}
		String noct = (String) params.get("numOfCT");
		String nopcr = (String) params.get("numOfPCR");
		String norfr = (String) params.get("numOfRFR");
		String noroi = (String) params.get("numOfROI");
		String msgTot = (String) params.get("messageTotal");
		this.numOfCT = Integer.parseInt(noct);
		this.numOfPCR = Integer.parseInt(nopcr);
		this.numOfRFR = Integer.parseInt(norfr);
		this.numOfROI = Integer.parseInt(noroi);
		this.messageTotal = Integer.parseInt(msgTot);

		this.valueDateList = (String) params.get("valueDateList");
		if (valueDateList != null && !"".equals(this.valueDateList))
		{
			// Drops the first and last characters and then splits on commas, so "[d1, d2]" becomes
			// "d1, d2", then "d1" and " d2", and trimming leaves "d1" and "d2".
			this.valueDateList = this.valueDateList.substring(1, this.valueDateList.length() - 1);
			String[] valueDates = this.valueDateList.split(",");

			for (int i = 0; i < valueDates.length; i++)
			{
				distinctValueDates.add(valueDates[i].trim());
			}
			logger.debug("FPSStep2Join(): valueDateList = " + this.valueDateList + " now added to set distinctValueDates");
		}

	}

	@Override
	public void perform() throws PromptableFatalException, RepositoryCacheException, ConnectorException, CommandException
	{
		logger.debug("perform(): *********************************************");
		logger.debug("perform(): * FPSGetSTEP2Messages - params are: ");
		logger.debug("perform(): * profileId = " + profileId);
		logger.debug("perform(): * maxMessageCount = " + maxMessageCount);
		logger.debug("perform(): * messageTotal = " + messageTotal);
		logger.debug("perform(): * valueDateList = " + valueDateList);
		logger.debug("perform(): * numOfCT = " + numOfCT);
		logger.debug("perform(): * numOfPCR = " + numOfPCR);
		logger.debug("perform(): * numOfRFR = " + numOfRFR);
		logger.debug("perform(): * numOfROI = " + numOfROI);
		logger.debug("perform(): *********************************************");

		// look the profileId up in the service profile map and get the data
		// required to perform this service
		ServiceProfileMap.ServiceProfile profileMap = fps.getProfileData(profileId);

		String sourceNodeName = profileMap.getMessageSourceNode();
		if (sourceNodeName != null && !"".equals(sourceNodeName))
		{

			String messageFormat = profileMap.getMessageFormat();
			if (messageFormat != null && !"".equals(messageFormat))
			{

				destinationDN = profileMap.getDestinationDn();
				int messageCount = 0;
				Message message = null;
				messageTransformer = initialiseMessageTransformer(sourceNodeName, messageFormat);

				try
				{
					// The count is tested first, so once the batch is full the loop stops without
					// taking another message from the node.
					while (messageCount < maxMessageCount && (message = fps.getMessage(sourceNodeName)) != null)
					{
						messageCount++;
						logger.debug("perform(): messageCount = " + messageCount);

						serialiseAndPutSTEP2Message(message);
					}

					// update the running total; a full batch means there may
					// be more messages, so another GetStep2Messages command
					// is written
					messageTotal += messageCount;

					// A full batch means the node may hold more. With a maximum of 5 and 12
					// messages waiting, the commands take 5, 5 and 2, and only the third writes
					// the join, with messageTotal 12. If exactly 10 were waiting, a third command
					// would take 0 and still join, because the total is above zero.
					if (messageCount == maxMessageCount)
					{
						// ie. there may still be messages left in bound tray
						fps.writeGetStep2MessagesCommand(profileId, distinctValueDates, maxMessageCount, messageTotal, numOfCT, numOfPCR,
								numOfRFR, numOfROI);
					} else
					{ // diff # msgs than requested for join, so check
						// the total # of messages pulled
						// in before joining
						logger.debug("perform(): messageCount = " + messageCount + " messageTotal = " + messageTotal);
						// A chain that took nothing at all writes no join command and only logs a
						// warning.
						if (messageTotal > 0)
						{
							logger.debug("perform(): About to write Step2Join command for profileId: " + profileId
									+ " and transactions: \nCT=" + numOfCT + "\nPCR=" + numOfPCR + "\nRFR=" + numOfRFR
									+ "\nROI=" + numOfROI);
							fps.writeJoinStep2Command(profileId, distinctValueDates, numOfCT, numOfPCR, numOfRFR, numOfROI);
						} else
						{
							logger.warn("perform(): No messages available to process on node: " + sourceNodeName);
						}
					}

				} catch (Exception e)
				{
					// Everything in the try is wrapped here, including the
					// IllegalArgumentException raised for an unrecognised message type.
					throw new CommandException("A " + e.getClass().getName() + " was thrown trying to " + "get messages from node: "
							+ sourceNodeName, e);
				}
			} else
			{
				// This and the next throw are outside the try, so a misconfigured profile surfaces
				// as IllegalArgumentException rather than CommandException.
				throw new IllegalArgumentException("Misconfigured transfer profile: " + profileId + " missing filed: MessageFormat");
			}
		} else
		{
			throw new IllegalArgumentException("Misconfigured transfer profile: " + profileId + " missing field: MessageSourceNode");
		}
	}

	/**
	 * The transformer is built with no charset and with headers turned off, in the same way for
	 * every message of the profile.
	 */
	private MessageTransformer initialiseMessageTransformer(String sourceNodeName, String messageFormat) throws RepositoryCacheException
	{
		MessageTransformerProperties mtp = new MessageTransformerProperties();
		mtp.setMessageFormatName(messageFormat);
		mtp.setNodeName(sourceNodeName);
		mtp.setCharset(null);
		mtp.setUseHeader(false);
		MessageTransformer messageTransformer = new MessageTransformerImpl(mtp);
		logger.debug("perform(): Created MessageTransformer, messageFormat = " + messageFormat + " source node = " + sourceNodeName);
		return messageTransformer;
	}

	/**
	 * Counters are raised before serialising, so a message that later fails to serialise or be put
	 * has already been counted on this instance.
	 */
	private void serialiseAndPutSTEP2Message(Message message) throws CommandException
	{
		Map headerProperties = new HashMap();
		String messageType = message.getMessageName();
		headerProperties.put("messageType", messageType);

		// Update transaction type counters
		if (Step2Utils.isCTMessage(messageType))
		{
			numOfCT++;
		} else if (Step2Utils.isPCRMessage(messageType))
		{
			numOfPCR++;
		} else if (Step2Utils.isRFRMessage(messageType))
		{
			numOfRFR++;
		} else if (Step2Utils.isROIMessage(messageType))
		{
			numOfROI++;
		} else
		{
			// An unrecognised type stops processing before the message is serialised or put on any
			// queue.
			throw new IllegalArgumentException("SEPA message type expected. Received: " + messageType);
		}

		String messageBuffer = null;
		try
		{
			messageBuffer = messageTransformer.serialise(message);
		} catch (Exception e)
		{
			throw new CommandException("A " + e.getClass().getName() + " was thrown trying to serialise message.", e);
		}
		logger.debug("perform(): Successfully serialised message!");

		headerProperties.put("profileId", Long.toString(profileId));

		Message messageJustPut;

		// The put happens before the amount and key are read, because the key written to the
		// header comes from the message returned by putMessage.
		try
		{
			// Put message on busi queue 'BeingSentOverFileAct'
			messageJustPut = fps.putMessage("BeingSentOverFileAct", message);
		} catch (Exception e)
		{
			throw new CommandException("A " + e.getClass().getName() + " was thrown " + "trying to put message on pending node.", e);
		}

		// Credit Return Message
		if (message.getMessageName().equals("ISO20022_SEPAReturn"))
		{
			// For a return, only the first TxInf entry is read; if there is none, no "amount"
			// header is set.
			try
			{
				Message pacs004_001_02 = message.getMessage("pacs_004_001_02");
				RepeatBlock rbPmtRtr = pacs004_001_02.getRepeatBlock("PmtRtr");
				// The result of next() is not checked; the call only positions the block on its
				// first entry.
				rbPmtRtr.next(); // Move to the first entry
				RepeatBlock rbTxInf = rbPmtRtr.getRepeatBlock("TxInf");
				if (rbTxInf.next())
				{
					String currency = rbTxInf.getField("RtrdIntrBkSttlmAmt").getAttribute("Ccy");
					String returnedAmount = rbTxInf.getString("RtrdIntrBkSttlmAmt");
					// Every dot becomes a comma before conversion to minor units, so "12.34" is
					// passed on as "12,34".
					returnedAmount = returnedAmount.replaceAll("\\.", ",");
					returnedAmount = String.valueOf(CurrencyEx.convertSwiftAmountToMinorUnits(currency, returnedAmount));
					headerProperties.put("amount", returnedAmount);
				}
			} catch (Exception e)
			{
				throw new CommandException("serialiseAndPutStep2Message(): A " + e.getClass().getName()
						+ " exception was thrown querying the return " + "message for field 'RtrdIntBkSttlmAmt'", e);
			}
			// Credit Transfer Message
		} else if (message.getMessageName().equals("ISO20022_SEPAPayment"))
		{
			try
			{
				Message pacs008_001_02 = message.getMessage("pacs_008_001_02");
				RepeatBlock rbFIToFICstmrCdtTrf = pacs008_001_02.getRepeatBlock("FIToFICstmrCdtTrf");
				rbFIToFICstmrCdtTrf.next(); // Move to the first entry
				RepeatBlock rbCdtTrfTxInf = rbFIToFICstmrCdtTrf.getRepeatBlock("CdtTrfTxInf");
				// Each transaction overwrites the same "amount" key, so with several CdtTrfTxInf
				// entries the header holds the last one's amount.
				while (rbCdtTrfTxInf.next())
				{
					String currency = rbCdtTrfTxInf.getField("IntrBkSttlmAmt").getAttribute("Ccy");
					String amount = rbCdtTrfTxInf.getString("IntrBkSttlmAmt");
					// Change dot to comma
					amount = amount.replaceAll("\\.", ",");
					amount = String.valueOf(CurrencyEx.convertSwiftAmountToMinorUnits(currency, amount));
					headerProperties.put("amount", amount);
				}
			} catch (Exception e)
			{
				throw new CommandException("serialiseAndPutStep2Message(): A " + e.getClass().getName()
						+ " exception was thrown querying the Credit Transfer " + "message for field 'IntBkSttlmAmt'", e);
			}
		}

		// Record the MessageId of the message placed on the queue, which
		// is needed to do a later get on the specific message
		String messageKey = messageJustPut.getKey();
		// The key of the copy on the pending queue is sent as messageId so the specific message
		// can be fetched later.
		headerProperties.put("messageId", messageKey);

		String valueDate = null;
		try
		{
			// A failure here is only logged; valueDate stays null and processing carries on.
			valueDate = message.getString("ValueDate");
		} catch (Exception e)
		{
			logger.error("serialiseAndPutStep2Message(): A " + e.getClass().getName() + " was thrown trying to get the "
					+ "'valueDate' field from this message.", e);
		}
		headerProperties.put("valueDate", valueDate);
		// Dates add to the set seeded from the constructor's valueDateList, so the set sent on
		// grows over the whole chain.
		distinctValueDates.add(valueDate);

		// Send message to be bound
		try
		{
			logger.debug("serialiseAndPutSTEP2Message(): About to write message to FPS outgoing queue");
			// This write is the last step; by now the message is already on the pending queue and
			// counted.
			fps.writeMessage(messageBuffer, headerProperties);
		} catch (Exception e)
		{
			throw new CommandException("serialiseAndPutStep2Message(): A" + e.getClass().getName() + " was thrown trying to write serialised "
					+ "message buffer onto the outgoing queue.", e);
		}
	}

}
