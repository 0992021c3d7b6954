/*
 * Provides the shared steps of account posting as a Spring component. It reads the reversal,
 * booking, force-post and retry markers on a message. It merges or strips codes in the
 * comma-separated error details field. It follows transaction-ID links through the injected
 * MessageDA to reach original, cancellation or payment/debit messages. originalMessageCommonPost
 * ties these together: it picks between a booked result and a submitted one, then resets booking
 * state on the message. Most failures are rewrapped as the checked exception each method declares,
 * but setMPMEventForUnbooked only logs them and originalMessageCommonPost rethrows them unchecked.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.event.PacsEvent;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.csm.event.EventUtil;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.event.EventGenerator;
import com.oblatro.mpm.event.EventGeneratorServiceLocator;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class holds utility methods used for account posting.
 * 
 */
@Component
public class CommonPostingHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger(CommonPostingHelper.class);

	/**
	 * Prefix that marks account-check error codes; clearPostingErrors drops every comma-separated
	 * entry that starts with it.
	 */
	private static final String MPM_ACCOUNT_CHECK_ERROR = "MPM_AC_";

	/**
	 * Used for every lookup of a related message by transaction ID.
	 */
	@Autowired
	private MessageDA messageDA;

	/**
	 * Decides whether a message counts as a payment or direct debit, which ends the chain walk and
	 * gates MPM event creation.
	 */
	@Autowired
	private CommonCSMService commonCSMService;
	/**
	 * Supplies the adapter that setMPMEventForUnbooked uses to see whether an MPM event already
	 * exists.
	 */
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

	/**
	 * Returns true if either the reversal indicator is exactly "Reverse" or the booking indicator
	 * is exactly "Booking Reversed"; both comparisons are case-sensitive, and the reversal
	 * indicator is checked first.
	 */
	public boolean isPostingReversed(Message message) throws CommonTransactionalException {
		// Starts at zero so the wrapped error still has an ID to print if getMessageId itself
		// fails.
		long messageId = 0;
		try {
			messageId = message.getMessageId();
			String reversalIndicator = message.getString(Fields.REVERSALINDICATOR.getName());
			LOGGER.debug("Reversal Indicator for the Message Id " + messageId + " is " + reversalIndicator);
			if (reversalIndicator != null && reversalIndicator.equals("Reverse")) {
				return true;
			}
			String bookingIndicator = message.getString(Fields.BOOKINGINDICATOR.getName());
			if (bookingIndicator != null && bookingIndicator.equals("Booking Reversed")) {
				return true;
			}
		} catch (Exception e) {
			throw new CommonTransactionalException(
					"Exception occurred while trying to determine if the Message with id " + messageId
							+ " is to be reverse booked ",
					e);
		}
		// Reached when both fields are null or hold any other value.
		return false;
	}

	/**
	 * Appends the error codes of the message to the error details of the
	 * original message.
	 *
	 * @param message
	 * @param originalMessage
	 * @throws AccountPostingException
	 */

	public void addErrorDetails(Message message, Message originalMessage) throws AccountPostingException {
		try {
			// When the source message has no error details, the original message is left
			// untouched.
			String errorDetails = message.getString(Fields.ERRORDETAILS.getName());
			LOGGER.debug("ErrorDetails (before) clearing Account Related error codes " + errorDetails);
			if (errorDetails != null) {
				// The source codes are appended after the original's codes without removing
				// duplicates; for example source "E1,E2" with original "E0" gives "E0,E1,E2", and
				// with an empty original gives "E1,E2".
				String[] errorList = errorDetails.split(",");
				errorDetails = originalMessage.getString(Fields.ERRORDETAILS.getName());
				for (int i = 0; i < errorList.length; i++) {
					String error = errorList[i];
					// Checking for an empty value keeps a leading comma off the result when the
					// original has no codes yet.
					if (errorDetails != null && errorDetails.length() > 0) {
						errorDetails = (errorDetails + "," + error);
					} else {
						errorDetails = error;
					}
				}
				// Written back even when the result equals the original value.
				originalMessage.setField(Fields.ERRORDETAILS.getName(), errorDetails);
				LOGGER.debug("ErrorDetails (after) clearing Account Related error codes = " + errorDetails);
			}
		} catch (Exception e) {
			throw new AccountPostingException(
					"Exception occurred while trying to populate posting related error code from the back office message to the original message stored in MPM ",
					e);
		}
	}

	/**
	 *
	 * Remove the error codes related to account posting (MPM_AC_...) from the
	 * error details
	 *
	 * @param message
	 * @return the remaining error details
	 * @throws AccountPostingException
	 */
	public String clearPostingErrors(Message message) throws AccountPostingException {
		try {
			String errorDetails = message.getString(Fields.ERRORDETAILS.getName());
			LOGGER.debug("ErrorDetails (before) clearing Account Related error codes " + errorDetails);
			// The list is rebuilt only when the prefix appears somewhere in the field; otherwise
			// the field is not rewritten and its current value, possibly null, is returned.
			if (errorDetails != null && errorDetails.contains(MPM_ACCOUNT_CHECK_ERROR)) {
				// Entries are not trimmed, so only entries whose first characters are the prefix
				// are dropped; "MPM_AC_01,X1,MPM_AC_02,X2" becomes "X1,X2", and if every entry is
				// dropped the field becomes "".
				String[] errorList = errorDetails.split(",");
				errorDetails = "";
				for (int i = 0; i < errorList.length; i++) {
					String error = errorList[i];
					if (error.startsWith(MPM_ACCOUNT_CHECK_ERROR)) {
						continue;
					}
					if (errorDetails != null && errorDetails.length() > 0) {
						errorDetails = (errorDetails + "," + error);
					} else {
						errorDetails = error;
					}
				}
				message.setField(Fields.ERRORDETAILS.getName(), errorDetails);
			}
			LOGGER.debug("ErrorDetails (after) clearing Account Related error codes = " + errorDetails);
			// Callers get the remaining codes, which is also what the message now holds whenever a
			// rebuild took place.
			return errorDetails;
		} catch (Exception e) {
			throw new AccountPostingException(
					"Exception occured while trying to clear posting related error code before processing posting result ",
					e);
		}
	}

	/**
	 *
	 * @param sourceMessage
	 * @return Original Payment Message
	 * @throws CommonTransactionalException
	 */

	public Message getOriginalMessage(final Message sourceMessage) throws CommonTransactionalException {
		long messageId = 0;
		try {
			messageId = sourceMessage.getMessageId();
			final String originalTxId = sourceMessage.getString(Fields.ORIGINALTRANSACTIONID.getName());
			// The original is the message whose transaction ID equals this message's original
			// transaction ID.
			final Message original = messageDA.getByTransactionID(originalTxId);
			// The not-found exception thrown here is caught by the block below, so callers see it
			// as the cause of the outer exception.
			if (original == null) {
				throw new CommonTransactionalException(
						"Unable to find original transaction with id " + originalTxId + " for the messageID " + messageId);
			}
			// Copies a non-blank force-post value from the source, but only when the original is
			// an MPM payment or debit; the original's current queue is then recorded as its return
			// queue.
			this.setForcePostField(original, sourceMessage);
			/* Populate the return queue */
			original.setField(Fields.RETURNQUEUE.getName(), original.getString(Fields.QUEUE.getName()));
			return original;
		} catch (Exception e) {
			throw new CommonTransactionalException(
					"Exception occured while trying to get the original payment with the messageID " + messageId, e);
		}
	}

	/**
	 * Get the cancellation message of the payment or debit
	 * @param paymentMessage
	 * @return Cancellation Message
	 * @throws CommonTransactionalException
	 */

	public Message getCancellationMessage(Message paymentMessage) throws CommonTransactionalException {
		long messageId = 0;
		try {
			messageId = paymentMessage.getMessageId();
			// Found through the cancellation transaction ID held on the payment or debit.
			final String cancellationTxId = paymentMessage.getString(Fields.CANCELLATIONTRANSACTIONID.getName());
			final Message cancellation = messageDA.getByTransactionID(cancellationTxId);
			// As in getOriginalMessage, this not-found exception ends up as the cause of the
			// wrapping exception below.
			if (cancellation == null) {
				throw new CommonTransactionalException(
						"Unable to find cancellation transaction with id " + cancellationTxId + " for the messageId " + messageId);
			}
			return (cancellation);
		} catch (Exception e) {
			throw new CommonTransactionalException(
					"Exception occured while trying to get the cancellation with the transaction id " + messageId,
					e);
		}
	}

	/**
	 *
	 * Get the original messages based on the original message ID
	 *
	 * @param message
	 * @return
	 * @throws TransactionalException
	 */
	@SuppressWarnings("unchecked")
	public List<MessageDomainObject> getOriginalMessagesByMessageId(final Message message)
			throws TransactionalException {
		// The original transaction ID value is used as a batch message ID, so the query returns
		// every stored message whose batch message ID equals it; exceptions from the query
		// propagate unwrapped.
		final String originalMsgId = message.getString(Fields.ORIGINALTRANSACTIONID.getName());
		LOGGER.debug("Getting original messages based on an original message Id of " + originalMsgId);
		QBEBatchMessageId qbe = new QBEBatchMessageId();
		qbe.setBatchMessageId(originalMsgId);
		// The cast is unchecked because find returns an untyped collection.
		final List<MessageDomainObject> messageList = (List<MessageDomainObject>) MessageDomainObject.find(qbe);
		return messageList;
	}

	/**
	 * Delegates the check and turns only MessageException into CommonTransactionalException; other
	 * runtime exceptions pass through.
	 */
	public boolean messageIsBooked(final Message message) throws CommonTransactionalException {
		try {
			return AccountCheckInformation.messageIsBooked(message);
		} catch (MessageException e) {
			throw new CommonTransactionalException(e);
		}
	}

	/**
	 * Same delegation and exception conversion as messageIsBooked.
	 */
	public boolean bookingReversed(final Message message) throws CommonTransactionalException {
		try {
			return AccountCheckInformation.bookingReversed(message);
		} catch (MessageException e) {
			throw new CommonTransactionalException(e);
		}
	}

	/**
	 * Same delegation and exception conversion as messageIsBooked.
	 */
	public boolean originalBookingReversed(final Message message) throws CommonTransactionalException {
		try {
			return AccountCheckInformation.originalBookingReversed(message);
		} catch (MessageException e) {
			throw new CommonTransactionalException(e);
		}
	}

	/**
	 * Try to get the force post indicator and finally sync on a field
	 *
	 * @param originalMessage
	 * @param sourceMessage
	 * @throws MessageException
	 */
	public void setForcePostField(final Message originalMessage, final Message sourceMessage) throws MessageException {
		// Either argument may be the same message; getOriginalPaymentOrDebit passes null here, so
		// only the type check runs and no field is set.
		Message sourceMsg = sourceMessage;

		// A missing message type, or any type other than MPM payment or MPM debit, leaves the
		// original untouched.
		final String messageType = originalMessage.getString(Fields.MERIDIANMESSAGETYPE.getName());
		if (messageType == null) {
			return;
		} else if (!(messageType.equals(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType())
                || messageType.equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType()))) {
			return;
		}

		if (sourceMsg != null) {
			final String forcePost = sourceMsg.getString(Fields.FORCEPOST.getName());
			// A blank source value never overwrites a force-post value the original already has.
			if (!Text.isBlank(forcePost)) {
				originalMessage.setField(Fields.FORCEPOST.getName(), forcePost);
			}
		}
	}

	/**
	 * Is this message a retry ? Then its user action field ends with Y.
	 * 
	 * @param msg
	 * @return
	 * @throws MessageException
	 */
	public boolean isRetry(final Message msg) throws MessageException {
		// A null or empty user actions field counts as not a retry.
		boolean isRetry = false;
		String userAction = msg.getString(Fields.USERACTIONS.getName());
		if (userAction != null && !userAction.isEmpty()) {
			// Only the last character matters; for example "N,Y" is a retry and "Y,N" is not.
			isRetry = userAction.endsWith("Y");
		}
		return isRetry;
	}

	/**
	 * Update the Retry Awaiting Original Message
	 * 
	 * 
	 * @param originalMessage
	 * @param context
	 * @throws MessageException
	 * @throws CommonTransactionalException
	 */
	public void updateRetryOriginalMessage(final Message originalMessage, final AccountPostingContext context)
			throws MessageException, CommonTransactionalException {
		// The action is set before transmitting so the original is sent onward carrying "MPMEvent
		// Updated".
		originalMessage.setAction("MPMEvent Updated");
		String originalCtOrDdMsgQueue = originalMessage.getString(Fields.QUEUE.getName());
		// Sent to the queue the original currently sits on.
		context.transmit(originalCtOrDdMsgQueue, originalMessage);
	}
	
	public boolean isForcePosting(final Message aMessage) throws MessageException {
		String forcePost = aMessage.getString(Fields.FORCEPOST.getName());
		// Trimmed and case-insensitive, so " force post " also counts as force posting.
		if (forcePost != null && forcePost.trim().equalsIgnoreCase("Force Post")) {
			return true;
		}
		return false;

	}

	/**
	 * Update the event Awaiting Original Message
	 * 
	 * 
	 * @param message
	 * @param originalMessage
	 * @param context
	 * @throws MessageException
	 * @throws CommonTransactionalException
	 */
	public void updateEventOriginalMessage(final Message message, final Message originalMessage,
			final AccountPostingContext context) throws MessageException, CommonTransactionalException {
		// Fetched from the application context on each call rather than injected.
		EventUtil eventUtil = AppContextManager.getBean(EventUtil.class);
		eventUtil.copyMpmEvent(message, originalMessage);
		final String originalCtOrDdMsgQueue = originalMessage.getString(Fields.QUEUE.getName());
		// Unlike updateRetryOriginalMessage, this uses putMessage on the original's current queue
		// and sets no action.
		context.putMessage(originalCtOrDdMsgQueue, originalMessage);
	}

	/**
	 * Follows the original transaction ID chain until a payment or direct debit
	 * is found.
	 * 
	 * @param sourceMessage
	 * @return
	 * @throws CommonTransactionalException
	 */
	public Message getOriginalPaymentOrDebit(final Message sourceMessage) throws CommonTransactionalException {
		long messageId = 0;
		try {
			// With a null source this makes no change; any exception here, including one from a
			// null message reached through the chain, is wrapped below.
			setForcePostField(sourceMessage, null);
			// A payment or debit ends the walk; its current queue becomes its return queue and the
			// message itself is returned.
			final boolean isPaymentOrDebit = commonCSMService.isMessagePaymentOrDirectDebit(sourceMessage);
			if (isPaymentOrDebit) {
				/* Populate the return queue */
				sourceMessage.setField(Fields.RETURNQUEUE.getName(), sourceMessage.getString(Fields.QUEUE.getName()));
				return sourceMessage;
			}
			// Captured only after the payment check, so errors raised before this line report an
			// ID of 0.
			messageId = sourceMessage.getMessageId();
			final String originalTxId = sourceMessage.getString(Fields.ORIGINALTRANSACTIONID.getName());
			// Each step recurses on the message whose transaction ID equals the current original
			// transaction ID, and each level wraps failures again, so exceptions nest once per
			// link.
			final Message original = messageDA.getByTransactionID(originalTxId);
			return getOriginalPaymentOrDebit(original);
		} catch (Exception e) {
			throw new CommonTransactionalException(
					"Exception occured while trying to get the original payment with the transaction id " + messageId, e);
		}
	}

	/**
	 * Common posting handling of the original message.
	 *
	 * @param message
	 * @return
	 */
	public AccountPostingResult originalMessageCommonPost(final Message message) {
		long messageId = 0;
		try {
			// This SUBMITTED result is returned both on the booked-but-reversed path and on the
			// unbooked path.
			final AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.SUBMITTED, message);
			messageId = message.getMessageId();
			// A booked message that is not reversed returns the shared BACK_OFFICE_BOOKED result;
			// a booked, reversed one is marked "Generate Posting" and returns SUBMITTED without
			// the clean-up steps below.
			if (this.messageIsBooked(message)) {
				if (!isPostingReversed(message)) {
					message.setAction("PostingBooked");
					return AccountPostingResult.BACK_OFFICE_BOOKED;
				} else {
					/*
					 * If Posting Indicator is Reversed and generated post already Booked
					 */
					message.setAction("PostingBooked");
					message.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
					return result;
				}
			}

			// From here on the message is not booked.
			String bookingAction = message.getString(Fields.BOOKINGACTION.getName());
			String cancel = message.getString(Fields.CANCEL.getName());
			// Only the pair "Generate Posting Event" plus a cancel flag of "Y" (any case) leads to
			// PostChargeAndDelete, and in that case the booking action is kept.
			if (!Text.isBlank(bookingAction) 
					&& bookingAction.equals("Generate Posting Event") 
					&& !Text.isBlank(cancel) && cancel.equalsIgnoreCase("Y")) {
				message.setAction("PostChargeAndDelete");
			} else {
				// Every other combination, including blank fields, resets the booking action and
				// marks the posting submitted.
				message.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
				message.setAction("PostingSubmitted");
			}

			String direction = message.getString(Fields.DIRECTION.getName());
			// Incoming messages and messages that are not payments or direct debits get no MPM
			// event.
			if (commonCSMService.isPaymentOrDirectDebit(message)
					&& Direction.OUTGOING.getDirection().equals(direction)) {
				/*
				 * Outgoing unbooked payments or debits get an MPM event.
				 */
				setMPMEventForUnbooked(message);
			}
			// The booking indicator is blanked and account-check codes are removed before the
			// result is returned.
			message.setField(Fields.BOOKINGINDICATOR.getName(), "");
			clearPostingErrors(message);
			return result;
		} catch (Exception e) {
			// Every failure, checked or not, reaches the caller as an unchecked RuntimeException.
			throw new RuntimeException(
					"Exception occured while trying to perform CreditPosting for the MessageId " + messageId, e);
		}
	}

	/**
	 * Checks if the message is still on PostingAwaitingCancellation node or not
	 * 
	 * @param message
	 * @param context
	 * @return
	 * @throws AccountPostingException
	 */
	public boolean isMovedToPostingAwaitingCancellation(Message message, AccountPostingContext context)
			throws AccountPostingException {
		try {
			// Holds the context's single awaiting-cancellation node; a null node makes
			// ImmutableList.of throw, and that exception is wrapped below.
			Collection<String> acceptableQueues = ImmutableList.of(context.getPostingAwaitingCancelNode());
			String queue = message.getString(Fields.QUEUE.getName());
			// True only when the message's queue equals that node; a null queue gives false.
			return acceptableQueues.contains(queue);
		} catch (Exception e) {
			throw new AccountPostingException(
					"Exception occured while trying to check if message is present on PostingAwaitingCancellation node",
					e);
		}
	}

	public void setMPMEventForUnbooked(final Message originalMessage) {
		try {

			EventGenerator eventGenerator = AppContextManager.getBean(EventGeneratorServiceLocator.class)
					.getEventGenerator(originalMessage);
			// The event ID is generated before checking for an existing event.
			final String eventId = eventGenerator.generateEventId();

			// The cast requires an XmlMessage; any other Message type throws, and the catch below
			// logs it.
			final PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) originalMessage);

			final PacsEvent pacsEvent = pacsMessageAdapter.getMpmEvent();

			// An event is populated only when the ID is non-blank and the message has no MPM event
			// yet, so an existing event is never replaced.
			if (!Text.isBlank(eventId) && pacsEvent == null) {
				final EventService eventService = AppContextManager.getBean(EventService.class);
				eventService.populateMPMEvent(originalMessage, eventId);
			}
		} catch (Exception e) {
			String errorrMsg = "Could not populate mpm event for unbooked payment. Please contact administrator.";
			// Errors are logged and not rethrown, so posting continues without the event.
			LOGGER.error(errorrMsg, e);
		}

	}
}
