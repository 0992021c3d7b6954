/*
 * Checks the output sequence number in the message input reference of SWIFT output messages
 * against the last value stored for the sending terminal, session and date and the receiving
 * terminal and session. execute checks a feature switch and parses the message through
 * getSwiftMessage. It goes on only when block 1 has service id 01 and block 2 is an output block.
 * It then reads the ISNOSN record, raises a MeridianError on a gap, adds or advances the stored
 * OSN, and writes the sequence and session onto the message itself.
 */
package com.oblatro.meridian.runtime.filter.isnosn;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.dataaccess.QBEOSN;
import com.oblatro.meridian.userapi.domainobjects.ISNOSN;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.switchablefeatures.identifier.SwitchIdentifierHelper;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.prowidesoftware.swift.model.SwiftBlock1;
import com.prowidesoftware.swift.model.SwiftBlock2;
import com.prowidesoftware.swift.model.SwiftBlock2Output;
import com.prowidesoftware.swift.model.SwiftMessage;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@SuppressWarnings("PMD.DuplicateLiteralsShouldBeConstants")
public class OSNValidationInputFilter extends AbstractISNOSNFilter {
	/**
	 * Parses the six-digit MIR date as year, month and day, so the query date carries no time of
	 * day.
	 */
	private static final DateFormat DISPATCH_DATE_FORMAT = new SimpleDateFormat(
			"yyMMdd");
	private static final Logger logger = Logger.getLogger(OSNValidationInputFilter.class);
	/**
	 * Filled with the expected OSN, the MIR session number parsed to an Integer, and the received
	 * OSN; a non-numeric session fails inside the try and is wrapped like the other errors.
	 */
	private static final String OSN_ERROR_MSG = "An out of sequence message was received. The expected OSN was {0} for the session number {1} but the received OSN is {2}";
	private static final String OSN_SWITCH = "CORE000050";

	@Autowired
	private SwitchIdentifierHelper switchIdentifierHelper;

