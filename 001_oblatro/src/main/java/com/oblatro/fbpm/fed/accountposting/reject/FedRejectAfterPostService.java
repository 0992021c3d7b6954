package com.oblatro.fbpm.fed.accountposting.reject;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AfterPostService;
import com.oblatro.meridian.userapi.csm.accountposting.Posting;
import com.oblatro.meridian.userapi.csm.accountposting.reject.DefaultRejectAfterPostService;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Handles after post service logic for rejection messages of the Reject with Return flow.
 *
 */
@Component
public class FedRejectAfterPostService implements AfterPostService {

	/**
	 * Used to look up linked messages by original transaction ID and collection messages by
	 * message ID.
	 */
	@Autowired
	private MessageDA messageDA;

	@Autowired
	private FedRejectPostingHelper fedRejectPostingHelper;

	@Autowired
	private CommonCSMService commonCSMService;

	@Autowired
	private DefaultRejectAfterPostService defaultRejectAfterPostService;

	@Autowired
	private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

	/**
	 * Processes the back office feedback for a rejection message. Messages not linked to a positive response are
	 * delegated to the default reject after post service.
	 *
	 * @param message
	 * @param context
	 *
	 * @return the account posting result
	 *
	 */
	@Override
	public AccountPostingResult afterPost(Message message, AccountPostingContext context)
			throws TransactionalException {

		// A missing linked message throws AccountPostingException here, before any field is
		// changed.
		Message linkedMessage = getLinkedStatusMessage(message);
		StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(linkedMessage);
		// Anything that is not a positive response, including a null status type, follows the
		// default reject flow.
		if (statusType != StatusType.POSITIVE_RESPONSE) {
			return defaultRejectAfterPostService.afterPost(message, context);
		}

		// This is a second hop in the chain: from the linked response to the message that the
		// response itself refers to.
		Message feedbackMessage = getLinkedStatusMessage(linkedMessage);
		String validationStatus = message.getString(Fields.VALIDATIONSTATUS.getName());
		// A blank validation status leaves the message unchanged and returns UNKNOWN, so no
		// routing happens.
		if (Text.isBlank(validationStatus)) {
			// status message is not a feedback message
			return new AccountPostingResult(AccountPostingResult.Status.UNKNOWN, message, message);
		}

		// Force posting and the external reference keys are cleared for both valid and invalid
		// feedback, before the branch.
		clearForcePosting(message);
		String REJECT_REFERENCE_KEY = linkedMessage.getString(Fields.TRANSACTIONID.getName());
		commonCSMService.deleteExternalReferenceKeys(message, REJECT_REFERENCE_KEY);

		// The comparison ignores case, so "valid" and "VALID" both count as valid; any other
		// non-blank value is treated as invalid.
		boolean isValid = validationStatus.equalsIgnoreCase(Posting.BACK_OFFICE_POSTING_STATUS.VALID.getValue());

		return isValid ? processValidFeedback(message, feedbackMessage, linkedMessage, context)
				: processInvalidFeedback(message, feedbackMessage, context);

	}

	/**
	 * Finds original message of a status message
	 *
	 * @param message
	 *
	 * @return the linked original message
	 *
	 * @throws TransactionalException
	 */
	private Message getLinkedStatusMessage(final Message message) throws TransactionalException {

		// The lookup is limited to statuses in CSMFilterConstants.STATUSES_HANDLED, so a linked
		// message in any other status is reported as not found.
		String transactionId = message.getString(Fields.TRANSACTIONID.getName());
		Message originalMessage =
				messageDA.getByOriginalTransactionID(transactionId, CSMFilterConstants.STATUSES_HANDLED);

		if (originalMessage == null) {
			throw new AccountPostingException(
					"Unable to find the original linked message for message with transaction ID " + transactionId);
		}

		return originalMessage;
	}

	/**
	 * Clears the value for force posting field - FORCEPOST
	 *
	 * @param message
	 *
	 * @throws MessageException
	 */
	private void clearForcePosting(final Message message) throws MessageException {
		message.setField(Fields.FORCEPOST.getName(), "");
	}

