package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.devtools.spring.ClobRowMapper;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;

/**
 * This filter will handle SEPA feedback messages. The main purpose of this
 * filter is to set the SepaPaymentMessageID, SepaCancellationMessageID,
 * SepaReturnMessageID, ErrorDetails, and HostID fields correctly.
 */
public class SEPAFeedbackFilter extends MessageManagerFilter
{
	/**
	 * CVS keyword string, expanded by the version-control system; nothing in this class reads it.
	 */
	public static final String _revision = 
		"$Id: SEPAFeedbackFilter.java,v 1.2 2013-01-14 15:00:56 jdoe Exp $";
	private final Logger logger = Logger.getLogger(SEPAFeedbackFilter.class);
	/**
	 * Per-instance cache of Node objects keyed by node name, filled by getNode, so repeated
	 * lookups for the same queue skip the FilterContext. Entries are never evicted.
	 */
	private Hashtable nodeCache = new Hashtable();
	/**
	 * Maps database column names in result rows to these camel-case keys.
	 * getRelatedMsgIdsFromBulkRejectionMessage reads its rows by the names listed here.
	 */
	private static CamelCaser bulkCamelCaser = new CamelCaser("valueDate,transferId,messageType");
	/**
	 * Same for MESSAGES rows: callers read "messageId", "queue" and "sepaCancellationMessageId"
	 * only after renameList has been applied.
	 */
	private static CamelCaser messagesCamelCaser  = new CamelCaser("messageId,queue,sepaCancellationMessageId");

	private DatasourceContext datasourceContext;
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Constructor
	 */
	public SEPAFeedbackFilter()
	{
		// Both are resolved once, at construction, so the Spring application context must already
		// be up when the filter is created.
		datasourceContext=AppContextManager.getBean(DatasourceContext.class);
		jdbcTemplate=datasourceContext.getJdbcTemplate();
	}
	
	/**
	 * Filters to find the referenced message and set any relevant values.
	 * 
	 * Args:
	 *  msg: The incoming message.
	 *  context: The filter context.
	 *  sessionContext: The session context.
	 */
	public FilterResult execute(Message msg, FilterContext context,
			SessionContext sessionContext) throws TransactionalException
	{
		// MessageID is read as a double here and throughout, so ids are handled as doubles on
		// Meridian fields and as longs in SQL.
		logger.debug("Starting SEPAFeedbackFilter on " + msg.getMessageName() + 
				" message (id=" + msg.getDouble("MessageID") + ")");
		// The incoming message is always returned in the result, modified in place by the process
		// methods.
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		
		try
		{
			//Process the feedback message
			String msgName = msg.getMessageName();
			// Dispatch is by exact message name. Any other name falls through untouched and is
			// returned with FilterResult's default result.
			if (msgName.equals("Return"))
			{
				logger.debug("Process Return message");
				processReturn(msg,context,fr);
			} 
			else if (msgName.equals("Status"))
			{
				logger.debug("Process Status message");
				processStatus(msg,context,fr);
			} 
			else if (msgName.equals("SWIFT_MT103"))
			{
				String direction = msg.getString("Direction");
				logger.debug("Process MT103 message, direction = " + direction);
				// Both conditions must hold: only outgoing ("O") MT103s that are returns relink a
				// credit transfer.
				boolean isMT103Return = isMT103Return(msg);
				if (direction.equals("O") && isMT103Return) 
			    {
					processOutgoingMT103(msg,context,fr);
			    }
				else
				{
					logger.debug("This message is an MT103"
							+ " with direction = '" + direction + "'"
							+ " and is " + (isMT103Return?"":"NOT")
							+ " a Return");
				}
			} 
			else if (msgName.equals("PositiveAnswer") || msgName.equals("NegativeAnswer"))
			{
				processAnswer(msg,context,fr);
			} 
			else if (msgName.equals("Recall"))
			{
				processRecall(msg,context,fr);
			} 
			logger.debug("SEPAFeedbackFilter Done!!");
			//Return the modified message.
			return fr;
		}
		catch (ConnectorException ce)
		{
			logger.error("Error getting CreditTransfer node.", ce);
			//TODO: Generate unique error code
			fr.setResult(1);
			return fr;
		}
		catch (RemoteException re)
		{
			logger.error("Error browsing message.", re);
			//TODO: Generate unique error code
			fr.setResult(1);
			return fr;
		}
	}
	
