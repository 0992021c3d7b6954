/*
 * Applies the result of an account check to the payment message the feedback refers to. execute
 * ignores on-us feedback still on the on-us queue, feedback whose booking action is "Validate
 * Account", and all feedback when dual-leg posting is reported. Otherwise it finds the original by
 * TRNO (or by message ID on the feedback's queue) and updates any matching positive resolution
 * status message. If the original still awaits feedback on an expected queue, it sets its action,
 * booking action and error details from the validation status, then queues and transmits any
 * linked cancellation before queuing and transmitting the original. The three queue-name fields
 * are shared by the original lookup, the cancellation lookup and the validity check.
 */
package com.oblatro.meridian.runtime.filter.account;

import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.ValidationStatus;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.runtime.filter.csm.qatch.PurposeCode;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.runtime.filter.message.FilterService;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactoryImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.UserDefinedFieldsService;
import com.oblatro.meridian.util.csm.OnUsUtil;

import java.util.Collection;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This filter receives the feedback message which comes back from the
 * account check services and updates the original message
 */
@Component
@Scope("prototype")
public class AccountFeedbackFilter extends AbstractMessageFilter {

    public static final String _revision =
            "$Id: AccountFeedbackFilter.java,v 1.9 2014-11-06 12:29:46 devuser Exp $";
    private static Logger logger = Logger
            .getLogger(AccountFeedbackFilter.class.getName());

    /**
     * Default queue names for messages waiting on account-check feedback; the setters can replace
     * them, and each change affects both the queue-restricted lookups and the queue test in
     * feedbackIsValidForMessage.
     */
    private String accountCheckInProgressNode = "AccountCheckInProgressCSM";
    private String reverseCheckInProgressNode =
            "ReverseCheckInProgress";
    private String incomingCheckInProgressNode = "IncomingAcctCheckInProgress";
    /**
     * Compared case-insensitively with the feedback's own Queue field in execute; unlike the other
     * queue names it has no setter.
     */
    private String onUsCheckInProgress = "OnUsCheckInProgress";

