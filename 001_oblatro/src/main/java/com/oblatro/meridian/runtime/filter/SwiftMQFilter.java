package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeader;
import com.oblatro.meridian.userapi.receptacle.ReceptacleHeaderCollection;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;
import com.oblatro.mpm.util.JdbcUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Base for network filters that stamp exchange time and device on every message, then hand
 * outgoing ones to setMQHeaderFields and incoming non-acknowledgements to handleIncomingMessage.
 */
abstract public class SwiftMQFilter extends Filter {
	public static final String _revision = "$Id: SwiftMQFilter.java,v 1.1 2012-04-24 13:07:31 builder1 Exp $";
	protected static Logger logger = Logger.getLogger(SwiftMQFilter.class
			.getName());

	protected final String MQSA_NETWORK_DEVICE = "MQSA";
	protected final String MQSA_REFERENCE_TYPE = "MessageIdForMQSA";
	protected final String ACKNAK_REFERENCE_TYPE = "AckNackReference";
	protected final String ISN_REFERENCE_TYPE = "NetworkIdentifier";

	/*
	 * whether or not this filter has been initialised
	 */
	private boolean isInitialized = false;

	abstract protected FilterResult setMQHeaderFields(Message msg,
			FilterResult fr) throws TransactionalException;

	abstract protected FilterResult handleIncomingMessage(Message msg,
			FilterContext context, FilterResult fr)
			throws TransactionalException;

	abstract protected String referenceType();

	abstract protected String networkDevice();