	/**
	 * Process incoming Return message.
	 * Find related CT, populate SepaReturnMessageID on CT.
	 * Populate HostID on the Return with related CT's HostID.
	 * 
	 * @param msg
	 * @param context
	 * @param fr
	 * @throws ConnectorException
	 * @throws TransactionalException
	 * @throws RemoteException
	 */
	private void processReturn(Message msg, FilterContext context, FilterResult fr) throws ConnectorException, TransactionalException, RemoteException
	{
		// The CT is located by treating the first OrgnlTxId in the pacs.004 as a Meridian
		// MessageID. A non-numeric value makes getNodeNameFromMessageID return "".
		String ctMsgID =  getRelatedMessageIdFromPacs004(msg);
		logger.debug("CT msg ID : "+ctMsgID);
		if (!Text.isBlank(ctMsgID))
		{
			String ctNodeName = getNodeNameFromMessageID(ctMsgID);
			Node msgNode = getNode(ctNodeName, context);
			MessageImpl ctMsg = getMessageById(String.valueOf(ctMsgID), msgNode, ctNodeName);
			
			// Links both ways: the Return points to the CT, and the CT points back to the Return.
			msg.setField("SepaPaymentMessageID", Double.parseDouble(ctMsgID));
			ctMsg.setField("SepaReturnMessageID", msg.getDouble("MessageID"));
			
			msg.setField("HostID",ctMsg.getString("HostID"));
			
			//Map back the return reason to the ErrorDetails
			Message pacs004 = msg.getMessage("pacs_004_001_02");
			RepeatBlock pacs004Root = pacs004.getRepeatBlock("PmtRtr");
			// Only the first PmtRtr is examined. Every reason found overwrites ErrorDetails, so
			// the last Rsn in document order wins.
			String errorCode = "";
			if (pacs004Root.next())
			{
				RepeatBlock rbTxInf = pacs004Root.getRepeatBlock("TxInf");
				while (rbTxInf.next())
				{
					RepeatBlock rbRtrRsnInf = rbTxInf.getRepeatBlock("RtrRsnInf");
					while (rbRtrRsnInf.next())
					{
						RepeatBlock rbRtrRsn = rbRtrRsnInf.getRepeatBlock("Rsn");
						while (rbRtrRsn.next()) 
						{
							errorCode = rbRtrRsn.getString("Cd");
							// Cd is preferred; Prtry is used only when Cd is null or blank.
							if (errorCode==null || errorCode.trim().length()==0) 
								errorCode = rbRtrRsn.getString("Prtry");
							ctMsg.setField("ErrorDetails", errorCode);
						}
					}
				}
			}
			
			// The CT is sent to its own queue with the SEPA_RETURN action so the change and
			// routing take effect there.
			ctMsg.setAction("SEPA_RETURN");
			msgNode.transmitMessage(ctMsg.getString("Queue"), ctMsg);
		}
		else
		{
			logger.info("No associated CT found for Return (id=" + msg.getDouble("MessageID") + ")");
			// An unmatched Return is still accepted, but it is owned by "SYSTEM" instead of a
			// host.
			msg.setField("HostID", "SYSTEM");
		}
		
		fr.setResult(0);
	}
	
