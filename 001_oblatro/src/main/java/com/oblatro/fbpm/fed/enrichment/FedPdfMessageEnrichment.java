package com.oblatro.fbpm.fed.enrichment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichment;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Message enrichment <code>FedPdfMessageEnrichment</code> for Fed PDF reports
 * to link to orginal message sent
 * 
 * 
 */
@Component
@Scope("prototype")
public class FedPdfMessageEnrichment implements MessageEnrichment {

	private static Logger LOGGER = LoggerFactory
			.getLogger(FedPdfMessageEnrichment.class);

	@Override
	public Message execute(Message message)
			throws CommonTransactionalException {

		switch (FedMessageName.forName(
				message.getMessageName()).getDirection()) {
		// Incoming reports first copy TRNO from the message they refer to, then fall through to be
		// linked like outgoing ones.
		case INCOMING:

			processURC(message);

			// incoming messages are linked as well
		case OUTGOING:

			setMessageLinking(message);

			break;
		default:

			LOGGER.warn("Invalid direction, skipping enrichment process");

			break;
		}

		return message;
	}

	/*
	 * PDF messages have to be linked to the payment that was sent. This is
	 * achieved by setting the SepaBulkID field to the message id.
	 */
	protected void setMessageLinking(Message message)
			throws CommonTransactionalException {

		LOGGER.debug("Linking PDF message...");

		try {
			// The message's own id goes into SepaBulkID, which is what links the report to the
			// sent payment.
			message.setField("SepaBulkID", String.valueOf(message
					.getMessageId()));
		} catch (DataTypeException e) {
			throw new CommonTransactionalException(e);
		} catch (MessageException e) {
			throw new CommonTransactionalException(e);
		}
	}

	/*
	 * Obtain the URC and set the TRNO field from the original message it
	 * refers to.
	 */
	protected void processURC(Message message) throws CommonTransactionalException {

		try {

			Message subMessage = message
					.getMessage(FedFields.MESSAGE_CONTROL_DATA.getName());

			// The control data sub-message and URC are assumed present; a missing one raises a
			// null pointer here.
			String urc = subMessage.getString(FedFields.URC.getName());

			if (!Text.isBlank(urc.trim())) {

				// Only the last 8 characters of the URC hold the hex message id, so a non-blank
				// URC shorter than 8 characters makes substring throw.
				urc = urc.substring(urc.length() - 8);

				LOGGER.debug("URC: " + urc);

				// Eight hex digits above 7FFFFFFF overflow int, and parseInt then throws rather
				// than wrapping.
				int messageId = Integer.parseInt(urc, 16);

				LOGGER.debug("Message ID: " + messageId);

				MessageDA daObj = AppContextManager.getBean(MessageDA.class);

				Message reqMsg = daObj.getByMessageID(messageId);

				// When no message matches the id, TRNO is simply left unset.
				if (reqMsg != null) {

					String trno = reqMsg.getString("TRNO");

					message.setField("TRNO", trno);

					LOGGER.debug("TRNO field set to: " + trno);
				}

			}
		} catch (DataTypeException e) {
			throw new CommonTransactionalException(e);
		} catch (MessageException e) {
			throw new CommonTransactionalException(e);
		}

	}

}
