package com.oblatro.meridian.runtime.receptacle.mmda;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.BadMessageDefinitionException;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageNotFoundException;
import com.oblatro.meridian.runtime.receptacle.ReceptacleException;
import com.oblatro.meridian.security.SecurityAuthorisation;
import com.oblatro.meridian.shared.CommunicationException;
import com.oblatro.meridian.shared.FatalCommunicationException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.receptacle.Content;
import com.oblatro.meridian.util.GUIDGenerator;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.security.Principal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

/**
 * DB2 Specific DBReaderWriter.
 * 
 */
public class DB2ReaderWriter extends MmdaReaderWriter {

	public static final String _revision = "$Id: DB2ReaderWriter.java,v 1.5 2014-08-05 12:55:28 devuser Exp $";

	private static final String MESSAGE_SEQUENCE = "SEQ_MESSAGES";

	private static final String AUDIT_SEQUENCE = "SEQ_AUDITS";

	private String sDepth, sSelectForLockForGet, sLockForGet, sLockForGetByKey,
			sLockForGetForNodeByKey, sGetMsg, sBrowseMsgByKey,
			sBrowseMsgByKeyAndQueue, sBrowseMsgs, sInsert, sUpdate;

	private String sInsertAudit;

	private String sInsertAuditUnchangedMsg;

	private int updateMsgSeqIndex;

	private int whereMsgIdIndex;

	private Logger logger = Logger
			.getLogger(com.oblatro.meridian.runtime.receptacle.mmda.DB2ReaderWriter.class
					.getName());

	/**
	 * Prepare state for opening.
	 */
	@Override
	public void open(Connection cnn) throws CommunicationException {
		DatabaseMetaData dbmd;
		try {
			dbmd = cnn.getMetaData();
			String version = "JDBC Driver name: " + dbmd.getDriverName()
					+ "\n" + "version: " + dbmd.getDriverVersion() + "\n"
					+ "major: " + dbmd.getDriverMajorVersion() + "\n"
					+ "minor: " + dbmd.getDriverMinorVersion();

			// Failing to read driver details only skips this log line; opening still builds the
			// SQL.
			logger.info("MMDA node " + nodeName + " using " + version);
		} catch (SQLException e) {
			/*
			 * The driver details are only logged.
			 */

		}
		makeSQL();
	}

	@Override
	public void openForAuditWriting(Connection cnn)
			throws CommunicationException {
		DatabaseMetaData dbmd;
		try {
			dbmd = cnn.getMetaData();
			String version = "JDBC Driver name: " + dbmd.getDriverName()
					+ "\n" + "version: " + dbmd.getDriverVersion() + "\n"
					+ "major: " + dbmd.getDriverMajorVersion() + "\n"
					+ "minor: " + dbmd.getDriverMinorVersion();

			logger.info("MMDA node " + nodeName + " using " + version);
		} catch (SQLException e) {
			/*
			 * The driver details are only logged.
			 */

		}
		// Only the audit statements are built here; the message statements stay unset on this
		// path.
		makeAuditSQL();
	}

	/**
	 * Get the depth of the node.
	 * 
	 * @param cnn
	 *            The connection to use.
	 * @return The number of messages not in transit, or -1 if no row is
	 *         returned.
	 */
	@Override
	public int depth(Connection cnn) throws CommunicationException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		logger.debug(" DB2ReaderWriter depth() called for node: " + nodeName
				+ " depth: " + sDepth);
		int depth;
		try {
			ps = cnn.prepareStatement(sDepth);
			rs = ps.executeQuery();
			// COUNT(*) always returns one row, so -1 only appears if the driver returns none.
			if (rs.next()) {
				depth = rs.getInt(1);
				logger.debug("DB2ReaderWriter depth(): " + depth);
			} else {
				/*
				 * ---- If no rows are returned, 'depth' is set to -1.
				 */
				depth = -1;
				logger.debug("DB2ReaderWriter Setting depth() to -1: " + depth);
			}
		} catch (SQLException sqle) {
			throw new ReceptacleException(
					"SQL exception encountered getting depth", sqle);
		} finally {
			closeRs(rs);
			closeStmt(ps);
		}

