package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.cancellation.CancellationCommons;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.runtime.node.NodeConfig;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.domainobjects.DeliveryMessageDetail;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * This filter is deployed on the InTray (or InTray and Archive(?)) node(s)
 * of SWIFTMQServerConnector.  Its job is to correlate the feedback messages
 * in the DataPDU messages of the connector's output queue.  For example,
 * a TransmissionReport contains the status of an attempt to send a message
 * onto the Swift Network; the filter will find the original message in the
 * original message's queue and update its status accordingly, sending it
 * on as an action such as NAN, PAN, ACKED or NACKED.  Repair applications can
 * be configured to do something with these actions such as requeueing the
 * message to Swift.
 */
public class SWIFTMQFeedbackFilter extends Filter {
	public static final String _revision = "$Id: SWIFTMQFeedbackFilter.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";

	private final Logger logger = Logger.getLogger(SWIFTMQFeedbackFilter.class);
	
	/*
	 *  The notation used declares constants with names resembling 
	 *  the element names they will be used to extract.  So,
	 *  FEEDBACK_HEADER_MESSAGE_STATUS are those values extracted directly from
	 *  the PDU Header element <MessageStatus>.
	 *  FIELD_NAME_* constants are values used to pull data out of fields.
	 *  ACTION_* constants are values used to modify the action of a message in the
	 *  queue. 
	 */
	private static final String FEEDBACK_HEADER_MESSAGE_STATUS = "MessageStatus";
	private static final String FEEDBACK_HEADER_TRANSMISSION_REPORT = "TransmissionReport";
	private static final String FEEDBACK_HEADER_DELIVERY_REPORT = "DeliveryReport";
	private static final String FEEDBACK_HEADER_DELIVERY_NOTIFICATION = "DeliveryNotification";
	private static final String FEEDBACK_HEADER_HISTORY_REPORT = "HistoryReport";
	private static final String FEEDBACK_SESSION_STATUS = "SessionStatus";

	private static final String LITERAL_TRUE = "TRUE";
	private static final String LITERAL_FALSE = "FALSE";
	
	private static final String LITERAL_NETWORK_ACKED = "NetworkAcked";
	private static final String LITERAL_NETWORK_WAITING_ACK = "NetworkWaitingAck";

	private static final String FIELD_NAME_SWIFTERRORCODE = "SWIFTErrorCode";
	private static final String FIELD_NAME_SWIFTERRORLINE = "SWIFTErrorLine";
	private static final String FIELD_NAME_ERRORCODE = "ErrorCode";
	private static final String FIELD_NAME_ERRORTEXT = "ErrorText";
	private static final String FIELD_NAME_RECONCILLIATION_INFO = "ReconciliationInfo";
	private static final String FIELD_NAME_ISSUCCESS = "IsSuccess";
	private static final String FIELD_NAME_MESSAGE_ID = "MessageID";
	private static final String FIELD_NAME_INTERACT_REC_INFO = "InterActRecInfo";
	private static final String FIELD_NAME_NETWORK_DELIVERY_STATUS = "NetworkDeliveryStatus";
	private static final String FIELD_NAME_DELIVERY_STATUS = "DeliveryStatus";
	private static final String FIELD_NAME_SENDER_REFERENCE = "SenderReference";
	private static final String FIELD_NAME_RECEIVER_DELIVERY_STATUS = "ReceiverDeliveryStatus";
	private static final String FIELD_NAME_RCV_DELIVERED = "RcvDelivered";
	
	private static final String PARAM_VALUE_INTERACTRECINFO = "InterActRecInfo";
	
	private static final String ACTION_NAN = "NAN";
	private static final String ACTION_PAN = "PAN";
	private static final String ACTION_ACKED = "ACKED";
	private static final String ACTION_NACKED = "NACKED";
	private static final String ACTION_DEL = "DEL";
	private static final String ACTION_NDEL = "NDEL";
	
	/**
	 * This is per-call state kept on the instance, so one instance must not run execute() on two
	 * messages at once.
	 */
	private FilterContext  filterCtx;
	private SessionContext sessionCtx;
	private Node currentNode;
	
	private String downStreamNodeName;
	private Message pduHeader;
	private String id;
	private Message origMsg;
	/**
	 * The static data source and template are replaced on every construction, so every instance
	 * shares whichever context was created last.
	 */
	private static DataSource dataSource; 
	private static JdbcTemplate jt;
	private static Properties meridianProps;
	public static final String DISCARD_TRANSMISSION_REPORT = "meridian.filter.discardTransmissionReport";
	
