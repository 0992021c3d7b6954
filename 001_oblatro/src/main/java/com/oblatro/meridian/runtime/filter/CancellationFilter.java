package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.CoverStatus;
import com.oblatro.meridian.mpm.framework.constant.impl.InternalMessage;
import com.oblatro.meridian.mpm.framework.constant.impl.MessageStatus;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTHeaderFields;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.ContextException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.format.FieldAttributes;
import com.oblatro.meridian.userapi.lau.LAUSignature;
import com.oblatro.meridian.userapi.lau.LAUSignatureImpl;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.meridian.util.switchablefeatures.SwitchableFeatures;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.RowMapperResultSetExtractor;
import org.springframework.stereotype.Component;

/**
 * Filter to prepare canceling message to be sent to back office after the original message is received.
 */
@Component
@Scope("prototype")
public class CancellationFilter extends MessageManagerFilter {
	/** logger for the filter */
	public static Logger LOGGER = LoggerFactory.getLogger(CancellationFilter.class);
	public static String _revision = "$Id: CancellationFilter.java,v 1.8 2014-08-05 12:55:25 devuser Exp $";

	/** Utility to camel cases the timezone column in result set meta data */
	private CamelCaser camelCaser = new CamelCaser("timezone");
	private JdbcTemplate jt;
	private boolean hasIdenticalMessage = false;
	private boolean cancelNostroTransfer = false;
	private String action;
	private String msgInternalMessageType;

