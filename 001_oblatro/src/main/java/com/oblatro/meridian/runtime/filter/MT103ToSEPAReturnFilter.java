package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.NoMessageDefinitionException;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Filter which converts an incoming MT103 Return message into a SEPA pacs.004 message
 */
public class MT103ToSEPAReturnFilter extends MessageManagerFilter {
	/** Logger. */
	public static Logger logger = Logger
			.getLogger(MT103ToSEPAReturnFilter.class);

	/**
	 * Default node where the Credit Transfer is held, used when the
	 * CreditTransferHoldingNode property is blank.
	 */
	public static final String CREDITTRANSFERHOLDING_DEFAULT = "ProcessedSEPA";
	private String ctHoldingNode = null;

	/**
	 * Executes the filter.
	 * 
	 * @param msg
	 *            the {@link Message} to execute against.
	 * @param context
	 *            the {@link FilterContext} the filter is running in.
	 * @param sessionContext
	 *            the {@link SessionContext} the message is running in.
	 * @throws TransactionalException
	 *             if an unexpected system error occurs.
	 * @return the {@link FilterResult} of the filter.
	 */
	@Override
	public FilterResult execute(Message msg, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {
		logger.debug(getClass().getName() + ".execute() called...");
		FilterResult filterResult = new FilterResult();
		// The holding node property is read on every call, so a blank or missing value falls back
		// to ProcessedSEPA each time.
		ctHoldingNode = (String) props.get("CreditTransferHoldingNode");
		if (Text.isBlank(ctHoldingNode))
			ctHoldingNode = CREDITTRANSFERHOLDING_DEFAULT;

		if (isMT103Return(msg)) {

			// Browse the credit transfer holding queue on this node
			Node node = context.getNode(context.getNodeName());
			Message creditTransferMsg = getMessage(msg, ctHoldingNode, node);

			Message returnMsg = getUnpopulatedMessage(context, "Return");
			// the reason code follows the first '/' after the first line break
			String reasonCode = msg.getString("SenderToReceiverInfo");
			// The search is for the two-character text backslash-n, not a real newline; if it is
			// absent, lineBreakPos is -1 and the slash search starts at 0.
			int lineBreakPos = reasonCode.indexOf("\\n");
			int startPos = reasonCode.indexOf("/", lineBreakPos);
			// Takes exactly four characters after the slash, e.g. "...\n/AC01/..." gives "AC01";
			// fewer than four remaining characters throws StringIndexOutOfBoundsException.
			reasonCode = reasonCode.substring(startPos + 1, startPos + 5);

			if (logger.isDebugEnabled())
				logger.debug("First line break found at " + lineBreakPos
						+ " / found at " + startPos + " reasonCode "
						+ reasonCode);

			try {
				// Any failure while building the pacs.004 return is wrapped in a FilterException,
				// so none of the partly set fields on returnMsg are ever returned.
				SepaReturnMessage.createReturnMessage(creditTransferMsg
						.getMessage("pacs_008_001_02"), returnMsg
						.getMessage("pacs_004_001_02"), reasonCode,
						getInterbankSettlementAmount(creditTransferMsg), null);

				SepaReturnMessage.setHeaderFields(returnMsg, msg
						.getString("DestinationAddress"),
						"pacs_004_001_02", creditTransferMsg, creditTransferMsg
								.getMessage("pacs_008_001_02"));
				// Set the SepaReturnMessageID
				returnMsg
						.setField("SepaReturnMessageID", msg
								.getDouble("MessageID"));
				// Set the SEPAPaymentMessageID
				returnMsg.setField("SepaPaymentMessageID",
						creditTransferMsg
								.getDouble("MessageID"));
			} catch (Exception e) {
				throw new FilterException(
						"Error creating SEPA Return message from given SEPA CT message",
						e);
			}

			// Return the SEPA Return message instead of the original MT103
			// Return
			filterResult.setMessage(returnMsg);
			// Both branches report result 0; only the message returned differs.
			filterResult.setResult(0);

		} else {
			// Return the original message
			filterResult.setMessage(msg);
			filterResult.setResult(0);

		}
		return filterResult;
	}

	/**
	 * Retrieve the SEPAPaymentMessage InterbankSettlementAmount if it is a
	 * SEPA CreditTransfer
	 */
	private String getInterbankSettlementAmount(Message creditTransferMsg)
			throws DataTypeException, MessageException {
		String amount = null;
		// Only a CreditTransfer with at least one FIToFICstmrCdtTrf block yields an amount;
		// otherwise null is passed on.
		if ("CreditTransfer".equals(creditTransferMsg
				.getString("ExternalMessageType"))) {
			Message pacs008 = creditTransferMsg
					.getMessage("pacs_008_001_02");
			RepeatBlock pacs008MsgRoot = pacs008
					.getRepeatBlock("FIToFICstmrCdtTrf");
			if (pacs008MsgRoot.next()) {
				RepeatBlock cdtTrfTxInfRB = pacs008MsgRoot
						.getRepeatBlock("CdtTrfTxInf");
				// Only the first CdtTrfTxInf transaction is read; the next() result is not
				// checked.
				cdtTrfTxInfRB.next();
				amount = cdtTrfTxInfRB
						.getString("IntrBkSttlmAmt");
			}
		}
		return amount;
	}

	private Message getUnpopulatedMessage(FilterContext context,
			String messageName) throws NoMessageDefinitionException,
			RepositoryCacheException {
		RepositoryCache repCache = RepositoryCache.getInstance();
		Message message = repCache.getNewMessageSlashDelim(repCache
				.getNodeConfig(context.getNodeName()).getSystem(), messageName);
		return message;
	}

	/**
	 * Get the message from queue. Firstly lookup messageID in the MESSAGES
	 * table by host ID and TRN of the source message, then browse the queue
	 * for it.
	 * 
	 * @throws MessageException
	 * @throws DataTypeException
	 */
	private Message getMessage(Message sourceMessage, String queue, Node node)
			throws DataTypeException, MessageException {

		// Missing /MREF/ or no matching MESSAGES row ends here with IllegalStateException before
		// the queue is browsed.
		int messageId = getMessageIDWithTRN(getMessageTRN(sourceMessage),
				sourceMessage.getString("HostID"));
		try {	
	
			Message message = node.browseMessage(queue, String.valueOf(messageId));
			return message;
	
		} catch (MeridianException me) {
			throw (IllegalStateException) new IllegalStateException(
					"Could not retrieve message from queue").initCause(me);
		}
	}

	/**
	 * Get the TRN number of the MT103 Return message from the
	 * SenderToReceiverInformation field. Look for /MREF/ and read in next 16
	 * chars, stopping on \n
	 * 
	 * @throws MessageException
	 * @throws DataTypeException
	 */
	private String getMessageTRN(Message msg) throws DataTypeException,
			MessageException {
		String msgTRN = "";
		String senderToReceiverInfo = msg
				.getString("SenderToReceiverInfo");
		if (logger.isDebugEnabled())
			logger.debug("SenderToReceiverInfo " + senderToReceiverInfo);
		int pos = senderToReceiverInfo.indexOf("/MREF/");
		if (pos >= 0) {
			if (logger.isDebugEnabled())
				logger.debug("Found /MREF/");
			int crlfPos = senderToReceiverInfo.indexOf("\\n", pos);
			// A backslash-n within the 16 characters ends the TRN one character early, dropping
			// the character before the break.
			if (crlfPos > 0 && crlfPos < pos + 6 + 16)
				msgTRN = senderToReceiverInfo.substring(pos + 6, crlfPos - 1);
			else if (senderToReceiverInfo.length() > pos + 6 + 16)
				msgTRN = senderToReceiverInfo.substring(pos + 6, pos + 6 + 16);
			else
				msgTRN = senderToReceiverInfo.substring(pos + 6);
			if (logger.isDebugEnabled())
				logger.debug("Extracted msgTRN " + msgTRN);
			return msgTRN;
		}
		throw new IllegalStateException(
				"Could not retrieve TRN of original MT103 from field 72 "
						+ senderToReceiverInfo);

	}

	/**
	 * Get the MessageID of the original MT103 Message. The Message is
	 * identified by searching for the host and msgTRN number in the MESSAGES
	 * table
	 */
	private int getMessageIDWithTRN(String msgTRN, String hostID) {

		// lookup the SEPAPAYMENTMESSAGEID for the given HOSTID and TRNO of
		// the MT103
		String sqlQuery = "SELECT SEPAPAYMENTMESSAGEID FROM MESSAGES WHERE HOSTID = '"
				+ escapeSql(hostID) + "'" + " AND TRNO = '" + escapeSql(msgTRN) + "'"
				+ " AND EXTERNALMESSAGETYPE = 'MT103'";
		int msgID = getMessageID(sqlQuery, "SEPAPAYMENTMESSAGEID");
		if (logger.isDebugEnabled())
			logger.debug("MessageID of SEPA Credit Transfer is " + msgID);
		// getMessageID reports no matching row as -1, which becomes an exception here; a stored id
		// of 0 passes.
		if (msgID < 0)
			throw new IllegalStateException(
					"Original MT103 not found with TRN " + msgTRN);
		return msgID;
	}

	/**
	 * Doubles single quotes so a value can be used inside an SQL string literal.
	 */
	private static String escapeSql(String value) {
		// Null passes through as null, which is concatenated into the query as the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	private int getMessageIDWithTRNOriginal(String msgTRN, String hostID) {
		int msgID = 0;
		String sqlQuery = "";
		ResultSet rs = null;
		Statement stmt = null;
		Connection conn = null;
		try {
			conn = getConnection();
			stmt = createStmt(conn);
			// Only the first matching row is used if several MT103 records share a host ID and
			// TRN.
			stmt.setMaxRows(1);
			// lookup the SEPAPAYMENTMESSAGEID for the given HOSTID and TRNO
			// of the MT103
			sqlQuery = "SELECT SEPAPAYMENTMESSAGEID FROM MESSAGES WHERE HOSTID = '"
					+ escapeSql(hostID) + "'" + " AND TRNO = '" + escapeSql(msgTRN) + "'"
					+ " AND EXTERNALMESSAGETYPE = 'MT103'";
			if (logger.isDebugEnabled())
				logger.debug("Running query " + sqlQuery);
			rs = stmt.executeQuery(sqlQuery);
			if (rs.next()) {
				msgID = rs.getInt("SEPAPAYMENTMESSAGEID");
				if (logger.isDebugEnabled())
					logger.debug("MessageID of SEPA Credit Transfer is "
							+ msgID);
			} else
				throw new IllegalStateException(
						"Original MT103 not found with TRN " + msgTRN);

		} catch (PromptableFatalException pfe) {
			throw (IllegalStateException) new IllegalStateException(
					"PromptableFatalException: Could not retrieve Original MT103")
					.initCause(pfe);
		} catch (TransactionalException te) {
			throw (IllegalStateException) new IllegalStateException(
					"TransactionalException: Could not retrieve Original MT103")
					.initCause(te);
		} catch (SQLException sqle) {
			throw (IllegalStateException) new IllegalStateException(
					"SQLException: Could not retrieve Original MT103")
					.initCause(sqle);
		} finally {
			closeRs(rs);
			closeStmt(stmt);
			returnConnection(conn);
		}
		return msgID;
	}

	private int getMessageID(String sqlQuery, String fieldToRetrieve) {
		int msgID = 0;
		ResultSet rs = null;
		Statement stmt = null;
		Connection conn = null;
		try {
			conn = getConnection();
			stmt = createStmt(conn);
			// Only the first row is read; callers get -1 when nothing matches, so the row-missing
			// decision stays with them.
			stmt.setMaxRows(1);
			if (logger.isDebugEnabled())
				logger.debug("Running query " + sqlQuery);
			rs = stmt.executeQuery(sqlQuery);
			if (rs.next()) {
				msgID = rs.getInt(fieldToRetrieve);
				if (logger.isDebugEnabled())
					logger.debug("MessageID of SEPA Credit Transfer is "
							+ msgID);
			} else {
				msgID = -1;
			}

		} catch (PromptableFatalException pfe) {
			throw (IllegalStateException) new IllegalStateException(
					"PromptableFatalException: Could not retrieve Original MT103")
					.initCause(pfe);
		} catch (TransactionalException te) {
			throw (IllegalStateException) new IllegalStateException(
					"TransactionalException: Could not retrieve Original MT103")
					.initCause(te);
		} catch (SQLException sqle) {
			throw (IllegalStateException) new IllegalStateException(
					"SQLException: Could not retrieve Original MT103")
					.initCause(sqle);
		} finally {
			closeRs(rs);
			closeStmt(stmt);
			returnConnection(conn);
		}
		return msgID;
	}

}