	@Override
	public FilterResult execute(final Message msg, final FilterContext context, final SessionContext sessionContext)
			throws TransactionalException {
		final FilterResult filterResult = new FilterResult();
		filterResult.setMessage(msg);
		
		final String hostId = msg.getString("HostID");
		try {
			// A customer id of 0 is replaced by 1 before the switch check; when the switch is
			// disabled, result 0 is returned before the message is parsed.
			final boolean validationEnabled = switchIdentifierHelper.isOn(OSN_SWITCH, hostId, getCustomerId(msg));
			logger.debug("OSN Validation Enabled " + validationEnabled);
			if (!validationEnabled) {
				logger.debug("OSN Validation disabled returning without processing ");
				filterResult.setResult(0);
				return filterResult;
			}
			
			// Check if we have a SWIFT MT message
			final SwiftMessage swiftMessage = getSwiftMessage(msg);
			final SwiftBlock1 swiftBlock1 = swiftMessage.getBlock1();
			final String serviceId = swiftBlock1.getServiceId();
			
			// Messages with any other service id, or with an input block 2, fall through unchanged
			// to result 0, with no record read and no fields set.
			if (serviceId != null && serviceId.equalsIgnoreCase("01")) {
				logger.debug("OSN Validation - Message received begin OSN validation ");
				final SwiftBlock2 swiftBlock2 = swiftMessage.getBlock2();
				// This should be an output message so there should be an input
				// Message Reference
				if (swiftBlock2.isOutput()) {
					final SwiftBlock2Output swiftBlock2Output = (SwiftBlock2Output) swiftBlock2;
					
					// The receiving terminal and session come from block 1 and the sending side
					// from the MIR in block 2; these values and the MIR date form the lookup key
					// and are all stored on a new record.
					final String receiverTerminal = swiftBlock1.getLogicalTerminal();
					final String receiverTerminalSession = swiftBlock1.getSessionNumber();
	
					final QBEOSN qbeOSN = new QBEOSN();
					qbeOSN.setLogicalTerminal(swiftBlock2Output
							.getMIRLogicalTerminal());
					final String sessionNumber = swiftBlock2Output
							.getMIRSessionNumber();
					qbeOSN.setSessionNumber(sessionNumber);
					final String dispatchDateStr = swiftBlock2Output.getMIRDate();
					// Parse the date yyMMdd into a date
					final Date dispatchDate = DISPATCH_DATE_FORMAT.parse(dispatchDateStr);
					qbeOSN.setDispatchDate(dispatchDate);
					qbeOSN.setReceiverLT(receiverTerminal);
					qbeOSN.setReceiverLTSession(receiverTerminalSession);
					final ISNOSN objISNOSN = (ISNOSN) ISNOSN.read(qbeOSN);
	
					final String sequenceNumber = swiftBlock2Output
							.getMIRSequenceNumber();
					final long iSequenceNumber = Long.parseLong(sequenceNumber);
					// Worked example: a stored OSN of 99 expects 100. A received 100 updates to
					// 100 with no error; 103 raises an error and advances to 103; 97 raises an
					// error and keeps 99. A stored 0 adds a fresh record and raises no error.
					final long previousSequenceNumber = objISNOSN.getOSN();
					final long expectedSequenceNumber = previousSequenceNumber + 1;
					// An out of sequence message would have happened if the
					// expected sequence doesn't match the actual sequence.
					final boolean notExpected = previousSequenceNumber != 0L
							&& iSequenceNumber != expectedSequenceNumber;
					if (notExpected) {
						logger.debug("OSN Validation -  Unexpected OSN Number raising an alert");
						final String message = MessageFormat.format(OSN_ERROR_MSG,
								Long.valueOf(expectedSequenceNumber), Integer.valueOf(qbeOSN.getSessionNumber()),
								Long.valueOf(iSequenceNumber));
						logger.debug(message);
						createMeridianError(message);
					}
					if (previousSequenceNumber == 0L) {
						logger.debug("OSN Validation - Received a message from a BIC whose OSN has never been tracked before. Recording it for the first time.");
						// This is a Logical Terminal we have never seen before
						// Add an entry for this to our ISNOSN records with the
						// incoming OSN
						objISNOSN.setOSN(iSequenceNumber);
						objISNOSN.setLogicalTerminal(swiftBlock2Output
								.getMIRLogicalTerminal());
						objISNOSN.setSessionNumber(swiftBlock2Output
								.getMIRSessionNumber());
						objISNOSN.setReceiverLT(receiverTerminal);
						objISNOSN.setReceiverLTSession(receiverTerminalSession);
						objISNOSN.setDispatchDate(dispatchDate);
						objISNOSN.add();
						logger.debug("Added the following ISNOSN Value to the database \n "
								+ objISNOSN.toString());
					} else if (!notExpected || iSequenceNumber > expectedSequenceNumber) {
						logger.debug("OSN Validation -  Recording the unexpected OSN Number as the last received OSN from SWIFT. ");
						// In this case we want to record the last known value.
						// If it was an
						// unexpected message we would still want to record it.
						objISNOSN.setOSN(iSequenceNumber);
						objISNOSN.update();
						logger.debug("Updated the followng ISNOSN object value to the database \n "
								+ objISNOSN.toString());
					}
					// Set on every output message with service id 01, in sequence or not, so the
					// message returned in the FilterResult carries the received OSN and the MIR
					// session number.
					msg.setField("ISNOSNSequence", iSequenceNumber);
					msg.setField("SessionNumber", qbeOSN.getSessionNumber());
					logger.debug("OSN Validation -  Completed the for SWIFT Output message  ");
				}
			}
				
		} catch (Exception e) {
			// Parse, repository and persistence failures are all logged and rethrown as
			// PromptableFatalException instead of returning a result.
			final String errorMsg = "Exception occured while performing OSN validation for SWIFT Message ";
			logger.error(errorMsg, e);
			throw new PromptableFatalException(errorMsg, e);
		}
		
		filterResult.setResult(0);
		return filterResult;
	}
}