    /**
     * Whatever happens to the original, the returned result always carries the incoming feedback
     * message with result code 0; changes to the original and its cancellation leave only through
     * updateMessage and transmitMessage.
     */
    @Override
    public FilterResult execute(final Message msg, final FilterContext context,
                                SessionContext sessionContext)
            throws TransactionalException {

        logger.info("AccountFeedbackFilter:execute() called");

        final FilterResult fr = new FilterResult();
        fr.setResult(0);

        final String recentQueue =
                msg.getString(Fields.QUEUE.getName());
        // On-us feedback still sitting on the on-us check queue is handed straight back, with no
        // lookup of an original.
        if (OnUsUtil.isOnUs(msg) && onUsCheckInProgress.equalsIgnoreCase(recentQueue)) {
            fr.setMessage(msg);
            return fr;
        }
        String bookingAction = msg.getString(
                Fields.BOOKINGACTION.getName());

        // The match is exact and case-sensitive, so for example "validate account" falls through
        // to normal processing.
        if (!(Text.isBlank(bookingAction))
                && "Validate Account".equals(bookingAction)) {
            fr.setMessage(msg);
            return fr;
        }

        // Called before dualLegPosting is logged and isDualLegPosting is read; when dual-leg
        // posting is reported, none of the updates below run and the feedback is returned as is.
        checkPostingMethod(msg);

        logger.info("execute() dualLegPosting = " + dualLegPosting);

        if (!isDualLegPosting()) {
            MessageImpl originalMsg = getOriginalMessage(msg, context);

            // A missing original is only logged; the filter still returns result 0 with the
            // feedback message.
            if (originalMsg == null) {
                logger.error(getClass().getName() + ": Original message was not found for Message type "
                        + msg.getMessageName() + " with MessageID " + msg.getMessageId());
            } else {
                String origTxID = originalMsg
                        .getString(Fields.TRANSACTIONID.getName());
                final MessageDA msgDA = AppContextManager
                        .getBean(MessageDA.class);
                // The status message is searched by the original's transaction ID, limited to the
                // positive resolution types that CSMFilterConstants lists.
                Message statusMessage = msgDA
                        .getByOriginalTransactionID(origTxID,
                                CSMFilterConstants.POSITIVE_RESOLUTIONS_HANDLED);

                // Update the instructed amounts on account feedback
                if (statusMessage != null) {
                    // Amount first, then user-defined fields copied from the feedback, and only
                    // then updateMessage persists the status message, so both changes are saved
                    // together.
                    statusMessage = setReturnedInstructedAmountOfStatusWithCharges(msg, statusMessage);
                    final UserDefinedFieldsService userDefinedFieldsService = AppContextManager.getBean(UserDefinedFieldsService.class);
                    statusMessage = userDefinedFieldsService.copyUserDefinedFields(msg, statusMessage);
                    updateMessage(statusMessage, context);
                }

                final String hostId = msg
                        .getString(Fields.HOSTID.getName());
                long customerId = getCustomerId(msg);

                // Both flags start false, so a failed feature lookup leaves the feature off; if
                // the first lookup succeeds and the second throws, the first keeps its result.
                boolean modifyBeneAcctEnabled = false;
                boolean amountHoldEnabled = false;
                try {
                    modifyBeneAcctEnabled = accountCheckInformation
                            .featureIsOn(
                                    "CORE000074",
                                    hostId, customerId);
                    amountHoldEnabled = accountCheckInformation
                            .featureIsOn(
                                    "CORE000073",
                                    hostId, customerId);
                } catch (MeridianException e1) {
                    logger.warn("Failed to retrieve switchable feature information for modification of beneficiary account");
                }

                // only update if we're in the right state for new feedback...
                if (feedbackIsValidForMessage(originalMsg)) {

                    final String validationStatus = msg.getString(Fields.VALIDATIONSTATUS.getName());

                    logger.info("ValidationStatus = " + validationStatus);

                    String errorDetails = originalMsg.getString(
                            Fields.ERRORDETAILS.getName());
                    // Computed before the branch because both paths use it: the valid path saves
                    // it in place of the old details, and the invalid path adds the new errors to
                    // it. Example: "MPM_AC_001,E2" becomes "E2".
                    final String updatedErrorDetails = removeAccountCheckErrors(errorDetails);

                    if (validationStatus.equals(ValidationStatus.VALID.getValidationStatus())) {

                        /*
                         * If the booking action of the original message is
                         * Generate Posting and Hold and the feedback carries a
                         * HostRefDescription, copy that field and set the
                         * booking action to Hold Posting.
                         */

                        if (originalMsg
                                .getString(Fields.BOOKINGACTION.getName())
                                .equals("Generate Posting and Hold")
                                && !(Text
                                        .isBlank(msg
                                                .getString("HostRefDescription")))) {
                            originalMsg.setField("HostRefDescription",
                                    msg.getString("HostRefDescription"));
                            originalMsg.setField(
                                    Fields.BOOKINGACTION.getName(), "Hold Posting");
                            // The action and the BookingAction field are both set to "Hold
                            // Posting", so the action used when queuing agrees with the stored
                            // field.
                            originalMsg.setAction("Hold Posting");
                        } else {
                            String internalProcessing = msg.getString(
                                            Fields.INTERNALPROCESSING.getName());
                            // The action is the same for all three booking-action choices below;
                            // only the BookingAction field differs between them.
                            originalMsg.setAction("Account Check Successful");
                            // When the feedback is flagged "Y" for internal processing, its own
                            // booking action replaces the original's, and the amount-hold feature
                            // is not consulted.
                            if(!Text.isBlank(internalProcessing) && internalProcessing.equals("Y")) {
                                logger.info("Booking Action : "+ originalMsg.getString(Fields.BOOKINGACTION.getName()));
                                originalMsg.setField(Fields.BOOKINGACTION.getName(),
                                        msg.getString(Fields.BOOKINGACTION.getName()));
                            } else if (amountHoldEnabled){
                                // The purpose code must be initialised from the original before
                                // getBookingActionGeneratePosting is asked for the booking action.
                                final PurposeCode purposeCode = AppContextManager.getBean(PurposeCode.class);
                                purposeCode.initializePurposeCodeFromMessage(originalMsg);
                                originalMsg.setField(
                                        Fields.BOOKINGACTION.getName(),
                                        purposeCode.getBookingActionGeneratePosting(originalMsg));
                            } else {
                                // Default when neither internal processing nor amount hold
                                // applies.
                                originalMsg.setField(
                                        Fields.BOOKINGACTION.getName(),
                                        "Generate Posting");
                            }
                        }

                        /*
                         * Account feedback may be received more than once, so
                         * remove earlier account check errors from the error
                         * details.
                         */

                        if (errorDetails != null
                                && !errorDetails.trim().equals(
                                        updatedErrorDetails.trim())) {
                            // Written only when removal changed more than surrounding whitespace,
                            // so "E2" stays untouched while "MPM_AC_001,E2" is rewritten as "E2".
                            logger.info("Updating error details - removing account check errors");
                            originalMsg.setField(Fields.ERRORDETAILS.getName(), updatedErrorDetails);
                        }
                    }
                    else {
                        // ValidationStatus is copied onto the original only when the
                        // beneficiary-account modification feature is on; the action and the "A/C
                        // Check Failed" booking indicator are set either way.
                        originalMsg.setAction("Account Check Failed");
                        if (modifyBeneAcctEnabled) {
                            originalMsg.setField(Fields.VALIDATIONSTATUS.getName(), validationStatus);
                        }
                        originalMsg.setField(Fields.BOOKINGINDICATOR.getName(),
                                "A/C Check Failed");

                        // Old account-check errors are stripped first, then the feedback's errors
                        // added. Example: original "MPM_AC_001,E2" and feedback "MPM_AC_002" give
                        // "E2,MPM_AC_002".
                        errorDetails = includeNewErrorDetails(msg, updatedErrorDetails);

                        /*
                         * If error details contain purpose code error, then correct the action
                         */
                        if (!(Text.isBlank(errorDetails)) && errorDetails.contains("MPM_AC_010")){
                            // A purpose-code error overrides the generic failure action set above.
                            originalMsg.setAction("Invalid Purpose Code");
                        }

                        originalMsg.setField(Fields.ERRORDETAILS.getName(),
                                errorDetails);
                    }

                    // For outgoing messages, update and transmit any linked
                    // cancellation
                    final String direction = originalMsg.getString(Fields.DIRECTION.getName());

                    logger.info("Checking for linked cancellations - direction is "
                            + direction);
                    logger.info("Original message with action = "
                            + originalMsg.getAction());

                    // Set only when a linked cancellation is found for an outgoing original and
                    // the validation status is not INVALID; together with a successful requeue of
                    // the original it stops the original from being transmitted.
                    boolean positiveFeedbackForCancellation = false;
                    if (direction != null
                            && direction.equals(Direction.OUTGOING.getDirection())) {
                        // Returns null when there is no linked cancellation or when one exists but
                        // no longer awaits the account check, in which case the cancellation block
                        // is skipped.
                        Message cancellation = updateCancellationMessage(
                                originalMsg, validationStatus
                                        .equals(ValidationStatus.VALID.getValidationStatus()));
						/*
						 * We now need to update the returnQueue field for any
						 * cancellations
						 */
                        if (cancellation != null) {
                            resetBookingIndicator(originalMsg);

                            // if account check fails and the last action was
                            // a return to the return queue, move the
                            // cancellation back to its return queue
                            if (validationStatus
                                    .equals(ValidationStatus.INVALID.getValidationStatus())) {
                                // The RETURNQUEUE field and its LastAction attribute are read from
                                // the feedback, while the queue to move to is read from the
                                // cancellation.
                                final Field field = msg.getField(Fields.RETURNQUEUE.getName());
                                if (field != null) {
                                    final String lastAction = field
                                            .getAttribute(Fields.LASTACTION.getName());
                                    if (lastAction != null
                                            && lastAction.equals("Return to return queue")) {
                                        final String queue = cancellation
                                                .getString(Fields.RETURNQUEUE.getName());
                                        // update the queue on which message
                                        // should reside
                                        if (Text.isBlank(msg.
                                                getString(Fields.BOOKINGINDICATOR.getName()))) {
                                            // The cancellation is moved to its return queue only
                                            // when the feedback carries no booking indicator.
                                            cancellation.setField(
                                                    Fields.QUEUE.getName(),
                                                    queue);
                                        }
                                        // LastAction is cleared and RETURNQUEUE blanked so the
                                        // cancellation is not sent back to the return queue again;
                                        // a failure to clear the attribute is only logged.
                                        final Field fieldReturnQueue = cancellation
                                                .getField(Fields.RETURNQUEUE.getName());
                                        try {
                                            fieldReturnQueue
                                                    .setAttribute(
                                                            Fields.LASTACTION
                                                                    .getName(),
                                                            "");
                                        } catch (MeridianException e) {
                                            logger.warn(
                                                    "Failed to reset the LastAction attribute");
                                        }
                                        // resetting the returnQueue since
                                        // the msg goes into return queue
                                        cancellation
                                                .setField(
                                                        Fields.RETURNQUEUE.getName(),
                                                        "");
                                    }
                                }
                            } else {
                                // If cancellation can be queued, then feedback is success
                                positiveFeedbackForCancellation = true;
                            }

                            // The cancellation is queued with the same success flag as the
                            // original; a true result means it is now stored on a queue.
                            final boolean returnStatus = FilterService
                                    .returnMessageToReturnQueue(
                                            cancellation,
                                            validationStatus
                                                    .equals(ValidationStatus.VALID.getValidationStatus()));

                            if (returnStatus == true) {
                                final long msgId = (long) cancellation
                                        .getDouble(Fields.MESSAGEID.getName());
                                final MessageDA messageDA = AppContextManager
                                        .getBean(MessageDA.class);
                                // Once queued, the stored copy replaces the in-memory one, but it
                                // is given the in-memory action so the transmitted message keeps
                                // the action set above.
                                final MessageImpl tempCancMsg = (MessageImpl) messageDA
                                        .getByMessageID(msgId);
                                tempCancMsg.setAction(cancellation.getAction());
                                cancellation = tempCancMsg;
                            }

                            logger.info("Transmitting cancellation...");
                            // The cancellation is always transmitted before the original is queued
                            // or transmitted.
                            transmitMessage(cancellation, context);

                            /*
                             * If the cancellation has been deleted, clear the
                             * Cancellation field on the original message.
                             */
                            updateOriginalIfCancellationDeleted(
                                    originalMsg,
                                    cancellation
                                            .getDouble(Fields.MESSAGEID.getName()));
                        }
                    }

                    // Queuing the original happens after all cancellation handling, so any CANCEL
                    // field cleared by updateOriginalIfCancellationDeleted is part of what gets
                    // queued.
                    final boolean returnStatus = FilterService
                            .returnMessageToReturnQueue(
                                    originalMsg,
                                    validationStatus
                                            .equals(ValidationStatus.VALID.getValidationStatus()));

                    if (returnStatus == true) {
                        // Message is queued now, so grab the latest version of
                        // the message from the database rather than sending our
                        // in-memory copy.
                        final long msgId = (long) originalMsg
                                .getDouble(Fields.MESSAGEID.getName());
                        final MessageDA messageDA = AppContextManager
                                .getBean(MessageDA.class);
                        // The reloaded copy is cast to MessageImpl and given the action chosen
                        // above, as done for the cancellation.
                        final MessageImpl tempMsg = (MessageImpl) messageDA
                                .getByMessageID(msgId);
                        tempMsg.setAction(originalMsg.getAction());
                        originalMsg = tempMsg;
                    }

                    // Skip the original message when the cancellation got
                    // positive feedback and the original was queued
                    if (positiveFeedbackForCancellation && returnStatus) {
                        logger.info("NOT Transmitting original message");
                    } else {
                        logger.info("Transmitting original message...");
                        // Runs for every failed check, for every outgoing original without a
                        // cancellation, and whenever the original could not be queued.
                        transmitMessage(originalMsg, context);
                    }
                } else {
                    // Only logged; the original is neither changed nor transmitted and the filter
                    // still returns result 0.
                    logger.warn("Unexpected feedback received for message "
                            + originalMsg
                                    .getDouble(Fields.MESSAGEID.getName()));
                }
            }
        }

        // The result carries the feedback, not the original.
        fr.setMessage(msg);

        logger.info("AccountFeedbackFilter:execute() complete");

        return fr;
    }

