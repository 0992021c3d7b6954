/*
 * Routes SWIFT_MT011 delivery notifications back to the original outgoing message they refer to.
 * execute marks the notification incoming, stamps NetworkExchangeTime and its action, then
 * processDeliveryNotification finds the original message, copies error fields and the action onto
 * it, copies reference fields back onto the notification, and transmits the original through the
 * node that owns its current queue. The original is found by matching the notification's MUR
 * against the TRNO of outgoing rows; when several rows match, an incoming Ack with the same TRNO
 * is chosen, and the Ack's own TRNO and embedded message type narrow the search. The node registry
 * field is set at the start of each execute call, and browseMessage and transmitMsg read it, so
 * they rely on execute having run first. execute overrides the parent filter without calling it.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.management.bfi.DefaultNodeRegistryImpl;
import com.oblatro.meridian.management.bfi.NodeRegistry;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.swift.SwiftFinMessageService;
import com.oblatro.meridian.util.csm.swift.SwiftFinMessageServiceImpl;
import com.oblatro.meridian.util.filter.FilterAuditWriter;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * SWIFT Delivery Notification filter. Routes a Delivery Notification back to
the node where the original message
 * was sent from
 *
 */
public class SWIFTDeliveryNotificationFilter extends SWIFTFeedbackFilter {

	private final Logger LOGGER = LoggerFactory.getLogger(SWIFTDeliveryNotificationFilter.class);

	public static final String _revision = "$Id: SWIFTDeliveryNotificationFilter.java,v 1.1 2013-01-14 15:00:56 jdoe Exp $";

	FilterAuditWriter auditWriter;
	/**
	 * Assigned and read only inside execute for the SWIFT_MT011 path.
	 */
	private RepositoryCache repositoryCache;
	/**
	 * Refreshed on every execute call and read by browseMessage and transmitMsg to find the node
	 * for a queue name.
	 */
	private NodeRegistry defaultNodeRegistryImpl;
	/**
	 * <p>
	 * @param message the message
	 * @param context the filter context
	 * @param sessionContext
	 * @return <i>FilterResult</i>
	 * @throws com.oblatro.meridian.shared.TransactionalException
	 * @see com.oblatro.meridian.userapi.filter.Filter#execute
	 * (com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext,
	 * com.oblatro.meridian.runtime.common.SessionContext)
	 */
	@Override
	public FilterResult execute(Message message, FilterContext context,
			SessionContext sessionContext)
	throws TransactionalException {
		LOGGER.debug("Executing " + "SWIFTDeliveryNotificationFilter");
		final FilterResult fr = new FilterResult();

		fr.setMessage(message);
		// Looked up before the null check so that the helpers called below find the registry
		// already in place.
		defaultNodeRegistryImpl = AppContextManager.getBean(DefaultNodeRegistryImpl.class);

		// With a null message nothing is processed, and fr is returned holding null without
		// setResult having been called.
		if (message != null) {

			// Only a SWIFT_MT011 message gets Direction "I"; any other name is left untouched.
			setMessageFields(message, context.getNodeName());
			LOGGER.debug("SWIFTDeliveryNotificationFilter Message is " + message.getMessageName());
			if (message.getMessageName().equalsIgnoreCase("SWIFT_MT011")) {
				MeridianInstallationProperties appProps;
				try {
					appProps = MeridianInstallationProperties.getInstance();
					// With OpenMQ the filter returns before any field stamping or routing, so the
					// result is never set on this path; a failure to read the properties becomes a
					// PromptableFatalException.
					if (appProps.isOpenMQUsed()) {
						return fr;
					}
				} catch (PropertiesException propertiesException) {
					throw new PromptableFatalException(propertiesException);
				}

				final Date now = new Date();
				message.setField("NetworkExchangeTime", now);
				repositoryCache = RepositoryCache.getInstance();
				// When the cache initialises string fields and B2OMIR holds an empty string, the
				// field is set to null.
				if (repositoryCache.getInitStringFields() && "".equals(message.getString("B2OMIR"))) {
					final String isNull = null;
					message.setField("B2OMIR", isNull);
				}
				// The result is 0 before processing begins, so an exception thrown by
				// processDeliveryNotification propagates rather than changing the result.
				fr.setResult(0);
				// The action has to be set first because processDeliveryNotification copies the
				// notification's action onto the original message.
				setDeliveryNotificationAction((MessageImpl) message, context);
				processDeliveryNotification(message, context);
			} else {
				// Other message names pass through with result 0 and only this log entry.
				LOGGER.error("No processing required for non-delivery notification messages");
				fr.setResult(0);
			}
		}

		LOGGER.debug("SWIFTDeliveryNotificationFilter completed");
		return fr;
	}