	public SWIFTMQFeedbackFilter() {
		transProps.setMessageFormatName("StandardXML");
		DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
		dataSource = datasourceContext.getDataSource();
		jt = datasourceContext.getJdbcTemplate();
	}
			
	private MessageTransformerProperties transProps = new MessageTransformerProperties();
	
	static{
		/* 
		 * Loads the Meridian properties from the repository cache
		 */
		try {
			RepositoryCache repCache = RepositoryCache.getInstance();
			meridianProps = repCache.getProperties();
		} catch (Exception e) {
				// Thrown while the class is being initialised, so a repository cache failure
				// prevents the filter class from loading at all.
				throw new RuntimeException(SWIFTMQFeedbackFilter.class.getName() +
						": could not obtain DataSource for Connector 'MessageManagerDB'"
						, e);
		}
	}
	

	/* (non-Javadoc)
	 * @see com.oblatro.meridian.userapi.filter.Filter#execute(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext, com.oblatro.meridian.runtime.common.SessionContext)
	 */
	@Override
	public FilterResult execute(Message message, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {
		
		logger.info(getClass().getName() + " running...");
		
		FilterResult fr = new FilterResult();
		
		filterCtx = context;
		sessionCtx = sessionContext;
		
		// Anything other than a DataPDU passes through unchanged with result 0.
		if (!message.getMessageName().equals("DataPDU")){
			fr.setMessage(message);
			// pass the message on
			fr.setResult(0);
			logger.info(getClass().getName() + ": not a DataPDU; returning " + fr);
			return fr;
		}
		fr.setMessage(message);
		// discard the message unless a branch below says otherwise
		fr.setResult(2);
		
		// Assumes that a Header element exists; getElement(0) on an empty block is not guarded.
		pduHeader = message.getRepeatBlock("Header").getElement(0);

		currentNode = context.getNode(context.getNodeName());

		if (logger.isDebugEnabled()) {
			logger.debug(getClass().getName() + ".execute(): the Message follows...");
			((MessageImpl) message).basicDump();	
		}
		
		if (feedBackMessageIsOfType(FEEDBACK_HEADER_MESSAGE_STATUS)){
			processStatusMessage();
			// The original is sent only when it was found; send() ignores a null message.
			send(origMsg, context);
		} 
		else if (feedBackMessageIsOfType(FEEDBACK_HEADER_TRANSMISSION_REPORT)){
			processTransmissionReport();
			send(origMsg, context);
			// A TransmissionReport is discarded unless the property is set, in any case, to
			// "false"; when it is missing or has any other value, the report is dropped.
			if (meridianProps != null 
				&& meridianProps.getProperty(DISCARD_TRANSMISSION_REPORT)!=null
			    && meridianProps.getProperty(DISCARD_TRANSMISSION_REPORT).equalsIgnoreCase("false")) {
				logger.debug(getClass().getName() + ".execute() received TransmissionReport; " +
						"property " + DISCARD_TRANSMISSION_REPORT + "=false; setting FILTER_NEXT");
				fr.setResult(0);
			}
		} 
		else if (feedBackMessageIsOfType(FEEDBACK_HEADER_DELIVERY_REPORT)){
			processDeliveryReport();
			send(origMsg, context);			
		} 
		else if (feedBackMessageIsOfType(FEEDBACK_HEADER_DELIVERY_NOTIFICATION)){
			processDeliveryNotification(message);
			send(origMsg, context);
		} 
		else if (feedBackMessageIsOfType(FEEDBACK_HEADER_HISTORY_REPORT)){
			logger.debug(getClass().getName() + ".execute() discarding HistoryReport");
		} 
		else if (feedBackMessageIsOfType(FEEDBACK_SESSION_STATUS)){
			logger.debug(getClass().getName() + ".execute() discarding SessionStatus");
		} 
		else {
			logger.info(getClass().getName() + 
					".execute(): unrecognised message received in DataPDU.  Not discarding."
			);
			fr.setResult(0);
		}
		
		logger.info(getClass().getName() + ": returning " + fr.getResult() + " for message " +
				(fr.getMessage() != null ?
				fr.getMessage().getMessageName() : "null")
		);
		return fr;
	}

	
	
	private void processStatusMessage() throws TransactionalException {
		
		logger.debug(getClass().getName() + ".processStatusMessage() started...");
		
		/*
		 * The message identified in the SenderReference field might be in the 
		 * runtime, so this Filter must also find the original and 'correctly'
		 * process it:  either update it with error information from this 
		 * <MessageStatus> element or send NAN depending on the contents of
		 * <MessageStatus>.
		 * Get the message passed in.  If the MessageStatus indicates no 
		 * problems, just PAN the original.  Else, set at most two fields
		 * in the original indicating the error, and NAN it.
		 */
		Message statusMessage = pduHeader.getRepeatBlock(FEEDBACK_HEADER_MESSAGE_STATUS).getElement(0);
		
		id = statusMessage.getString(FIELD_NAME_SENDER_REFERENCE);
		
		logger.debug("processStatusMessage(): id is " + id);
		
		origMsg = getOriginalMessage(id);
		if (origMsg!=null) {
		
			/*
			 * if there is an error, update the original message
			 */
			String isSuccess = null;
			if (statusMessage.fieldExists(FIELD_NAME_ISSUCCESS)){ 
			
				isSuccess = statusMessage.getString(FIELD_NAME_ISSUCCESS);
	
				logger.debug("processStatusMessage(): isSuccess is " + isSuccess);
				// An IsSuccess value other than TRUE or FALSE leaves downStreamNodeName as it was
				// on the previous call, since the field lives on the instance.
				if (LITERAL_FALSE.equalsIgnoreCase(isSuccess)){
					origMsg.setField(FIELD_NAME_SWIFTERRORCODE, statusMessage.getString(FIELD_NAME_ERRORCODE)); 
					origMsg.setField(FIELD_NAME_SWIFTERRORLINE, statusMessage.getString(FIELD_NAME_ERRORTEXT));
					downStreamNodeName = ACTION_NAN;
				}
				else if (LITERAL_TRUE.equalsIgnoreCase(isSuccess)){
					downStreamNodeName = ACTION_PAN;
				}

				logger.debug("processStatusMessage(): downStreamNodeName is " + downStreamNodeName);				
				
				((MessageImpl)origMsg).setAction(downStreamNodeName);
			}
		}
	}
	
	
	private void processTransmissionReport() throws TransactionalException {
		
		logger.debug(getClass().getName() + ".processTransmissionReport() started...");
		
		Message transmissionReport = pduHeader.getRepeatBlock(FEEDBACK_HEADER_TRANSMISSION_REPORT).getElement(0);
		id = transmissionReport.getString(FIELD_NAME_SENDER_REFERENCE);
		logger.debug(getClass().getName() + ".processTransmissionReport(): id = " + id);
		
		origMsg = getOriginalMessage(id);
		if (origMsg!=null){
			logger.debug(getClass().getName() + ".processTransmissionReport(): origMsg = " + origMsg);
			String recInfo = transmissionReport.getString(FIELD_NAME_RECONCILLIATION_INFO);
			if (recInfo!=null){
				recInfo=recInfo.trim();
			}
			logger.debug(getClass().getName() + ".processTransmissionReport(): recInfo = " + recInfo);
			String networkDeliveryStatus = transmissionReport.getString(FIELD_NAME_NETWORK_DELIVERY_STATUS);
			logger.debug(getClass().getName() + ".processTransmissionReport(): networkDeliveryStatus = " + networkDeliveryStatus);
			// DeliveryStatus is written before the branch, so every outcome records the network
			// status, including waiting.
			origMsg.setField(FIELD_NAME_DELIVERY_STATUS, networkDeliveryStatus);

			if (LITERAL_NETWORK_ACKED.equalsIgnoreCase(networkDeliveryStatus)) {
				downStreamNodeName = ACTION_ACKED;
			
				// The SenderReference is parsed as an int here, although getOriginalMessage
				// accepts any long, so an id above Integer.MAX_VALUE throws NumberFormatException.
				ExternalReferences externalReferences = new ExternalReferences(dataSource, Integer.parseInt(id));
				// Stores the trimmed ReconciliationInfo as the InterActRecInfo reference of this
				// message; processDeliveryNotification later looks the message up by that
				// reference.
				externalReferences.set(FIELD_NAME_INTERACT_REC_INFO, recInfo);
			
				logger.debug(getClass().getName()
						+ ".processTransmissionReport(): " + "downStreamNodeName = " + downStreamNodeName);					
				logger.debug(getClass().getName() + ".processTransmissionReport(): " + 
						"about to send ACK.  New origMsg = " + origMsg);
				
				((MessageImpl)origMsg).setAction(downStreamNodeName);
				
			} else if (LITERAL_NETWORK_WAITING_ACK.equalsIgnoreCase(networkDeliveryStatus)) { 
				logger.debug(getClass().getName() + ".processTransmissionReport(): " + 
						"awaiting ack; nothing else to do.");
			} else {
				downStreamNodeName = ACTION_NACKED;
				addErrorData(origMsg, transmissionReport, true);
				logger.debug(getClass().getName() + ".processTransmissionReport(): " + 
						"about to send NACK.  New origMsg = " + origMsg);
				((MessageImpl)origMsg).setAction(downStreamNodeName);
			} 
		}		
	}

	private void processDeliveryReport() throws TransactionalException {
			
		logger.debug(getClass().getName() + ".processDeliveryReport() started...");
		
		Message deliveryReport = pduHeader.getRepeatBlock(FEEDBACK_HEADER_DELIVERY_REPORT).getElement(0);
		id = deliveryReport.getString(FIELD_NAME_SENDER_REFERENCE);

		origMsg = getOriginalMessage(id);
		if (origMsg!=null){
			boolean acked = validateIfLogicallyAcked(origMsg);
			// A delivery report for a message not yet logically acked only records a
			// DeliveryMessageDetail. origMsg is cleared so that execute() does not send the
			// original.
			if (!acked) {
				saveDeliveryDetails(origMsg, deliveryReport);
				origMsg = null;
				return;
			}
			
			String receiverDeliveryStatus = deliveryReport.getString(FIELD_NAME_RECEIVER_DELIVERY_STATUS);
			
			origMsg.setField(FIELD_NAME_DELIVERY_STATUS, receiverDeliveryStatus);
			if (FIELD_NAME_RCV_DELIVERED.equalsIgnoreCase(receiverDeliveryStatus)){
				downStreamNodeName = ACTION_DEL;
			} else {
				downStreamNodeName = ACTION_NDEL;
				addErrorData(origMsg, deliveryReport, false);
			}
			
			((MessageImpl)origMsg).setAction(downStreamNodeName);
		}
	}

	private void processDeliveryNotification(Message message) throws TransactionalException {
			
		logger.debug(getClass().getName() + ".processDeliveryNotification() started...");

		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		int messageId = 0;
		try {
			/* get ReconciliationInfo from the DeliveryNotification */
			connection = dataSource.getConnection();
			Message delNotification = pduHeader.getRepeatBlock(FEEDBACK_HEADER_DELIVERY_NOTIFICATION).getElement(0);
			// Throws NullPointerException if the notification has no ReconciliationInfo.
			String recInfo = delNotification.getString(FIELD_NAME_RECONCILLIATION_INFO).trim();
			
			/* and use this ReconciliationInfo to get the message identifier */
			
			if (logger.isDebugEnabled()) {
				logger.debug(getClass().getName() + ".processDeliveryNotification: "
						+ "getting ExternalReferenceKeys with " + FIELD_NAME_RECONCILLIATION_INFO 
						+ " and " + recInfo);
			}
			preparedStatement = connection.prepareStatement("SELECT MESSAGEID FROM EXTERNALREFERENCEKEYS "
			+ "WHERE REFERENCETYPE = ? AND REFERENCEKEY = ?");
			preparedStatement.setString(1, PARAM_VALUE_INTERACTRECINFO);
			preparedStatement.setString(2, recInfo);        
			resultSet = preparedStatement.executeQuery();

			// Only the first matching reference is used when more than one message shares the same
			// reconciliation info.
			if (resultSet.next()) {
				messageId=resultSet.getInt(FIELD_NAME_MESSAGE_ID);
				/* having got the message identifier, retrieve the original */
				origMsg = getOriginalMessage(String.valueOf(messageId));
				
				String receiverDeliveryStatus = delNotification.getString(FIELD_NAME_RECEIVER_DELIVERY_STATUS).trim();

				if (logger.isDebugEnabled()) {
					logger.debug(getClass().getName() +
						"processDeliveryNotification: receiverDeliveryStatus is " 
						+ receiverDeliveryStatus);
				}
				// When getMsg returns null this branch is skipped, yet the setAction call after
				// the finally block still dereferences origMsg.
				if (origMsg!=null){
					origMsg.setField(FIELD_NAME_DELIVERY_STATUS, receiverDeliveryStatus);
					if (FIELD_NAME_RCV_DELIVERED.equalsIgnoreCase(receiverDeliveryStatus)){
						downStreamNodeName = ACTION_DEL;
					} else {	
						downStreamNodeName = ACTION_NDEL;
						/*
						 * pull the message name field (Body) out of the 
						 * Message passed in
						 */
						addErrorData(origMsg, message.getField("Body"), false);						
					}		
				}
			} else {
				/*
				 * no matching original message: store the delivery
				 * notification details instead
				 */	
				saveDeliveryNotificationDetails(message);				
				// Returns before setAction, because there is no original whose action can be set.
				return;
			}
			
		} catch (SQLException e) {
			throw new FilterException(getClass().getName() + ".processDeliveryNotification(): " +
					"error getting Original message from database.  MessageID is " + messageId, 
					e);
		} finally {
			// Statement and result set are closed only if a connection was obtained, and any close
			// failure is swallowed so it cannot hide the original exception.
			if (connection != null) try {
				if (resultSet != null) {
					resultSet.close();
				}
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				connection.close();
		    } catch (SQLException e) {}
		}

		if(logger.isDebugEnabled()) {
		logger.debug(getClass().getName() +
			"processDeliveryNotification: setting action to " + downStreamNodeName);
		}
		((MessageImpl)origMsg).setAction(downStreamNodeName);
	}
	
	/**
	 * Adds data from an intervention into the Field indicated by the parameter value.
	 * @param toUpdate
	 * @param containsInfo
	 * @param tranRep
	 * @throws TransactionalException
	 */
	private void addErrorData(Message toUpdate, 
			Message containsInfo, boolean tranRep
	) throws TransactionalException {
		Field text = getErrorDataField(containsInfo);
		if (text != null) {
			addErrorData(toUpdate, text, tranRep);
		}
	}

	/**
	 * Returns error information from an intervention which is contained in the passed
	 * in Message.
	 * @param containsInfo
	 * @return
	 * @throws TransactionalException
	 */
	private String[] getErrorData(Message toUpdate, 
			Message containsInfo, boolean transactionReport
	) throws TransactionalException {
		Field text = getErrorDataField(containsInfo);
		if (text != null) {
			return getErrorData(toUpdate, text, transactionReport);
		}
		return null;
	}
	
	
	/**
	 * Returns the Field for an intervention contained in the passed
	 * in Message.
	 * @param containsInfo
	 * @return
	 * @throws TransactionalException
	 */
	private Field getErrorDataField(Message containsInfo) throws TransactionalException {            
		// Only the first Intervention of the first Interventions element is read; any others are
		// ignored.
		Message interventions = containsInfo.getRepeatBlock("Interventions").getElement(0);
		Message intervention = interventions.getRepeatBlock("Intervention").getElement(0);
		// Returns null when that intervention has no Contents, so the callers skip the error
		// fields entirely.
		if (intervention.fieldExists("Contents")) {
			Field text = intervention.getField("Contents");      
			return text;
		}
		return null;
	}
	
	/**
	 * Adds error data contained in the passed Field into the toUpdate Message.
	 * The arg tranRep indicates whether the origin of the data is a Transaction Report
	 * in which case the data will be updates SwiftErrorCode and SwiftErrorLine
	 * @param toUpdate
	 * @param containsInfo
	 * @param tranRep
	 * @throws TransactionalException
	 */
	private void addErrorData(Message toUpdate, 
			Field containsInfo, boolean tranRep
	) throws TransactionalException {
		
		// A non-FIN original gets only SWIFTErrorLine, because the non-FIN parse always leaves the
		// code entry null; a FIN original gets both fields, even when they are null.
		boolean finMessage = toUpdate.getMessageName()!=null && toUpdate.getMessageName().startsWith("SWIFT_");

		String[] errorDetails = getErrorData(finMessage, containsInfo, tranRep);
		if (errorDetails!=null) {
			if (!finMessage) {
				toUpdate.setField(FIELD_NAME_SWIFTERRORLINE, errorDetails[1]);
			} else {
				toUpdate.setField(FIELD_NAME_SWIFTERRORCODE, errorDetails[0]);
				toUpdate.setField(FIELD_NAME_SWIFTERRORLINE, errorDetails[1]);
			}
		}
	}

	/**
	 * Parses error data contained in the passed Field into individual elements. 
	 * The arg tranRep indicates whether the origin of the data is a Transaction Report
	 * in which case the data will be updates SwiftErrorCode and SwiftErrorLine
	 * @param toUpdate
	 * @param containsInfo
	 * @param tranRep
	 * @throws TransactionalException
	 */
	private String[] getErrorData(Message toUpdate, 
			Field containsInfo, boolean tranRep
	) throws TransactionalException {
		// The original counts as FIN only when its message name starts with "SWIFT_"; a null name
		// counts as non-FIN.
		boolean finMessage = toUpdate.getMessageName()!=null && toUpdate.getMessageName().startsWith("SWIFT_");
		String[] errorDetails = getErrorData(finMessage, containsInfo, tranRep);
		return errorDetails;
	}

	/**
	 * Parses error data contained in the passed Field into individual elements. 
	 * The arg tranRep indicates whether the origin of the data is a Transaction Report
	 * in which case the data will be updates SwiftErrorCode and SwiftErrorLine
	 * @param origMsgFin
	 * @param containsInfo
	 * @param tranRep
	 * @throws TransactionalException
	 */
	private String[] getErrorData(boolean origMsgFin, 
			Field containsInfo,
			boolean tranRep
	) throws TransactionalException {
		
		String[] errorDetails = new String[2];
		
		
		String text = containsInfo.getString(); 
		int elementStart = 0;
		int elementEnd = 0;
		/* Get the information between the start of the 
		 * tag <PseudoAckNack> or <Sw:NotifSnFRequestHandle> and its end.
		 * If the tags are not found, the substring is an empty string,
		 */
		if (!origMsgFin) {
			/*
			 * The original message is not a FIN message, could be FILE or MT205
			 */
			
			String elementStartStr;
			String elementEndStr;
			if (tranRep){
				elementStartStr = "<PseudoAckNack>";
				elementEndStr = "</PseudoAckNack>";
			} else {
				elementStartStr = "<Sw:NotifSnFRequestHandle>";
				elementEndStr = "</Sw:NotifSnFRequestHandle>";
			}
			elementStart = text.indexOf(elementStartStr);
			elementEnd = text.indexOf(elementEndStr);
			String ackNackContents;
			// Both tags must be found; if the end tag comes before the start tag, substring throws
			// StringIndexOutOfBoundsException rather than falling back to an empty string.
			if ( elementStart >= 0 && elementEnd >= 0){
				ackNackContents = text.substring(elementStart+elementStartStr.length(), elementEnd);
			} else {
				ackNackContents = "";			
			}
			errorDetails[0] = null;
			errorDetails[1] = ackNackContents;
		} else if (tranRep) {
			/*
			 * the original message is in MT format, i.e. FIN
			 * create a StandardSWIFT Message with the data
			 */
			MessageTransformerProperties properties = new MessageTransformerProperties();
			properties.setMessageFormatName("StandardSWIFT");
			properties.setSystemName("SWIFT");
			properties.setMessageName("SWIFT_AckNak");
			MessageTransformer messageTransformer = new MessageTransformerImpl(properties);
			Message ackNackMessage = messageTransformer.deserialise(text);
			String rejectReason = ackNackMessage.getString("RejectionReason");
			/*
			 * The RejectionReason is supposed to be 
			 * a) 3 digits for SWIFT system error codes, or
			 * b) 3 digits for SWIFT system error codes concatenated
			 *    with 3 digits for application error codes
			 * The data element in the FIN message could be empty and is left
			 * outside the filter to clear up.
			 */
			if (rejectReason!=null && rejectReason.length()>=3) {
				// A reason shorter than 3 characters, or none at all, leaves both entries null, so
				// the caller writes nulls into SWIFTErrorCode and SWIFTErrorLine.
				errorDetails[0] = rejectReason.substring(0,3);
				// Only when the reason has six or more characters are characters 3-5 taken as the
				// second code; a reason of 3 to 5 characters leaves the error line null.
				if (rejectReason.length()>=6){
					errorDetails[1] = rejectReason.substring(3,6);
				}
			}
		} else {
			/*
			 * the original message is in MT format, i.e. FIN, and the
			 * data is not from a transmission report: the error text
			 * is Base64 encoded
			 */
			byte [] decodedTxt = Base64.decodeBase64(text.getBytes());
			String derliveryNotificationError = new String(decodedTxt);
			errorDetails[0] = null;
			errorDetails[1] = derliveryNotificationError;
		}
		return errorDetails;
	}

	/**
	 * Can be overridden by subclasses in order to
	 * access a context other than FilterContext
	 * @param msgNodeName
	 * @param context
	 * @return the Node for the given Node name
	 */
	protected Node getNode(String msgNodeName, FilterContext context)
			throws TransactionalException {
		Node msgNode;
		try {
			msgNode = context.getNode(msgNodeName);
		}
		catch (ContextException e) {
			throw new PromptableFatalException(
					  this + ".getNode: failed to get node",
					  e);
		}
		return msgNode;
	}

	/**
	 * Test to see if the message's queue has a destination node attached;
	 * if so, transmit the message from that queue.
	 * 
	 * @param message
	 * @param context
	 * @throws TransactionalException
	 */
	private void send(Message message, FilterContext context)
			throws TransactionalException {
		if (message != null) {
			String currentQueue = message.getString("Queue");
			if (logger.isDebugEnabled()) {
				logger.debug(getClass().getName() + ".send: currentQueue is " + currentQueue);
			}
			Node msgNode = getNode(currentQueue, context);
			// A queue with no destination nodes logs an error and keeps the message where it is
			// instead of failing the filter.
			if (canTransmit(currentQueue)) {
				msgNode.transmitMessage(currentQueue, message);
			} else {
				logger.error("Attempt to transmit a message from the Node "
							+ currentQueue
							+ " which doesn't have any destination nodes attached.");
			}
		}
	}

	/**
	 * This is a work around to an intransit problem that arises when the filter successfully
	 * and correctly sends a *new* message action to the queue it was surrendered to by the
	 * Edge Addon process.  This method updates the column INTRANSIT to NULL in Messages table
	 * for the given message identifier. 
	 *@param messageId identifier of the message currently in transit
	 */
	private void clearInTransit(String messageId) {
		jt.update(
			"UPDATE MESSAGES SET INTRANSIT = NULL WHERE MESSAGEID = ?",
			new Object[] {new Long(messageId)}
		);
	}


	private boolean feedBackMessageIsOfType(String type) throws TransactionalException {
		
		boolean there = false;
		
		logger.debug(getClass().getName() + ".feedBackMessageIsOfType(): checking for type " + type);
		RepeatBlock isItThere = pduHeader.getRepeatBlock(type);
		// The type is matched by the first header block present, checked in the order used in
		// execute(), so a header that carries several blocks is handled as the first match.
		if (isItThere.hasElementAtIndex(0)){
			there = true;
		}
		
		logger.debug(getClass().getName() + ".feedBackMessageIsOfType(): returning " + there + " for type " + type);
		
		return there;
	}

	/**
	 * Get the original message with the key specified by the
	 * id input parameter.  This assumes that its target queue is
	 * in the database.
	 */
	private Message getOriginalMessage(String messageId) throws TransactionalException {
		if (logger.isDebugEnabled()) {
			logger.debug(getClass().getName() + "getOriginalMessage: message ID is " + messageId);
		}
		try {
			// The id must parse as a long; a reference that is not numeric is logged and treated
			// as "no original", so the feedback is still discarded but nothing is updated.
			Long.parseLong(messageId);
		} catch(NumberFormatException e) {
			logger.error("Received an unexpected message id alien to the Meridian System."
					+ " The message identifier for the message is  " +  messageId); 
			return null;
		}

		List<Map<String, Object>> dbOut = jt.queryForList(
				"SELECT QUEUE, MESSAGESEQUENCEID FROM MESSAGES WHERE MESSAGEID = ?", 
				new Object[] {new Long(messageId)}
			);
		
		// An id that is numeric but has no MESSAGES row throws FilterException, unlike a
		// non-numeric id, which only returns null.
		if (dbOut.isEmpty()) {
			throw new FilterException(getClass().getName() + ".getOriginalMessage(): couldn't get message with ID " + messageId);
		}

		Map<String, Object> row = dbOut.get(0);
		String nodeName = (String)row.get("QUEUE");

		/*
		 * Depending on the database, MESSAGESEQUENCEID comes back as
		 * java.math.BigDecimal, java.lang.Integer or java.lang.Long.
		 */
		Object sequenceObject = row.get("MESSAGESEQUENCEID");
		
		int sequence = 0;
		if (sequenceObject instanceof BigDecimal){
			sequence = ((BigDecimal)sequenceObject).intValue();
		}
		else {
			// Any other type is a Number (Integer, or Long for a BIGINT column); a null value
			// throws here.
			sequence = ((Number)sequenceObject).intValue();
		}
		// The runtime key of a message is its id and sequence joined by '|', for example id 1234
		// and sequence 2 give "1234|2".
		Message orig = CancellationCommons.getMsg(nodeName, messageId + '|' + sequence);
		// INTRANSIT is cleared whenever the row was found, even if getMsg returns null.
		clearInTransit(messageId);
		return orig;
	}


	/**
	 * Test to see if the message can be transmitted to another Node
	 */
	protected boolean canTransmit(String currentQueue)
			throws RepositoryCacheException {
		RepositoryCache cache = RepositoryCache.getInstance();
		NodeConfig queueNodeConfig = cache.getNodeConfig(currentQueue);
		// Get the list of destination nodes
		List<String> destinationNodeList = queueNodeConfig.getDestNodes();
		if(logger.isDebugEnabled()) {
			logger.debug(getClass().getName()   +  ".canTransmit: queue is "
					 + currentQueue + "; destination nodes list follows.");
			Codec.structuredListToString("Destination nodes", destinationNodeList);
		}
		if (destinationNodeList != null && !destinationNodeList.isEmpty()){
			return true;
		}
		return false;
	}

	/**
	 * This method checks whether the message has been logically acked.
	 * If the field DeliveryStatus has been populated, depending on its value
	 * the method returns either TRUE or FALSE.
	 * 
	 * @param messageToUpdate
	 * @return boolean true or false
	 * @throws TransactionalException
	 * @throws MessageException
	 */
	private boolean validateIfLogicallyAcked(Message messageToUpdate) throws MessageException, TransactionalException {

		String deliveryStatus = messageToUpdate
				.getString(FIELD_NAME_DELIVERY_STATUS);

		if (deliveryStatus != null) {
			// The null test inside can never be true, since the outer check already excludes null;
			// a null DeliveryStatus returns false.
			if (deliveryStatus == null
					|| deliveryStatus.equalsIgnoreCase(FIELD_NAME_RCV_DELIVERED)
					|| deliveryStatus.equalsIgnoreCase("RcvAborted")
					|| deliveryStatus.equalsIgnoreCase(LITERAL_NETWORK_ACKED)
					|| deliveryStatus.equalsIgnoreCase("RcvOverdue")
					|| deliveryStatus.equalsIgnoreCase("RcvFCPReleased")
					|| deliveryStatus.equalsIgnoreCase("RcvDelayedNak")) {
				return true;
			}
		} return false;
	}

	/**
	 * Stores the delivery details of a delivery report so that they
	 * can be viewed for further analysis.
	 * 
	 * @param originalMsgToUpdate
	 * @param deliveryReport
	 * @throws MessageException 
	 * @throws TransactionalException 
	 */
	private void saveDeliveryDetails(Message originalMsgToUpdate, Message deliveryReport) throws MessageException, TransactionalException{
		String receiverDeliveryStatus = deliveryReport.getString(FIELD_NAME_RECEIVER_DELIVERY_STATUS);
		DeliveryMessageDetail objDeliveryMessageDetail=new DeliveryMessageDetail();
		
		String deliveredMsgId = deliveryReport.getString(FIELD_NAME_SENDER_REFERENCE);
		
		objDeliveryMessageDetail.setDeliveryMsgId(deliveredMsgId);
		objDeliveryMessageDetail.setDeliveryStatus(receiverDeliveryStatus);
		
		String[] errorDetails = getErrorData(originalMsgToUpdate, deliveryReport, false);
		if (errorDetails != null) {
			objDeliveryMessageDetail.setErrorCode(errorDetails[0]);
			objDeliveryMessageDetail.setErrorReason(errorDetails[1]);
		}
		
		objDeliveryMessageDetail.add();		
	}
	
	private void saveDeliveryNotificationDetails(Message filterMessage) throws MessageException, TransactionalException{
		Message delNotification = pduHeader.getRepeatBlock(FEEDBACK_HEADER_DELIVERY_NOTIFICATION).getElement(0);
        String messageTypeIdentifier = delNotification.getString("MessageIdentifier");
  
        boolean finMessage = false;

		// A notification with no MessageIdentifier is not recorded at all.
		if (messageTypeIdentifier != null) {
			if (messageTypeIdentifier.trim().startsWith("fin")
					|| messageTypeIdentifier.trim().startsWith("apc")) {
				finMessage = true;
			}
			String receiverDeliveryStatus = delNotification.getString(FIELD_NAME_RECEIVER_DELIVERY_STATUS);
			DeliveryMessageDetail objDeliveryMessageDetail=new DeliveryMessageDetail();
			
			String recInfo = delNotification.getString(FIELD_NAME_RECONCILLIATION_INFO);
			
			objDeliveryMessageDetail.setDeliveryMsgId(recInfo);
			objDeliveryMessageDetail.setDeliveryStatus(receiverDeliveryStatus);
			// Without a cast into a FIN type the Base64 path is used, but only for "fin" or "apc"
			// identifiers; other identifiers take the tag search on Body.
			String[] errorDetails = getErrorData(finMessage, filterMessage.getField("Body"), false);
			// errorDetails is never null from the boolean overload, but getErrorDataField is not
			// used here, so Body must itself carry the text.
			objDeliveryMessageDetail.setErrorCode(errorDetails[0]);
			objDeliveryMessageDetail.setErrorReason(errorDetails[1]);
			objDeliveryMessageDetail.add();	
		}
	}
}