	/**
	 * Process incoming pacs002 Status message.
	 * Find related Return or CT and link it to the Status.
	 * Find related CT/Return and populate ErrorDetails and SepaReturnMessageID if status on transaction is Rejected.
	 * 
	 * @param msg
	 * @param context
	 * @param fr
	 * @throws ConnectorException
	 * @throws TransactionalException
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	private void processStatus(Message msg, FilterContext context, FilterResult fr) throws ConnectorException, 
		TransactionalException, RemoteException
	{
		Message pacs002 = msg.getMessage("pacs_002_001_03");
		RepeatBlock pacs002Root = pacs002.getRepeatBlock("FIToFIPmtStsRptS2");
		// Starts as "" rather than null, so the "MS03" default below applies only when a Prtry
		// read returns null. An absent reason stays "".
		String stsRsn="";
		String grpSts ="";
		if (pacs002Root.next())
		{
			RepeatBlock repeatBlock = pacs002Root.getRepeatBlock("TxInfAndSts");
			// An empty TxInfAndSts means a group-level report; the group status is then taken from
			// the last OrgnlGrpInfAndSts entry.
			if (repeatBlock.size()==0)
			{
				repeatBlock = pacs002Root.getRepeatBlock("OrgnlGrpInfAndSts");
				while (repeatBlock.next())
				{
					grpSts = repeatBlock.getString("GrpSts");
				}
			}
			
			
			while (repeatBlock.next())
			{
				RepeatBlock rbStsRsnInf = repeatBlock.getRepeatBlock("StsRsnInf");
				while (rbStsRsnInf.next())
				{
					RepeatBlock rbStsRsn = rbStsRsnInf.getRepeatBlock("Rsn");
					while (rbStsRsn.next())
					{
						// Only Prtry is read here, and the last reason found wins.
						stsRsn = rbStsRsn.getString("Prtry");
						logger.debug("Status\\pacs002\\FIToFIPmtStsRptS2\\OrgnlGrpInfAndSts\\StsRsnInf\\Rsn\\Prtry is "+stsRsn);
					}
				}
			}
		}
		
		if (stsRsn==null || stsRsn.trim().length()==0) logger.error("Cd and Prtry are both null or empty");
		//Default the status reason when none was given
		if (stsRsn == null)
		{
			stsRsn = "MS03";
		}
		
		// A group-level ACCP is treated as a full acceptance: nothing is linked or updated, and
		// the Status is simply passed on.
		if (!Text.isBlank(grpSts) && grpSts.equals("ACCP"))
		{
			logger.debug("Status\\pacs_002_001_02\\FIToFIPmtStsRptS2\\OrglGrpInfAndSts\\GrpSts is " + grpSts);
			fr.setResult(0);
		} 
		else if (isIndividualTransaction(msg))
		{
			String originalMessageId = getRelatedMessageIdFromPacs002(msg);
			if (!Text.isBlank(originalMessageId))
			{
				Node msgNode = null;
				String nodeName = getNodeNameFromMessageID(originalMessageId.toString());
				msgNode = getNode(nodeName, context);
				MessageImpl originalMsg = getMessageById(originalMessageId, msgNode, nodeName);	
				//Set ErrorDetails from the status reason unless it is a cancellation or recall
				if ("CANC".equals(stsRsn) || "RCLL".equals(stsRsn))
				{
				}
				else 
				{
					originalMsg.setField("ErrorDetails", stsRsn);
				}
				
				// Link to the status message
				Double statusID = new Double(msg.getDouble("MessageID"));
				originalMsg.setField("SepaReturnMessageID", statusID.doubleValue());
				String meridianMessageType = originalMsg.getString("MeridianMessageType");
				// Which link field the Status gets depends on the original's type: a Recall fills
				// SepaCancellationMessageID, a CreditTransfer fills SepaPaymentMessageID, and
				// anything else fills SepaReturnMessageID.
				if (meridianMessageType.equals("Recall"))
				{
					msg.setField("SepaCancellationMessageID", originalMsg.getDouble("MessageID"));
				}
				else if (meridianMessageType.equals("CreditTransfer"))
				{
					msg.setField("SepaPaymentMessageID", originalMsg.getDouble("MessageID"));
				}
				else
				{
					msg.setField("SepaReturnMessageID", originalMsg.getDouble("MessageID"));
				}
				msg.setField("HostID", originalMsg.getString("HostID"));
				
				// With RCLL the original is not transmitted. Its link is written straight to both
				// the MESSAGES column and the serialised DATAFIELDS, so the two stay consistent.
				if ("CANC".equals(stsRsn)) 
				{
					originalMsg.setAction("SEPA_CANCEL");
					msgNode.transmitMessage(originalMsg.getString("Queue"), originalMsg);					
				} 
				else if ("RCLL".equals(stsRsn))
				{
					//Update CT
					updateMessage(originalMessageId,statusID,"SEPARETURNMESSAGEID");
					// Update data field of message
					updateMessageDatafields(context, originalMessageId, "SepaReturnMessageID", String.valueOf(statusID.intValue()));		
				}
				else
				{
					originalMsg.setAction("SEPA_REJECT");
					msgNode.transmitMessage(originalMsg.getString("Queue"), originalMsg);	
					
					//If the rejected message was a recall, return or answer, undo its link on the base message
					String baseMessageId="";
					String baseMessageLinkField="";
					if (meridianMessageType.equals("Recall"))
					{
						baseMessageId = Long.toString(convertToLong(originalMsg.getDouble("SepaPaymentMessageID")));
						baseMessageLinkField = "SepaCancellationMessageID";
					}
					else if (meridianMessageType.equals("Return"))
					{
						baseMessageId = Long.toString(convertToLong(originalMsg.getDouble("SepaPaymentMessageID")));
						baseMessageLinkField = "SepaReturnMessageID";
					}
					else if (meridianMessageType.contains("Answer"))
					{
						baseMessageId = Long.toString(convertToLong(originalMsg.getDouble("SepaCancellationMessageID")));
						baseMessageLinkField = "SepaReturnMessageID";
					}
					if (!Text.isBlank(baseMessageId))
					{
						String baseNodeName = getNodeNameFromMessageID(baseMessageId.toString());
						if (!Text.isBlank(baseNodeName)) 
						{
							Node baseMsgNode = getNode(baseNodeName, context);
							MessageImpl baseMsg = getMessageById(baseMessageId.toString(), baseMsgNode, baseNodeName);
							
							// clearing the link, in order to reverse the creation of the linked message
					        updateMessage(baseMessageId,null,baseMessageLinkField);
					        // setting data link to 0, in order to reverse the creation of the linked message
					        updateMessageDatafields(context, baseMessageId, baseMessageLinkField, String.valueOf(0));
					        
					        // if the original message was a Recall then it must be moved back to pending answer again
					        if (baseMsg.getMessageName().equals("Recall")) {
					        	// The in-memory copy is also zeroed before transmitting, so the
					        	// sent message does not restore the link just cleared.
					        	baseMsg.setField(baseMessageLinkField, 0.0);
					        	baseMsg.setAction("MOVE_TO_PENDINGANSWER");
					        	baseMsgNode.transmitMessage(baseNodeName, baseMsg);
					        }
						}
					}
				}
			}
			else
			{
				logger.info("No associated message found for Status (id=" + msg.getDouble("MessageID") + ")");
				msg.setField("HostID", "SYSTEM");
			}
			
			fr.setResult(0);
		}
		else
		{
			// Bulk path: every message in the bulk gets the same status reason. HostID on the
			// Status ends up as that of the last message processed.
			String bulkId = getBulkIdFromPacs002(msg);
			msg.setField("SepaBulkID", bulkId);
			List relatedMessageIds = getRelatedMsgIdsFromBulkRejectionMessage(bulkId);
			if (relatedMessageIds != null)
			for (Iterator i = relatedMessageIds.iterator(); i.hasNext();)
			{
				
				Number originalMessageId = (Number)((Map)i.next()).get("messageId");
				Node msgNode = null;
	    		String nodeName = getNodeNameFromMessageID(originalMessageId.toString());
					msgNode = getNode(nodeName, context);
	    		MessageImpl originalMsg = getMessageById(originalMessageId.toString(), msgNode, nodeName);
	    		msg.setField("HostID",originalMsg.getString("HostID"));
	    		// B00 causes no rejection; the messages are only used for HostID.
	    		if(!stsRsn.equalsIgnoreCase("B00"))
	    		{
	    		   logger.debug("Updating ErrorDetails, SepaReturnMessageID, RejectedByCSM in Message with id "+  originalMsg.getDouble("MessageID"));
	    		   originalMsg.setField("ErrorDetails", stsRsn);
	    		   originalMsg.setField("SepaReturnMessageID", msg.getDouble("MessageID"));
	    		   originalMsg.setAction("SEPA_REJECT");
	    		   msgNode.transmitMessage(originalMsg.getString("Queue"), originalMsg);	
	    		}
	    		logger.debug("Update Done !!!");
			}
					
			fr.setResult(0);
		}
	}
	
	/**
	 * Process outgoing MT103 message.
	 * Ignores messages without a SepaPaymentMessageID. Updates the original message with SepaReturnMessageID.
	 * 
	 * @param msg
	 * @param context
	 * @param fr
	 * @throws ConnectorException
	 * @throws TransactionalException
	 * @throws RemoteException
	 */
	private void processOutgoingMT103(Message msg, FilterContext context, FilterResult fr) throws 
		ConnectorException, TransactionalException, RemoteException
	{
		logger.debug("Processing an outgoing MT103");
		//Get the original message's ID.
		double originalMsgId = msg.getDouble("SepaPaymentMessageID");
		// A SepaPaymentMessageID of 0 or less means the MT103 is not linked to a CT and is
		// ignored.
		String originalMessageId = Long.toString(convertToLong(originalMsgId));
        if (originalMessageId != null && originalMsgId > 0.0)
        {
        	logger.debug("Outgoing MT103 contains SepaPaymentMessageID " + originalMessageId);
        	// The link is cleared on the MT103 itself once read, so only the CT keeps the
        	// reference.
        	msg.getField("SepaPaymentMessageID").setToNull();
			Node msgNode = null;
    		String nodeName = getNodeNameFromMessageID(originalMessageId);
				msgNode = getNode(nodeName, context);
    		MessageImpl originalMsg = getMessageById(originalMessageId, msgNode, nodeName);
        	double returnId = msg.getDouble("SepaReturnMessageID");
        	logger.debug("Adding SepaReturnMessageID " + returnId + " to CT");
        	originalMsg.setField("SepaReturnMessageID", returnId);
        	
			originalMsg.setAction("LINKED_TO_RETURN");
			// messageIn, unlike transmitMessage in the other paths, hands the CT back into its
			// queue as an inbound message with the LINKED_TO_RETURN action.
			msgNode.messageIn(originalMsg.getString("Queue"), originalMsg);
        }
        else
        {
        	logger.debug("Outgoing MT103 does not contain SepaPaymentMessageID");
        }
		
		fr.setResult(0);
	}
	