	/**
	 * @param message
	 * @param nodeName
	 * @throws MessageException
	 */
	private void setMessageFields(Message message, String nodeName)
	throws MessageException {

		if (message.getMessageName().equalsIgnoreCase("SWIFT_MT011")) {

			message.setField("Direction", "I");

		}
	}

	private void setDeliveryNotificationAction(MessageImpl message,
			FilterContext context) {

		if (message.getMessageName().equalsIgnoreCase("SWIFT_MT011")) {
			LOGGER.debug("Received Message is a successful Delivery Notification");
			message.setAction("Delivery Notification Received");
		}

	}

	/**
	 * Routes a delivery notification back to the node where the original message was sent from.
	 *
	 * @param notificationMsg contains details of the message whose delivery status is being reported
	 * @param context
	 * @throws TransactionalException
	 */
	private void processDeliveryNotification(Message notificationMsg,
			FilterContext context)
	throws TransactionalException {
		try {

			DatasourceContext datasourceContext = AppContextManager.getBean(DatasourceContext.class);
			final JdbcTemplate jdbcTemplate = datasourceContext.getJdbcTemplate();

			// Get the MessageID of the message that has been delivered
			long messageId = -1;

			// -1 means the original could not be identified (no match, an ambiguous match, or no
			// usable Ack), and the method returns without any routing.
			messageId = identifyOriginalMsgFromDN(notificationMsg, jdbcTemplate, context);

			if (messageId < 0) {
				return;
			}
			MessageImpl msg = null;

			// A missing row or browse result gives null; together with the loop below this makes
			// at most six browse attempts with one-second pauses between them.
			msg = browseMessage(messageId, jdbcTemplate, context);

			// It may be necessary to attempt the Browse more than once
			int ctr = 1;

			while ((ctr <= 5) && msg == null) {
				try {
					LOGGER.debug("Attempting to get message with id = " + messageId + " for notification processing (number of retries : "
							+ ctr + " )");
					Thread.currentThread();
					Thread.sleep(1000);
					msg = browseMessage(messageId, jdbcTemplate, context);
					ctr = ctr + 1;

				} catch (InterruptedException e) {
					LOGGER.warn("Communication was interrupted.  Number of communication attempts (" + ctr
							+ ")");
				}
			}

			// Giving up after the retries is logged at debug level only, and the notification is
			// not routed.
			if (msg == null) {
				LOGGER.debug("Failed to get message with id = " + messageId + " after 5 retries");
				return;
			}

			// The error code and line of the notification are copied onto the original message so
			// that they travel with it.
			msg.setField("SWIFTErrorCode", notificationMsg.getString("SWIFTErrorCode"));
			msg.setField("SWIFTErrorLine", notificationMsg.getString("SWIFTErrorLine"));

			// This is the action set earlier in execute, "Delivery Notification Received".
			msg.setAction(notificationMsg.getAction());

			if (notificationMsg.getMessageName().equals("SWIFT_MT011")) {
				// The notification's SenderAddress is taken from the original's Network field, and
				// the reference fields below come from the original as well.
				notificationMsg.setField("SenderAddress", msg.getField("Network"));
				notificationMsg.setField("HostReference", msg.getField("HostReference"));
				notificationMsg.setField("BusinessEntity", msg.getField("BusinessEntity"));
				notificationMsg.setField("TRNO", msg.getField("TRNO"));
				notificationMsg.setField("TransactionReference", msg.getField("TransactionReference"));
				LOGGER.debug("HostID on notificationMsg = " + notificationMsg.getString("HostID"));
				// The original's HostID replaces the notification's only when the notification's
				// HostID field is empty or exactly "SYSTEM".
				if (notificationMsg.getField("HostID").isEmpty() || notificationMsg.getString("HostID").equals("SYSTEM")) {
					notificationMsg.setField("HostID", msg.getField("HostID"));
					LOGGER.debug("HostID not set, retrieving it from the original message and setting it to '" + notificationMsg.getString("HostID") + "'");
				}

			} else {
				// Any other name aborts with IllegalStateException, which the catch clauses below
				// do not handle, so it propagates to the caller.
				throw new IllegalStateException("Unexpected messageName '" + notificationMsg.getMessageName()
						+ "'; expected 'SWIFT_MT011'");
			}

			// The queue read from the browsed original decides which node receives the transmitted
			// message.
			String queue = msg.getString(Fields.QUEUE.getName());

			LOGGER.debug("Transmitting message with MessageID " + messageId + " (queue='" + queue + "') with action='"
					+ msg.getAction() + "'");
			// An original already in the Deleted queue is not transmitted; the field changes made
			// above stay only on the in-memory object.
			if (queue.equals("Deleted")) {
				LOGGER.warn("Original message (" + messageId + ") is already in Deleted queue; no further routing");
			} else {
				transmitMsg(msg, context, queue);
			}
		} catch (RemoteException re) {
			// RemoteException and Spring DataAccessException are both wrapped as
			// PromptableFatalException; other exceptions pass through unchanged.
			throw new PromptableFatalException("Failed to transmit acknowledged message", re);
		} catch (DataAccessException dae) {
			throw new PromptableFatalException("SQL exception occurred in method processDeliveryNotification", dae);
		}
	}

