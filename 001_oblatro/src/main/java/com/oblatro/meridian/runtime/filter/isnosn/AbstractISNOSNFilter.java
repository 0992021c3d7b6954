package com.oblatro.meridian.runtime.filter.isnosn;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.filter.SWIFTFeedbackFilter;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.domainobjects.MeridianError;
import com.oblatro.meridian.util.csm.swift.SwiftFinMessageService;
import com.oblatro.meridian.util.csm.swift.SwiftFinMessageServiceImpl;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.prowidesoftware.swift.model.SwiftMessage;
import com.prowidesoftware.swift.io.parser.SwiftParser;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each injection point its own instance, so the mutable
 * MessageTransformerProperties bean is not shared between filters by this class.
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@SuppressWarnings("PMD.DuplicateLiteralsShouldBeConstants")
public abstract class AbstractISNOSNFilter extends SWIFTFeedbackFilter {
	private static final Logger logger = Logger.getLogger(AbstractISNOSNFilter.class);
	
	@Autowired
	private MessageTransformerProperties messageTransformerProperties;

	/**
	 * Records an alert with the repository package name as the error key and the current instant
	 * as both event date and time.
	 */
	protected void createMeridianError(final String reason) throws RepositoryCacheException {

		final MeridianError error = new MeridianError();
		error.setErrorKey(RepositoryCache.getInstance().getPackageName());
		error.setReason(reason); 
		final Date now = new Date();
		error.setEventDate(now);
		error.setEventTime(now);
		error.setMessageType("medium");
		// Persist it
		error.add();
	}
	
	/**
	 * Returns the SwiftMessage Object for a given Message object
	 * 
	 * @param msg
	 * @return
	 * @throws RepositoryCacheException
	 * @throws DataTypeException
	 * @throws MessageException
	 * @throws IOException
	 */
	public SwiftMessage getSwiftMessage(
			final Message msg) throws RepositoryCacheException, DataTypeException, MessageException, IOException {
		
		// This mutates the injected properties before building the transformer, so the format name
		// is always forced to StandardSWIFT regardless of any earlier value.
		messageTransformerProperties.setMessageFormatName("StandardSWIFT");
		final MessageTransformer meridianMsgTransformer = new MessageTransformerImpl(messageTransformerProperties);
		final String swiftTxtMsg = meridianMsgTransformer.serialise(msg);

		final SwiftParser swiftParser = new SwiftParser(swiftTxtMsg);
		// The parsed result depends on serialising the whole message as StandardSWIFT text first;
		// a message that cannot be serialised fails before parsing.
		SwiftMessage swiftMessage = swiftParser.message();
		return swiftMessage;
	}
	
	/**
	 * Returns the CustomerId from the message. If the message has it as 0, then
	 * returns the default customer id 1.
	 * 
	 * @param msg
	 * @return
	 * @throws DataTypeException
	 * @throws MessageException
	 */
	protected long getCustomerId(
			final Message msg) throws DataTypeException, MessageException {
		// The field is read as a double and truncated, so 12.9 becomes 12; zero, including any
		// value below 1 that truncates to zero, maps to the default customer 1.
		long customerId = (long) msg.getDouble("CustomerID");
		if (customerId == 0) {
			customerId = 1;
		}
		return customerId;
	}