	/**
	 * Process incoming (positive or negative) Answer.
	 * Link Answer to Recall. 
	 * Set HostID.
	 * Set SepaReturnMessageID.
	 * If it is a PositiveAnswer, mark the original credit transfer as returned.
	 * 
	 * @param msg
	 * @param context
	 * @param fr
	 * @throws ConnectorException
	 * @throws TransactionalException
	 * @throws RemoteException
	 */
	private void processAnswer(Message msg, FilterContext context, FilterResult fr) throws ConnectorException, TransactionalException, RemoteException 
	{
		String msgName = msg.getMessageName();
		String ctMsgID="";
		boolean isPositiveAnswer=false;
		if(msgName.equals("PositiveAnswer")) 
		{
			// A PositiveAnswer carries a pacs.004 and is matched like a Return; a NegativeAnswer
			// carries a camt.029.
			ctMsgID=getRelatedMessageIdFromPacs004(msg);
			isPositiveAnswer=true;
		} 
		else 
		{
			ctMsgID=getRelatedMessageIdFromCamt029(msg);
		}
		
		if(!Text.isBlank(ctMsgID)) 
		{
			//Get the nodename that the original message was sent on.
			String ctNodeName = getNodeNameFromMessageID(ctMsgID);
			Node msgNode = getNode(ctNodeName, context);
			MessageImpl ctMsg = getMessageById(String.valueOf(ctMsgID), msgNode, ctNodeName);
			
			msg.setField("SepaPaymentMessageID", Double.parseDouble(ctMsgID));
			// The Recall is found through the CT's SEPACANCELLATIONMESSAGEID column, so the Recall
			// must have been linked to the CT before its Answer arrives.
			String recallMsgId =  getSepaCancellationMessageId(ctMsgID);
			msg.setField("SepaCancellationMessageID", Double.parseDouble(recallMsgId));

			//Update recall
			updateMessage(recallMsgId,msg.getDouble("MessageID"),"SEPARETURNMESSAGEID");
			Double answerID = new Double(msg.getDouble("MessageID"));
			// Update data field of message
			updateMessageDatafields(context, recallMsgId, "SepaReturnMessageID", String.valueOf(answerID.intValue()));
			

			msg.setField("HostID",ctMsg.getString("HostID"));
			
			// Only a positive answer returns the CT; a negative one leaves the CT untouched apart
			// from the Recall link.
			if(isPositiveAnswer) 
			{
				ctMsg.setAction("SEPA_RETURN");
				msgNode.transmitMessage(ctMsg.getString("Queue"), ctMsg);
			}
		} 
		else 
		{
			logger.info("No associated CT found for Answer (id=" + msg.getDouble("MessageID") + ")");
			msg.setField("HostID", "SYSTEM");
		}
		
		fr.setResult(0);
	}

