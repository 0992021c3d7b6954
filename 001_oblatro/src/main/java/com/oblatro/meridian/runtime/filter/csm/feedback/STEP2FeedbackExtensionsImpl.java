/*
 * Extension for settlement feedback that, on status ACSC, returns original direct debits that are
 * not yet booked. For each original that is itself a status message, it finds the underlying
 * payment or debit through CommonCSMService. If that debit is not marked Booked, it is transmitted
 * with action Returned, any handled return for its transaction is transmitted as Accepted, and the
 * first settlement feedback found for it is transmitted as Original Message Returned/Rejected.
 * Each transmission uses the queue stored on that message.
 */
package com.oblatro.meridian.runtime.filter.csm.feedback;

import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class STEP2FeedbackExtensionsImpl extends AbstractCSMFeedbackExtensions
{    
	public static final String _revision = "";


	private final Logger logger = Logger.getLogger(STEP2FeedbackExtensionsImpl.class);

	/**
	 * The three services are field-injected by Spring, and the no-argument constructor sets none
	 * of them, so they are only present when the instance comes from the Spring context.
	 */
	@Autowired
	private CommonCSMService commonCSMService;
	
	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierService;

	@Autowired
	private MessageDA messageDA;

	public STEP2FeedbackExtensionsImpl()
	{
		super();
		
	}
	
	@Override
	public void execute(Message feedbackMsg, List<Message> messageList, String status, FilterContext context)
	{
		logger.info("execute() called...");
		
		try
		{
			if (feedbackMsg != null)
			{
				PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) feedbackMsg);

				/* on settlement confirmation, return original DDs that are not yet booked */
				if (status != null && status.equals("ACSC"))
				{
					logger.debug("execute() Status is ACSC - settlement confirmed");
					if (messageList != null && messageList.size() > 0)
					{	Iterator<Message> messageIterator = messageList.iterator();
					
						while (messageIterator.hasNext())
						{
  							Message originalMsg = messageIterator.next();
  							
  							if (originalMsg != null)
  							{
	      						String msgName = originalMsg.getMessageName();
    							logger.debug("execute() Original message is " + msgName);
    							
					            // Only originals whose message name is in STATUS_MSG_TYPES are
					            // traced back to their debit; any other original is skipped
					            // without a log line.
					            if (AbstractMessageFilter.STATUS_MSG_TYPES.contains(msgName))
					            {
					            	logger.debug("execute() searching for original DD");
					            	Message originalDD = this.commonCSMService.getOriginalPaymentOrDebitMessage(originalMsg);
					            	
					            	if (originalDD != null)
					            	{
					            		String bookingIndicator = originalDD.getString(Fields.BOOKINGINDICATOR.getName());
					            		logger.debug("execute() Original DD found with bookingIndicator '" + bookingIndicator + "'");
					            		
					            		// The constant is compared first, so a null indicator, or
					            		// any value other than exactly Booked with that case,
					            		// counts as not booked and starts the return.
					            		if (!"Booked".equals(bookingIndicator))
					            		{
					            			// The action is set before transmitMessage, so the
					            			// node receives the debit already marked Returned.
					            			originalDD.setAction("Returned");
					            			String queue = originalDD.getString(Fields.QUEUE.getName());
					            			transmitMessage(originalDD, context, queue);
					            			
					            			String transactionId = originalDD.getString(Fields.TRANSACTIONID.getName());
					            			// Looks up the return message linked to this debit's
					            			// transaction ID in the RETURN_HANDLED state; when
					            			// there is none, only the debit and settlement steps
					            			// run.
					            			Message returnMsg = messageDA.getByOriginalTransactionID(transactionId, CSMFilterConstants.RETURN_HANDLED);
					            			
					            			if (returnMsg != null)
					            			{
					            				returnMsg.setAction("Accepted");
					            				queue = returnMsg.getString(Fields.QUEUE.getName());
					            				transmitMessage(returnMsg, context, queue);
					            			}
					            			
					            			logger.debug("execute() Searching for settlement message for Original DD");
					            			// Fetches the feedback messages for the debit, passing
					            			// null as the second argument; the settlement message
					            			// is then picked from the returned list.
					            			List<Message> feedbackList = this.commonCSMService.getFeedbackListMessage(originalDD, null);
					            			
					            			Message settlementMsg = findSettlementMsg(feedbackList);
					            			
					            			if (settlementMsg != null)
					            			{
								            	logger.debug("execute() Found settlement message for Original DD");
					            				settlementMsg.setAction("Original Message Returned/Rejected");
					            				queue = settlementMsg.getString(Fields.QUEUE.getName());
					            				transmitMessage(settlementMsg, context, queue);
					            			}
					            		}
					            	}
					            }
  							}
						}
					}
					else 
					{
						logger.warn("Unexpected Status message received - No records found supplied message list");
					}    
				
				}
			}	
		} 
		catch (MessageException e)
		{
			logger.error("Failed to access the WindowId field within the feedback message", e);
		} 
		catch (TransactionalException e)
		{
			logger.error("Failed to update original message", e);
		}
		
		logger.info("execute() completed");
	}	
 
	/**
	 * Returns the first non-null feedback in list order whose status type is settlement rejected
	 * or settlement confirmed, and stops there; a null or empty list, or no match, gives null. For
	 * example, for [acceptance, null, settlement confirmed, settlement rejected] the third entry
	 * is returned.
	 */
	private Message findSettlementMsg(List<Message> feedbackList) throws CommonTransactionalException
	{
		Message settlementMsg = null;
		
		if (feedbackList != null && feedbackList.size() > 0)
		{
			Iterator<Message> messageIterator = feedbackList.iterator();

			boolean settlementFound = false;
			
			while (messageIterator.hasNext() && !settlementFound)
			{
				Message feedbackMsg = messageIterator.next();
				   
				if (feedbackMsg != null)
				{
					StatusType  statusType = this.statusTypeIdentifierService.getStatusType(feedbackMsg);
			      
			    	logger.debug("execute() Feedback message is statusType '" + statusType + "'");
					if (statusType == StatusType.SETTLEMENT_REJECTED || statusType == StatusType.SETTLEMENT_CONFIRMED)
					{
						settlementMsg = feedbackMsg;
						settlementFound = true;
					}
				}
			}
		}
		
		return settlementMsg;
		
	}
}