	/**
	 * Execute method of SwiftMQFilter Sets relevant network related header
	 * fields in preparation for message sending.
	 * 
	 * @param message
	 *            to perform the filtering
	 * @param context
	 *            for filter
	 * @param sessionContext
	 *            for filter
	 * 
	 * @return filter result
	 */
	public FilterResult execute(Message message, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {
		FilterResult fr = new FilterResult();

		fr.setResult(FilterResult.FILTER_NEXT);
		fr.setMessage(message);
		Connection conn = null;

		try {
			// The connection is opened and closed here without being passed on; each helper below
			// takes its own connection through createStmt.
			conn = JdbcUtil.getConnection();
			try {
				// When OpenMQ is in use the message passes through untouched, with FILTER_NEXT and
				// no network fields set.
				if (MeridianInstallationProperties.getInstance().isOpenMQUsed()) {
					return fr;
				}
			} catch (PropertiesException propertiesException) {
				// A failure to read installation properties stops processing instead of defaulting
				// to either transport.
				throw new PromptableFatalException(propertiesException);
			}
			if (message != null) {

				// Acknowledgements still get NetworkExchangeTime and NetworkDevice below, but skip
				// both header handling and incoming processing.
				boolean isAcknowledgement = identifyMessage(message, context);
				if (logger.isDebugEnabled()) {
					logger.debug("SwiftMQFilter Message is "
							+ message.getMessageName());
				}

				Date now = new Date();
				message.setField("NetworkExchangeTime", now);
				message.setField("NetworkDevice", networkDevice());

				if (!isAcknowledgement) {
					// Only a Direction of exactly "O" counts as outgoing; null or any other value
					// takes the incoming branch.
					if (message.getString("Direction") != null
							&& message.getString("Direction").equals("O")) {
						message = setGenericMQHeaderFields(message, context);
						fr = setMQHeaderFields(message, fr);
						return fr;
					} else {
						/*
						 * incoming message
						 */
						fr = handleIncomingMessage(message, context, fr);
					}
				}
			}
		} catch (SQLException e) {
			// A failure to get the connection is only logged, so the caller still receives fr with
			// whatever fields were set so far.
			logger.error("SQLException caught while getting a connection.", e);
		} finally {
			JdbcUtil.closeConnection(conn);
		}

		return fr;
	}

	/**
	 * Implement post write operations for the SwiftMQFilter, specifically
	 * maintaining the reference of outgoing messages to outgoing WebSphere
	 * MQSeries messages
	 * 
	 * @param message
	 *            to be posted
	 * @param context
	 *            for filter
	 * @param sessionContext
	 *            for filter
	 */
	public void postWriteExecute(Message message, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {

		Connection conn = null;

		try {
			conn = JdbcUtil.getConnection();
			// The cast assumes every message reaching this filter is a MessageImpl; any other
			// implementation throws ClassCastException.
			String jmsMsgId = ((MessageImpl) message).getJMSMessageId();
			// A reference row is written only once the message has a non-empty JMS id, so messages
			// without one leave no correlation record.
			if (jmsMsgId != null && !jmsMsgId.equals("")) {
				logger.info("SwiftMQFilter Message "
						+ Double.toString(message.getDouble("MessageID"))
						+ " has jmsMessageID is " + jmsMsgId);
				// MessageID is read as a double, so the key is written in Double.toString form,
				// for example 1234.0 rather than 1234.
				writeMsgIdForReference(Double.toString(message
						.getDouble("MessageID")), referenceType(), jmsMsgId,
						message.getString("HostID"));
			}
		} catch (SQLException e) {
			logger
					.error(
							"SQLException caught while getting a connection. Unable to execute postWriteExecute",
							e);
		} finally {
			JdbcUtil.closeConnection(conn);
		}

	}

	/**
	 * Performs a quick identification based on WebSphere MQSeries Protocol
	 * header and field 'messageName'. Checks whether the message is an
	 * acknowledgement.
	 * 
	 * @param message
	 *            to be identified
	 * @param context
	 *            for filter
	 * 
	 * @return true if the message is an acknowledgement
	 */
	private boolean identifyMessage(Message message, FilterContext context)
			throws TransactionalException {
		RepositoryCache repos = RepositoryCache.getInstance();
		String messageName = null;

		ReceptacleHeaderCollection adapterHeaders = null;

		adapterHeaders = message.getReceptacleHeaders();

		if (adapterHeaders != null) {

			ReceptacleHeader jmsPropsHeader = adapterHeaders
					.getReceptacleHeader("JMSProperties");
			if (jmsPropsHeader != null) {
				// If JMS_IBM_MsgType is absent while debug is on, the toString call throws
				// NullPointerException; the Integer cast below requires the property to be an
				// Integer.
				Object msgTypeObj = jmsPropsHeader
						.getHeaderField("JMS_IBM_MsgType");
				if (logger.isDebugEnabled()) {
					logger.debug("Received msgTypeObj = "
							+ msgTypeObj.toString());
				}

				// MQ message type 4 marks a report message, which is treated as an acknowledgement
				// unless ExternalMessageType is MTZAP.
				int msgType = ((Integer) jmsPropsHeader
						.getHeaderField("JMS_IBM_MsgType")).intValue();

				/*
				 * Messages with ExternalMessageType of MTZAP are not
				 * treated as acknowledgements
				 */
				if ("MTZAP".equals(message.getString("ExternalMessageType"))) {
					return false;
				} else {
					// MQ report message
					if (msgType == 4) {
						return true;
					}

					/*
					 * Check for MQSA message types
					 */
					if (message.getMessageName().equalsIgnoreCase(
							"SWIFT_AckNak")) {
						return true;
					}
				}

			}

		}

		return false;
	}

	/**
	 * Sets the MQ Headers fields in the supplied message. Provides generic inmq
	 * manipulator functionality.
	 * 
	 * @param msg
	 *            Message
	 * @param ctx
	 *            FilterContext
	 * @return msg Message
	 */

	protected Message setGenericMQHeaderFields(Message msg, FilterContext ctx)
			throws TransactionalException {
		// MQ datagram message type
		msg.amendReceptacleHeader("JMSHeader", "JMS_IBM_MsgType", Integer
				.toString(8));
		// Outgoing messages are always sent as MQ datagrams, type 8, at priority 4, whether or not
		// a reply queue is found below.
		msg.amendReceptacleHeader("JMSHeader", "JMSPriority", "4");

		ResultSet rs = null;
		Statement stmt = null;
		try {
			stmt = createStmt();
			// Only the first QUEUECONFIGURATION row for the node is used, even if several match.
			stmt.setMaxRows(1);
			rs = stmt
					.executeQuery("SELECT REPLYQUEUEMANAGER, REPLYQUEUENAME FROM QUEUECONFIGURATION WHERE QUEUE  = '"
							+ escapeSql(ctx.getNodeName()) + "'");

			if (rs.next()) {

				String replyQueueMgr = rs.getString("REPLYQUEUEMANAGER");
				String replyQueueName = rs.getString("REPLYQUEUENAME");
				String queueURI = "queue://" + replyQueueMgr + "/"
						+ replyQueueName;

				if (logger.isDebugEnabled()) {
					logger.debug("queueURI = " + queueURI);
				}

				msg.amendReceptacleHeader("JMSHeader", "JMSReplyTo", queueURI);
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("No entries found for  " + ctx.getNodeName());
				}
			}
		} catch (SQLException e) {
		} finally {

			closeRs(rs);
			closeStmt(stmt);
		}

		return msg;
	}

	/**
	 * Writes reference of external ID and corresponding message ID. Both
	 * element types are provided as parameters.
	 * 
	 * @param msgId
	 *            message ID to maintain
	 * @param referenceType
	 *            to denote source/type of reference
	 * @param referenceKey
	 *            reference key to write to database
	 */
	protected void writeMsgIdForReference(String msgId, String referenceType,
			String referenceKey, String hostId) throws TransactionalException {
		// The cache is written before the database, so the cache entry stays in place even if the
		// insert then fails fatally.
		writeMsgIdForReferenceToCache(msgId, referenceType, referenceKey,
				hostId);
		writeMsgIdForReferenceToDatabase(msgId, referenceType, referenceKey);
	}

	private void writeMsgIdForReferenceToCache(String msgId,
			String referenceType, String referenceKey, String hostId) {
		if (logger.isDebugEnabled()) {
			logger.debug("writeMsgIdForReferenceToCache(), msgId=" + msgId
					+ " hostId = '" + hostId + "' ref key = " + referenceKey);
		}
		// Each call builds a new FilterCache instance, so entries are only visible to other
		// instances if FilterCache keeps them in shared storage.
		FilterCache fc = new FilterCache();
		FilterCache.MessageData msgData = fc.new MessageData();

		msgData.setHostId(hostId);
		msgData.setMessageId(msgId);
		fc.putCorrelationID(referenceKey, msgData);
	}

	private void writeMsgIdForReferenceToDatabase(String msgId,
			String referenceType, String referenceKey)
			throws TransactionalException {
		if (logger.isDebugEnabled()) {
			logger.debug("writeMsgIdForReferenceToDatabase(), msgId = " + msgId
					+ " reference = " + referenceKey);
		}

		Statement statement = null;

		try {
			statement = createStmt();

			// msgId is inserted unquoted, so it must be a numeric literal, such as the
			// Double.toString form of MessageID.
			String querySQL = "INSERT INTO EXTERNALREFERENCEKEYS (MESSAGEID, REFERENCETYPE, REFERENCEKEY) VALUES ("
					+ msgId
					+ ", '"
					+ escapeSql(referenceType)
					+ "', '"
					+ escapeSql(referenceKey)
					+ "')";

			statement.executeUpdate(querySQL);
		} catch (SQLException sqle) {
			// The insert is not an error if the record already exists
			closeStmt(statement);
			String msgDetails = "Message ID =  " + msgId
					+ "  : Reference Key =  " + referenceKey
					+ "  : Reference Type = " + referenceType;

			// A failed insert counts as success when an identical row already exists, which makes
			// repeated writes of the same reference harmless.
			if (!msgIdReferenceExists(msgId, referenceKey, referenceType)) {
				throw new PromptableFatalException(
						"Failed to add a record into the ExternalReferenceKeys table\n"
								+ msgDetails, sqle);
			}
		} finally {
			closeStmt(statement);
		}
	}

	/**
	 * Checks whether a reference record exists for the given message
	 * 
	 * @param msgId
	 *            message ID to search for
	 * 
	 * @param referenceKey
	 *            reference key to search for
	 * 
	 * @param referenceType
	 *            reference type to be used in for search
	 * 
	 * @return true if the record exists; false otherwise or if the search
	 *         fails
	 */
	protected boolean msgIdReferenceExists(String msgId, String referenceKey,
			String referenceType) throws TransactionalException {
		ResultSet rs = null;
		Statement statement = null;
		boolean recordExists = false;

		try {
			statement = createStmt();

			// Matches on all three columns, so a row with the same key but another type or message
			// id does not count.
			String querySQL = "SELECT * FROM EXTERNALREFERENCEKEYS WHERE MESSAGEID = "
					+ msgId
					+ " AND REFERENCETYPE = '"
					+ escapeSql(referenceType)
					+ "' AND REFERENCEKEY = '" + escapeSql(referenceKey) + "'";

			rs = statement.executeQuery(querySQL);

			if (rs.next()) {
				recordExists = true;
			}
		} catch (SQLException sqle) {
			throw new PromptableFatalException(
					"SQL exception occurred in method msgKeyReferenceExists",
					sqle);
		} finally {
			closeRs(rs);
			closeStmt(statement);
			// returning here discards any exception thrown above
			return recordExists;
		}
	}

	/**
	 * Reads message key for a given reference
	 * 
	 * @param referenceKey
	 *            reference to use for search
	 * @param referenceType
	 *            reference type to be used in for search
	 * @return msgId message external reference for reference provided, or -1
	 *         if none is found or the search fails
	 */
	protected long readMsgIdForReference(String referenceKey,
			String referenceType) throws PromptableFatalException {
		ResultSet rs = null;
		long msgId = -1;
		Statement statement = null;

		try {
			statement = createStmt();

			String querySQL = "SELECT * FROM EXTERNALREFERENCEKEYS WHERE REFERENCETYPE = '"
					+ escapeSql(referenceType) + "' AND REFERENCEKEY = '"
					+ escapeSql(referenceKey) + "'";

			rs = statement.executeQuery(querySQL);

			// If several messages share the key, only the first row returned is used.
			if (rs.next()) {
				msgId = rs.getLong("MESSAGEID");
			}
		} catch (SQLException sqle) {
			throw new PromptableFatalException(
					"SQL exception occurred in method readMsgKeyForReference",
					sqle);
		} finally {
			closeRs(rs);
			closeStmt(statement);
			// returning here discards any exception thrown above
			return msgId;
		}
	}

	/*
	 * Escapes single quotes for use inside an SQL string literal
	 */
	private static String escapeSql(String value) {
		// Doubling each quote keeps a value inside its SQL literal, for example O'Neil becomes
		// O''Neil; null passes through and ends up in the query as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	protected void closeRs(ResultSet rs) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (SQLException e) {
		}
	}