	/**
	 * Process incoming camt.056 recall message.
	 * Link to original Credit Transfer.
	 * Set HostID, and SepaCancellationMessageID.
	 * 
	 * @param msg
	 * @param context
	 * @param fr
	 * @throws ConnectorException
	 * @throws TransactionalException
	 * @throws RemoteException
	 */
	private void processRecall(Message msg, FilterContext context, FilterResult fr) throws ConnectorException, TransactionalException, RemoteException 
	{
		// Unlike the other types, the camt.056 CT is looked up by content (original message id,
		// transaction id and assigner BIC) rather than by an id parsed from the message.
		String ctMsgID =  getRelatedMessageIdFromCamt056(msg);
		if (!Text.isBlank(ctMsgID))
		{
			//Get the nodename that the original message was sent on.
			String ctNodeName = getNodeNameFromMessageID(ctMsgID);
			Node msgNode = getNode(ctNodeName, context);
			MessageImpl ctMsg = getMessageById(String.valueOf(ctMsgID), msgNode, ctNodeName);
			
			msg.setField("SepaPaymentMessageID", Double.parseDouble(ctMsgID));

			//Update CT
			updateMessage(ctMsgID,msg.getDouble("MessageID"),"SEPACANCELLATIONMESSAGEID");

			msg.setField("HostID",ctMsg.getString("HostID"));
		}
		else
		{
			logger.info("No associated CT found for Recall (id=" + msg.getDouble("MessageID") + ")");
			msg.setField("HostID", "SYSTEM");
		}
		
		fr.setResult(0);
	}
	
	/**
	 * Extracts related message id from pacs002 xml.
	 * 
	 * @param msg
	 * @return first OrgnlTxId found, or null
	 * @throws MessageException 
	 */
	private String getRelatedMessageIdFromPacs002(Message msg) throws MessageException {
		String orgnlTxId = "";
		
		//If corresponds to an individual transaction
		Message pacs002 = msg.getMessage("pacs_002_001_03");
		RepeatBlock pacs002Root = pacs002.getRepeatBlock("FIToFIPmtStsRptS2");
		if (pacs002Root.next()) {
			RepeatBlock rbTxInfAndSts = pacs002Root.getRepeatBlock("TxInfAndSts");
			while (rbTxInfAndSts.next()) {
				orgnlTxId = rbTxInfAndSts.getString("OrgnlTxId");
				// Returns the first non-null OrgnlTxId. An empty string still counts as found.
				if (orgnlTxId!=null) {
					return orgnlTxId;
				}
			}
		}
		
		return null;
	}

