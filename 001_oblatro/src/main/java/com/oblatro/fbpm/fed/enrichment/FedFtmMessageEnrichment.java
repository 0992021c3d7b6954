package com.oblatro.fbpm.fed.enrichment;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.enrichment.MessageEnrichment;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMCancellationPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMDirectDebitPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMPaymentPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.QBEISNOSNTrackerByLogicalTerminal;
import com.oblatro.meridian.userapi.domainobjects.ISNOSN;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMUtil;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.FedMessageExtractor;
import com.oblatro.meridian.util.csm.fed.FedDatabaseUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Message enrichment <code>FedFtmMessageEnrichment</code> for Fed FTM Messages
 * to derive IMAD ID
 * 
 * 
 */
@Component
@Scope("prototype")
public class FedFtmMessageEnrichment implements MessageEnrichment {

	private static Logger LOGGER = LoggerFactory
			.getLogger(FedFtmMessageEnrichment.class);

	private static final String EMPTY_STRING = "";
	
	private static final String YYYYMMDD =  "yyyyMMdd";

	/**
	 * Enriches Fed Message
	 * 
	 */
	@Override
	public Message execute(Message message)
			throws CommonTransactionalException {

		LOGGER.debug("FTM Message Enrichment for Message Type {}",
				message.getMessageName());

		// Incoming FTM messages pass through unchanged; only outgoing ones are enriched, IMAD
		// first and then the duplication code.
		switch (FedMessageName.forName(message.getMessageName()).getDirection()) {

		case INCOMING:
			break;
		case OUTGOING:
			setIMAD(message);
			setMessageDuplicationCode(message);
			break;
		default:
			LOGGER.warn("Cannot determine direction. Skipping enrichment process");
			break;
		}
		return message;
	}

	private void setIMAD(Message message) throws CommonTransactionalException {
		String imad = null;
		String logicalTerminalId = EMPTY_STRING;

		try {

			String resendIndicator = message.getString(Fields.RESENDINDICATOR
					.getName());
			// 7. A message with a RES (Resend Indicator) set to ‘Y’ (Yes) in the
			// original request will abort. No sequence number will be
			// allocated to the message
			if (!Text.isBlank(resendIndicator) && resendIndicator.equals("Y")) {
				return;
			}

			Message subMessage = message.getMessage(FtmSubMessages.IMAD
					.getName());

			// queue node name can be empty string
			String queue = message.getString(Fields.QUEUE.getName());
			
			// The following fields are not required on an ACK message     
			if (subMessage == null) {
				return;
			}
			
			// 1. A Gateway Confirmation message received to a Reports.Out queue
			// 2. A Queue Enquiry message received to a Reports.Out queue
			// 3. A Change Request message received to a Reports.Out queue
			// 4. A Standing Order message received to a Reports.Out queue
			// 5. A Comment Message received to a Reports.Out Queue
			if ((!Text.isBlank(queue) && queue
					.equals(Queue.FED_REPORTS_OUT.getNodeName()))) {

				return;
			}
			logicalTerminalId = FedDatabaseUtil.getTerminalID(message);
			if (Text.isBlank(logicalTerminalId)) {
				LOGGER.debug("No logical terminal id set. Please check CSM configuration.");
				return;
			}

			QBEISNOSNTrackerByLogicalTerminal qbe = new QBEISNOSNTrackerByLogicalTerminal();
			qbe.setLogicalTerminal(logicalTerminalId);
			// The tracker row for the terminal is assumed to exist; a missing row is not checked
			// here.
			ISNOSN isnosn = (ISNOSN) ISNOSN.read(qbe);

			Date cycleDate = isnosn.getDispatchDate();
			if (cycleDate == null) {
				LOGGER.warn("No cycle date found with terminal id {}",
						logicalTerminalId);
				return;
			}

			DateFormat formatter = new SimpleDateFormat(YYYYMMDD);

			String cycleDateStr = formatter.format(cycleDate);
			// A sequence number is taken only after every early return above, so skipped messages
			// never consume one.
			int nextOutgoingSeq = ISNOSN.getNextOutgoingSequenceNumber(isnosn);
			// The cycle date is stored as a number, so the yyyyMMdd string must stay all digits
			// for parseDouble to succeed.
			subMessage.setField(FedFields.INPUT_CYCLE_DATE.getName(),
					Double.parseDouble(cycleDateStr));
			subMessage.setField(FedFields.INPUT_SOURCE.getName(),
					logicalTerminalId);
			subMessage.setField(FedFields.INPUT_SEQUENCE_NUMBER.getName(),
					nextOutgoingSeq);

			// IMAD is the cycle date, the terminal id padded to 8, then the sequence zero-padded
			// to 6, e.g. cycle date 20240105, a terminal id of 8 characters and sequence 42 give
			// that date, the id, then 000042.
			imad = cycleDateStr + Text.pad(logicalTerminalId, 8, 0)
					+ String.format("%06d", new Double(nextOutgoingSeq)
							.intValue());

			LOGGER.debug("Fed Message Enrichment: MessageID = {}, Generated IMAD: {}",
					getMessageId(message), imad);
			
			updateCanonicalMessage(message, imad);

		} catch (TransactionalException e) {
			throw new CommonTransactionalException(e);
		}
	}