    /**
     * Adds the error details of the given message to the existing error
     * details.
     *
     * @param msg
     *            the feedback message
     * @param errorDetails
     *            the existing error details
     * @return the combined error details
     */

    protected String includeNewErrorDetails(final Message msg,
                                            String errorDetails)
            throws MessageException {
        // Example: existing "E2" and new "MPM_AC_002" give "E2,MPM_AC_002"; existing
        // "E2,MPM_AC_002" is returned unchanged. The check is a substring match on the whole
        // string, not per entry. With blank existing details the new value, possibly null, is
        // returned.
        final String newErrorDetails = msg.getString(Fields.ERRORDETAILS.getName());
        if (errorDetails != null && errorDetails.trim().length() > 0) {
            // handling for auto retry account check - check if errors already exist.
            if (!errorDetails.contains(newErrorDetails)) {
                errorDetails = errorDetails + "," + newErrorDetails;
            }
        } else {
            errorDetails = newErrorDetails;
        }

        return errorDetails;
    }

    private void updateOriginalIfCancellationDeleted(
            final Message originalMsg, final double msgId)
            throws MessageException {
        // The cancellation is re-read by ID after transmitMessage so its status reflects the
        // transmission; status "D" clears the CANCEL field on the in-memory original, which
        // execute then queues and transmits.
        final MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
        final Message cancellation = messageDA.getByMessageID(msgId);
        if (cancellation != null) {
            final String messageStatus =
                    cancellation.getString(Fields.MESSAGESTATUS.getName());
            if (messageStatus != null && messageStatus.equals("D")) {
                originalMsg.setField(Fields.CANCEL.getName(), "");
            }
        }
    }

