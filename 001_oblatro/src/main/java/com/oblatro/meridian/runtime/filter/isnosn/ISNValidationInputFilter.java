/*
 * Tracks the input sequence number in block 1 of each SWIFT_AckNak message for its session,
 * logical terminal and dispatch time, and raises a MeridianError when it does not follow the last
 * stored value. execute checks a feature switch, parses the message through getSwiftMessage, reads
 * the stored ISNOSN record, compares the numbers, then adds or updates the record. When the parsed
 * AckNak has unparsed text, updateMessageSessionSequence finds the original outbound message and
 * writes the session and sequence onto its MESSAGES row. execute must run first, because it sets
 * the jdbcTemplate field that the update method and identifyOriginalMsgFromAck use.
 */
package com.oblatro.meridian.runtime.filter.isnosn;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.runtime.common.ConnectorException;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.FilterCache;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.QBEISN;
import com.oblatro.meridian.userapi.domainobjects.ISNOSN;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.csm.swift.SwiftFinMessageService;
import com.oblatro.meridian.util.csm.swift.SwiftFinMessageServiceImpl;
import com.oblatro.meridian.util.switchablefeatures.identifier.SwitchIdentifierHelper;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.prowidesoftware.swift.model.SwiftBlock1;
import com.prowidesoftware.swift.model.SwiftBlock4;
import com.prowidesoftware.swift.model.SwiftMessage;
import com.prowidesoftware.swift.model.Tag;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@SuppressWarnings("PMD.DuplicateLiteralsShouldBeConstants")
public class ISNValidationInputFilter  extends AbstractISNOSNFilter {
	/**
	 * Parses the value of block 4 tag 177 as two-digit year, month, day, hour and minute; the
	 * resulting date is part of the query that finds the stored ISN record.
	 */
	private static final DateFormat DISPATCH_DATE_FORMAT = new SimpleDateFormat(
			"yyMMddHHmm");
	private static final Logger logger = Logger.getLogger(ISNValidationInputFilter.class);
	/**
	 * MessageFormat fills this with the expected ISN, the session number exactly as received, and
	 * the received ISN.
	 */
	private static final String ISN_ERROR_MSG = "An out of sequence SWIFT input message was recorded. The expected ISN was {0} for the session number {1} but the received ISN is {2}";
	/**
	 * Feature switch identifier, checked against the HostID and customer id on every execute call.
	 */
	private static final String ISN_SWITCH = "CORE000049";

	@Autowired
	private SwitchIdentifierHelper switchIdentifierHelper;

	@Autowired
	private DatasourceContext datasourceContext;

	/**
	 * Set at the start of each execute call from datasourceContext; updateMessageSessionSequence
	 * reads it, so that method relies on execute having run first on this prototype instance.
	 */
	private JdbcTemplate jdbcTemplate;

	@Override
	public FilterResult execute(final Message msg, final FilterContext context, final SessionContext sessionContext)
			throws TransactionalException {
		final FilterResult filterResult = new FilterResult();
		filterResult.setMessage(msg);
		
		final String hostId = msg.getString("HostID");
		jdbcTemplate = datasourceContext.getJdbcTemplate();
		
		try {
			// getCustomerId turns a CustomerID of 0 into 1 before the switch lookup; when the
			// switch is off, result 0 is returned before anything is parsed or stored.
			final boolean validationEnabled = switchIdentifierHelper.isOn(ISN_SWITCH, hostId, getCustomerId(msg));
			logger.debug("ISN Validation Enabled " + validationEnabled);
			if (!validationEnabled) {
				logger.debug("ISN Validation disabled returning without processing ");
				filterResult.setResult(0);
				return filterResult;
			}
			// Only acknowledgements are validated; any other message name falls through to the
			// final setResult(0) with no database work.
			if (msg.getMessageName().equalsIgnoreCase("SWIFT_AckNak")) {
				logger.debug("ISN Validation - ACK NAK message received begin ISN validation ");
				// Parse the SWIFT Message
				final SwiftMessage swiftMessage = getSwiftMessage(msg);
				
				final SwiftBlock1 swiftBlock1 = swiftMessage.getBlock1();
				final String sequenceNumber = swiftBlock1.getSequenceNumber();
				// Long.parseLong and Integer.parseInt throw NumberFormatException on a non-numeric
				// block 1 value; like every failure in this try, that ends as a
				// PromptableFatalException.
				final long iSequenceNumber = Long.parseLong(sequenceNumber);
				final String sessionNumber = swiftBlock1.getSessionNumber();
				final int iSessionNumber = Integer.parseInt(sessionNumber);
				final String logicalTerminal = swiftBlock1.getLogicalTerminal();
				
				final SwiftBlock4 swiftBlock4 = swiftMessage.getBlock4();
				// If block 4 has no tag 177, or its value does not fit yyMMddHHmm, an exception is
				// raised here and wrapped by the catch below.
				final Tag dateTimeSentTag = swiftBlock4.getTagByNumber(177);
				final String dateTimeSent = dateTimeSentTag.getValue();
				
				// Parse the date - it is in YYMMDDHHMM
				final Date dispatchDate = DISPATCH_DATE_FORMAT.parse(dateTimeSent);
	
				final QBEISN qbeISN = new QBEISN();
				qbeISN.setSessionNumber(sessionNumber);
				qbeISN.setLogicalTerminal(logicalTerminal);
				qbeISN.setDispatchDate(dispatchDate);
	
				// The record that is read is reused for either the add or the update below; a
				// stored ISN of 0 is treated as a terminal with no history.
				final ISNOSN objISNOSN = (ISNOSN) ISNOSN.read(qbeISN);
				final long previousSequenceNumber = objISNOSN.getISN();
				final long expectedSequenceNumber = previousSequenceNumber + 1;
				// An out of sequence message would have happened if the expected
				// sequence doesn't match the actual sequence.
				final boolean notExpected = previousSequenceNumber != 0L
						&& iSequenceNumber != expectedSequenceNumber;
				if (notExpected) {
					logger.debug("ISN Validation -  Unexpected ISN Number raising an alert");
					final String message = MessageFormat.format(ISN_ERROR_MSG,
							Long.valueOf(expectedSequenceNumber), sessionNumber,
							Long.valueOf(iSequenceNumber));
					logger.debug(message);
					createMeridianError(message);
				}
	
				// With a stored 0, a new record is added with the ISN, terminal, session and
				// dispatch date. Otherwise the record is updated when the ISN is in sequence (42)
				// or ahead (45). A lower ISN (40) is reported but leaves the stored 41 as it is,
				// so the stored value never moves backwards.
				if (previousSequenceNumber == 0L) {
					logger.debug("ISN Validation - Received a ACK/NAK message from a BIC whose ISN has never been tracked before. Recording it for the first time.");
					// This is a Logical Terminal we have never seen before
					// Add an entry for this to our ISNOSN records with the
					// incoming ISN
					objISNOSN.setISN(iSequenceNumber);
					objISNOSN.setLogicalTerminal(logicalTerminal);
					objISNOSN.setSessionNumber(iSessionNumber);
					objISNOSN.setDispatchDate(dispatchDate);
					objISNOSN.add();
					logger.debug("Added the following ISNOSN Value to the database \n "
							+ objISNOSN.toString());
				} else if (!notExpected || iSequenceNumber > expectedSequenceNumber) {
					objISNOSN.setISN(iSequenceNumber);
					objISNOSN.update();
					logger.debug("Updated the followng ISNOSN object value to the database \n "
							+ objISNOSN.toString());
				}
				logger.debug("ISN Validation - Validation process complete ");
				
				// Only when the AckNak carries unparsed text
				if (swiftMessage.getUnparsedTextsSize().intValue() > 0) {
					logger.debug("ISN Validation - Trying to update the original message of this AckNak Message");
					// Update the original message that is
					// being retransmitted with the session id and Sequence
					// number of this new message being sent.
					updateMessageSessionSequence(msg, iSessionNumber, iSequenceNumber);
					logger.debug("ISN Validation - Completed updating the original message of this AckNak Message");
				}
			}
				
		} catch (Exception e) {
			final String errorMsg = "Exception occured while performing ISN validation for SWIFT Message ";
			logger.error(errorMsg, e);
			throw new PromptableFatalException(errorMsg, e);
		}
		
		filterResult.setResult(0);
		logger.debug("Returning from the ISN Validation Filter");
		return filterResult;
	}

