/*
 * Decides whether an incoming UKFPS message repeats an earlier one with the same transaction id.
 * For MPM payments it needs feedback messages and more than one stored message. It then marks the
 * payment as a possible duplicate, routes it to IP_DUPLICATE, and queues each feedback message for
 * resend through the integration flow. Other message types count as duplicates when several stored
 * messages share the transaction id, unless their status is ACCEPT_RESPONSE. Any exception is
 * logged and treated as not a duplicate.
 */
package com.oblatro.fbpm.ukfps.duplicatecheck;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.ImmediatePaymentsQueue;
import com.oblatro.meridian.runtime.filter.csm.duplicatecheck.IncomingDuplicateChecker;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.message.FlowAgnosticNode;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonCSMServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UkfpsIncomingDuplicateChecker implements IncomingDuplicateChecker {
	@Autowired
	private MessageDA messageDA;

	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

	private static final String POSSIBLE_DUPLICATE_TRUE = "Y";

	private static final Logger LOGGER = LoggerFactory.getLogger(UkfpsIncomingDuplicateChecker.class);

	@Override
	public boolean isDuplicate(Message message) {
		try {
			// A null external message type raises NullPointerException here, which the catch turns
			// into false.
			if (message.getString(Fields.EXTERNALMESSAGETYPE.getName())
					.equals(PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType())) {
				// This branch fetches its own MessageDA from the context, shadowing the injected
				// field. The else branch uses the injected one.
				MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
				FlowAgnosticNode agnosticNode = AppContextManager.getBean(FlowAgnosticNode.class);
				CommonCSMService commonCSMService = AppContextManager.getBean(CommonCSMServiceImpl.class);
				List<String> queueNames = new ArrayList<>();
				queueNames.add(ImmediatePaymentsQueue.IP_TRANSMITTED_TO_CSM.getNodeName());
				List<Message> existingMessage = messageDA
						.getMessageListByTransactionId(message.getString(Fields.TRANSACTIONID.getName()));

				List<Message> statusMessageList = commonCSMService.getFeedbackListMessage(message, null);
				// Without a feedback list nothing can be resent, so the message is not treated as
				// a duplicate.
				if (statusMessageList == null) {
					return false;
				} else if (existingMessage == null || existingMessage.size() == 1) {
					return false;
				} else {
					// Every earlier message with this transaction id that is not awaiting a response marks a duplicate
					for (int i = 0; i < existingMessage.size() - 1; i++) {
						Message transmitMessage = existingMessage.get(i);
						if (!transmitMessage.getString(Fields.QUEUE.getName())
								.equals(ImmediatePaymentsQueue.IP_AWAITING_WSRESPONSE.getNodeName())) {
							// The duplicate fields must be set before putMessage so the routed
							// message carries them.
							addPossibleDuplicateDetails(message);
							agnosticNode.putMessage("ImmediatePayments.ImmediatePayments.IntegrationFlow",
									ImmediatePaymentsQueue.IP_DUPLICATE.getNodeName(), message);
							for (Message statusMessage : statusMessageList) {
								statusMessage.setAction(Action.RESEND.getAction());
								agnosticNode.putMessage("ImmediatePayments.ImmediatePayments.IntegrationFlow",
										ImmediatePaymentsQueue.SEND_TO_IMMEDIATE_PAYMENTS.getNodeName(),
										statusMessage);
							}
						}
					}
					// Returns true once more than one stored message exists, even if every earlier
					// entry was awaiting a response and nothing was routed.
					return true;
				}
			} else {
				// Acceptance responses are never treated as duplicates, so no lookup is made.
				if (statusTypeIdentifierServiceImpl.getStatusType(message).equals(StatusType.ACCEPT_RESPONSE)) {
					return false;
				}
				List<Message> existingMessage = this.messageDA
						.getMessageListByTransactionId(message.getString(Fields.TRANSACTIONID.getName()));
				if (existingMessage == null || existingMessage.size() == 1) {
					return false;
				} else {
					// Copies the feedback transaction id from the first stored message onto the
					// incoming one before reporting it as a duplicate.
					message.setField(Fields.FEEDBACKTRANSACTIONID.getName(),
							existingMessage.get(0).getString(Fields.FEEDBACKTRANSACTIONID.getName()));
					return true;
				}

			}
		} catch (Exception e) {
			LOGGER.error("Error occurred in identifying duplicate messages", e);
			return false;
		}
	}

	/**
	 * Saves the current queue as the return queue, then flags the message as a possible duplicate
	 * with error text and the POSSIBLE_DUPLICATE action.
	 */
	private void addPossibleDuplicateDetails(Message message) throws MessageException {

		message.setField(Fields.RETURNQUEUE.getName(), message.getString(Fields.QUEUE.getName()));
		message.setField(Fields.POSSIBLEDUPLICATE.getName(), POSSIBLE_DUPLICATE_TRUE);
		message.setField(Fields.ERRORDETAILS.getName(), "PossibleDuplicate");
		message.setAction(Action.POSSIBLE_DUPLICATE.getAction());

	}
}