		return depth;
	}

	/**
	 * Write the given message to this queue.
	 * 
	 * @param cnn
	 *            the connection to use.
	 * @param msg
	 *            The message.
	 */
	@Override
	public void putMessage(Connection cnn, Message msg,
			MessageTransformer mt) throws CommunicationException,
			RepositoryCacheException, ReceptacleException,
			BadMessageDefinitionException, FatalCommunicationException,
			MessageException {
		logger.debug("*********** DB2ReaderWriter.putMessage(): Entering");
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			if (msg == null) {
				logger.debug("DB2ReaderWriter.putMessage(): Message is null.");
			} else {
				logger.debug("DB2ReaderWriter.putMessage(): Message is:  "
						+ msg.getKey());
			}
			// Remember whether the message has changed, for the audit record.
			boolean hasChanged = msg.isModified();

			boolean isUpdate = this.setUpMesssage(msg, cnn);
			int rowsUpdated = 0;

			if (isUpdate) {
				logger
						.debug("DB2ReaderWriter.putMessage(): isUpdate == true. About to do update");
				ps = cnn.prepareStatement(sUpdate);
				// populatePs fills the shared columns first, and the two setLong calls after it
				// must come later so they overwrite the sequence and WHERE positions recorded by
				// makeSQL.
				populatePs(ps, msg, mt, isUpdate, false, false);
				MMDAKey mmdaKey = new MMDAKey(msg.getKey());
				// Each stored update bumps the sequence number, so a key held from before the
				// update no longer matches the stored row for sequence-aware locking.
				mmdaKey.incrementSeq();
				ps.setLong(updateMsgSeqIndex, mmdaKey.getSeq());
				ps.setLong(whereMsgIdIndex, mmdaKey.getID());
				rowsUpdated = ps.executeUpdate();
				closeStmt(ps);
				msg.setKey(mmdaKey.toString());
				if (rowsUpdated > 0) {
					msg.setModified(true);
					hasChanged = true;
				}

				logger
						.debug("DB2ReaderWriter.putMessage(): isUpdate == true, executed update statement, rowsUpdated = "
								+ rowsUpdated);
			}
			// An update that touched no row (or no update at all) falls back to inserting a new
			// row under a fresh id from the message sequence.
			if (rowsUpdated == 0) {
				logger
						.debug("DB2ReaderWriter.putMessage(): Rows updated == 0. About to insert");
				isUpdate = false;

				long id = getIdFromSequence(cnn, MESSAGE_SEQUENCE);
				double messageId = convertToLong(id);

				msg.setField("MessageID", messageId);

				ps = cnn.prepareStatement(sInsert);
				populatePs(ps, msg, mt, isUpdate, false, false);
				ps.execute();
				closeStmt(ps);

				// The new key uses sequence 1 because the insert writes the literal 1 into
				// MESSAGESEQUENCEID.
				long messageSeq = 1;
				MMDAKey mmdaKey = new MMDAKey(convertToLong(messageId),
						messageSeq);

				msg.setKey(mmdaKey.toString());

				logger
						.debug("DB2ReaderWriter.putMessage(): Executed prepared statement for insert.");
			}
			String msgImage = null;
			long customerId = convertToLong(msg.getDouble("CustomerID"));
			String msgType = msg.getString("MeridianMessageType");

			logger.debug("DB2ReaderWriter.putMessage(): About to write audit.");

			long msgId = convertToLong(msg.getDouble("MessageID"));

			// An unchanged message writes an audit without an image, using the eight-column
			// insert.
			if (hasChanged) { // Only build the message image if it has changed
				msgImage = mt.serialise(msg);
			}
			writeAudit(cnn, msgId, msgImage, "", customerId, msgType, msg
					.getAction(), hasChanged, msg);

			logger.debug("DB2ReaderWriter.putMessage(): Written audit record.");

			((com.oblatro.meridian.runtime.message.MessageImpl) msg).setAction("");

		} catch (SQLException sqle) {
			throw new ReceptacleException(
					"SQL exception encountered putting message", sqle);
		} finally {
			closeRs(rs);
			closeStmt(ps);
			logger.debug("*********** DB2ReaderWriter.putMessage(): Exiting");
		}
	}

	private List getMessageContents(PreparedStatement ps, Connection cnn,
			boolean justBrowsing, int offset, int count)
			throws CommunicationException {
		List messageContents = new ArrayList();
		ResultSet rs = null;
		PreparedStatement upPs = null;
		try {
			int skipped = 0;
			int got = 0;
			rs = ps.executeQuery();
			// The first offset rows are skipped, so offset 10 and count 5 return the 11th to 15th
			// rows in id and sequence order.
			while (skipped < offset && rs.next()) {
				skipped++;
			}
			while (rs.next() && got < count) {
				got++;
				String msgXml = rs.getString("DATAFIELDS");
				String meridianMessageType = rs.getString("MERIDIANMESSAGETYPE");

				Message msg = mmdaReceptacle.parseMessage(msgXml,
						meridianMessageType);
				// The key's id comes from the parsed MessageID field, not the MESSAGEID column.
				long msgId = convertToLong(msg.getDouble("MessageID"));
				long messageSeq = rs.getLong("MESSAGESEQUENCEID");
				MMDAKey mmdaKey = new MMDAKey(msgId, messageSeq);

				msg.setKey(mmdaKey.toString());

				Content content = new Content();
				content.key = msg.getKey();
				content.timestamp = new Date();
				content.message = msg;
				content.size = 99999;

				messageContents.add(content);
			}
		} catch (SQLException sqle) {
			throw new ReceptacleException(
					"SQL exception encountered getting message", sqle);
		} catch (CommunicationException ce) {
			throw ce;
		} catch (MeridianException me) {
			throw new ReceptacleException("Error getting message", me);
		} finally {
			closeRs(rs);
			closeStmt(ps);
			closeStmt(upPs);
		}

		return messageContents;
	}

	private List getMessages(PreparedStatement ps, Connection cnn,
			boolean justBrowsing, int offset, int count)
			throws CommunicationException {
		List messages = new ArrayList();
		ResultSet rs = null;
		PreparedStatement upPs = null;
		try {
			int skipped = 0;
			int got = 0;
			rs = ps.executeQuery();
			while (skipped < offset && rs.next()) {
				skipped++;
			}
			while (rs.next() && got < count) {
				got++;
				String msgXml = rs.getString("DATAFIELDS");
				String meridianMessageType = rs.getString("MERIDIANMESSAGETYPE");

				Message msg = mmdaReceptacle.parseMessage(msgXml,
						meridianMessageType);
				long messageId = rs.getLong("MESSAGEID");
				long messageSeq = rs.getLong("MESSAGESEQUENCEID");

				// This key joins id and sequence with "|", taken from the columns.
				msg.setKey(messageId + "|" + messageSeq);

				messages.add(msg);
			}
		} catch (SQLException sqle) {
			throw new ReceptacleException(
					"SQL exception encountered getting messages", sqle);
		} catch (CommunicationException ce) {
			throw ce;
		} catch (MeridianException me) {
			throw new ReceptacleException("Error getting messages", me);
		} finally {
			closeRs(rs);
			closeStmt(ps);
			closeStmt(upPs);
		}

		return messages;
	}

	/**
	 * Browse a particular message.
	 * 
	 * @param cnn
	 *            the connection to use.
	 * @param key
	 *            The message id.
	 * @return The message.
	 */
	@Override
	public Message browseMessage(Connection cnn, String key)
			throws RepositoryCacheException, CommunicationException,
			FatalCommunicationException, MessageNotFoundException {
		logger.debug("Attempting to browse message on node: " + nodeName
				+ " with key: " + key);
		PreparedStatement ps = null;
		// The sequence part of the key is not used; any free row with this id matches.
		MMDAKey mmdaKey = new MMDAKey(key);
		try {
			ps = cnn.prepareStatement(sBrowseMsgByKey);
			ps.setLong(1, mmdaKey.getID());
		} catch (SQLException sqle) {
			throw new ReceptacleException(
					"SQL exception encountered browsing message with key " + key,
					sqle);
		}

		// The single-argument getMessage closes the statement.
		return getMessage(ps);
	}

	/**
	 * Browse messages from this queue.
	 * 
	 * @param cnn
	 *            the connection to use.
	 * @param offset
	 *            The offset into the result set from which to return data.
	 * @param count
	 *            The number of messages to return.
	 * @return The list of messages.
	 */
	@Override
	public List browseMessages(Connection cnn, int offset, int count)
			throws CommunicationException, RepositoryCacheException,
			MessageException, FatalCommunicationException {
		logger.debug("Attempting to browse messages on node: " + nodeName
				+ " with offset: " + offset + " with count: " + count);
		PreparedStatement ps = null;
		try {
			ps = cnn.prepareStatement(sBrowseMsgs);
		} catch (SQLException sqle) {
			throw new ReceptacleException(
					"SQL exception encountered browsing messages on node "
							+ nodeName, sqle);
		}

		return getMessages(ps, cnn, true, offset, count);
	}

	/**
	 * Browse message contents.
	 * 
	 * @param cnn
	 *            the connection to use.
	 * @param offset
	 *            The offset into the result set from which to return data.
	 * @param count
	 *            The number of message contents to return.
	 * @return The list of message contents.
	 */
	@Override
	public List browseContents(Connection cnn, int offset, int count)
			throws CommunicationException, RepositoryCacheException,
			MessageException, FatalCommunicationException {
		logger.debug("Attempting to browse message contents on node: "
				+ nodeName + " with offset: " + offset + " with count: "
				+ count);
		PreparedStatement ps = null;
		try {
			ps = cnn.prepareStatement(sBrowseMsgs);
		} catch (SQLException sqle) {
			throw new ReceptacleException(
					"SQL exception encountered browsing message on node "
							+ nodeName, sqle);
		}

		return getMessageContents(ps, cnn, true, offset, count);
	}

	/**
	 * Delete a particular message. Does nothing for DB2.
	 * 
	 * @param cnn
	 *            the connection to use.
	 * @param key
	 *            The message id.
	 */
	@Override
	public void deleteMessage(Connection cnn, String key)
			throws CommunicationException {
	}

	/**
	 * Get a particular message from the given node.
	 * 
	 * @param cnn
	 *            the connection to use.
	 * @param key
	 *            The message id.
	 * @param queueName
	 *            the node name
	 * @return The message.
	 */
	@Override
	public Message getMessageFromNode(Connection cnn, String key,
			String queueName) throws CommunicationException,
			RepositoryCacheException, MessageException,
			FatalCommunicationException, MessageNotFoundException {
		logger.debug("Attempting to get message from node: " + queueName
				+ " with key: " + key);

		try {
			Thread.currentThread().sleep(5000);
		} catch (InterruptedException e) {
		}

		PreparedStatement ps = null;
		MMDAKey mmdaKey = new MMDAKey(key);
		String guid = GUIDGenerator.getUID();
		try {
			// The lock is limited to the named queue and the exact id and sequence from the key.
			ps = cnn.prepareStatement(sLockForGetForNodeByKey);
			ps.setString(1, guid);
			ps.setString(2, queueName);
			ps.setLong(3, mmdaKey.getID());
			ps.setLong(4, mmdaKey.getSeq());
		} catch (SQLException sqle) {
			throw new ReceptacleException(
					"SQL exception encountered getting message with key " + key,
					sqle);
		}

		Message msg = getMessage(ps, cnn, guid);
		// Null here means the row was missing, already in transit, or held a different sequence.
		if (msg == null) {
			logger.warn("**** WARNING **** Message with key/MessageID " + key
					+ " not found on node " + queueName);
			throw new MessageNotFoundException(
					"Message with key/MessageID " + key + " not found on node "
							+ queueName);
		}
		return msg;
	}

	/**
	 * Writes audit records.
	 * 
	 * @param cnn
	 *            the connection to use.
	 * @param msgId
	 *            The id of the message in the audit trail.
	 * @param msgImage
	 *            The serialised message image.
	 * @param auditNDF
	 *            The audit ndf.
	 * @param custId
	 *            The customer id.
	 * @param msgType
	 *            The message type.
	 * @param lastAction
	 *            The last action, included in the audit narrative.
	 * @param hasChanged
	 *            Whether the message has changed.
	 */
	@Override
	public void writeAudit(Connection cnn, long msgId, String msgImage,
			String auditNDF, long custId, String msgType, String lastAction,
			boolean hasChanged) throws CommunicationException {
		writeAudit(cnn, msgId, msgImage, auditNDF, custId, msgType, lastAction,
				hasChanged, null, nodeName);
	}

	@Override
	public void writeAudit(Connection cnn, long msgId, String msgImage,
			String auditNDF, long custId, String msgType, String lastAction,
			boolean hasChanged, String nodeName) throws CommunicationException {
		writeAudit(cnn, msgId, msgImage, auditNDF, custId, msgType, lastAction,
				hasChanged, null, nodeName);
	}

	@Override
	public void writeAudit(Connection cnn, long msgId, String msgImage,
			String auditNDF, long custId, String msgType, String lastAction,
			boolean hasChanged, Message msg) throws CommunicationException {
		writeAudit(cnn, msgId, msgImage, auditNDF, custId, msgType, lastAction,
				hasChanged, msg, nodeName);
	}

	@Override
	public void writeAudit(Connection cnn, long msgId, String msgImage,
			String auditNDF, long custId, String msgType, String lastAction,
			boolean hasChanged, Message msg, String nodeName)
			throws CommunicationException {

		PreparedStatement ps = null;
		ResultSet rs = null;

		logger.debug("Writing audit for message: " + msgId);
		try {
			if (hasChanged) {
				ps = cnn.prepareStatement(sInsertAudit);
			} else {
				ps = cnn.prepareStatement(sInsertAuditUnchangedMsg);
			}
			long auditId = getIdFromSequence(cnn, AUDIT_SEQUENCE);
			ps.setLong(1, auditId);
			ps.setLong(2, msgId);
			ps.setLong(3, custId);

			Timestamp now = new Timestamp(System.currentTimeMillis());
			ps.setTimestamp(4, now);

			String username = "SYSTEM";
			String msgUsername = null;

			// Use the message's username if it has one.
			if (msg != null) {
				msgUsername = ((MessageImpl) msg).getUsername();
				if (msgUsername != null) {
					username = msgUsername;
				}
			}

			MeridianInstallationProperties appProps = null;

			try {
				appProps = MeridianInstallationProperties.getInstance();
			} catch (PropertiesException pe) {
				logger.warn(pe.getMessage());
			}

			// With security enabled, the run-as principal, mapped through the repository cache,
			// replaces both SYSTEM and the message's own username.
			if (appProps != null
					&& appProps.getProperty("meridian.security.enabled") != null
					&& new Boolean(appProps
							.getProperty("meridian.security.enabled"))
							.booleanValue()) {
				try {
					Subject subject = SecurityAuthorisation.getRunAsSubject();

					Set principals = subject.getPrincipals();
					username = ((Principal) principals.iterator().next())
							.getName();

					// Map the principal name to a username.
					username = RepositoryCache.retrieveUsername(username);

					// Names longer than 40 characters fall back to SYSTEM.
					if ((username != null) && (username.trim().length() > 0)
							&& (username.trim().length() > 40)) {
						username = "SYSTEM";
					}
				} catch (Exception e) {
					logger.error("Error getting user credentials: "
							+ e.getMessage());
				}
			}
			logger.debug("DB2ReaderWriter invoked with username '" + username
					+ "'");
			ps.setString(5, username);

			// Only mention the action when there is one.
			String narrative = "Message routed";
			if ((lastAction != null) && (lastAction.length() > 0)) {
				narrative = "Message routed on action " + lastAction;
			}

			ps.setString(6, narrative);
			ps.setString(7, nodeName);
			ps.setString(8, msgType);

			/*
			 * ---- The message image is only written if the message has
			 * actually ---- changed.
			 */

			if (hasChanged)
				ps.setString(9, msgImage);
			ps.execute();

			if (hasChanged) {
				// The extra audit for a changed message shares this audit key, so it must follow
				// the insert that uses it.
				writeCsmAudit(msg, auditId, username); 
			}

			closeStmt(ps);
		} catch (SQLException sqle) {
			throw new ReceptacleException(
					"SQL exception encountered writing audit", sqle);
		} finally {
			closeRs(rs);
			closeStmt(ps);
		}
	}

	private void makeSQL() {

		// nodeName is put straight into the SQL text, so it must be set before open is called, and
		// these strings hold only that node's queue.
		sDepth = "SELECT COUNT(*) FROM MESSAGES WHERE INTRANSIT IS NULL AND QUEUE = '"
				+ nodeName + "'";

		sSelectForLockForGet = "SELECT MESSAGEID FROM MESSAGES WHERE INTRANSIT IS NULL AND QUEUE = '"
				+ nodeName + "' ORDER BY MESSAGEID FETCH FIRST ROW ONLY";

		sLockForGet = "UPDATE MESSAGES SET INTRANSIT = ? WHERE INTRANSIT IS NULL AND QUEUE = '"
				+ nodeName + "' AND MESSAGEID = ?";

		sLockForGetByKey = "UPDATE MESSAGES SET INTRANSIT = ? WHERE INTRANSIT IS NULL AND MESSAGEID = ? AND MESSAGESEQUENCEID = ?";

		sLockForGetForNodeByKey = "UPDATE MESSAGES SET INTRANSIT = ? WHERE INTRANSIT IS NULL AND QUEUE = ? AND MESSAGEID = ? AND MESSAGESEQUENCEID = ?";

		sGetMsg = "SELECT DATAFIELDS, MERIDIANMESSAGETYPE, MESSAGESEQUENCEID FROM MESSAGES WHERE INTRANSIT = ?";

		sBrowseMsgByKey = "SELECT DATAFIELDS, MERIDIANMESSAGETYPE, MESSAGESEQUENCEID FROM MESSAGES WHERE INTRANSIT IS NULL AND MESSAGEID = ?";

		sBrowseMsgByKeyAndQueue = "SELECT DATAFIELDS, MERIDIANMESSAGETYPE, MESSAGESEQUENCEID FROM MESSAGES WHERE INTRANSIT IS NULL AND MESSAGEID = ?";

		sBrowseMsgs = "SELECT DATAFIELDS, MERIDIANMESSAGETYPE, MESSAGEID, MESSAGESEQUENCEID FROM MESSAGES WHERE INTRANSIT IS NULL AND QUEUE = '"
				+ nodeName + "' ORDER BY MESSAGEID, MESSAGESEQUENCEID";

		// Message writing also writes audits, so the audit statements are always built alongside
		// the message ones.
		makeAuditSQL();

		StringBuffer cols = new StringBuffer("");
		StringBuffer vals = new StringBuffer("");
		StringBuffer updates = new StringBuffer("");

		int insertArgs = 0;
		int updateArgs = 0;
		int numQMarks = 1;
		String placeHolder = "?";

		// This builds the INSERT and UPDATE text and records two parameter positions, which
		// putMessage must match. MESSAGESEQUENCEID gets no insert placeholder because the insert
		// always writes the literal 1. MESSAGEID, LICENSESTATUS, LICENSEINFO and MYKEY (which populatePs
		// binds on insert only) are never SET by the update.
		for (Iterator i = columns.iterator(); i.hasNext();) {
			MmdaColumn col = (MmdaColumn) i.next();

			String colName = col.getOriginalColumnName();
			logger.debug("DB2ReaderWriter.makeSQL(): Iterating over column "
					+ colName + ", numQMarks = " + numQMarks);
			if (colName.equalsIgnoreCase("MESSAGESEQUENCEID")) {
				// This is the update placeholder that will hold the sequence number, because the
				// update placeholder for this column is added next, at the current count.
				updateMsgSeqIndex = numQMarks;
			} else {
				cols.append(", ");
				cols.append(colName);
				vals.append(", ");
				vals.append(placeHolder);
			}

			if (!col.getOriginalColumnName().equalsIgnoreCase("MESSAGEID")
					&& !col.getOriginalColumnName().equalsIgnoreCase(
							"LICENSESTATUS")
					&& !col.getOriginalColumnName().equalsIgnoreCase(
							"LICENSEINFO")
					&& !col.getOriginalColumnName().equalsIgnoreCase("MYKEY")) {
				if (numQMarks > 1) {
					updates.append(", ");
				}
				// numQMarks counts update placeholders plus one. With columns MESSAGEID,
				// MESSAGESEQUENCEID, QUEUE the update is "SET MESSAGESEQUENCEID = ?, QUEUE = ?
				// WHERE MESSAGEID = ?", updateMsgSeqIndex is 1 and whereMsgIdIndex is 3.
				numQMarks++;
				updates.append(colName + " = " + placeHolder);
			}
		}

		// cols and vals each start with ", ", so the fixed first entry goes in front, e.g.
		// "(MESSAGESEQUENCEID , MESSAGEID, QUEUE)" with "(1, ?, ?)".
		String sMsgFields = "(MESSAGESEQUENCEID " + cols + ")";
		String sMsgValues = "(1" + vals + ")";

		sInsert = "INSERT INTO MESSAGES " + sMsgFields + " VALUES "
				+ sMsgValues;

		sUpdate = "UPDATE MESSAGES SET " + updates + " WHERE MESSAGEID = "
				+ "?";

		// The WHERE placeholder follows every SET placeholder, so its index is one past the last
		// one.
		whereMsgIdIndex = numQMarks;

		logger.debug("DB2ReaderWriter created the following SQL for node: "
				+ nodeName + "\n" + " for DEPTH: " + sDepth + "\n"
				+ " for GET: " + sGetMsg + "\n"
				+ " for SelectForLockForGet: " + sSelectForLockForGet + "\n"
				+ " for LockForGet: " + sLockForGet + "\n"
				+ " for BROWSE BY KEY " + sBrowseMsgByKey + "\n"
				+ " for BROWSING: " + sBrowseMsgs + "\n" + " for INSERT: "
				+ sInsert + "\n" + " for UPDATE: " + sUpdate + "\n"
				+ " for INSERT AUDIT: " + sInsertAudit + "\n"
				+ " for INSERT AUDIT (Unchanged msg): "
				+ sInsertAuditUnchangedMsg);
	}

	private void makeAuditSQL() {
		sInsertAudit = "INSERT INTO AUDITS (AUDITKEY, MESSAGEID, CUSTOMERID, ACTIONDATETIME, USERID, AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE, MESSAGEIMAGE) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";

		sInsertAuditUnchangedMsg = "INSERT INTO AUDITS (AUDITKEY, MESSAGEID, CUSTOMERID, ACTIONDATETIME, USERID, AUDITNARRATIVE, QUEUE, MERIDIANMESSAGETYPE) VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
	}

	/**
	 * Get a generated key from the supplied sequence for a new message or audit
	 * entry, trying up to three times on SQL errors.
	 * 
	 * @param cnn
	 *            java.sql.Connection - the current connection to use
	 * @param sequenceName
	 *            String - the name of the sequence to generate the id from
	 * @return long the id read from the sequence.
	 * @throws ReceptacleException
	 *             Thrown if the id cannot be generated.
	 */
	@Override
	public long getIdFromSequence(Connection cnn, String sequenceName)
			throws ReceptacleException {
		Statement stmt = null;
		ResultSet rs = null;
		long key = 0;

		// Up to three attempts, with a one second pause after each of the first two SQL failures.
		// The third failure is thrown, so the worst case waits about two seconds first.
		int i = 1;
		try {
			while (i <= 3) {
				try {
					stmt = cnn.createStatement();
					// DB2 sequence values are read through the one-row SYSIBM.SYSDUMMY1 table.
					rs = stmt.executeQuery("SELECT NEXTVAL FOR " + sequenceName
							+ " FROM SYSIBM.SYSDUMMY1");
					if (rs.next()) {
						key = rs.getInt(1);
					} else {
						// should not get here
						throw new ReceptacleException(
								"Failed to generate new key from sequence "
										+ sequenceName);
					}

					// A value was read, so no further attempts are made.
					break; // exit loop on successful processing
				} catch (SQLException sqle) {
					if (i < 3) {
						try {
							Thread.currentThread().sleep(1000);
						} catch (InterruptedException e) {
						}
						i++;
						continue;
					}
					throw new ReceptacleException(
							"SQL exception encountered getting key from sequence "
									+ sequenceName, sqle);
				}
			}
		} finally {
			closeRs(rs);
			closeStmt(stmt);
		}

		return key;
	}

	/**
	 * Get a message from this queue.
	 * 
	 * @param cnn
	 *            the connection to use.
	 * @return The message.
	 */
	@Override
	public Message getMessage(Connection cnn) throws RepositoryCacheException,
			CommunicationException, FatalCommunicationException,
			MessageNotFoundException {

		logger.debug("*********** DB2ReaderWriter.getMessage(): Entering");
		logger.debug("Attempting to get message from node " + nodeName);

		String guid = GUIDGenerator.getUID();
		PreparedStatement psSelectForLockForGet = null;
		ResultSet rs = null;
		PreparedStatement psLockForGet = null;
		long messageId = 0;

		try {
			// Need to do two steps, first get the id of a message available
			// for locking,
			psSelectForLockForGet = cnn.prepareStatement(sSelectForLockForGet);
			// Claiming takes two steps: this query only finds the lowest MESSAGEID still free on
			// this node, and the UPDATE below claims it only while INTRANSIT is still null. When
			// two readers pick the same id, just one UPDATE changes a row; the other gets zero
			// rows and returns null.
			rs = psSelectForLockForGet.executeQuery();
			logger
					.debug("**** prepared statement: sSelectForLockForGet executed successfully.");
			if (rs.next()) {
				messageId = rs.getLong(1);
				logger.debug("**** got messageid from fetching first row : "
						+ messageId);
			} else {
				// With no free row, messageId stays 0 and the lock UPDATE runs anyway, matches
				// nothing, and the call returns null.
				logger.debug("**** no records found in messages table.");
			}
			// then use that id to lock the message.
			psLockForGet = cnn.prepareStatement(sLockForGet);
			psLockForGet.setString(1, guid);
			psLockForGet.setLong(2, messageId);
			logger.debug("alex setString Intransit with new guid  "
					+ guid);
		} catch (SQLException sqle) {
			throw new ReceptacleException(
					"SQL exception encountered getting message", sqle);
		}
		// Examine the result table to find out if we have locked any message.
		Message msg = getMessage(psLockForGet, cnn, guid);
		logger.debug("*********** DB2ReaderWriter.getMessage(): Exiting");
		return msg;
	}

	private Message getMessage(PreparedStatement ps, Connection cnn,
			String guid) throws RepositoryCacheException,
			CommunicationException, FatalCommunicationException,
			MessageNotFoundException {
		Message msg = null;
		PreparedStatement getPs = null;
		try {
			// update the messages table, try to set the 'INTRANSIT' lock field
			// to the supplied guid.
			int numRows = ps.executeUpdate();
			if (numRows == 1) {
				getPs = cnn.prepareStatement(sGetMsg);
				getPs.setString(1, guid);
				msg = getMessage(getPs);
			}
		} catch (SQLException sqle) {
			// SQL failures while locking surface as MessageNotFoundException, so callers treat
			// them like an empty queue or a lost race.
			logger.warn("DB2ReaderWriter.getMessage(ps,cnn,guid=" + guid
					+ ") node " + nodeName
					+ " failed to get update lock due to SQL exception " + sqle);
			throw new MessageNotFoundException(
					"Failed to get message lock on node " + nodeName
							+ " due to " + sqle);
		} finally {
			// This closes the lock statement the caller prepared, so callers must not reuse it.
			closeStmt(ps);
		}

		return msg;
	}

	private Message getMessage(PreparedStatement ps)
			throws RepositoryCacheException, CommunicationException,
			FatalCommunicationException, MessageNotFoundException {
		Message msg = null;
		ResultSet rs = null;

		try {
			rs = ps.executeQuery();
			// Only the first row is used. With none, null is returned and callers decide whether
			// that is an error.
			if (rs.next()) {
				String msgText = rs.getString("DATAFIELDS");
				String meridianMessageType = rs.getString("MERIDIANMESSAGETYPE");

				msg = mmdaReceptacle.parseMessage(msgText, meridianMessageType);
				long msgId = convertToLong(msg.getDouble("MessageID"));
				long messageSeq = rs.getLong("MESSAGESEQUENCEID");
				MMDAKey mmdaKey = new MMDAKey(msgId, messageSeq);
				msg.setKey(mmdaKey.toString());
			}
		} catch (SQLException sqle) {
			logger
					.warn("DB2ReaderWriter.getMessage abandoning after SQL exception encountered getting message: "
							+ sqle);
			throw new MessageNotFoundException(
					"Failed to get message from node " + nodeName
							+ " due to SQL exception " + sqle);
		} catch (MessageException me) {
			throw new ReceptacleException(
					"Message exception encountered getting message", me);
		} finally {
			// The statement is closed here, so each lookup prepares its own.
			closeStmt(ps);
			closeRs(rs);
			logger
					.debug("DB2ReaderWriter.getMessage finally closed ps and rs");
		}

		return msg;
	}

	/**
	 * Get a particular message from this queue.
	 * 
	 * @param cnn
	 *            the connection to use.
	 * @param key
	 *            The message id.
	 * @return The message.
	 */
	@Override
	public Message getMessage(Connection cnn, String key)
			throws RepositoryCacheException, CommunicationException,
			FatalCommunicationException, MessageNotFoundException {
		logger.debug("*********** DB2ReaderWriter.getMessage(): Entering");
		logger.debug("Attempting to get message from node: " + nodeName
				+ " with key: " + key);
		PreparedStatement ps = null;
		MMDAKey mmdaKey = new MMDAKey(key);
		String guid = GUIDGenerator.getUID();
		try {
			// Match on the sequence number too when the key carries one,
			// otherwise lock by message id on this node.
			if (mmdaKey.getSeq() > 0) {
				ps = cnn.prepareStatement(sLockForGetByKey);
				ps.setString(1, guid);
				ps.setLong(2, mmdaKey.getID());
				ps.setLong(3, mmdaKey.getSeq());
			} else {
				ps = cnn.prepareStatement(sLockForGet);
				ps.setString(1, guid);
				ps.setLong(2, mmdaKey.getID());
			}

		} catch (SQLException sqle) {
			throw new ReceptacleException(
					"SQL exception encountered getting message with key " + key,
					sqle);
		}
		Message msg = getMessage(ps, cnn, guid);
		if (msg == null) {
			throw new MessageNotFoundException("Message with key/MessageID "
					+ key + " not found on node " + nodeName);
		}
		logger.debug("*********** DB2ReaderWriter.getMessage(): Exitting");
		return msg;
	}

}