    /**
     * Check if there's a cancellation linked to the message received. If so,
     * update as required.
     * 
     * @param msg
     *            The msg to check
     * @param feedbackSuccess
     *            Whether we are reporting success from the A/C check
     * @return The updated cancellation
     * @throws MessageException
     *             if there's a problem updating the cancellation.
     */
    private Message updateCancellationMessage(final MessageImpl msg,
                                              final boolean feedbackSuccess)
            throws MessageException {
        // Only cancellations on the three check-in-progress queues and of the handled cancellation
        // types are considered.
        final Collection<String> acceptableQueues = ImmutableList.of(getAccountCheckInProgressNode(),
                getReverseCheckInProgressNode(), getIncomingCheckInProgressNode());
        final MessageDA messageDA =
                AppContextManager.getBean(MessageDA.class);
        final String txId = msg.getString(Fields.TRANSACTIONID.getName());
        logger.info("Trying to find a cancellation for transaction " + txId);
        Message cancellation =
                messageDA.getByOriginalTransactionID(txId,
                        CSMFilterConstants.CANCELLATIONS_HANDLED,
                        acceptableQueues);
        // A match whose message name is not in CANCELLATION_MSG_TYPES skips this block and is
        // returned unchanged, so execute still queues and transmits it.
        if (cancellation != null
                && CANCELLATION_MSG_TYPES.contains(cancellation.getMessageName())) {
            String bookingIndicator =
                    cancellation.getString(Fields.BOOKINGINDICATOR.getName());
            final String cxId = cancellation
                    .getString(Fields.TRANSACTIONID.getName());
            logger.info("Cancellation '" + cxId
                    + "' found with bookingIndicator " + bookingIndicator);

            // A null or different booking indicator means the cancellation is not waiting on this
            // check, and null tells execute to leave it alone.
            if (bookingIndicator == null
                    || !bookingIndicator.equals("Awaiting A/C Check")) {
                // Cancel is ready to process!
                return null;
            } else {
                // The cancellation takes the action just set on the original.
                cancellation.setAction(msg.getAction());

                // Three outcomes: success needing a reverse posting gives "Original Booking
                // Reversed", failure gives "A/C Check Failed", and success without a reverse
                // posting gives a blank indicator.
                if (feedbackSuccess && AccountCheckInformation.messageRequiresReversePosting(msg)) {
                    cancellation.setField(Fields.BOOKINGINDICATOR.getName(),
                            "Original Booking Reversed");
                } else if (!feedbackSuccess) {
                    cancellation.setField(Fields.BOOKINGINDICATOR.getName(),
                            "A/C Check Failed");
                } else {
                    // blank indicates the cancellation is ready to be worked on
                    cancellation.setField(Fields.BOOKINGINDICATOR.getName(), "");
                }
            }
        }
        return cancellation;
    }