	protected void closeStmt(Statement stmt) {
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {

		}
	}

	/**
	 * Makes up to 10 attempts 500 ms apart, about 5 seconds in all, before failing fatally.
	 */
	protected Statement createStmt() throws PromptableFatalException {
		Statement stmt = null;
		boolean statementCreated = false;
		int attempts = 0;

		Connection conn = null;

		try {
			conn = JdbcUtil.getConnection();
			while (attempts < 10 && !statementCreated) {
				try {
					stmt = conn.createStatement();
					statementCreated = true;
				} catch (SQLException sqle) {
					try {
						// An interrupt while waiting is swallowed and the retry loop carries on.
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					attempts++;
					logger.info("Failed to create a statement with attempt "
							+ attempts);

					if (attempts == 10) {
						throw new PromptableFatalException(
								"SQL exception occurred trying to create a statement",
								sqle);
					}
				}
			}
		} catch (SQLException e) {
			throw new PromptableFatalException(
					"SQL exception occurred trying to get a connection", e);
		} finally {
			// The connection is closed before the statement is returned, so callers depend on
			// JdbcUtil connections that stay usable after closeConnection.
			JdbcUtil.closeConnection(conn);
		}
		return stmt;
	}

	protected void outputHeaders(Message message) {
		if (logger.isDebugEnabled()) {
			logger.debug("SwiftMQFilter check headers");
		}

		outputHeader(message, "MQHeaders");
		outputHeader(message, "JMSHeader");
		outputHeader(message, "JMSProperties");

		if (logger.isDebugEnabled()) {
			logger.debug("SwiftMQFilter check headers complete");
		}
	}

	protected void outputHeader(Message message, String hdrName) {
		MessageImpl msg = (MessageImpl) message;
		ReceptacleHeaderCollection adapterHeaders = null;

		adapterHeaders = msg.getReceptacleHeaders();

		if (adapterHeaders != null) {

			ReceptacleHeader msgHeader = adapterHeaders
					.getReceptacleHeader(hdrName);

			if (msgHeader != null) {

				// Header field names are listed only when debug logging is enabled; otherwise
				// nothing is logged.
				Iterator iterator = msgHeader.getHeaderFieldNames();

				if (logger.isDebugEnabled()) {
					logger.debug("Header fields for " + hdrName);

					while (iterator.hasNext()) {
						String name = (String) iterator.next();

						logger.debug("SwiftMQFilter   " + name + " = "
								+ msgHeader.getHeaderField(name));
					}
				}
			}
		}
	}

}