	private void transmitMsg(MessageImpl msg, FilterContext context,
			String queue)
	throws RemoteException, TransactionalException {

		// The queue name selects the node and is passed again as the target queue for the
		// transmission.
		final Node msgNode = defaultNodeRegistryImpl.getNode(queue);
		msgNode.transmitMessage(queue, msg);

	}

	/**
	 * @param messageId
	 * @param jdbcTemplate
	 * @param context
	 * @return the message, or null if it cannot be found
	 * @throws TransactionalException
	 * @throws RemoteException
	 */
	@SuppressWarnings("unchecked")
	private MessageImpl browseMessage(long messageId,
			final JdbcTemplate jdbcTemplate, FilterContext context)
	throws TransactionalException, RemoteException {

		// The queue is read afresh from the messages table on each call, so each retry uses the
		// message's current queue.
		final List list = jdbcTemplate.queryForList("SELECT MESSAGEID, QUEUE  FROM messages  " + "WHERE messageId = ?", new Object[] {new Long(
				messageId)});
		// No row yields null, which tells the caller's retry loop to try again.
		if (list.size() == 0) {
			LOGGER.debug("Could not find message (messageId=" + messageId + ") for notification");
			return null;
		}
		// Only the first row is used.
		String queue = (String) ((Map) list.get(0)).get("QUEUE");

		final Node msgNode = defaultNodeRegistryImpl.getNode(queue);
		MessageImpl msg = (MessageImpl) msgNode.browseMessage(queue, String.valueOf(messageId));

		return msg;
	}

