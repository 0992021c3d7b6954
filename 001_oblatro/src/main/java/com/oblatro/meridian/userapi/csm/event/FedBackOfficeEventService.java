/*
 * Sends back-office events for FED messages by putting a prepared copy of the original payment or
 * debit on the back-office event queue. execute skips resent messages, then sends INCOMING
 * messages down one path and every other direction down the other. The outgoing path finds the
 * canonical message through a message id parsed from hex in the sender-supplied sub-message, while
 * the incoming path works on the received message itself. Both paths skip non-value messages, copy
 * the event onto a clone of the original, clear its booking action, mark it batch-booked and queue
 * it, and they log their exceptions without rethrowing them.
 */
package com.oblatro.meridian.userapi.csm.event;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierServiceImpl;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CanonicalMessageService;
import com.oblatro.meridian.util.csm.CanonicalMessageServiceImpl;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;
import com.oblatro.meridian.util.csm.FedMessageExtractor;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class FedBackOfficeEventService extends AbstractBackOfficeEventService {
	Logger logger = Logger.getLogger(FedBackOfficeEventService.class);

	@Override
	public void execute(Message message) throws MessageException {
		try {
			String resendIndicator = message.getString(Fields.RESENDINDICATOR.getName());
			// A resent message produces no event, and only the exact, case-sensitive value "Y"
			// stops processing here.
			if (!Text.isBlank(resendIndicator) && resendIndicator.equals("Y"))
				return;
			final Direction direction = Direction.fromString(message.getString(Fields.DIRECTION.getName()));
			// Only INCOMING takes the incoming path; every other direction value, not just
			// outgoing, is handled as outgoing.
			switch (direction) {
			case INCOMING:
				transmitEventForIncomingMessage(message);
				break;
			default:
				transmitEventForOutgoingMessage(message);
				break;
			}
		} catch (Exception e) {
			logger.error("Error is encountered while transmitting a back-office event for message.");
		}

	}

	private void transmitEventForOutgoingMessage(Message message) {
		String origMessageQueue = Queue.TRANSMITTED_TO_CSM.getNodeName();
		// Starts at zero so the error log can still name an id when parsing fails before
		// assignment.
		long messageId = 0;
		try {
			// Example: a correlation value of "1A" gives id 26, and the canonical message is
			// browsed under the key "26"; with no sub-message or a blank value the key is "0".
			messageId = getMessageIdFromFedMessage(message);
			FlowAgnosticNode agnosticNode = AppContextManager.getBean(FlowAgnosticNode.class);
			// The canonical message comes from the transmitted-to-CSM queue; the FED message
			// passed in only supplies the lookup key.
			final Message canonicalMessage = agnosticNode.browseMessage(origMessageQueue,
					String.valueOf(messageId));
			CanonicalMessageService canonicalMessageServiceImpl = AppContextManager.getBean(CanonicalMessageServiceImpl.class);
			if (canonicalMessageServiceImpl.isNonValueMessage(canonicalMessage)) {
				return;
			}
			CommonCSMService commonCSMServiceImpl = AppContextManager.getBean(CommonCSMServiceImpl.class);
			// The FED-specific extractor is needed to reach the original payment or debit from the
			// canonical message.
			final Message originalMessage = commonCSMServiceImpl.getOriginalPaymentOrDebit(canonicalMessage, AppContextManager.getBean(FedMessageExtractor.class));
			final Message originalMessageClone = originalMessage.cloneMessage();
			EventUtil eventUtilImpl = AppContextManager.getBean(EventUtilImpl.class);
			// Edits go to the cloneMessage result, and the event is taken from the canonical
			// message, not from the FED message passed in.
			eventUtilImpl.copyMpmEvent(canonicalMessage, originalMessageClone);
			// Booking action is cleared and batch booking set before queueing, the same steps as
			// on the incoming path.
			originalMessageClone.setField(Fields.BOOKINGACTION.getName(), "");
			setBatchBooking(originalMessageClone, Boolean.TRUE);
			agnosticNode.putMessage(Queue.BACK_OFFICE_EVENT.getNodeName(), originalMessageClone);

		} catch (final Exception e) {
			logger.error("Error is encountered while transmitting a back-office event for message " + messageId);
		}
	}

	private void transmitEventForIncomingMessage(Message message) {
		try {
			String messageName = message.getMessageName();
			// Only an MPM status message can be filtered by status: an ACCEPT status produces no
			// event, while other statuses and other message names go on.
			if (!Text.isBlank(messageName) && messageName.equals(PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS.getType())) {
				StatusTypeIdentifierService statusTypeIdentifierServiceImpl = AppContextManager
						.getBean(StatusTypeIdentifierServiceImpl.class);
				StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(message);
				if (statusType == StatusType.ACCEPT)
					return;
			}
			CommonCSMService commonCSMServiceImpl = AppContextManager.getBean(CommonCSMServiceImpl.class);
			// Unlike the outgoing path, the original is found straight from the received message,
			// without the FED extractor.
			Message originalMessage = commonCSMServiceImpl.getOriginalPaymentOrDebit(message);
			// The original is fetched and cloned before the value checks, so a failed lookup is
			// logged even for a message that would have been skipped.
			final Message originalMessageClone = originalMessage.cloneMessage();
			CanonicalMessageService canonicalMessageServiceImpl = AppContextManager
					.getBean(CanonicalMessageServiceImpl.class);
			// An event is sent only for a value message that is also not reject feedback for a
			// non-value message.
			boolean shouldTransmitEvent = !canonicalMessageServiceImpl.isNonValueMessage(message)
					&& !canonicalMessageServiceImpl.isRejectFeedbackForNonValueMessage(message);
			if (!shouldTransmitEvent) {
				return;
			}
			EventUtil eventUtilImpl = AppContextManager.getBean(EventUtilImpl.class);
			eventUtilImpl.copyMpmEvent(message, originalMessageClone);
			originalMessageClone.setField(Fields.BOOKINGACTION.getName(), "");
			setBatchBooking(originalMessageClone, Boolean.TRUE);
			FlowAgnosticNode agnosticNode = AppContextManager.getBean(FlowAgnosticNode.class);
			agnosticNode.putMessage(Queue.BACK_OFFICE_EVENT.getNodeName(), originalMessageClone);
		} catch (Exception e) {
			logger.error("Error is encountered while transmitting a back-office event.");
		}
	}

	/**
	 * Reads USER_REQUEST_CORRELATION as hexadecimal and returns 0 when the sub-message is absent
	 * or the value blank. Long.parseLong throws NumberFormatException for non-hex text or values
	 * above Long.MAX_VALUE, such as "8000000000000000", and that exception reaches the caller.
	 */
	public long getMessageIdFromFedMessage(Message message) throws DataTypeException, MessageException {
		Message senderSuppliedMsg = message.getMessage(FtmSubMessages.SENDER_SUPPLIED_INFORMATION.getName());
		if (senderSuppliedMsg != null) {
			final String hexmsgId = senderSuppliedMsg.getString(FedFields.USER_REQUEST_CORRELATION.getName());
			if (!Text.isBlank(hexmsgId)) {
				long messageId = Long.parseLong(hexmsgId, 16);
				return messageId;
			}
		}
		return 0L;
	}

	@Override
	protected void setBatchBooking(Message message, boolean batchBooking) throws MessageException {
		MessageAdapterFactory pacsMessageAdapterFactoryImpl = AppContextManager
				.getBean(PacsMessageAdapterFactoryImpl.class);
		PacsMessageAdapter adapter = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);
		adapter.setBatchBooking(batchBooking);
	}
}