	/**
	 * Identify which message is being ACK'd by this acknowledgement.
	 *
	 * @param ackMsg the incoming acknowledgement
	 * @param jdbcTemplate the template used to query the messages
	 * @return the message id of the message that is being acknowledged
	 */
	protected long identifyOriginalMsgFromAck(final Message ackMsg, final JdbcTemplate jdbcTemplate)
					throws TransactionalException {

		// -1 means no original message was found; callers treat any value not above zero as
		// unresolved.
		long messageId = -1;
		final String swiftText = ackMsg.getString("EmbeddedMessage");
		//get the correct TRN from the AckNak message
		String trn = null;
		String address = null;
		String addressWithoutLT = null;
		String messagetype = null;
		// Without embedded text the TRN can only come from the MUR, and only for SWIFT_AckNak
		// messages; other message names fall straight to the correlation id check.
		if (Text.isBlank(swiftText)) {
			if (logger.isDebugEnabled()) {
				logger.debug("There is no EmbeddedMessage within the received Ack/NAck");
			}
			//search the MUR field in order to find the TRN in the DB as is for outbound messages
			if (ackMsg.getMessageName().equalsIgnoreCase("SWIFT_AckNak")) {
				trn = ackMsg.getString("MUR"); 
			}
			if (trn == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("There is no MUR within the received Ack/NAck");
				}
				// If no correlation ID, no way to find original message
				if (Text.isBlank(ackMsg.getString("CorrelationId"))) {
					if (ackMsg.getMessageName().equalsIgnoreCase("SWIFT_AckNak")) {
						throw new MessageFormatException("CorrelationId, EmbeddedMessage, MUR not found in Acknowledgement - original message cannot be identified.");
					} else {
						throw new MessageFormatException("CorrelationId, EmbeddedMessage not found in Pan/Nan - original message cannot be identified.");
					}
				}
			
				return messageId;
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("Set TRN to MUR value of '" + trn + "'");
				}
				// The MUR path takes the address from the message field, and the message type
				// stays null so it is left out of the query.
				address = ackMsg.getString("DestinationAddress");
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("AckNak Embedded Message is " + swiftText);
			}
			// Extract TRN, destination address and message type from the embedded message
			SwiftFinMessageService swiftFinMessageServiceImpl = AppContextManager.getBean(SwiftFinMessageServiceImpl.class);
			trn = swiftFinMessageServiceImpl.getTrn(swiftText);
			address = swiftFinMessageServiceImpl.getDestinationAddressBlock1(swiftText);
			messagetype = "MT" + swiftFinMessageServiceImpl.getMessageType(swiftText);
		}

		// Drop the logical terminal character from a 12 character address
		if (address != null && address.length() == 12) {
			// Removes the ninth character, e.g. "ABCDEFGHXIJK" becomes "ABCDEFGHIJK"; the result
			// is only logged and not used in the query.
			addressWithoutLT = address.substring(0, 8) + address.substring(9);
			if (logger.isDebugEnabled()) {
				logger.debug("address without LT is '" + addressWithoutLT + "'");	
			}
		}
		 
		String sql = "SELECT MESSAGEID FROM MESSAGES WHERE direction='O' AND trno = ? ";
		// The message type condition is added when embedded text exists, and the parameter list
		// below is chosen by whether the type is blank; the two checks must agree or the
		// placeholder count will not match the arguments.
		if (!Text.isBlank(swiftText)) {
			sql = sql + " AND externalmessagetype = ?";
		} 
		final String hostId = null;
		final String queue = "Transmitted";
		logger.info("Acknowledgement received with trn='" + trn
				+ "' and destinationAddress='" + address + "' and externalmessagetype='" + messagetype
				+ "'");
		// The queue condition must stay last because it binds to the final parameter in both
		// argument arrays.
		sql = sql + " AND queue = ?";

		// Obtain the matching records
		// the message type is only part of the search when it is known
		final List<Map<String, Object>> msgIdList;
		if (Text.isBlank(messagetype)) {
			msgIdList = jdbcTemplate.queryForList(sql, new Object[]{trn, queue});
		} else {
			msgIdList = jdbcTemplate.queryForList(sql, new Object[]{trn, messagetype, queue});
		}
		// More than one could exist so we specifically request a unique result.
		try {
			// Zero rows or more than one row both throw here, so an ambiguous TRN yields -1 rather
			// than picking one message.
			final Map<String, Object> result = DataAccessUtils.requiredUniqueResult(msgIdList);
			messageId = ((Number) result.get("MESSAGEID")).longValue();
		} catch (IncorrectResultSizeDataAccessException irsdae) {
			// No unique match; only logged.
			logger.info("Could not retrieve messageId for acknowledgement message with hostId='" + hostId
					+ "' and trn='" + trn + "'");
		}

		return messageId;
	}
	
	
}
