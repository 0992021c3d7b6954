package com.oblatro.meridian.runtime.filter.TradeFinance;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This filter class processes TradeFinance XML messages on inbound. Any matching
 * SWIFT messages held on the SwiftScore holding queue are used to update the
 * TradeFinance message and are then transmitted.
 * 
 * Configuration of this filter requires the following entries in the Filter table:
 * 
 * ClassName:  com.oblatro.meridian.runtime.filter.TradeFinance.ProcessTradeFinanceXMLFilter
 * Alias:      TF_PREFILTER
 * InputQueue: ReceivedTF
 * InEvent:    MESSAGERECEIVED
 * OutEvent:   IN_PREFILTER_PASS
 * Name1:      MessageStore (not used)
 * Value1:     (not used)
 * Name2:      AwaitingApprovalStatus (not used)
 * Value2:     (not used)
 * Name3:      SwiftScoreHoldingQueue 
 * Value3:     SwiftScoreHold
 * Name4:      (not used) 
 * Value4:     (not used)
 * Name5:      (not used)
 * Value5:     (not used)
 * 
 *
 * @version $Revision: 1.3 $
 */
public class ProcessTradeFinanceXMLFilter extends ProcessTradeFinanceMessagesFilter
	{
	//log4j logger
	private final Logger logger = Logger.getLogger(ProcessTradeFinanceXMLFilter.class);

	public static final String _revision = "$Id: ProcessTradeFinanceXMLFilter.java,v 1.3 2013-06-25 12:09:20 jdoe Exp $";

	//constants denoting default queue names; actual queue names can be configured in the filter configuration file
	private static final String SWIFTSCOREHOLDINGQUEUE_DEFAULT = "SwiftScoreHold";

	private String swiftScoreHoldingQueue = null;

	/**
	 * Constructor for ProcessTradeFinanceXMLFilter class.
	 */
	public ProcessTradeFinanceXMLFilter()
		{
		super();
		}

	/**
	 * Event Filter Generic method.
	 *
	 * @see com.oblatro.meridian.userapi.filter.EventFilter#execute(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
	 */   
	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException
		{
		   if (logger.isDebugEnabled())
			{
			logger.debug("ProcessTradeFinanceXMLFilter.execute(): called... ");
			}
	
		String proprietaryRef = "";
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		fr.setResult(0);

		//set Swift Score Holding queue name (use default name if no value is configured)
		setSwiftScoreHoldingQueue((String) props.get("SwiftScoreHoldingQueue"));

		//Check to see if we are using service request blocks or not
		boolean hasServiceRequestBlock  = msg.getRepeatBlock("ServiceRequest") != null;
		if(!hasServiceRequestBlock) {
			if (logger.isDebugEnabled())
			 {
			   logger.debug("ProcessTradeFinanceXMLFilter.execute() - using no Service Request Block...");
			 }
			
			//get proprietary reference value from the ApplicantRef field.
			//this is used as the index for accessing proprietary SWIFT messages 
			//by MT message processing.

			proprietaryRef = msg.getString("ApplicantRef");
		} else {
			if (logger.isDebugEnabled())
			 {
			   logger.debug("ProcessTradeFinanceXMLFilter.execute() - using Service Request Block...");
			 }
		
			//First, we need to get the inner message. This is not the same in all messages
		    RepeatBlock serviceRequest = msg.getRepeatBlock("ServiceRequest");
		    // If the ServiceRequest block has no entry, proprietaryRef stays as the empty string.
		    // The lookups below then run with an empty reference.
		    if (serviceRequest.next()) {
			      	Message innerMsg = null;
					String baseMsgName = msg.getMessageName();
					if (logger.isDebugEnabled())
					 {
					   logger.debug("ProcessTradeFinanceXMLFilter.execute() - baseMsgName = " + baseMsgName);
					 }
					if( baseMsgName.startsWith("TradeFinance")) {
						// This assumes the name is "TradeFinance" plus a one-character separator
						// and then the body name. For example, "TradeFinance_ImportPayment" gives
						// "ImportPaymentBody". A name shorter than 13 characters would throw here.
						innerMsg = serviceRequest.getMessage(baseMsgName.substring(13) + "Body");
					} else {
						// Names that don't start with "TradeFinance" take their first 8 characters
						// as the inner message name. A name shorter than 8 characters would throw.
						innerMsg = serviceRequest.getMessage(baseMsgName.substring(0,8));
					}
					
					//NEED TO TAKE AN EXCEPTION HERE FOR CORRESPONDENCE, EXPORTAMENDMENT, IMPORTPAYMENT, EXPORTTRANSFER, EXPORTDISCREPANT
					//CANCELLATIONREQUEST, RESPONSEUNDERTAKING AND ANCILLARYC2B MESSAGES AS THEY USE THE "SENDER" BLOCK AND NOT THE 
					//APPLICANT
					if(	baseMsgName.equalsIgnoreCase("TradeFinance_Correspondence") || 
						baseMsgName.equalsIgnoreCase("TradeFinance_ExportAmendment") ||
						baseMsgName.equalsIgnoreCase("TradeFinance_ImportPayment") ||
						baseMsgName.equalsIgnoreCase("TradeFinance_ExportTransfer") ||
						baseMsgName.equalsIgnoreCase("TradeFinance_ExportDiscrepant") ||
						baseMsgName.equalsIgnoreCase("TradeFinance_CancellationRequest") ||
						baseMsgName.equalsIgnoreCase("TradeFinance_ResponseUndertaking") ||
						baseMsgName.equalsIgnoreCase("TradeFinance_AncillaryC2B")) {
						//Get the proprietary ref from the Sender block instead of the applicant
						proprietaryRef = innerMsg.getMessage("Sender").getString("Reference");
						
					} else {
						//get proprietary reference value from the Reference field of
						//the applicant block. This is used as the index for accessing 
						//proprietary SWIFT messages by MT message processing. 

						proprietaryRef = innerMsg.getMessage("Applicant").getString("Reference");
					} 
					
		    	}
	    }

		
		if (logger.isDebugEnabled())
		 {
		   logger.debug("ProcessTradeFinanceXMLFilter.execute() - proprietaryRef: " + proprietaryRef);
		 }

		//check if there are any SWIFT proprietary SWF_SWIFTScore received messages
		//from the SwiftScoreHold holding queue that match the current message
		List<Map<String, Object>> proprietaryMessages = getSwiftProprietaryMessages(proprietaryRef, getSwiftScoreHoldingQueue());

		// Each held SWIFT message updates msg in turn, so a later message may override fields set
		// by an earlier one. Each held message is then transmitted onward.
		if (proprietaryMessages != null)
			{
			//found one or more SWIFT messages which match the proprietary
			//reference of the current message
			
			if (logger.isDebugEnabled())
			 {
			   logger.debug("Found SWIFT messages on queue " + getSwiftScoreHoldingQueue());
			 }

			Iterator<Map<String, Object>> messageIdsIterator = proprietaryMessages.iterator();
			while (messageIdsIterator.hasNext())
				{
				//get message id 
				Map<String, Object> elem = messageIdsIterator.next();
				Number messageId = (Number) elem.get("messageId");
				
				String strMessageId = String.format("%d", messageId.intValue());

				//get full message object
				MessageImpl swiftMsg = getMessageById(strMessageId, context, getSwiftScoreHoldingQueue());
				
				if (logger.isDebugEnabled())
				 {
				   logger.debug("Starting update for swift message " + messageId);
				 }
				 
				//update the TradeFinance message with the information
				msg = updateTradeFinanceMessage(swiftMsg, msg);

				//resubmit the message to write folder
				transmitMessage(swiftMsg, context);
				
				if (logger.isDebugEnabled())
				 {
				   logger.debug("Update Done for swift message " + messageId);
				 }
				}
			}

		//set the proprietary reference as the internal reference of the message
		msg.setField( "InternalReference", proprietaryRef );

		//check if we need to set the multiple message id in order to match the
		//TradeFinance/LineOfBusiness attribute to a previous TradeFinance message
		String subMessageType = msg.getString("LineOfBusiness");
		// The LineOfBusiness value is used together with the reference to find the earlier
		// TradeFinance message.
		Number messageId = getTradeFinanceMT798Index(proprietaryRef, subMessageType);

		//if there is a Trade Finance message to match add the multiple message ID field
		if (messageId != null)
		   {
		   msg.setField("MultipleMessageID", messageId.doubleValue());
		   }
		
		//set the action to the name of a form condition, which the message will 
		//follow if that condition becomes true
		if (isMessageComplete(msg))
			{
			if (logger.isDebugEnabled())
			 {
			   logger.debug("TradeFinance message is now complete");
			 }
			((MessageImpl) msg).setAction("COMPLETE");
			}
		else
			{
			if (logger.isDebugEnabled())
			 {
			   logger.debug("TradeFinance message is incomplete");
			}

			((MessageImpl) msg).setAction("INCOMPLETE");
			}

		return fr;
		}

	/**
	 * @return The SwiftScoreHoldingQueue for this filter. (Will be the default if not configured using the SwiftScoreHoldingQueue entry.)
	 */
	public String getSwiftScoreHoldingQueue()
		{
		return swiftScoreHoldingQueue;
		}

	/**
	 * @param swiftScoreHoldingQueue
	 *           The SwiftScoreHoldingQueue to set. (Will be the default if null or blank.)
	 */
	public void setSwiftScoreHoldingQueue(String swiftScoreHoldingQueue)
		{
		if (!Text.isBlank(swiftScoreHoldingQueue))
			{
			this.swiftScoreHoldingQueue = swiftScoreHoldingQueue;
			}
		else
			{
			this.swiftScoreHoldingQueue = SWIFTSCOREHOLDINGQUEUE_DEFAULT;
			}
		}
	}