	/**
	 * Returns the first non-null OrgnlMsgId of the group block, or null if none exists.
	 */
	private String getBulkIdFromPacs002(Message msg) throws DataTypeException, MessageException
	{
		//If this message corresponds to a bulk rejection
		String bulkId= "";
		
		Message pacs002 = msg.getMessage("pacs_002_001_03");
		RepeatBlock pacs002Root = pacs002.getRepeatBlock("FIToFIPmtStsRptS2");
		if (pacs002Root.next())
		{	
			RepeatBlock rbOrgnlGrpInfAndSts = pacs002Root.getRepeatBlock("OrgnlGrpInfAndSts");
			while(rbOrgnlGrpInfAndSts.next())
		    {
			    bulkId = rbOrgnlGrpInfAndSts.getString("OrgnlMsgId");
			    if (bulkId!=null) {
			    	return bulkId;
			    }
			}
		}
		logger.debug("bulkId not found");
		return null;
	}
	
	/**
	 * Extracts related message id from pacs004 xml.
	 * 
	 * @param msg
	 * @return orgnlTxId 
	 * @throws MessageException 
	 */
	private String getRelatedMessageIdFromPacs004(Message msg) throws MessageException {
		String orgnlTxId = "";
		
		Message pacs004 = msg.getMessage("pacs_004_001_02");
		RepeatBlock pacs004Root = pacs004.getRepeatBlock("PmtRtr");
		if (pacs004Root.next()) {
			RepeatBlock rbTxInf = pacs004Root.getRepeatBlock("TxInf");
			while (rbTxInf.next()) {
				orgnlTxId = rbTxInf.getString("OrgnlTxId");
				if (orgnlTxId!=null) {
					return orgnlTxId;
				}
			}
		}
		
		return null;
	}	
	
	/**
	 * Extracts related message id from camt.056 xml and looks up the matching message.
	 * 
	 * @param msg
	 * @return MessageID of the matching message, or null
	 * @throws RemoteException 
	 * @throws TransactionalException 
	 * @throws ConnectorException 
	 */
	
	private String getRelatedMessageIdFromCamt056(Message msg) throws ConnectorException, TransactionalException, RemoteException {
		String orgnlMsgId = "";
		String orgnlTxId = "";
		String assgnrBic = "";
		
		Message camt056 = msg.getMessage("camt_056_001_01");
		RepeatBlock camt056Root = camt056.getRepeatBlock("FIToFIPmtCxlReq");
		if (camt056Root.next()) {
			RepeatBlock rbUndrlyg = camt056Root.getRepeatBlock("Undrlyg");
			while (rbUndrlyg.next()) {
				RepeatBlock rbTxInf = rbUndrlyg.getRepeatBlock("TxInf");
				while (rbTxInf.next()) {
					RepeatBlock rbOrgnlGrpInf = rbTxInf.getRepeatBlock("OrgnlGrpInf");
					while (rbOrgnlGrpInf.next()) {
						// With several underlying entries, the values from the last TxInf are the
						// ones queried.
						orgnlMsgId = rbOrgnlGrpInf.getString("OrgnlMsgId");
					}

					orgnlTxId = rbTxInf.getString("OrgnlTxId");
					RepeatBlock rbAssgnr = rbTxInf.getRepeatBlock("Assgnr");
					while (rbAssgnr.next()) {
						RepeatBlock rbFinInstnId = rbAssgnr.getRepeatBlock("FinInstnId");
						while (rbFinInstnId.next()) {
							assgnrBic = rbFinInstnId.getString("BIC");
							// Pads an 8-character BIC to 11 characters: a BIC of length 8 plus
							// "XXX" gives 11, so it can match a full 11-character SENDERADDRESS.
							if (assgnrBic.length()==8) {
								assgnrBic=assgnrBic+"XXX";
							}
						}
					}
				}
			}
		}
		String sql="SELECT MESSAGEID " +
				"FROM MESSAGES " +
				"WHERE TRANSACTIONREFERENCE=? " +
				"AND TRNO=? " +
				"AND SENDERADDRESS=?"; 
		List result = jdbcTemplate.queryForList(sql, new Object[]{orgnlMsgId,orgnlTxId,assgnrBic});
		if (result.size() > 0) {
			messagesCamelCaser.renameList(result);
			return ((Map)result.get(0)).get("MESSAGEID").toString();
		}
		return null;
	}
		
	/**
	 * Extracts related message id from camt.029 xml.
	 * 
	 * @param msg
	 * @return first OrgnlTxId found, or null
	 * @throws MessageException 
	 */
	private String getRelatedMessageIdFromCamt029(Message msg) throws MessageException {
		String orgnlTxId = "";
		
		Message camt029 = msg.getMessage("camt_029_001_03");
		RepeatBlock camt029Root = camt029.getRepeatBlock("RsltnOfInvstgtn");
		if (camt029Root.next()) {
				RepeatBlock rbCxlDtls = camt029Root.getRepeatBlock("CxlDtls");
				while (rbCxlDtls.next()) {
					RepeatBlock rbTxInfAndSts = rbCxlDtls.getRepeatBlock("TxInfAndSts");
					while (rbTxInfAndSts.next()) {
						orgnlTxId = rbTxInfAndSts.getString("OrgnlTxId");
						if (orgnlTxId!=null) {
							return orgnlTxId;
						}
					}
				}
			}
		return null;
		}
	