	private void updateCanonicalMessage(Message message, String imad)
			throws CommonTransactionalException {
		try {
			long messageId = getMessageId(message);
			LOGGER.debug("MessageId = " + messageId);
			FlowAgnosticNode agnosticNode = new FlowAgnosticNode();
			// The canonical copy is looked up by the decimal form of the hex correlation id; when
			// no correlation is present the id is 0.
			Message msg = agnosticNode.browseMessage(
					Queue.TRANSMITTED_TO_CSM.getNodeName(),
					String.valueOf(messageId));

			LOGGER.debug("Retrieved message {} with id = {}",
					msg.getMessageName(), msg.getMessageId());

			PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
					.getPacsMessageAdapter((XmlMessage) msg);
			// The IMAD replaces the message id on every adapter type; the transaction,
			// cancellation or status id is set only for the matching adapter.
			pacsMessageAdapter.setMessageId(imad);

			if (pacsMessageAdapter instanceof MPMPaymentPacsMessageAdapter
					|| pacsMessageAdapter instanceof MPMDirectDebitPacsMessageAdapter) {
				pacsMessageAdapter.setTransactionId(imad);

			} else if (pacsMessageAdapter instanceof MPMCancellationPacsMessageAdapter) {
				// *** set the new id into the pacs.007 ***//
				pacsMessageAdapter.setCancellationId(imad);

				// *** set the new id into the original pacs.008/pacs.009 ***//
				Message originalPaymentMsg = CommonCSMUtil
						.getOriginalPaymentOrDebit(msg,
								new FedMessageExtractor());
				LOGGER.debug("Updating original message of MPMCancellation {} in {}",
						msg.getMessageId(), originalPaymentMsg.getString(Fields.QUEUE.getName()));
				originalPaymentMsg.setField(
						Fields.CANCELLATIONTRANSACTIONID.getName(), imad);
				// For a cancellation the original payment or debit is written back first, carrying
				// the IMAD as its cancellation transaction id.
				agnosticNode.putMessage(originalPaymentMsg);

			} else if (pacsMessageAdapter instanceof MPMStatusPacsMessageAdapter) {
				pacsMessageAdapter.setStatusId(imad);
			}

			// if original message is still in Queue.TRANSMITTED_TO_CSM queue
			// then update it
			// we have to do this seperately, as the message has to be put back
			// at the end of the queue
			msg.setField(Fields.QUEUE.getName(),
					Queue.TRANSMITTED_TO_CSM.getNodeName());

			LOGGER.debug("Updating original message {} in {}", msg.getMessageId(), Queue.TRANSMITTED_TO_CSM.getNodeName());
			agnosticNode.putMessage(msg);
		} catch (Exception e) {
			throw new CommonTransactionalException(
					"Problem updating canonical message", e);
		}
	}

	private long getMessageId(Message message) throws MessageException {
		Message senderSuppliedMsg = message
				.getMessage(FtmSubMessages.SENDER_SUPPLIED_INFORMATION
						.getName());
		if (senderSuppliedMsg != null) {
			String hexmsgId = senderSuppliedMsg
					.getString(FedFields.USER_REQUEST_CORRELATION.getName());
			if (!Text.isBlank(hexmsgId)) {
				// The correlation field holds the message id in hex, e.g. 1F4 parses to 500; a
				// value too large for a long throws NumberFormatException.
				return Long.parseLong(hexmsgId, 16);
			}
		}

		return 0;
	}

	private void setMessageDuplicationCode(Message message)
			throws CommonTransactionalException {

		try {
			String resendIndicator = message.getString(Fields.RESENDINDICATOR
					.getName());

			// 1. Check RES (Resend Indicator). If is set to ‘Y’ (Yes) then
			// set the message duplication code to ‘P’
			if (Text.isBlank(resendIndicator)
					|| !resendIndicator.equals("Y")) {
				return;
			}
			Message subMessage = message
					.getMessage(FtmSubMessages.SENDER_SUPPLIED_INFORMATION
							.getName());
			if (subMessage == null) {
				return;
			}
			subMessage.setField(FedFields.MSGDUPLICATIONCODE.getName(), "P");
		}
		catch(MessageException me){
			throw new CommonTransactionalException(me);
		}

	}

}