    /**
     * Is the feedback arriving valid for this message?
     * 
     * @param msg
     *            The message to check
     * @return Whether the message is an appropriate one for feedback to work on
     * @throws MessageException
     *             if a problem occurs getting fields from the message
     */
    private boolean feedbackIsValidForMessage(final Message msg)
            throws MessageException {
        // Two stages. First, the original must be incoming or have status "U", and its booking
        // action must be one of the three check actions. Second, an outgoing original must be on
        // the account-check or reverse-check queue; any other direction, null included, must be on
        // the incoming queue. A null queue fails either way.
        boolean isValid = false;
        final String messageStatus =
                msg.getString(Fields.MESSAGESTATUS.getName());
        final String bookingAction =
                msg.getString(Fields.BOOKINGACTION.getName());
        final String direction = msg.getString(Fields.DIRECTION.getName());
        if ((((direction != null && direction.equals(
                Direction.INCOMING
                        .getDirection())) || (messageStatus != null && messageStatus
                .equals("U"))))
                && bookingAction != null
                && ((bookingAction.equals("Check Account"))
                || (bookingAction.equals("Generate Posting and Hold"))
                || (bookingAction.equals("Check Account Contra")))) {
            isValid = true;
        }

        // Just check it's still on the right queue - otherwise
        // it's probably gone into repair
        if (isValid) {
            final String queue =
                    msg.getString(Fields.QUEUE.getName());
            logger.debug("Message is on queue " + queue);

            if (direction != null
                    && direction.equals(Direction.OUTGOING.getDirection())) {
                logger.debug("getAccountCheckInProgressNode "
                        + getAccountCheckInProgressNode());
                logger.debug("getReverseCheckInProgressNode "
                        + getReverseCheckInProgressNode());

                // Example: an outgoing original now on a repair queue fails here, so the feedback
                // is only logged by execute.
                if (queue == null
                        || (!queue.equals(getAccountCheckInProgressNode()) && !queue
                                .equals(getReverseCheckInProgressNode()))) {
                    logger.warn("Outgoing message is no longer on valid queue ("
                            + getAccountCheckInProgressNode() + ", "
                            + getReverseCheckInProgressNode()
                            + ") - now on " + queue);
                    isValid = false;
                }
            } else {
                logger.debug("getIncomingCheckInProgressNode "
                        + getIncomingCheckInProgressNode());

                // Also reached when the direction is null but the status is "U", so such a message
                // is held to the incoming queue name.
                if (queue == null
                        || !queue.equals(getIncomingCheckInProgressNode())) {
                    logger.warn("Incoming message is no longer on valid queue ("
                            + getIncomingCheckInProgressNode() + ") - now on "
                            + queue);
                    isValid = false;
                }
            }
        }

        return isValid;
    }