	/**
	 * Feedback is valid,
	 * <ol>
	 * <li>Updates original collection message
	 * <li>Updates response message
	 * <li>Updates feedback message with successful posting
	 * </ol>
	 *
	 * @param backOfficeMessage
	 * @param feedbackMessage
	 * @param responseMessage
	 * @param context
	 *
	 * @return the account posting result
	 *
	 */
	private AccountPostingResult processValidFeedback(final Message backOfficeMessage, final Message feedbackMessage,
			final Message responseMessage, final AccountPostingContext context) throws TransactionalException {
		// The message ID is stored as a double and narrowed to long, so any fractional part is
		// dropped.
		long messageId = (long) backOfficeMessage.getDouble(Fields.MESSAGEID.getName());
		// No null check is made on the collection message; the update below assumes it exists.
		Message collectionMessage = messageDA.getByMessageID(messageId);

		// The collection message is transmitted first, then the response message is updated, then
		// the feedback message is transmitted.
		updateCollectionMessage(collectionMessage, context);
		fedRejectPostingHelper.updateResponseMessage(responseMessage, context);
		updateFeedbackMessage(backOfficeMessage, feedbackMessage, context, true);

		return new AccountPostingResult(AccountPostingResult.Status.SUCCESS, feedbackMessage, responseMessage,
				collectionMessage);
	}

	/**
	 * Feedback is invalid,
	 * <ol>
	 * <li>Updates feedback message to posting failed
	 * </ol>
	 *
	 * @param backOfficeMessage
	 * @param feedbackMessage
	 * @param context
	 *
	 * @return the account posting result
	 *
	 * @throws TransactionalException
	 */
	private AccountPostingResult processInvalidFeedback(final Message backOfficeMessage, final Message feedbackMessage,
			final AccountPostingContext context) throws TransactionalException {

		updateFeedbackMessage(backOfficeMessage, feedbackMessage, context, false);

		// The result carries only the back office message, not the feedback message that was
		// routed.
		return new AccountPostingResult(AccountPostingResult.Status.FAILED, backOfficeMessage, backOfficeMessage);
	}

	/**
	 * Updates collection message
	 * <ol>
	 * <li>Update user fields,action
	 * <li>Routes the original collection message
	 * </ol>
	 *
	 * @param collectionMessage
	 * @param context
	 *
	 * @throws TransactionalException
	 */
	private void updateCollectionMessage(Message collectionMessage, final AccountPostingContext context)
			throws TransactionalException {

		collectionMessage.setAction("Response rejected by CSM");
		// The booking indicator is blanked and the return message ID is nulled so the collection
		// message no longer points at a return.
		collectionMessage.setField(Fields.BOOKINGINDICATOR.getName(), "");

		collectionMessage.getField(Fields.SEPARETURNMSGID.getName()).setToNull();
		context.transmit(collectionMessage.getString(Fields.QUEUE.getName()), collectionMessage);
	}

	/**
	 * Updates feedback message details and action. Routes feedback message.
	 *
	 * @param backOfficeMessage
	 * @param feedbackMessage
	 * @param context
	 * @param isValidFeedback
	 *
	 * @throws TransactionalException
	 */
	private void updateFeedbackMessage(final Message backOfficeMessage, final Message feedbackMessage, final AccountPostingContext context,final boolean isValidFeedback)
			throws TransactionalException {

		// Valid feedback changes only the action; invalid feedback also copies the back office
		// error details and marks the booking as "Posting Failed".
		if (isValidFeedback) {
			feedbackMessage.setAction("PostingSuccess");
		} else {
			feedbackMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
			feedbackMessage.setField(Fields.ERRORDETAILS.getName(), backOfficeMessage.getString(Fields.ERRORDETAILS.getName()));
			feedbackMessage.setAction("PostingFailed");
		}

		context.transmit(feedbackMessage.getString(Fields.QUEUE.getName()), feedbackMessage);
	}

}