	class MessageRowCallbackHandler implements RowMapper {
		@Override
		public Object mapRow(ResultSet rs, int row) throws SQLException {
			try {
				Message message = null;
				while (message == null) {
					try {
						TXNode txNode = LookupUtil.getInstance().getTXNode();
						message = txNode.getMessageWithoutStagingQueue(rs.getString("Queue"), rs.getString("messageId")
						        + "|" + rs.getString("messageSequenceId"));

						txNode.remove();
						if (message == null) {
							LOGGER.info("Retrying to get message from queue={}: messageId={}", rs.getString("Queue"),
							        rs.getString("messageId"));
						}
					} catch (MessageNotFoundException e) {
						LOGGER.warn("Message not found, retrying to get message from queue={}: messageId={}", rs.getString("Queue"),
						        rs.getString("messageId"));
					}
				}
				return message;
			} catch (MeridianException me) {
				throw (IllegalStateException) new IllegalStateException("Could not retrieve message from queue").initCause(me);
			} catch (RemoteException re) {
				throw (IllegalStateException) new IllegalStateException("Remote exception retrieving message from queue").initCause(re);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
		FilterResult filterResult = new FilterResult();
		filterResult.setResult(0);

		initializeJdbcTemplate();

		if (isCancellationForPartOfAMultiple(msg)) {
			LOGGER.debug("No action taken by this filter, returning FILTER_NEXT");
			filterResult.setMessage(msg);
			return filterResult;
		}

		filterResult.setMessage(null);

		setDefaultValues(msg);

		List messageList = new ArrayList();
		try {
			if (action.equals("C") || action.equals("A") || action.equals("Z")) {
				executeCancellationProcess(msg, messageList, context);
			}

			if (!(suppress(msg)) && !hasIdenticalMessage && !cancelNostroTransfer) {
				if (msgInternalMessageType.equals(InternalMessage.CONFIRMATION.getName())
				        && !msg.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals("MT362")
						&& !msg.getString(Fields.EXTERNALMESSAGETYPE.getName()).startsWith("MT9")) {
					LOGGER.debug("Fix codeword for confirmation, TRN={}", msg.getString("TRNO"));
					fixCodeword(context, msg, messageList);
				}

				LOGGER.debug("Allowing message through filter, TRN=" + msg.getString("TRNO"));
				filterResult.setMessage(msg);
			} else if (hasIdenticalMessage) {
				LOGGER.debug("Ignoring identical message, TRN=" + msg.getString("TRNO"));
				filterResult.setMessage(null);
				filterResult.setResult(2);
			} else {
				LOGGER.debug("Suppressing, TRN=" + msg.getString("TRNO"));
				filterResult.setMessage(null);
				filterResult.setResult(2);
			}

			return filterResult;
		} catch (MeridianException | IllegalArgumentException me) {
			throw new PromptableFatalException("A MeridianException occurred during cancellation processing", me);
		}

	}

	protected void initializeJdbcTemplate() {
		if (Objects.isNull(this.jt)) {
			DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
			this.jt = datasourceContext.getJdbcTemplate();
		}
	}

	/**
	 * Set cancellation action and internal message type values.
	 * 
	 * @param message
	 *            message being processed by the filter.
	 */
	private void setDefaultValues(Message message)  throws DataTypeException, MessageException { 
		// get cancellation action
		action = message.getString(Fields.CANCELLATION_ACTION.getName());
		if (Text.isBlank(action)) {
			action = "I";
		}

		// get internal message type
		msgInternalMessageType = message.getString(Fields.INTERNALMESSAGE.getName());
		if (Text.isBlank(msgInternalMessageType)) {
			msgInternalMessageType = "?";
		}

		LOGGER.debug("Message action is {}", action);
		LOGGER.debug("Internal Message Type is {}", msgInternalMessageType);
	}

	/** Executes the cancellation process. */
	private void executeCancellationProcess(Message message, List<Message> messageList, FilterContext context) throws MeridianException {
		List coverMessageList = new ArrayList();
		messageList.clear();
		coverMessageList.clear();

		validateRequiredFieldsForCancellation(message);

		// get list of related message
		messageList.addAll(getMessageList(message));

		String cancelNostroOrderingInstitution = "";
		String cancelNostroOrderingInstType = "";

		if (action.equals("C") && message.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals("MT200")) {
			cancelNostroTransfer = true;
			for (Message tempMessage: messageList) {
				if (tempMessage.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals("MT210")) {
					RepeatBlock rb = (RepeatBlock) tempMessage.getRepeatBlock("MessageDetails");
					if (rb.next()) {
						cancelNostroOrderingInstType = "A";
						cancelNostroOrderingInstitution = rb.getString("OrderingInstitutionA");
						if (cancelNostroOrderingInstitution == null || cancelNostroOrderingInstitution.equals("")) {
							cancelNostroOrderingInstType = "D";
							cancelNostroOrderingInstitution = rb.getString("OrderingInstitutionD");
						}
					}
				}
			}
		}

		LOGGER.debug("cancelNostroTransfer = {}", cancelNostroTransfer);

		// compare message with other in list if duplicate
		if (action.equals("A")) {
			if (msgInternalMessageType.equals(InternalMessage.PAYMENT.getName()) || msgInternalMessageType.equals(InternalMessage.NOTICE_TO_RECEIVE.getName())) {
				hasIdenticalMessage = compareMessage(context, message, messageList);
			}
		}

		LOGGER.debug("execute: TRNO={}: number of associated message={}", message.getString(Fields.TRNO.getName()), messageList.size());

		if (hasIdenticalMessage == false) {
			for (Message messageToCancel: messageList) {
				LOGGER.debug("Message to cancel TRNO={}", message.getString(Fields.TRNO.getName()));

				if (shouldPerformCancellation(messageToCancel, message)) {
					String messageToCancelStatus = messageToCancel.getString(Fields.MESSAGESTATUS.getName());
					if (messageToCancelStatus.equals(MessageStatus.UNSENT.getMessageStatus())) {
						deleteMsg(messageToCancel);
					} else {
						String messageToCancelInternalType = messageToCancel.getString(Fields.INTERNALMESSAGE.getName());
						if (messageToCancelInternalType == null
						        || messageToCancelInternalType.equals(InternalMessage.CONFIRMATION.getName())) {
							LOGGER.debug("Releasing message...");
							releaseInTransit(messageToCancel);
						} else {
							String messageToCancelMT = messageToCancel.getString(Fields.EXTERNALMESSAGETYPE.getName());
							if (messageToCancelInternalType.equals(InternalMessage.ISO15022.getName()) && !messageToCancelMT.startsWith("MT52")) {
								cancel15022(context, message, messageToCancel);
								return;
							}
							if (cancelNostroTransfer) {
								cancelNostroTransfer(context, message, messageToCancel, cancelNostroOrderingInstType, cancelNostroOrderingInstitution); 
							} else {								
								cancelMTn92(context, message, messageToCancel);
							}
						}
					}
				} else {
					// Release existing message in transit.
					releaseInTransit(messageToCancel);
				}
			}
		} else {
			// when duplicate found, it will not go thru main flow, so need to clean intransit independently
			for (Message messageToCancel: messageList) {
				releaseInTransit(messageToCancel);
			}
		}
	}

	private void validateRequiredFieldsForCancellation(Message message) throws DataTypeException, MessageException {
		Validate.notEmpty(message.getString(Fields.HOSTTYPE.getName()), "Host type is needed to perform cancellation process");
		Validate.notEmpty(message.getString(Fields.HOSTID.getName()), "Host ID is needed to perform cancellation process");
		Validate.notEmpty(message.getString(Fields.TRANSACTIONREFERENCE.getName()), "Transaction Reference is needed to perform cancellation process");
		LOGGER.debug("MessageID=" + message.getDouble(Fields.MESSAGEID.getName()));
		LOGGER.debug("MessageName=" + message.getMessageName());
		LOGGER.debug("HostType=" + message.getString(Fields.HOSTTYPE.getName()));
		LOGGER.debug("HostID=" + message.getString(Fields.HOSTID.getName()));
		LOGGER.debug("HostReference=" + message.getString(Fields.HOSTREFERNCE.getName()));
	}

	/**
	 * Determines if the message should be cancelled.
	 *
	 * @param messageToCancel
	 *            the message that may be cancelled.
	 * @param originalMessage
	 *            the original message that caused a match
	 * @return TRUE if the message should be cancelled, otherwise FALSE.
	 */
	private boolean shouldPerformCancellation(Message messageToCancel, Message originalMessage) throws DataTypeException, MessageException, TransactionalException {
		if (this.action.equals("A")) {
			if ((isAMultiple(messageToCancel) || singleCreatedFromMultiple(messageToCancel)) && receivingExternalMultiples(messageToCancel)) {
				// never cancel external multiple received
				return false;
			}

			String msgCoverStatus = originalMessage.getString(Fields.COVERSTATUS.getName());
			if (msgCoverStatus == null) {
				msgCoverStatus = "";
			}

			LOGGER.debug("Message cover status: {}", msgCoverStatus);

			String msgMT = messageToCancel.getString(Fields.EXTERNALMESSAGETYPE.getName());
			String msgToCancelCover = messageToCancel.getString(Fields.COVERSTATUS.getName());
			if ((msgMT.equals("MT202") || msgMT.equals("MT103") || msgMT.equals("MT210"))
			        && msgCoverStatus.equals(CoverStatus.COVER_PAYMENT.getCoverStatus()) && Text.isBlank(msgToCancelCover)) {
				return false;
			}
		} else if (this.action.equals("C") || this.action.equals("Z")) {
			if ((isAMultiple(messageToCancel) || singleCreatedFromMultiple(messageToCancel)) && receivingExternalMultiples(messageToCancel)) {
				// never cancel external multiple received
				return false;
			}
		}
		return true;
	}

	/**
	 * Suppress the processing of the message.
	 *
	 * @param msg
	 *            message currently being processed.
	 * @return TRUE if the current message should be suppressed, otherwise FALSE.
	 * @throws MeridianException
	 *             if an error occurs interrogating the message
	 */
	private boolean suppress(Message msg) throws MeridianException {
		if (this.action.equals("Z")) {
			return true;
		}

		boolean isSwift = msg.getString(Fields.NETWORK.getName()).equalsIgnoreCase(CSMNetwork.SWIFT.getName());
		if (!isSwift) {
			boolean tramUsed = false;
			tramUsed = Feature.ALLOW_TRAM_INTERFACE.isOn(msg);

			boolean allowAllNonSwiftMessages = Feature.ALLOW_NON_SWIFT_MESSAGES.isOn(msg);
			if (!allowAllNonSwiftMessages && (!tramUsed || (tramUsed && !msgInternalMessageType.equals(InternalMessage.CONFIRMATION.getName()))))
				return true; // suppress non SWIFT messages
		}

		if (this.action.equals("C")) {
			String messageType = msg.getString(Fields.EXTERNALMESSAGETYPE.getName());
			if (!msgInternalMessageType.equals(InternalMessage.CONFIRMATION.getName()) || messageType.equals("MT900") || messageType.equals("MT910")) {
				return true;
			}
			if (newAndDeleted(msg)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compare if the message just arrived is a duplicate message
	 *
	 * @param context
	 *            handle to access the FilterContext
	 * @param newMsg
	 *            message just arrived
	 * @param canMsgList
	 *            List of messages that can be released
	 * @return TRUE if current message is a duplicate, otherwise FALSE
	 */
	private boolean compareMessage(FilterContext context, Message newMsg, List<Message> canMsgList) throws MeridianException {
		// get the content of the source message
		String srcMessageText = removeReferenceFields(context, newMsg);

		for (Message comparedMessage: canMsgList) {
			// next we compare the message content of all previous messages with the just arrived message
			String comparedMessageText = removeReferenceFields(context, comparedMessage);

			if (srcMessageText.equals(comparedMessageText)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Transforms the message into SWIFT text without the reference fields.
	 *
	 * @param context
	 *            handle to access the FilterContext or ScriptContext
	 * @param message
	 *            message to transform
	 * @return message transformed into SWIFT text, without block 3 and fields 20 and 21.
	 */
	private String removeReferenceFields(Object context, Message message) throws MeridianException {
		// get the content of the message
		String srcMessageText = "";

		if (context instanceof FilterContext || context instanceof ScriptContext) {
			srcMessageText = transformToSwift(context, message);
		}

		// remove block 3 from the comparison
		int block3Start = srcMessageText.indexOf("{3:");
		if (block3Start > 0) {
			int block4Start = srcMessageText.indexOf("{4:", block3Start);
			srcMessageText = srcMessageText.substring(0, block3Start) + srcMessageText.substring(block4Start);
		}

		// ignore field 20 from the comparison
		int field20Start = srcMessageText.indexOf(":20:");
		if (field20Start > 0) {
			int field20End = srcMessageText.indexOf("\r\n", field20Start);
			srcMessageText = srcMessageText.substring(0, field20Start) + srcMessageText.substring(field20End + 2);
		}

		// ignore field 21 from the comparison
		int field21Start = srcMessageText.indexOf(":21:");
		if (field21Start > 0) {
			int field21End = srcMessageText.indexOf("\r\n", field21Start);
			srcMessageText = srcMessageText.substring(0, field21Start) + srcMessageText.substring(field21End + 2);
		}

		return srcMessageText;
	}

	/**
	 * Fix the codeword
	 *
	 * @param msg
	 *            Current Message
	 * @param messageList
	 *            List of messages that associated with the message just arrived
	 * @throws MeridianException
	 */
	private void fixCodeword(FilterContext context, Message msg, List messageList) throws MeridianException {

		LOGGER.debug("Codeword messageList size = {}", messageList.size());
		String codeword = null;
		String relatedReference = null;

		boolean maturityRollover = false;
		boolean mt330RelatedReference = false;
		String typeOper = "";

		if (msg.fieldExists("TypeOfOperation")) {
			if (msg.getString("TypeOfOperation") != null) {
				typeOper = msg.getString("TypeOfOperation");
			}
		}

		if (((messageList.size() == 0) && (!action.equals("I")))
				|| (action.equals("I") && (typeOper.length() > 0))) {
			return;
		}
		Message relatedMessage = null;
		if (messageList.size() > 0) {
			relatedMessage = (Message) messageList.get(0);
		}
		String mt = msg.getString("ExternalMessageType");
		String typeOperRelMsg = "";

		if (relatedMessage != null) {
			if (relatedMessage.fieldExists("TypeOfOperation")) {
				if (relatedMessage.getString("TypeOfOperation") != null) {
					typeOperRelMsg = relatedMessage.getString("TypeOfOperation");
				}
			}
		}

		// Try to get the common reference value.
		String cRef = null;
		String function = null;
		try {
			if (msg.fieldExists("CommonReference")) {
				cRef = msg.getString("CommonReference");
			} else if (msg.fieldExists("CodeCommonReference")) {
				cRef = msg.getString("CodeCommonReference");
			}
		} catch (MessageException me) {
			// ignore, field doesn't exist for this message type
			cRef = null;
		}

		// Split the common reference into the function and the reference part
		if (mt.equals("MT305") || mt.equals("MT600") || (mt.equals("MT601") && cRef != null)) {
			String tempRef = cRef;
			int iDelim = tempRef.indexOf("/");
			cRef = tempRef.substring(iDelim);
			function = tempRef.substring(0, iDelim);
		}

		if (action.equals("I")) {
			if (mt.equals("MT341")) {
				codeword = "SETT";
			} else if (mt.equals("MT350")) {
				codeword = "ADVC";
			} else if (mt.equals("MT300") && !typeOper.equals("") && typeOper.equals("EXOP")) {
				codeword = "EXOP";
			} else if (mt.equals("MT305") || mt.equals("MT600") || mt.equals("MT601")) {
				codeword = "NEW";
				if (function.equals("CLOSEOUT")) {
					codeword = function;
				}
			} else {
				codeword = "NEWT";
				if ((msg.fieldExists("TypeOfEvent") && msg.getString("TypeOfEvent") != null)
						&& ((msg.getString("TypeOfEvent").equals("MATU")) || (msg.getString("TypeOfEvent").equals("ROLL")))) {
					messageList = getMessageList(msg);
					maturityRollover = true;
					relatedReference = getRelatedReference(messageList);
					if ((relatedReference == "UNKNOWN") && (msg.getString("TypeOfEvent").equals("ROLL"))) {
						relatedReference = null;
					}

					// Ensure related message are released
					for (Iterator i = messageList.iterator(); i.hasNext();) {
						Message relatedMsg = (Message) i.next();
						releaseInTransit(relatedMsg);
					}
				} else if ((msg.fieldExists("TypeOfEvent") && msg.getString("TypeOfEvent") != null)
						&& ((msg.getString("TypeOfEvent").equals("SETT")) || (msg.getString("TypeOfEvent").equals("CINT")) || (msg
						        .getString("TypeOfEvent").equals("CHNG")))) {
					mt330RelatedReference = true;
					relatedReference = getRelatedReference(messageList);
				}

				else if (((mt.equals("MT300")) || (mt.equals("MT320"))) && preserveField21()) {
					relatedReference = msg.getString("RelatedReference");
				}
			}
		} else if (action.equals("C")) {
			codeword = "CANC";
			if (mt.equals("MT305") || mt.equals("MT320") || mt.equals("MT300") || mt.equals("MT600")
					|| mt.equals("MT601")) {
				relatedReference = getRelatedReference(messageList);
				if (mt.equals("MT305") || mt.equals("MT600") || mt.equals("MT601")) {
					codeword = "CANCEL";
				}
			}
		} else if (action.equals("A")) {
			// now, assume the related reference is the transaction reference of
			// the message list
			relatedReference = getRelatedReference(messageList);
			String relatedMessageStatus = relatedMessage.getString("MessageStatus");

			if (relatedReference == null) {
				if (mt.equals("MT341")) {
					codeword = "SETT";
				} else if (mt.equals("MT350")) {
					codeword = "ADVC";
				} else if (mt.equals("MT300") && typeOperRelMsg.equals("EXOP")) {
					codeword = "EXOP";
				} else {
					codeword = "NEWT";
					if (mt.equals("MT305") || mt.equals("MT600") || mt.equals("MT601")) {
						codeword = "NEW";
					}
				}
			} else if (((relatedReference != null) && mt.equals("MT300")) && preserveField21()) {
				codeword = "AMND";
			} else if (mt.equals("MT330") && msg.fieldExists("TypeOfEvent")
			        && "SETT".equals(msg.getString("TypeOfEvent")) && relatedMessage.fieldExists("TypeOfEvent")
			        && !"SETT".equals(relatedMessage.getString("TypeOfEvent"))) {
				codeword = "NEWT";
			} else if (mt.equals("MT320") && msg.fieldExists("TypeOfEvent")
			        && "ROLL".equals(msg.getString("TypeOfEvent"))
			        && (relatedMessageStatus.equals("D") || relatedMessageStatus.equals("R") ||
			        		relatedMessageStatus.equals("N"))) {
				codeword = "NEWT";
			} else {
				codeword = "AMND";
				if (mt.equals("MT305") || mt.equals("MT600") || mt.equals("MT601")) {
					codeword = "AMEND";
				}
			}
		}

		if (Text.isBlank(codeword)) {
			codeword = "NEWT";
		}

		if (msg.fieldExists("Codeword")) {
			msg.setField("Codeword", codeword);
		}

		if (msg.fieldExists("TypeOfOperation")) {
			msg.setField("TypeOfOperation", codeword);
		}

		if (mt.equals("MT305") && msg.fieldExists("CommonReference")) {
			msg.setField("CommonReference", codeword + cRef);
		} else if ((mt.equals("MT600") || mt.equals("MT601")) && msg.fieldExists("CodeCommonReference")) {
			msg.setField("CodeCommonReference", codeword + cRef);
		}

		if (!msg.fieldExists("RelatedReference")) {
			// Ignore for messages that does not contain this field
		} else if ((mt.equals("MT320") || mt.equals("MT300")) && preserveField21()) {
			// The related reference of MT300/MT320 is kept as is when field 21 is preserved
		} else {
			if (relatedReference != null) {
				msg.setField("RelatedReference", relatedReference);

				if ((mt.equals("MT305") || mt.equals("MT600") || mt.equals("MT601")) && action.equals("I") && preserveField21() == false) {
					msg.setField("RelatedReference", "NEW");
				}
			} else {
				if (codeword.equals("NEWT") && maturityRollover == false && mt330RelatedReference == false) {
					msg.setField("RelatedReference", "");
				}
			}
		}
	}

	/**
	 * Mark a message for deletion and transmit it to its queue.
	 * 
	 * @param message
	 *            Message to be deleted
	 * @throws MeridianException
	 */
	protected void deleteMsg(Message message) throws MeridianException {
		message.setField("MessageStatus", "D");
		message.setField("Cancel", "Y");

		message.setAction(Action.DELETE.getAction());

		try {
			TXNode txNode = LookupUtil.getInstance().getTXNode();
			txNode.transmitMessage(message.getString(Fields.QUEUE.getName()), (MessageImpl) message);

		} catch (RemoteException re) {
			throw (IllegalStateException) new IllegalStateException("Remote error occured deleting message").initCause(re);
		}
	}

	private String getEventType(Message msg) throws MeridianException {
		String midasEventType = msg.getString("MT362EventType");
		String eventType = "";

		if (!msg.getField("NewSequenceD").isNull() && msg.getField("NewSequenceB").isNull()) {
			eventType = "FU";
		} else if (!msg.getField("NewSequenceB").isNull() && msg.getField("NewSequenceD").isNull()) {
			eventType = "FT";
		} else if (!msg.getField("NewSequenceB").isNull() && !msg.getField("NewSequenceD").isNull()) {
			eventType = "FB";
		} else {
			eventType = null;
		}

		LOGGER.debug("Midas event type = '" + midasEventType + "'");
		LOGGER.debug("Calculated event type = '" + eventType + "'");

		return eventType;
	}

	/**
	 * Function to incoming MT362 cancellation message
	 * 
	 * @param msg
	 *            Current MT362 message
	 * @param messageToCancel
	 *            related message to be cancelled
	 * @return the amended message, or null
	 * @throws MeridianException
	 */
	private Message mt362Cancellation(FilterContext context, Message msg, Message messageToCancel) throws MeridianException {
		String newEventType = getEventType(msg);
		String newRateChangePeriod = getString(msg, "PeriodStartDate") + "|" + getString(msg, "PeriodEndDate") + getString(msg, "D_PeriodStartDate") + getString(msg, "D_PeriodEndDate");
		String oldRateChangePeriod = getString(messageToCancel, "PeriodStartDate") + "|" + getString(messageToCancel, "PeriodEndDate")
				+ getString(messageToCancel, "D_PeriodStartDate") + getString(messageToCancel, "D_PeriodEndDate");
		String oldEventType = getEventType(messageToCancel);
		String oldMessageStatus = getString(messageToCancel, "MessageStatus");

		Message result = null;

		if (newEventType.equals("FB")) {
			if (oldMessageStatus.equals(MessageStatus.UNSENT.getMessageStatus())) {
				deleteMsg(messageToCancel);
			} else {
				if (!newRateChangePeriod.equals(oldRateChangePeriod)) {
					process1(context, messageToCancel);
				} else {
					if (oldEventType.equals("FB")) {
						msg.setField("TypeOfOperation", "AMND");
						msg.setField("RelatedReference", getString(messageToCancel, "SenderReference"));
						result = msg;
					} else if (oldEventType.equals("FU") || oldEventType.equals("FT")) {
						if (!("AMND".equals(getString(msg, "TypeOfOperation")))) {
							msg.setField("TypeOfOperation", "AMND");
							msg.setField("RelatedReference", getString(messageToCancel, "SenderReference"));
						} else {
							process1(context, messageToCancel);
						}
					}
				}
			}
		} else if (newEventType.equals("FU") || newEventType.equals("FB")) {
			if (newEventType.equals(oldEventType) || oldEventType.equals("FB")) {
				if (oldMessageStatus.equals(MessageStatus.UNSENT.getMessageStatus())) {
					deleteMsg(messageToCancel);
				} else {
					if (!newRateChangePeriod.equals(oldRateChangePeriod)) {
						process1(context, messageToCancel);
					} else {
						msg.setField("TypeOfOperation", "AMND");
						msg.setField("RelatedReference", getString(messageToCancel, "SenderReference"));
						result = msg;
					}
				}
			}
		}
		if (result != null) {
			messageToCancel.setField("MT362Superseding", getString(msg, "MT362FirstInChain"));
			// Update MT362 Superseding field
			ExternalReferences externalRefs = new ExternalReferences(jt.getDataSource(), (long) messageToCancel.getDouble("MessageID"));
			externalRefs.set("MT362Superseding", getString(msg, "MT362FirstInChain"));
		}

		long countInChainMsg = (long) msg.getDouble("MT362NumberInChain");
		String mt362FirstInChain = getString(msg, "MT362FirstInChain");
		if (mt362FirstInChain == null) {
			mt362FirstInChain = "";
		}

		LOGGER.debug("--= MT362FirstInChain is '" + mt362FirstInChain + "'");

		String mt362FirstChain = "MT362FirstInChain";
		String sql = "SELECT COUNT(*) FROM messages "
				+ "INNER JOIN externalReferenceKeys  ON (messages.messageId = externalReferenceKeys.messageId) "
				+ " WHERE externalReferenceKeys.referenceType = ? " + "  AND referenceKey = ? ";

		long countInChainDB = ((Long) jt.queryForObject(sql, new Object[] { mt362FirstChain, mt362FirstInChain }, Long.class));

		if (countInChainMsg == countInChainDB) {
			process2(getString(msg, "MT362FirstInChain"), context);
		}

		return result;
	}

	public void process1(FilterContext context, Message messageToCancel) throws MeridianException {
		Message copy = messageToCancel.cloneMessage();
		copy.getField("MessageID").setToNull();
		copy.setField("TRNO", copy.getString("SenderReference"));
		copy.setField("TypeOfOperation", "CANC");
		copy.setField("Cancel", "Y");
		Node node = context.getNode(context.getNodeName());
		node.messageIn(context.getNodeName(), copy);
	}

	public void process2(String mt362FirstInChain, FilterContext context) throws MeridianException {
		String mt362FirstChain = "MT362FirstInChain";
		String mt362SuperSeding = "MT362SuperSeding";

		String sql = "SELECT referenceKey FROM externalReferenceKeys WHERE referenceType = ? AND messageId IN (SELECT messageId FROM externalReferenceKeys WHERE referenceType = ? AND referenceKey = ?)";
		List list = jt.queryForList(sql, new Object[] { mt362FirstChain, mt362SuperSeding, mt362FirstInChain });

		for (Iterator i = list.iterator(); i.hasNext();) {
			Map row = (Map) i.next();
			String mt362NewFirstInChain = (String) row.get("REFERENCEKEY");

			sql = "SELECT messageId, messageSequenceId, queue, messageStatus FROM messages "
					+ "INNER JOIN externalReferenceKeys "
					+ "ON (messages.messageId = externalReferenceKeys.messageId) "
					+ " WHERE externalReferenceKeys.referenceType = ? "
					+ " AND externalReferenceKeys.referenceKey = ? " + " AND (cancel IS NULL or cancel <> 'Y') "
					+ " AND messageStatus <> 'D' ";

			List queryList = jt.queryForList(sql, new Object[] { mt362FirstChain, mt362NewFirstInChain });

			for (Iterator j = queryList.iterator(); j.hasNext();) {
				Map row2 = (Map) j.next();
				String messageStatus = (String) row2.get("MESSAGESTATUS");
				Message message = null;
				message = getMsg((String) row2.get("QUEUE"), row2.get("MESSAGEID") + "|" + row2.get("MESSAGESEQUENCEID"));

				if (messageStatus.equals(MessageStatus.UNSENT.getMessageStatus())) {
					deleteMsg(message);
				} else if (messageStatus.equals(MessageStatus.SENT.getMessageStatus())) {
					process1(context, message);
				}
			}
		}
	}

	private String getString(Message message, String fieldName) {
		try {
			return message.getString(fieldName);
		} catch (MessageException me) {
			return null;
		}
	}

	/**
	 * To generate the MTn92 cancellation message
	 * 
	 * @param msg
	 *            Current message to be send to back office
	 * @param messageToCancel
	 *            related message to be cancelled
	 * @throws MeridianException
	 */
	protected void cancelMTn92(FilterContext context, Message msg, Message messageToCancel) throws MeridianException {
		// check value date of message to be cancelled
		Date today = getHostDate(msg.getString("HostID"));
		Date valueDate = new Date(); // Will be used if the value date of the message to being cancelled is null
		String msgToCancelValueDate = null;
		try {
			SimpleDateFormat vdDateFormat = new SimpleDateFormat("yyyyMMdd");
			msgToCancelValueDate = messageToCancel.getString("ValueDate");
			if (msgToCancelValueDate == null) {
				LOGGER.info("The value date of the message to be cancelled is null. The value date will be set to " + valueDate + ".");
			} else {
				valueDate = vdDateFormat.parse(msgToCancelValueDate);
			}
		} catch (NumberFormatException e) {
			throw new PromptableFatalException("Error formatting value date.", e);
		} catch (ParseException e) {
			throw new PromptableFatalException("Error parsing value date.", e);
		}

		if (valueDate == null || !valueDate.before(today)) {
			LOGGER.debug("Generate MTn92 cancellation message for " + msg.getString("ExternalMessageType") + ", TRNO: " + msg.getString("TRNO") + ".  ValueDate: " + valueDate
					+ ", is NOT in the past.");
			String swiftFormat = transformToSwift(context, messageToCancel);

			// Create MTn92 message
			RepositoryCache repCache = RepositoryCache.getInstance();
			Message n92 = repCache.getNewMessageSlashDelim(repCache.getNodeConfig(context.getNodeName()).getSystem(), "SWIFT_MTn92");
			// Copy all header fields directly if business field and get next header field
			for (Iterator i = messageToCancel.iterator(); i.hasNext();) {
				Object element = i.next();
				// Ignore repeating fields, only get header fields
				if (!(element instanceof Field)) {
					continue;
				}
				Field field = (Field) element;
				FieldAttributes fa = field.getFieldAttributes();
				// ignore these fields from the L block.
				if (field.getFieldName().equals("B3Validation") || field.getFieldName().equals("B3End2EndTxnRef")
				        || field.getFieldName().equals("B3ServiceTypeId")) {
					continue;
				}
				// if field is business field, i.e. not a header field, break at once
				if (!Text.isBlank(fa.tag)) {
					break;
				}
				n92.setField(field);
			}

			String typeCan = messageToCancel.getString("ExternalMessageType");
			String msgMultipleMessageStatus = messageToCancel.getString("MultipleMessageStatus");
			if (msgMultipleMessageStatus == null) {
				msgMultipleMessageStatus = "I";
			}
			if (msgMultipleMessageStatus.equals("C")) {
				if (typeCan.equals("MT100") || typeCan.equals("MT103")) {
					typeCan = "MT102";
				} else if (typeCan.equals("MT202")) {
					typeCan = "MT203";
				}
			}

			n92.setField("ExternalMessageType", "MT" + typeCan.substring(2, 3) + "92");
			n92.setField("MeridianMessageType", "SWIFT_MTn92");
			n92.setField("MessageID", 0.0);
			String n92Trn = makeCancellationTrn(messageToCancel);
			n92.setField("TRNO", n92Trn);
			n92.setField("TRN", n92Trn);
			n92.setField("TransactionReference", n92Trn);
			n92.setField("RelatedReference", messageToCancel.getString("TRNO"));
			Date msgSystemArrivalTime = messageToCancel.getDate("SystemArrivalTime");
			if (msgSystemArrivalTime == null) {
				msgSystemArrivalTime = new Date();
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
			String cDateCan = dateFormat.format(msgSystemArrivalTime);
			n92.setField("MT_Date_OriginalMsgS", typeCan.substring(2, 5) + "\\n" + cDateCan);
			n92.setField("Queue", context.getNodeName());
			n92.setField("MessageStatus", "C");
			n92.setField("Cancel", "Y");
			n92.setField("CancellationAction", "I");
			n92.setField("SWIFTErrorCode", "");
			n92.setField("SWIFTErrorLine", "");
			n92.getField("MultipleMessageID").setToNull();
			n92.setField("MultipleMessageStatus", "I");
			n92.setField("MultipleMessageMatchKey", "");
			n92.setField("SystemArrivalTime", msg.getField("SystemArrivalTime"));
			n92.setField("Narrative_OriginalMsg", "");
			n92.setField("Fields_OriginalMsg", fieldsOriginalMsg(swiftFormat));
			n92.getField("NetworkExchangeTime").setToNull();

			if (Feature.SUPPORT_FRONT_OFFICE_ID.isOn(msg)) {
				if (typeCan.substring(2, 3).equals("1") || typeCan.substring(2, 3).equals("2")) {
					n92.setField("FrontOfficeId", msg.getField("FrontOfficeId"));
				}
			}

			// Check for the presence of service ID and remove it, if needed.
			String b3ServiceId = n92.getString("B3ServiceId");
			LOGGER.debug("cancelMTn92: b3ServiceId " + b3ServiceId);
			if (b3ServiceId != null && b3ServiceId.equals("TGT")) {
				n92.setField("B3ServiceId", "");
				n92.setField("B3BankingPriority", "");
			}

			LOGGER.debug("cancelMTn92: Sending " + n92Trn);

			n92.setField("SBlock", "");

			// Do LAU
			if (Feature.SUPPORT_LOCAL_AUTHENTICATION.isOn(msg)) {
				LAUSignature lauSignature = new LAUSignatureImpl();
				String calculatedSignature = lauSignature.calculateLAU(n92);
				if (!calculatedSignature.startsWith("ERROR:")) {
					n92.setField("SBlock", calculatedSignature);
				} else {
					n92.setField("ValidationStatus", "I");
					n92.setField("ErrorDetails", "FAILED_LAU_SIGNATURE");
					((MessageImpl) n92).setAction("LAUVerificationFailed");
				}
				((MessageImpl) n92).setModified(false);
			}

			Node node = context.getNode(context.getNodeName());
			node.messageIn(context.getNodeName(), n92);

		} else {
			LOGGER.info("Cancellations will not be generated for back value dated messages. MTn92 cancellation message NOT generated for " + msg.getString("ExternalMessageType") + ", TRNO: "
			        + msg.getString("TRNO") + ". ValueDate: " + valueDate + ", is in the past.");
		}

		// update messages set as cancelled and take out of transit
		jt.update("UPDATE messages SET cancel = 'Y', INTRANSIT = null WHERE messageId = ?", new Object[] { new Long((long) messageToCancel.getDouble("MessageID")) });

	}

	/**
	 * Generate a ISO15022 cancellation message depend on the setting
	 *
	 * @param context
	 *            filter context handle
	 * @param message
	 *            message that the action being invoked on
	 * @param messageToCancel
	 *            message being cancelled
	 * @throws MeridianException
	 */
	private void cancel15022(FilterContext context, Message message, Message messageToCancel) throws MeridianException {
		MessageImpl msgCan = (MessageImpl) messageToCancel;

		String typeCan = msgCan.getString("ExternalMessageType").substring(2, 5);
		String refCan = get15022Ref(msgCan);

		MessageImpl isoCancel = (MessageImpl) msgCan.clone(); // make new cancellation message
		isoCancel.setKey("");
		isoCancel.setField("MessageID", 0);
		isoCancel.setField("MessageStatus", "C");
		isoCancel.setField("Cancel", "Y");
		String canTrn = makeCancellationTrn(msgCan);
		isoCancel.setField("TRNO", canTrn);
		set15022Ref(isoCancel, canTrn);
		isoCancel.setField("SystemArrivalTime", message.getField("SystemArrivalTime"));

		if (msgCan.getString("ExternalMessageType").equals("MT566"))
			isoCancel.setField("Message_Function", "REVR");
		else
			isoCancel.setField("Message_Function", "CANC");

		RepeatBlock rb = (RepeatBlock) isoCancel.getRepeatBlock("A1");
		rb.addElement();
		rb.setField("Start_of_Block_A1", "LINK");
		rb.setField("NumberID", ":LINK//" + typeCan);
		rb.setField("Reference", ":PREV//" + refCan);
		rb.setField("End_of_Block_A1", "LINK");

		LOGGER.debug("cancel15022: Send " + canTrn);

		Node node = context.getNode(context.getNodeName());
		node.messageIn(context.getNodeName(), isoCancel);

		jt.update("UPDATE MESSAGES SET CANCEL = 'Y', INTRANSIT = NULL WHERE MESSAGEID = ? ",
				new Object[] { new Long((long) messageToCancel.getDouble("MessageID")) });
	}

	/**
	 * Generate a MT210 or MT200 cancellation message depending on the settings of the incoming message
	 *
	 * @param context
	 *            filter context handle
	 * @param msg
	 *            message that the action being invoked on
	 * @param messageToCancel
	 *            message being cancelled
	 * @param OrderInstType
	 *            type of orderering institution (A or D)
	 * @param OrderInstitution
	 *            ordering institution
	 * @throws MeridianException
	 */
	protected void cancelNostroTransfer(FilterContext context, Message msg, Message messageToCancel, String OrderInstType, String OrderInstitution) throws MeridianException {
		String typeCan = messageToCancel.getString(Fields.EXTERNALMESSAGETYPE.getName());
		Message msgNostro;
		String nostroTrn;

		String uniqueTRN = msg.getString(Fields.TRNO.getName());
		String swiftAddress;

		nostroTrn = uniqueTRN;

		uniqueTRN = uniqueTRN.substring(0, uniqueTRN.length() - 3);
		if (isTRNUnique(nostroTrn)) {
			nostroTrn = uniqueTRN + getNextAvailableTRN(uniqueTRN, 8);
		}

		// determine which message we'll send based on what we have
		String typeToCreate = "";
		if (typeCan.equals("MT210")) {
			typeToCreate = "MT200";
			msgNostro = msg.cloneMessage();
			copyMessageHeaders(msg, msgNostro);

		} else {
			typeToCreate = "MT210";

			// Create a MT210 message
			RepositoryCache repCache = RepositoryCache.getInstance();
			msgNostro = repCache.getNewMessageSlashDelim(repCache.getNodeConfig(context.getNodeName()).getSystem(), "SWIFT_" + typeToCreate);

			copyMessageHeaders(messageToCancel, msgNostro);

			msgNostro.setField("HostReference", uniqueTRN + "210");

			msgNostro.setField("B4ValueDate", messageToCancel.getString("ValueDateCcyAmount").substring(0, 6));

			String accID = messageToCancel.getString("SenderCorrespondentB");
			if (accID != null && !accID.equals("")) {
				msgNostro.setField("AccountId", accID);
			}

			RepeatBlock rb = (RepeatBlock) msgNostro.getRepeatBlock("MessageDetails");
			rb.addElement();
			rb.setField("RelatedReference", nostroTrn);
			rb.setField("CcyAmount", messageToCancel.getString("ValueDateCcyAmount").substring(6));

			if ((OrderInstitution != null) && (!OrderInstitution.equals(""))) {
				rb.setField("OrderingInstitution" + OrderInstType, OrderInstitution);
			} else {
				// Use the sender address without its ninth character
				swiftAddress = messageToCancel.getString("SenderAddress");
				rb.setField("OrderingInstitutionA", swiftAddress.substring(0, 8) + swiftAddress.substring(9));
			}

			String accWithInst = messageToCancel.getString("AccountWithInstA");
			if (accWithInst != null && !accWithInst.equals("")) {
				rb.setField("IntermediaryA", accWithInst);
			} else {
				rb.setField("IntermediaryD", messageToCancel.getString("AccountWithInstD"));
			}
		}

		msgNostro.setField(Fields.EXTERNALMESSAGETYPE.getName(), typeToCreate);
		msgNostro.setField(Fields.MERIDIANMESSAGETYPE.getName(), "SWIFT_" + typeToCreate);
		msgNostro.setField(Fields.MESSAGEID.getName(), 0.0);
		msgNostro.setField(Fields.TRNO.getName(), nostroTrn);
		msgNostro.setField(Fields.TRANSACTIONREFERENCE.getName(), uniqueTRN);
		msgNostro.setField(Fields.QUEUE.getName(), context.getNodeName());
		msgNostro.setField(Fields.MESSAGESTATUS.getName(), "C");
		msgNostro.setField(Fields.CANCEL.getName(), "Y");
		msgNostro.setField(Fields.CANCELLATION_ACTION.getName(), "I");
		msgNostro.setField(SWIFTHeaderFields.SWIFT_ERROR_CODE.getName(), "");
		msgNostro.setField(SWIFTHeaderFields.SWIFT_ERROR_LINE.getName(), "");
		msgNostro.getField(Fields.MULTIPLEMESSAGEID.getName()).setToNull();
		msgNostro.setField(Fields.MULTIPLEMESSAGESTAUS.getName(), "I");
		msgNostro.setField(Fields.MULTIPLEMESSAGEMATCHKEY.getName(), "");
		msgNostro.setField(Fields.SYSTEMARRIVALTIME.getName(), msg.getField(Fields.SYSTEMARRIVALTIME.getName()));

		LOGGER.debug("Sending transaction {} as Nostro Transfer cancellation", nostroTrn);
		Node node = context.getNode(context.getNodeName());
		node.messageIn(context.getNodeName(), msgNostro);

		jt.update("UPDATE messages SET cancel = 'Y', INTRANSIT = null WHERE messageId = ?", new Object[] { new Long((long) messageToCancel.getDouble("MessageID")) });

	}

	private void copyMessageHeaders(Message source, Message target) throws DataTypeException, MessageException, UnsupportedOperationException {

		// Copy all header fields directly if business field and get next message header field
		for (Iterator i = source.iterator(); i.hasNext();) {
			Object element = i.next();
			// Ignore repeating fields, only get header fields
			if (!(element instanceof Field)) {
				continue;
			}
			Field field = (Field) element;
			FieldAttributes fa = field.getFieldAttributes();
			// if field is business field, i.e. not a header field, break at once
			if (!Text.isBlank(fa.tag)) {
				break;
			}
			target.setField(field);
		}
	}

	/**
	 * Change a SWIFT text to be stored in field Fields_OriginalMsg
	 *
	 * @param msgText
	 *            SWIFT text to be converted
	 * @return String SWIFT text with LF replaced by "\n"
	 */
	private String fieldsOriginalMsg(String msgText) {
		int idxFrom = msgText.indexOf("{4:") + 5;
		int idxTo = msgText.indexOf("-}", idxFrom) - 2;
		String msgFields = msgText.substring(idxFrom, idxTo);
		StringBuffer sbMsg = new StringBuffer();
		int len = msgFields.length();
		for (int i = 0; i < len; i++) {
			char msgChar = msgFields.charAt(i);
			if (msgChar == '\r') {
				sbMsg.append("\\n");
				i++; // CR is always followed by LF
			} else {
				sbMsg.append(msgChar);
			}
		}
		return sbMsg.toString();
	}

	/**
	 * Check if the new message matches the last message and found that the last message is a NEW and has cancelled
	 * already
	 * 
	 * @param msg
	 *            Message just arrived
	 * @return TRUE if is a NEW message after DELETED message, otherwise FALSE
	 * @throws MeridianException
	 */
	private boolean newAndDeleted(Message msg) throws MeridianException {
		boolean newAndDeleted = false;
		Message prevMsg;
		List messageList = new ArrayList();
		String codeword;

		String qryMessage = "SELECT * FROM messages WHERE INTRANSIT IS NULL AND HostType = ? AND HostId = ? AND HostReference = ? AND InternalMessageType = 'C' ORDER BY systemArrivalTime DESC";

		messageList = (List) jt.query(qryMessage, new Object[] { msg.getString("HostType"), msg.getString("HostID"),
				msg.getString("HostReference") }, new RowMapperResultSetExtractor(new MessageRowCallbackHandler()));

		// Check the most recent confirmation and release all of them
		for (int i = 0; i < messageList.size(); i++) {
			prevMsg = (Message) messageList.get(i);

			if (i == 0) {
				String status = prevMsg.getString("MessageStatus");
				codeword = null;
				if (prevMsg.fieldExists("TypeOfOperation")) {
					codeword = prevMsg.getString("TypeOfOperation");
				} else if (prevMsg.fieldExists("CommonReference")) {
					codeword = prevMsg.getString("CommonReference");
				} else if (prevMsg.fieldExists("CodeCommonReference")) {
					codeword = prevMsg.getString("CodeCommonReference");
				}
				newAndDeleted = "D".equals(status) && codeword != null && codeword.startsWith("NEW");
			}
			LOGGER.debug("Releasing confirmation message...");
			releaseInTransit(prevMsg);
		}
		return newAndDeleted;
	}

	/**
	 * Function to get the transaction reference of the message that is related to the confirmation
	 * 
	 * @param relatedMessages
	 *            list of messages related to the confirmation to be matched
	 * @return the related reference, "UNKNOWN" if there is no related message, or null
	 */
	private String getRelatedReference(List relatedMessages) throws MeridianException {
		String relatedReference = "UNKNOWN";

		if (relatedMessages.size() > 0) {
			Message relMessage = (Message) relatedMessages.get(0);
			String status = relMessage.getString("MessageStatus");
			String codeword = "";

			if (relMessage.fieldExists("TypeOfOperation")) {
				if (relMessage.getString("TypeOfOperation") != null) {
					codeword = relMessage.getString("TypeOfOperation");
				}
			}

			if (status.equals("D") || status.equals("R") || status.equals("N")) {
				if (Text.isBlank(codeword)) {
					return null;
				}

				// check if the related Message is in chain
				if (codeword.startsWith("NEW")) {
					String messageType = relMessage.getString("ExternalMessageType");
					String typeOfEvent = "";

					if (relMessage.fieldExists("TypeOfEvent")) {
						typeOfEvent = relMessage.getString("TypeOfEvent");
					}

					if ((messageType.equals("MT320") && (typeOfEvent.equals("ROLL") || typeOfEvent.equals("MATU"))) || messageType.equals("MT320")
							|| (messageType.equals("MT300") && preserveField21())) {
						relatedReference = relMessage.getString("RelatedReference");
					} else {
						relatedReference = null;
					}
				} else {
					relatedReference = relMessage.getString("RelatedReference");
				}
			} else {
				relatedReference = relMessage.getString("TRNO");
			}
		}
		return relatedReference;
	}

	private Message getMsg(String msgQueue, String messageKey) throws MeridianException {
		try {

			TXNode txNode = LookupUtil.getInstance().getTXNode();
			Message message = txNode.getMessageWithoutStagingQueue(msgQueue, messageKey);
			return message;
		} catch (RemoteException re) {
			throw new PromptableFatalException("Remote exception retrieving message", re);
		}
	}

	/**
	 * Release the message given from the InTransit state
	 * 
	 * @param message
	 *            Message to be released
	 * @throws MessageException
	 */
	protected void releaseInTransit(Message message) throws MessageException {
		jt.update("UPDATE MESSAGES SET INTRANSIT = NULL WHERE MESSAGEID = ?",
		        new Object[] { new Long((long) message.getDouble(Fields.MESSAGEID.getName())) });
	}

	/**
	 * Sets the reference in an ISO15022 message
	 *
	 * @param msg
	 *            : ISO Message to set ref on
	 * @param newRef
	 *            : New reference to set
	 */
	private void set15022Ref(Message msg, String newRef) throws MeridianException {
		String qualifier = ":SEME//";

		try {
			RepeatBlock rbRef = (RepeatBlock) msg.getRepeatBlock("Reference");
			while (rbRef.next()) {
				if (rbRef.getString("Reference").startsWith(qualifier)) {
					rbRef.setField("Reference", qualifier + newRef);
					return;
				}
			}
		} catch (MessageFormatException mfe) {
			msg.setField("Senders_Reference", qualifier + newRef);
		}
	}

	/**
	 * Gets the reference for an ISO15022 message
	 *
	 * @param msg
	 *            message get reference
	 * @return Reference of message
	 */
	private String get15022Ref(Message msg) throws MeridianException {
		String qualifier = ":SEME//";
		String ref = null;
		boolean setReference = false;
		try {
			RepeatBlock rbRef = (RepeatBlock) msg.getRepeatBlock("Reference");
			while (rbRef.next()) {
				String thisRef = rbRef.getString("Reference");
				if (thisRef.startsWith(qualifier)) {
					ref = thisRef.substring(7, thisRef.length()); // assume the field is :SEME//ref
					setReference = true;
				}
			}
		} catch (MessageFormatException mfe) {
			if (!setReference) {
				String thisRef = msg.getString("Senders_Reference");
				ref = thisRef.substring(7, thisRef.length());
			}
		}
		return ref;
	}

	/**
	 * Method to automatically generate a cancellation TRN
	 *
	 * @param messageToCancel
	 *            : Message to generate TRN for
	 * @throws MeridianException
	 * @return new TRN.
	 * 
	 */
	private String makeCancellationTrn(Message messageToCancel) throws MeridianException {
		String uniqueTRN = "";
		String beingCancelledTrn = messageToCancel.getString(Fields.TRNO.getName());

		if (beingCancelledTrn == null) {
			return "CAN-" + messageToCancel.getString(Fields.EXTERNALMESSAGETYPE.getName());

		} else if (beingCancelledTrn.length() <= 12) {
			uniqueTRN = "CAN-" + beingCancelledTrn;
		} else {
			// The cancellation TRN uses 12 characters of the original TRN, taken from its end when the
			// switchable feature PreserveCancellationTRNs is Y, otherwise from its start.
			// If that TRN is not unique, 9 characters and a 3 digit serial number are used.

			Connection conn = null;
			String useBackEndOfTRN = null;

			try {
				conn = jt.getDataSource().getConnection();
				useBackEndOfTRN = SwitchableFeatures.getUserOption("SYSTEM", "PRESERVECANCELLATIONTRNS", "N", conn);
			} catch (SQLException sqle) {
				throw new PromptableFatalException("Error getting connection from pool", sqle);
			} finally {
				// return the connection to the pool
				if (conn != null) {
					try {
						conn.close();
					} catch (SQLException sqle) {
						LOGGER.debug("Error closing connection", sqle);
					}
				}
			}

			// CASE 1
			if (useBackEndOfTRN.equals("Y")) {
				// In this case, we use the last 12 characters of the TRN
				uniqueTRN = "CAN-" + beingCancelledTrn.substring(beingCancelledTrn.length() - 12);
				if (!isTRNUnique(uniqueTRN)) {
					uniqueTRN = "CAN-" + beingCancelledTrn.substring(beingCancelledTrn.length() - 9);
					uniqueTRN += getNextAvailableTRN(uniqueTRN);
				}
			}
			// CASE 2
			else {
				// In this case we use the front 12 characters of the TRN
				uniqueTRN = "CAN-" + beingCancelledTrn.substring(0, 12);
				if (!isTRNUnique(uniqueTRN)) {
					uniqueTRN = "CAN-" + beingCancelledTrn.substring(0, 9);
					uniqueTRN += getNextAvailableTRN(uniqueTRN);
				}
			}
		}
		return uniqueTRN;
	}

	/**
	 * Method that returns the next available unique TRN as we roll over cancellation TRN numbers
	 *
	 * @throws TransactionalException
	 * 
	 */
	public String getNextAvailableTRN(String trn) throws TransactionalException {

		// Default - most TRNs will be 16 character
		return getNextAvailableTRN(trn, 13);
	}

	/**
	 * Method that returns the next available unique TRN as we roll over cancellation TRN numbers
	 *
	 * @throws TransactionalException
	 * 
	 */
	public String getNextAvailableTRN(String trn, int TRNlength) throws TransactionalException {
		String maxTRN;
		// Find the highest three digit suffix used for this TRN stem
		StringBuffer querySQL = new StringBuffer();

		int database = getDatabase();

		if (database == 0) {
			querySQL.append("SELECT MAX(SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 2, 3), '0')");
			querySQL.append(" FROM MESSAGES WHERE SUBSTR(TRNO,1," + TRNlength);
			querySQL.append(") = ? AND HEX(SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 2, 1)) >= '0'");
			querySQL.append(" AND HEX(SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 2, 1)) <= '9'");
			querySQL.append(" AND HEX(SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 1, 1)) >= '0'");
			querySQL.append(" AND HEX(SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 1, 1)) <= '9'");
			querySQL.append(" AND HEX(SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 0, 1)) >= '0'");
			querySQL.append(" AND HEX(SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 0, 1)) <= '9'");
		} else if (database == 1) {
			querySQL.append("SELECT MAX(SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 2, 3))");
			querySQL.append(" FROM MESSAGES ");
			querySQL.append(" WHERE SUBSTR(TRNO,1," + TRNlength + ") = ?");
			querySQL.append(" AND SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 2, 1) >= '0'");
			querySQL.append(" AND SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 2, 1) <= '9'");
			querySQL.append(" AND SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 1, 1) >= '0'");
			querySQL.append(" AND SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 1, 1) <= '9'");
			querySQL.append(" AND SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 0, 1) >= '0'");
			querySQL.append(" AND SUBSTR(TRNO,LENGTH(RTRIM(TRNO)) - 0, 1) <= '9'");
		} else if (database == 2) {
			querySQL.append("SELECT MAX(SUBSTRING(TRNO,LEN(RTRIM(TRNO)) - 2, 3))");
			querySQL.append(" FROM MESSAGES");
			querySQL.append(" WHERE SUBSTRING(TRNO,1," + TRNlength + ") = ?");
			querySQL.append(" AND SUBSTRING(TRNO,LEN(RTRIM(TRNO)) - 2, 1) >= '0'");
			querySQL.append(" AND SUBSTRING(TRNO,LEN(RTRIM(TRNO)) - 2, 1) <= '9'");
			querySQL.append(" AND SUBSTRING(TRNO,LEN(RTRIM(TRNO)) - 1, 1) >= '0'");
			querySQL.append(" AND SUBSTRING(TRNO,LEN(RTRIM(TRNO)) - 1, 1) <= '9'");
			querySQL.append(" AND SUBSTRING(TRNO,LEN(RTRIM(TRNO)) - 0, 1) >= '0'");
			querySQL.append(" AND SUBSTRING(TRNO,LEN(RTRIM(TRNO)) - 0, 1) <= '9'");
		} else {
			throw new IllegalStateException("Unknown database type '" + database + "'");
		}

		try {
			maxTRN = ((String) jt.queryForObject(querySQL.toString(), new Object[] { trn }, String.class));
		} catch (DataIntegrityViolationException | IncorrectResultSizeDataAccessException e) {
			maxTRN = "001";
		}
		if (maxTRN == null) {
			maxTRN = "001";
		}

		maxTRN = Integer.toString(Integer.parseInt(maxTRN) + 1);

		// Keep only the last three digits if the number grows beyond 999
		if (maxTRN.length() > 3) {
			maxTRN = maxTRN.substring(maxTRN.length() - 3);
		}

		// Format number to supply a leading ZEROS
		while (maxTRN.length() < 3) {
			maxTRN = "0" + maxTRN;
		}

		LOGGER.debug("getNextAvailableTRN: generated new TRN=" + maxTRN);
		return maxTRN;
	}

	/**
	 * Returns <CODE>true</CODE> if the TRN value passed is unique
	 *
	 * @return true if no message has this TRN
	 */
	public boolean isTRNUnique(String trn) {
		long numberOfDuplicates = 0;
		String querySQL = "";

		querySQL = "SELECT COUNT(TRNO) FROM messages WHERE TRNO = ? ";

		numberOfDuplicates = (Long) jt.queryForObject(querySQL,new Object[] { trn }, Long.class);

		return (numberOfDuplicates == 0);
	}

	private String transformToSwift(Object context, Message message) throws ContextException, RepositoryCacheException, MessageException {
		MessageTransformerProperties props = new MessageTransformerProperties();
		props.setMessageFormatName("StandardSWIFT");

		MessageTransformer messageTransformer = null;
		if (context instanceof FilterContext) {
			messageTransformer = ((FilterContext) context).getMessageTransformer(props);
		} else if (context instanceof ScriptContext) {
			messageTransformer = ((ScriptContext) context).getMessageTransformer(props);
		}
		if (messageTransformer == null) {
			return "";
		}
		return messageTransformer.serialise(message);
	}

	/**
	 * Gets details of messages related to this message
	 * 
	 * @param msg
	 * @return List of messages related to message given
	 * @throws TransactionalException
	 */
	@SuppressWarnings("unchecked")
	private List<Message> getMessageList(Message msg) throws TransactionalException {
		List<Message> messageList = new ArrayList<Message>();

		Long messageIdLong = new Long((long) msg.getDouble(Fields.MESSAGEID.getName()));

		// For cancellation action I with a MATU or ROLL event, related messages are found
		// by the related reference of the current message
		if ((action.equals("I"))
				&& msg.fieldExists("TypeOfEvent")
				&& msg.getString("TypeOfEvent") != null
				&& ((msg.getString("TypeOfEvent").equals("MATU")) || (msg
						.getString("TypeOfEvent").equals("ROLL")))
				&& msg.fieldExists("RelatedReference")
				&& (!Text.isBlank(msg.getString("RelatedReference")))) {
			jt.update(
							"update messages set queue = queue where INTRANSIT IS NULL AND HostType = ? and HostId = ? and TransactionReference = ? and MessageStatus <> 'D' "
									+ " and (Cancel is null or cancel <> 'Y') AND MERIDIANMESSAGETYPE <> 'SWIFT_AckNak' AND messageId <> ?",
							new Object[] {
									msg.getString("HostType"),
									msg.getString("HostID"),
									msg.getString("RelatedReference"), messageIdLong });
			messageList =(List<Message>) jt
						.query("select * from messages where INTRANSIT IS NULL AND HostType = ? and HostId = ? and TransactionReference = ? and MessageStatus <> 'D' "
										+ " and (Cancel is null or cancel <> 'Y') AND MERIDIANMESSAGETYPE <> 'SWIFT_AckNak' AND messageId <> ? order by SYSTEMARRIVALTIME",
										new Object[] {
												msg.getString("HostType"),
												msg.getString("HostID"),
												msg.getString("RelatedReference"),
												messageIdLong },
										new RowMapperResultSetExtractor(
												new MessageRowCallbackHandler()));
		}

		// for cancellation action is "C", related transaction reference is from transaction reference on current message
		if (action.equals("C")) {
			jt.update(
							"update messages set queue = queue where INTRANSIT IS NULL AND HostType = ? and HostId = ? and TransactionReference = ? and MessageStatus <> 'D' "
									+ " and (Cancel is null or cancel <> 'Y') AND MERIDIANMESSAGETYPE <> 'SWIFT_AckNak' AND messageId <> ?",
							new Object[] {
									msg.getString("HostType"),
									msg.getString("HostID"),
									msg.getString("TransactionReference"), messageIdLong });
			messageList = (List<Message>) jt
						.query("select * from messages where INTRANSIT IS NULL AND HostType = ? and HostId = ? and TransactionReference = ? and MessageStatus <> 'D' "
										+ " and (Cancel is null or cancel <> 'Y') AND MERIDIANMESSAGETYPE <> 'SWIFT_AckNak' AND messageId <> ? order by SYSTEMARRIVALTIME",
										new Object[] {
												msg.getString("HostType"),
												msg.getString("HostID"),
												msg.getString("TransactionReference"),
												messageIdLong },
										new RowMapperResultSetExtractor(
												new MessageRowCallbackHandler()));
		}


		if (action.equals("A")) {
			messageList = (List<Message>) getMessageListForAmendAction(msg);
		}

		if (action.equals("Z")) {
			messageList = (List<Message>) getMessageListForZapAction(msg);
		}

		return messageList;
	}

	/**
	 * Get a collection of message for amend action for both MT103, MT 202 with the same host reference and host type e.g.
	 * MT103, MT202 pair and all associated MTn92 with the same HostReference
	 * 
	 * @param msg
	 *            : message to get the list of messages to be excluded.
	 * @throws DataTypeException
	 * @throws MessageException
	 * @return the collection of associated message if found.
	 * 
	 */
	@SuppressWarnings("unchecked")
	private List<Message> getMessageListForAmendAction(Message msg) throws DataTypeException, MessageException {
		String prevCover = "";
		List<Message> coverMessageList = new ArrayList<Message>();
		List<Message> messageList = new ArrayList<Message>();

		Long messageIdLong = new Long((long) msg.getDouble(Fields.MESSAGEID.getName()));
		String msgValueDate = msg.getString(Fields.VALUEDATE.getName());
		//
		// If the original message does not have the valuedate, then in the
		// query, we set to empty string
		//
		if (Text.isBlank(msgValueDate)) {
			msgValueDate = "";
		} else {
			msgValueDate = msgValueDate.substring(2);
		}
		//
		// If original message is a MT103, check the corresponding MT202 has the coverStatus = C
		//
		if (msg.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals("MT103")) {
			String coverHostRef = msg.getString(Fields.HOSTREFERNCE.getName());
			if (Text.isBlank(coverHostRef)) { // No need to search if there is no host reference
				return new ArrayList<Message>();
			}
			prevCover = "C";

			if (coverHostRef.indexOf(msgValueDate) > 0) {
				coverHostRef = coverHostRef.substring(0,
						coverHostRef.length() - 9)
						+ "202" + msgValueDate;
			} else {
				coverHostRef = coverHostRef.substring(0,
						coverHostRef.length() - 3)
						+ "202%";
			}

			jt.update(
							"update messages set queue = queue where INTRANSIT IS NULL AND HostType = ?"
									+ " and HostId = ? and HostReference like ? and CoverStatus = ?"
									+ " and MessageStatus <> 'D'"
									+ " and Cancel <> 'Y' AND MERIDIANMESSAGETYPE <> 'SWIFT_AckNak' AND messageId <> ?",
							new Object[] {
									msg.getString("HostType"),
									msg.getString("HostID"),
									coverHostRef, prevCover, messageIdLong });
			coverMessageList = (List<Message>) jt
					.query(
							"select * from messages where INTRANSIT IS NULL AND HostType = ? and HostId = ? and HostReference like ? and CoverStatus = ?"
									+ " and MessageStatus <> 'D' and Cancel <> 'Y' AND MERIDIANMESSAGETYPE <> 'SWIFT_AckNak' AND messageId <> ? order by SYSTEMARRIVALTIME",
							new Object[] {
									msg.getString("HostType"),
									msg.getString("HostID"),
									coverHostRef, prevCover, messageIdLong },
							new RowMapperResultSetExtractor(
									new MessageRowCallbackHandler()));
		}
		//
		// Query the Message table for all the other associated messages regardless of the ValueDate
		// to catch all the MT202/MT210/MTn9n linked to this transaction.
		//
		jt.update(
						"update messages set queue = queue where INTRANSIT IS NULL AND HostType = ? and HostId = ?"
								+ " and HostReference like ? and MessageStatus <> 'D'"
								+ " and InternalMessageType = ? and (Cancel is null or cancel <> 'Y') AND MERIDIANMESSAGETYPE <> 'SWIFT_AckNak' AND messageId <> ?",
						new Object[] {
								msg.getString("HostType"),
								msg.getString("HostID"),
								msg.getString("HostReference")
										+ "%",
								msg
										.getString("InternalMessageType"), messageIdLong });
		messageList = (List<Message>) jt
					.query(
							"select * from messages where INTRANSIT IS NULL AND HostType = ? and HostId = ? and HostReference like ? "
									+ "and MessageStatus <> 'D' and InternalMessageType = ? and (Cancel is null or cancel <> 'Y') AND MERIDIANMESSAGETYPE <> 'SWIFT_AckNak' AND messageId <> ? order by SYSTEMARRIVALTIME",
							new Object[] {
									msg.getString("HostType"),
									msg.getString("HostID"),
									msg.getString("HostReference")
											+ "%",
									msg
											.getString("InternalMessageType"), messageIdLong },
							new RowMapperResultSetExtractor(
									new MessageRowCallbackHandler()));

		if (msg.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals("MT103")
				&& prevCover != null) {
			// Append the cover messages to the list of related messages.
			return Stream.of(messageList, coverMessageList)
					.flatMap(Collection::stream).collect(Collectors.toList());
		}
		// else the message is a MT202/MT210 in which case we return just the list associated to this one.
		return messageList;
	}

	/**
	 * Get a collection of message for zap action with the same host type, host id and host reference and a value date
	 * not before the zap value date.
	 *
	 * @param message
	 *            : message to get the list of messages to be excluded.
	 * @throws DataTypeException
	 * @throws MessageException
	 * @return the collection of associated message if found.
	 * 
	 */
	@SuppressWarnings("unchecked")
	private List<Message> getMessageListForZapAction(Message message) throws DataTypeException, MessageException {
		String msgValueDate = message.getString(Fields.VALUEDATE.getName());
		//
		// If the original message does not have the valuedate, then in the query, we set to empty string
		//
		if (Text.isBlank(msgValueDate)) {
			msgValueDate = "";
		} else {
			msgValueDate = msgValueDate.substring(2);
		}
		String msgExtMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
		String msgIntMessageType = message.getString(Fields.INTERNALMESSAGE.getName());
		String msgHostRef = message.getString(Fields.HOSTREFERNCE.getName());
		String msgTypeNew = "";

		if (msgExtMessageType.endsWith("92")) {
			if (msgExtMessageType.startsWith("MT1")) {
				msgTypeNew = "103";
			} else if (msgExtMessageType.startsWith("MT2")) {
				if (msgIntMessageType.equals(InternalMessage.PAYMENT.getName())) {
					msgTypeNew = "202";
				} else if (msgIntMessageType.equals(InternalMessage.NOTICE_TO_RECEIVE.getName())) {
					msgTypeNew = "210";
				}
			}
			if (msgHostRef.indexOf(msgValueDate) > 0) {
				msgHostRef = msgHostRef.substring(0, msgHostRef.length() - 9) + msgTypeNew + msgValueDate;
			} else {
				msgHostRef = msgHostRef.substring(0, msgHostRef.length() - 3) + msgTypeNew;
			}
		}
		msgHostRef = msgHostRef + "%";

		LOGGER.debug("msgValueDate=" + msgValueDate);

		Long messageIdLong = new Long((long) message.getDouble(Fields.MESSAGEID.getName()));

		jt.update(
						"UPDATE messages SET queue = queue WHERE INTRANSIT IS NULL AND HostType = ? and HostId = ? "
								+ "and HostReference like ? and MessageStatus <> 'D' and  InternalMessageType = ? "
								+ "and (Cancel is null or cancel <> 'Y') and  ValueDate >= ? AND MERIDIANMESSAGETYPE <> 'SWIFT_AckNak' AND messageId <> ?",
						new Object[] {
								message.getString("HostType"),
								message.getString("HostID"),
								msgHostRef,
								message
										.getString("InternalMessageType"), msgValueDate,
								messageIdLong });

		return (List<Message>) jt
					.query(
							"SELECT * FROM messages WHERE INTRANSIT IS NULL AND HostType = ? and HostId = ? and HostReference like ? and MessageStatus <> 'D' "
									+ "and  InternalMessageType = ? and (Cancel is null or cancel <> 'Y') and  ValueDate >= ? AND MERIDIANMESSAGETYPE <> 'SWIFT_AckNak' AND messageId <> ? order by SYSTEMARRIVALTIME",
							new Object[] {
									message.getString("HostType"),
									message.getString("HostID"),
									msgHostRef,
									message
											.getString("InternalMessageType"), msgValueDate,
									messageIdLong },
							new RowMapperResultSetExtractor(
									new MessageRowCallbackHandler()));
	}

	/**
	 * Check if the message has the duplication with an original message which has the same HOST and sender's reference
	 * value. Releases all compared messages from transit.
	 *
	 * @param context
	 *            script context used to transform the messages
	 * @param msg
	 *            : second message to be compared with the duplicated message.
	 * @return true if there is a duplication
	 * @throws MeridianException
	 * 
	 */
	public boolean isDuplicateMessage(ScriptContext context, Message msg) throws MeridianException {
		boolean retValue = false;
		String action = msg.getString("CancellationAction");
		if (action == null) {
			action = "I";
		}

		String msgInternalMessageType = msg.getString("InternalMessageType");
		if (msgInternalMessageType == null) {
			msgInternalMessageType = "?";
		}

		// compare message with other in list if duplicate
		if (action.equals("A")) {
			if (msgInternalMessageType.equals(InternalMessage.PAYMENT.getName())
					|| msgInternalMessageType.equals(InternalMessage.NOTICE_TO_RECEIVE.getName())) {
				Message comparedMessage = null;

				// next we compare the message content of all previous original messages with the just new message
				String comparedMessageText = null;
				List msgList = getMessageList(msg);

				// get the content of the source message
				String srcMessageText = removeReferenceFields(context, msg);
				for (Iterator i = msgList.iterator(); i.hasNext();) {
					comparedMessage = (Message) i.next();

					if (!retValue) {
						comparedMessageText = removeReferenceFields(context, comparedMessage);
						if (srcMessageText.equals(comparedMessageText)) {
							retValue = true;
						}
					}
					// release anyway
					releaseInTransit(comparedMessage);
				}
			}
		}
		LOGGER.debug("duplicate is " + retValue);
		return retValue;
	}

	/**
	 * Calculates the current date of the host from the timezone of its market centre. The hour, minute and seconds are
	 * cleared. If no timezone is found, the machine time is returned.
	 * 
	 * @param hostId
	 *            : id of the host
	 * @return Date of the host.
	 * 
	 */
	public Date getHostDate(String hostId) {

		// Get the machine date and time.
		GregorianCalendar wrkCal = new GregorianCalendar();
		Date mchTime = wrkCal.getTime();

		LOGGER.debug("Machine time = " + mchTime);

		wrkCal.add(Calendar.MILLISECOND, (wrkCal.get(Calendar.ZONE_OFFSET) * -1) +
				(wrkCal.get(Calendar.DST_OFFSET) * -1));
		Date gmtTime = wrkCal.getTime();

		LOGGER.debug("GMT = " + gmtTime);

		// get the timezone of the host.
		String hstTZ = "";
		Map row;
		String querySQL = "SELECT timezone FROM marketcentre "
				+ "WHERE centreid IN "
				+ "(SELECT centreid FROM hostgroup WHERE "
				+ "hostgroupid IN (SELECT hostgroupid FROM hostsystem "
				+ "WHERE hostid = ?))";

		List list = jt.queryForList(querySQL, new Object[] { hostId });
		Iterator i = list.iterator();
		if (i.hasNext()) {
			row = (Map) i.next();
			camelCaser.renameMap(row);
			hstTZ = (String) row.get("timezone");
		}

		if (Text.isBlank(hstTZ)) {
			LOGGER.info("Could not find the timezone of host " + hostId + ". Machine time will be used for comparison.");
			return mchTime;
		}

		LOGGER.debug("Timezone of host " + hostId + " = " + hstTZ);

		// GMT to the new time zone.
		GregorianCalendar hstCal = new GregorianCalendar(TimeZone.getTimeZone(hstTZ));
		wrkCal.add(Calendar.MILLISECOND, hstCal.get(Calendar.ZONE_OFFSET) + hstCal.get(Calendar.DST_OFFSET));

		Date hstTime = wrkCal.getTime();

		LOGGER.debug("Time of host " + hostId + " = " + hstTime);

		// Clear the time of day so that only the date is compared.
		wrkCal.set(Calendar.HOUR, 0);
		wrkCal.set(Calendar.MINUTE, 0);
		wrkCal.set(Calendar.SECOND, 0);
		wrkCal.set(Calendar.MILLISECOND, 0);
		wrkCal.set(Calendar.AM_PM, 0);

		hstTime = wrkCal.getTime();

		LOGGER.debug("getHostDate - Date of host " + hostId + " = " + hstTime);
		LOGGER.debug("wrkCal = " + wrkCal);

		return hstTime;
	}

	/**
	 * This function will determine if the original field 21 is to be preserved (TRUE) or changed to "NEW" (FALSE)
	 * 
	 * @return Boolean
	 */

	private boolean preserveField21() {
		try {
			return MeridianInstallationProperties.getInstance().getBooleanProperty("custom.PreserveField21InMT3nn");

		} catch (Exception exception) {
			LOGGER.debug("Error encountered in reading the property 'custom.PreserveField21InMT3nn', hence defaulting it to false ", exception);
			return false;
		}
	}

}