	/**
	 * Checks that Pacs002 is individual message (TxInfAndSts must exist) or bulk rejection message
	 * (OrgnlGrpInfAndSts must exist)
	 * 
	 * @param msg
	 * @return boolean 
	 * @throws MessageException 
	 */
	private boolean isIndividualTransaction(Message msg) throws MessageException {
		boolean isIndTran=false;
		Message pacs002 = msg.getMessage("pacs_002_001_03");
		RepeatBlock pacs002Root = pacs002.getRepeatBlock("FIToFIPmtStsRptS2");
		if (pacs002Root.next()) {
			RepeatBlock rbTxInfAndSts = pacs002Root.getRepeatBlock("TxInfAndSts");
			// This decides between the individual path and the bulk path in processStatus. A
			// message with no root block also counts as bulk.
			if (rbTxInfAndSts.size()>0){
				isIndTran=true;
			} else {
				isIndTran=false;
			}
		}
		return isIndTran;
	}
	
	/**
	 * Return message based on Meridian MessageID.
	 * 
	 * @param messageId
	 * @param msgNode
	 * @return MessageImpl message
	 * @throws ConnectorException
	 * @throws TransactionalException
	 * @throws RemoteException
	 */
	private MessageImpl getMessageById(String messageId, Node msgNode, String nodeName) 
		throws ConnectorException, TransactionalException, RemoteException
	{
		logger.debug("Getting message with id: " + messageId);
		// May return null when the node has no such message. Callers dereference the result
		// without checking.
		MessageImpl message = (MessageImpl)msgNode.browseMessage(nodeName, messageId); 
		logger.debug("Message is " + (message==null?"null":"not null"));

		return message;
	}
	
	/**
	 * Return messages details (messageId) based on SepaBulkID.
	 * 
	 * @param bulkId
	 * @return List of message rows, or null if the bulk id is unknown
	 * @throws RepositoryCacheException
	 * @throws ConnectorException
	 */
	private List getRelatedMsgIdsFromBulkRejectionMessage(String bulkId) 
		throws RepositoryCacheException, ConnectorException
	{
		logger.debug("Getting valueDate, transferId and messageType from SepaBulkIds table where bulkId=" + bulkId);
    	String sql="SELECT valueDate, transferId, messageType " +
    			"FROM sepaBulkIds " +
    			"WHERE bulkId=?";
        // The bulk id resolves to a value date, transfer id and message type, and all messages
        // matching those three form the bulk. Only the first sepaBulkIds row is used.
        List result = jdbcTemplate.queryForList(sql, new Object[]{bulkId});
        if(result.size()==0)
		{
			logger.info("Could not find any records in SepaBulkIds table with (bulkId=" + bulkId + ")");
			return null;
		}
        bulkCamelCaser.renameList(result);
        
    	sql = "SELECT messageId FROM messages WHERE valueDate=? AND transferId=? AND externalMessageType=?";
    	Map resultMap = (Map)result.get(0);
        result = jdbcTemplate.queryForList(sql,new Object[]{resultMap.get("valueDate"),resultMap.get("transferId"),resultMap.get("messageType")});
		logger.debug("Found " + result.size() + " messages related to this Reject");
		messagesCamelCaser.renameList(result);
        return result;
	}

	/**
	 * Get the queue (node name) of the message with the given MessageId from the MESSAGES table.
	 * 
	 * @param messageId
	 * @return queue name, or empty string if not found
	 * @throws RepositoryCacheException
	 * @throws ConnectorException
	 */
	private String getNodeNameFromMessageID(String messageId) throws RepositoryCacheException, ConnectorException
	{
		try
		{
			// Rejects non-numeric ids up front, returning "", so the query below never receives an
			// unparsable id.
			Long.parseLong(messageId);
		}
		catch (NumberFormatException nfe)
		{
			logger.debug("Message ID " + messageId + " not found.");
			return "";
		}
		String sql = "SELECT QUEUE FROM MESSAGES WHERE MESSAGEID=?";
		String queue = "";
        List result = jdbcTemplate.queryForList(sql,new Object[]{new Long(messageId)});
        if(result.size()==0)
		{
			logger.info("Could not find original message (messageId=" + messageId + ")");
		}
        else
        {
        	messagesCamelCaser.renameList(result);
        	queue = (String)((Map)result.get(0)).get("queue");
        }
		
		return queue;	
	}