	/**
	 * Update the session number and the sequence number of the original message
	 * for which this acknowledgement was received.
	 * 
	 * @param msg
	 * @param iSessionNumber
	 * @param iSequenceNumber
	 * @throws TransactionalException
	 * @throws ConnectorException
	 */
	protected void updateMessageSessionSequence(final Message msg, final int iSessionNumber,
			final long iSequenceNumber) throws TransactionalException, ConnectorException {
		// A non-blank CorrelationId is looked up through SwiftFinMessageService. A blank one, or a
		// lookup that throws IncorrectResultSizeDataAccessException, falls back to
		// identifyOriginalMsgFromAck, which matches TRN, message type and the Transmitted queue
		// and returns -1 when no unique row is found.
		long messageId = 0L;
		final String correlationId = msg.getString("CorrelationId");
		if (Text.isBlank(correlationId)) {
			logger.debug("Acknowledgement received with Empty correlationID using the database resolve.");
			messageId = identifyOriginalMsgFromAck(msg, jdbcTemplate);
		} else {
			logger.debug("Acknowledgement received with correlationID '"
					+ correlationId + "'");
			try {
				SwiftFinMessageService swiftFinMessageServiceImpl = AppContextManager.getBean(SwiftFinMessageServiceImpl.class);
				final FilterCache.MessageData msgData = swiftFinMessageServiceImpl.getMessageDataFromCorrelationID(correlationId);
				// The id is boxed as a Double and then truncated to a long by longValue.
				Double dbl = new Double(msgData.getMessageId());
				messageId = dbl.longValue();
			} catch (IncorrectResultSizeDataAccessException irsdae) {
				logger.info("Could not process acknowledgement with unknown correlationId '"
						+ correlationId + "'");
				// Try to resolve using embedded message or the MUR field
				logger.debug("Attempting to find original message using the embedded message or the MUR in the received Ack/Nack");
				messageId = identifyOriginalMsgFromAck(msg, jdbcTemplate);
			}
		}
		logger.debug("Found the origianl Message Id " + messageId + " for the incoming ACK/NACK message ");
		// Ids of 0 or below, such as the -1 returned when no unique match exists, skip the update,
		// so an acknowledgement that cannot be resolved changes no rows.
		if (messageId > 0L) {
			logger.debug("About to update the messageId " + messageId + " was updated with the session id "
					+ iSessionNumber + " and Sequence number " + iSequenceNumber);
			final String messageUpdateSQL = "UPDATE MESSAGES SET SESSIONNUMBER=?, ISNOSNSEQUENCE=? WHERE MESSAGEID=?";
			// The argument order must match the placeholders: session, then sequence, then message
			// id.
			final Object[] args = {iSessionNumber, iSequenceNumber, messageId};
			jdbcTemplate.update(messageUpdateSQL, args);
			logger.debug("Completed updating the messageId " + messageId + " was updated with the session id "
					+ iSessionNumber + " and Sequence number " + iSequenceNumber);
			
		}
	}	
}