	/**
	 * Attempts to identify the original message to which the Delivery Notification is referring.
	 *
	 * @param notifMsg
	 * @param jdbcTemplate
	 * @param context
	 * @return the MessageID of the original message
	 * @throws TransactionalException
	 * @throws RemoteException
	 */
	private long identifyOriginalMsgFromDN(Message notifMsg,
			final JdbcTemplate jdbcTemplate, FilterContext context)
	throws TransactionalException, RemoteException {
		long messageId = -1;
		String trn = null;
		// Only SWIFT_MT011 takes its TRN from MUR; for other names trn stays null and the check
		// below does not throw.
		if (notifMsg.getMessageName().equalsIgnoreCase("SWIFT_MT011")) {
			trn = notifMsg.getString("MUR");
		}

		String address = null;
		String addressWithoutLT = null;

		if ((trn == null) && notifMsg.getMessageName().equalsIgnoreCase("SWIFT_MT011")) {
			LOGGER.error("MUR not found in Delivery Notification message - " + "original message cannot be identified.");
			throw new MessageFormatException("MUR not found in Delivery Notification message - " + "original message cannot be identified.");
		}

		LOGGER.debug("Set TRN to MUR value of '" + trn + "'");

		address = notifMsg.getString("DestinationAddress");
		// Example: the 12-character address "AAAABBCCXDDD" gives the 11-character address
		// "AAAABBCCDDD"; for any other length addressWithoutLT stays null.
		if (address.length() == 12) {
			// Drop the LT indicator (ninth character) from a 12-character address
			addressWithoutLT = address.substring(0, 8) + address.substring(9);
			LOGGER.debug("address without LT is '" + addressWithoutLT + "'");
		}

		List<Number> msgIdList = getMessageList(address, addressWithoutLT, "O", trn, jdbcTemplate);
		// Exactly one outgoing match is taken as the original message.
		if ((msgIdList != null) && (msgIdList.size() == 1)) {
			messageId = msgIdList.get(0).longValue();
			LOGGER.debug("Single message found with messageId='" + messageId + "'");
		} else if ((msgIdList != null) && (msgIdList.size() > 1)) {
			LOGGER.debug("Multiple outgoing messages found with trn='" + trn + "'");

			String direction = "I";
			List<Number> ackMsgList = getMessageList(address, addressWithoutLT, direction, trn, jdbcTemplate, "Ack");
			Message ackMsg = null;
			long ackMessageId = -1;

			// A single Ack is used without checking its MIR against the notification.
			if ((ackMsgList != null) && (ackMsgList.size() == 1)) {
				ackMessageId = ackMsgList.get(0).longValue();
				LOGGER.debug("Single Ack message found with messageId='" + ackMessageId + "'");
				ackMsg = browseMessage(ackMessageId, jdbcTemplate, context);
			} else if ((ackMsgList != null) && (ackMsgList.size() > 1)) {
				LOGGER.debug("Multiple incoming messages found with trn='" + trn + "'");

				// Each candidate Ack is browsed in turn and the first one that matches is kept;
				// ackMsg is reset after each miss, so it ends up null when none of them match.
				for (int index = 0; index < ackMsgList.size(); index++) {
					ackMessageId = ackMsgList.get(index).longValue();
					LOGGER.debug("Testing Ack message with messageId='" + ackMessageId + "'");
					ackMsg = browseMessage(ackMessageId, jdbcTemplate, context);
					if (isMatchingAck(ackMsg, notifMsg)) {
						break;
					}
					ackMsg = null;
				}

			}

			// Without an Ack, messageId stays -1.
			if (ackMsg != null) {
				String swiftText = ackMsg.getString("EmbeddedMessage");
				// When block 4 is not found with real CR LF but is found with literal backslash-r
				// backslash-n pairs, those pairs become real CR LF so that the message type can be
				// read from the embedded text; the field is written back whenever the real form
				// was missing.
				int block4Start = swiftText.indexOf("{4:\r\n");
				if (block4Start == -1) {
					block4Start = swiftText.indexOf("{4:\\r\\n");
					if (block4Start > -1) {
						swiftText = Text.replaceString(swiftText, "\\r\\n", "\r\n");
					}
					ackMsg.setField("EmbeddedMessage", swiftText);
				}

				messageId = identifyOriginalMsgFromAck(ackMsg, jdbcTemplate);
			}

		} else {
			LOGGER.debug("Could not retrieve messageId for notification message with trn='" + trn + "'");

		}
		return messageId;
	}

	/**
	 * Resolves the original from an Ack using the Ack's TRNO together with the message type of its
	 * embedded text. It returns -1 unless exactly one outgoing message matches, and subclasses can
	 * override it.
	 */
	protected long identifyOriginalMsgFromAck(Message ackMsg, JdbcTemplate jdbcTemplate)
	throws TransactionalException {
		long messageId = -1;

		String trn = ackMsg.getString("TRNO");
		String address = null;
		String addressWithoutLT = null;

		address = ackMsg.getString("DestinationAddress");
		if (address.length() == 12) {
			// Drop the LT indicator (ninth character) from a 12-character address
			addressWithoutLT = address.substring(0, 8) + address.substring(9);
			LOGGER.debug("address without LT is '" + addressWithoutLT + "'");
		}

		String msgBuffer = ackMsg.getString("EmbeddedMessage");

		SwiftFinMessageService swiftFinMessageServiceImpl = AppContextManager.getBean(SwiftFinMessageServiceImpl.class);
		// The type returned by the service is prefixed with "MT" so that it can be compared with
		// the externalmessagetype column.
		String msgType = "MT" + swiftFinMessageServiceImpl.getMessageType(msgBuffer);

		List<Number> msgIdList = getMessageList(address, addressWithoutLT, "O", trn, jdbcTemplate, msgType);

		try {
			// requiredUniqueResult throws IncorrectResultSizeDataAccessException for zero rows or
			// for more than one, so both cases leave messageId at -1.
			Number result = (Number) DataAccessUtils.requiredUniqueResult(msgIdList);
			if (result != null) {
				messageId = result.longValue();
			}
		} catch (IncorrectResultSizeDataAccessException irsdae) {
			LOGGER.warn("Could not retrieve messageId for acknowledgement message with trn='" + trn + "'");
		}

		return messageId;
	}