	/**
	 * Get the node required to transmit the error message.
	 * 
	 * @param msgNodeName
	 * @return Node msgNode
	 */
	protected Node getNode(String msgNodeName, FilterContext context)
	throws TransactionalException
	{
		Node msgNode = null;
		
		try
		{
			// Served from the cache after the first lookup for a name, for the life of this filter
			// instance.
			if (nodeCache.containsKey(msgNodeName))
			{
				return (Node)nodeCache.get(msgNodeName);
			}
			
			//Get the correct node to send error to...
			msgNode = context.getNode(msgNodeName);
			nodeCache.put(msgNodeName, msgNode);
			return msgNode;
		}
		catch (ContextException e)
		{
			// A failed node lookup is escalated as a fatal exception rather than reported through
			// the FilterResult.
			throw new PromptableFatalException(
					this + ".getNode: failed to get node",
					e);
		}
	}
	
	/**
	 * columnName is concatenated into the SQL, so it must be a fixed column name. Every caller
	 * passes a constant.
	 */
	private void updateMessage(String msgId,Double columnValue,String columnName)throws RepositoryCacheException, ConnectorException
	{
    	jdbcTemplate.update("UPDATE MESSAGES SET "+columnName+"=? WHERE messageId=?",new Object[]{columnValue,new Long(msgId)});		
	}

	private String getSepaCancellationMessageId(String ctMessageId) throws RepositoryCacheException, ConnectorException {
		String sql = "SELECT SEPACANCELLATIONMESSAGEID FROM MESSAGES WHERE MESSAGEID=?";
        List result = jdbcTemplate.queryForList(sql,new Object[]{new Long(ctMessageId)});
        if(result.size()==0)
		{
			logger.info("No not find SepaPayment messageId=" + ctMessageId + ")");
		}
        messagesCamelCaser.renameList(result);
        Object scmi = ((Map)result.get(0)).get("sepaCancellationMessageId");
        String spmiValue = "";
        // The column type depends on the database
        if(scmi instanceof BigDecimal)
        {
        	spmiValue = ((BigDecimal)scmi).toString();
        }
        else
        {
        	if(scmi instanceof Integer)
        	{
        		spmiValue = ((Integer)scmi).toString();
        	}
        	else
        	{
        		spmiValue = ((Long)scmi).toString();
        	}
        }
		return spmiValue;
	}

	/**
	 * Rewrites a single field inside the serialised DATAFIELDS so it matches the value written to
	 * the MESSAGES column. fieldValue must parse as a double, e.g. "0" to clear a link.
	 */
	protected void updateMessageDatafields(FilterContext context, String messageID, String fieldName, String fieldValue)
		throws TransactionalException, ConnectorException, RemoteException
	{
		logger.debug("updateMessageDatafields of " + messageID + " with " + fieldName);
		String nodeName = getNodeNameFromMessageID(messageID);
		if (!Text.isBlank(nodeName)) 
		{
			Node msgNode = getNode(nodeName, context);
			MessageImpl msg = getMessageById(String.valueOf(messageID), msgNode, nodeName);
			logger.debug("message id  "+msg.getDouble("MessageID")+" message type "+ msg.getString("MeridianMessageType"));
			List datafields = (List)jdbcTemplate.query("Select DATAFIELDS FROM MESSAGES WHERE MESSAGEID = "+messageID,
								(ResultSetExtractor)new RowMapperResultSetExtractor(new ClobRowMapper(jdbcTemplate)));
					Map data = (Map)DataAccessUtils.uniqueResult(datafields);
					String newdatafields = (String)data.get("DATAFIELDS");
			MessageTransformer messageTransformer = getMessageTransformer(context, "StandardXML");
			  
			
			// The stored XML is parsed using the message's own MeridianMessageType, then
			// serialised back after the single field is changed.
			Message dfMessage = messageTransformer.deserialise(newdatafields.toString(),
					msg.getString("MeridianMessageType"));
			dfMessage.setField(fieldName, new Double(fieldValue).doubleValue());
			newdatafields = messageTransformer.serialise(dfMessage);
			
			StringBuffer startSB = new StringBuffer();
			
			jdbcTemplate.update("UPDATE MESSAGES SET DATAFIELDS = ? WHERE messageId=?",
					new Object[]{newdatafields,new Long(messageID)});
		}
		logger.debug("updateMessageDatafields of  nodeName " + nodeName);
	}
	
	private MessageTransformer getMessageTransformer(FilterContext context,String msgFormat)
	   throws TransactionalException
    { 
        MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties(); 

        // The transformer is built fresh on each call, for the SWIFT system with the given format
        // and the current node.
        messageTransformerProperties.setSystemName("SWIFT"); 
        
        messageTransformerProperties.setMessageFormatName(msgFormat);  

        messageTransformerProperties.setNodeName(context.getNodeName()); 
        
        return  new MessageTransformerImpl(messageTransformerProperties);           
    }

	
}