    /**
     * Remove account check errors from the error details
     * 
     * @param errorDetails
     *            comma-separated list of errors from previous account check
     *            feedback
     * @return updated error details
     */
    protected String removeAccountCheckErrors(final String errorDetails) {
        // Prefix for account-check errors; execute strips these before saving new feedback.
        return removeAccountErrors(errorDetails, "MPM_AC_");
    }

    /**
     * Remove account validation errors from the error details
     * 
     * @param errorDetails
     *            comma-separated list of errors from previous account
     *            validation feedback
     * @return updated error details
     */
    protected String removeAccountValidationErrors(final String errorDetails) {
        // Same removal for the account-validation error prefix.
        return removeAccountErrors(errorDetails, "MPM_AV_");
    }

    /**
     * Remove errors starting with a particular string from the error details
     * 
     * @param errorDetails
     *            comma-separated list of errors from previous account check
     *            feedback
     * @param errorToRemove
     *            String to look for at the start of the error. If found, then
     *            remove that error
     * @return updated error details
     */
    private String removeAccountErrors(String errorDetails,
                                       final String errorToRemove) {
        logger.info("ErrorDetails (before) = "
                + errorDetails);
        // Null details, or details without the prefix anywhere, are returned unchanged. Otherwise
        // each comma-separated entry starting with the prefix is dropped and the rest rejoined.
        // Example: "MPM_AC_001,E2,MPM_AC_003" gives "E2", and "MPM_AC_001" gives "". Entries are
        // not trimmed, so " MPM_AC_001" with a leading space is kept.
        if (errorDetails != null && errorDetails.contains(errorToRemove)) {
            final String[] errorList = errorDetails.split(",");
            String updatedErrorDetails = "";
            for (int i = 0; i < errorList.length; i++) {
                final String error = errorList[i];
                if (!error.startsWith(errorToRemove)) {
                    if (updatedErrorDetails.length() > 0) {
                        updatedErrorDetails += "," + error;
                    } else {
                        updatedErrorDetails = error;
                    }
                }
            }
            errorDetails = updatedErrorDetails;
        }
        logger.info("ErrorDetails (after) = "
                + errorDetails);
        return errorDetails;
    }