	private boolean isMatchingAck(Message ackMsg, Message notifMsg)
	throws DataTypeException, MessageException {
		boolean matching = false;

		// Only SWIFT_AckNak messages can match, and only when neither argument is null.
		if (ackMsg != null && notifMsg != null && ackMsg.getMessageName().equalsIgnoreCase("SWIFT_AckNak")) {
			String notifMIR = notifMsg.getString("MIR");
			LOGGER.debug("Notification MIR='" + notifMIR + "'");

			// Compare the last 10 characters of the notification MIR with the Ack session and sequence numbers
			if ((notifMIR != null) && (notifMIR.length() >= 10)) {

				// Example: a MIR ending in "1234567890" matches an Ack with B1Session "1234" and
				// B1Sequence "567890"; a MIR shorter than 10 characters never matches.
				notifMIR = notifMIR.substring(notifMIR.length() - 10);

				String b1Session = ackMsg.getString("B1Session");
				String b1Sequence = ackMsg.getString("B1Sequence");
				String ackRef = b1Session + b1Sequence;
				LOGGER.debug("Ack b1Session='" + b1Session + "'");
				LOGGER.debug("Ack b1Sequence='" + b1Sequence + "'");
				matching = notifMIR.equals(ackRef);
			}
		}
		return matching;
	}

	private List<Number> getMessageList(String address,
			String addressWithoutLT, String direction, String trn, JdbcTemplate jdbcTemplate, String msgType) {

		// Matches on direction, TRNO and external message type; the callers here pass only "O" or
		// "I" as the direction.
		final String sql = "SELECT MESSAGEID FROM MESSAGES WHERE direction='" + direction + "' AND trno = ? AND externalmessagetype = ?";
		LOGGER.debug("Searching for message with trn='" + trn + "' and destinationAddress='" + address
				+ "' and externalmessagetype='" + msgType + "' with sql='" + sql + "'");

		// Returns every matching id, which may be an empty list.
		List<Number> result = jdbcTemplate.queryForList(sql, Number.class, new Object[] {trn, msgType});
		return result;

	}

	private List<Number> getMessageList(String address,
			String addressWithoutLT, String direction, String trn, JdbcTemplate jdbcTemplate) {

		// The same lookup as the overload above, without the message type condition, so it can
		// return more rows.
		final String sql = "SELECT MESSAGEID FROM MESSAGES WHERE direction='" + direction + "' AND trno = ?";
		LOGGER.debug("Searching for message with trn='" + trn + "' and destinationAddress='" + address + "' with sql='" + sql + "'");

		List<Number> result = jdbcTemplate.queryForList(sql, Number.class, new Object[] {trn});
		return result;

	}

	/**
	 * Looks up HOSTID in hostSystemRouting by the address, and also by the 11-character form when
	 * there is one. It needs exactly one row; zero or several rows are logged, and it returns
	 * null.
	 */
	private String retrieveHostId(String address, String addressWithoutLT, JdbcTemplate jdbcTemplate) {
		String hostId = null;

		try {
			List hostIdList;

			if (addressWithoutLT == null) {

				hostIdList = jdbcTemplate.queryForList(
						"SELECT HOSTID FROM hostSystemRouting WHERE bic = ? ", new Object[] {address});
			} else {
				hostIdList = jdbcTemplate.queryForList(
						"SELECT HOSTID FROM hostSystemRouting WHERE bic = ? OR bic = ? ", new Object[] {address, addressWithoutLT});
			}
			Map result = (Map) DataAccessUtils.requiredUniqueResult(hostIdList);
			hostId = (String) result.get("HOSTID");
			LOGGER.debug("Found hostId '" + hostId + "'");
		} catch (IncorrectResultSizeDataAccessException irsdae) {
			LOGGER.warn("Could not retrieve HostId for acknowledgement message with destinationAddress '" + address + "'");
		}

		return hostId;
	}
}