    private MessageImpl getOriginalMessage(final Message msg,
                                           final FilterContext context)
            throws TransactionalException {

        // With a non-blank TRNO the original is looked up by reference, host ID and Meridian
        // message type, limited to the three check-in-progress queues.
        final String originalMsgRef = msg.getString(Fields.TRNO.getName());
        final String hostID = msg.getString(Fields.HOSTID.getName());
        final String msgType = msg.getString(Fields.MERIDIANMESSAGETYPE.getName());

        MessageImpl originalMsg = null;

        // look up by TRNO, restricted to the check-in-progress queues
        if (originalMsgRef != null && originalMsgRef.trim().length() > 0) {
            final Collection<String> acceptableQueues = ImmutableList.of(getAccountCheckInProgressNode(),
                    getReverseCheckInProgressNode(), getIncomingCheckInProgressNode());
            originalMsg =
                    getMessage(originalMsgRef, hostID, msgType, context,
                            acceptableQueues);
        } else {
            logger.debug("TRNO not found on message");
            // Fall back to the message ID on the message's queue
            final double msgId = msg.getDouble(Fields.MESSAGEID.getName());
            final String queue =
                    msg.getString(Fields.QUEUE.getName());
            // Without a TRNO, the lookup uses the message ID on the feedback's own queue, and only
            // when the ID is positive and the queue is non-blank; otherwise the result stays null.
            if (msgId > 0 && queue != null && queue.trim().length() > 0) {
                originalMsg =
                        getMessageById(
                                Integer.toString((int) msgId), context,
                                queue);
            }
        }

        if (originalMsg == null) {
            logger.warn("Original message not found with hostId = '" + hostID
                    + "' and TRNO = '" + originalMsgRef + "' with type = '"
                    + msgType + "'");
        }

        return originalMsg;
    }

    /**
     * @return the accountCheckInProgressNode
     */
    public String getAccountCheckInProgressNode() {
        return accountCheckInProgressNode;
    }

    /**
     * @param accountCheckInProgressNode
     *            the accountCheckInProgressNode to set
     */
    public void setAccountCheckInProgressNode(
            final String accountCheckInProgressNode) {
        // The new name takes effect on the next execute, in the original and cancellation lookups
        // and in the outgoing-queue check.
        this.accountCheckInProgressNode = accountCheckInProgressNode;
    }

    /**
     *
     * @return the reverseCheckInProgressNode
     */
    public String getReverseCheckInProgressNode() {
        return reverseCheckInProgressNode;
    }

    /**
     * @param reverseCheckInProgressNode
     *            the reverseCheckInProgressNode to set
     */
    public void setReverseCheckInProgressNode(
            String reverseCheckInProgressNode) {
        // Used alongside the account-check queue for outgoing originals and in the
        // queue-restricted lookups.
        this.reverseCheckInProgressNode =
                reverseCheckInProgressNode;
    }

    public String getIncomingCheckInProgressNode() {
        return incomingCheckInProgressNode;
    }

    public void setIncomingCheckInProgressNode(
            String incomingCheckInProgressNode) {
        // Used in the queue-restricted lookups and, for originals that are not outgoing, as the
        // only valid queue.
        this.incomingCheckInProgressNode = incomingCheckInProgressNode;
    }
    
    
    /**
     * For an outgoing positive resolution status message, sets the returned
     * instructed amount from the interbank settlement amount of the source
     * when the source has an event settlement currency.
     */
    public Message setReturnedInstructedAmountOfStatusWithCharges(final Message source,
                                                        final Message target)
                                                        throws MessageException {
        // Both messages are cast to XmlMessage to get PACS adapters. Only an outgoing target of a
        // positive resolution type is changed: if the source carries a non-blank
        // EventSettlementCcy user-defined field, the target's returned instructed amount is set
        // from the source's interbank settlement amount and currency. The same target object is
        // returned.
        final MessageAdapterFactory adapterFactory = AppContextManager.getBean(PacsMessageAdapterFactoryImpl.class);
        final PacsMessageAdapter adapterSource = adapterFactory.getPacsMessageAdapter((XmlMessage)source);
        final PacsMessageAdapter adapterTarget = adapterFactory.getPacsMessageAdapter((XmlMessage)target);
        
        if (CSMFilterConstants.POSITIVE_RESOLUTIONS_HANDLED.contains(target.getString(Fields.EXTERNALMESSAGETYPE.getName()))
                && target.getString(Fields.DIRECTION.getName()).equals(Direction.OUTGOING.getDirection())) {
            final String eventSettlementCcy = adapterSource.getUserDefinedFields("EventSettlementCcy");
            //If the value is from event settlement ccy
            if (!Text.isBlank(eventSettlementCcy)){
                //Update the amount from the source
                adapterTarget.setReturnedInstructedAmount(adapterSource.
                        getInterBankSettlementAmtValue(),
                        adapterSource.getInterBankSettlementAmtCcy());
            }
           
        }
        return target;
    }
}
