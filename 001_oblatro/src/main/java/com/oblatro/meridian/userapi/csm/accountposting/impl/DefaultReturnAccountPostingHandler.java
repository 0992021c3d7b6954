/*
 * Posts return messages against the original payment or debit they return, and handles the back
 * office's feedback on those postings. postIncoming and postOutgoing both run postBothWays, which
 * loads the original and checks that the two travel in opposite directions. It then either asks
 * for a reverse posting of a booked original, handles an unbooked one, or bypasses the return.
 * Each path sets an action string on the return, such as "RouteToPosting", "BypassPosting",
 * "PostChargeAndDelete", "PostingSuccess" or "PostingFailed", and puts the original on a queue
 * through the context. afterPost later finds the return by the feedback's transaction id and, from
 * the validation status, marks it reversed or failed; red button deletes are recognised by the
 * return's ActionDeleteNode external reference key.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult.Status;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.UserDefinedFieldsUtil;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.OnUsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Subclasses reach the injected services through the protected fields and can override the
 * protected steps, such as processValidFeedback or setReversalFields.
 */
public abstract class DefaultReturnAccountPostingHandler implements AccountPostingHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultReturnAccountPostingHandler.class);

    /**
     * Reference type of the external reference key whose presence marks a red button delete; the
     * key's value is compared with VALIDATE_CSM and AWAITING_FUNDS.
     */
    private final String ACTION_DELETE_NODE_REFERENCE_TYPE = "ActionDeleteNode";
    private final String VALIDATE_CSM = "ValidateCSM";
    private final String AWAITING_FUNDS = "AwaitingFunds";

    @Autowired
    protected CommonPostingHelper commonPostingHelper;

    @Autowired
    protected EventService eventServiceImpl;

    @Autowired
    private CommonCSMService commonCSMService;

    @Autowired
    private OnUsService onUsServiceImpl;

    @Autowired
    private MessageDA messageDA;

    /**
     * Incoming and outgoing returns share one path; postBothWays checks the direction against the
     * original's instead.
     */
    @Override
    public AccountPostingResult postIncoming(final Message returnMessage, final AccountPostingContext context)
    {
        return postBothWays(returnMessage, context);
    }

    @Override
    public AccountPostingResult postOutgoing(final Message returnMessage, final AccountPostingContext context)
    {
        return postBothWays(returnMessage, context);
    }

    /**
     * The message passed in is the back office's feedback copy of the credit transfer or debit,
     * not the return itself.
     */
    @Override
    public AccountPostingResult afterPost(final Message feedbackCTorDD, final AccountPostingContext context)
    {
        try
        {
            LOGGER.debug(this.getClass().getName() + ".afterPost. Got message of type {0} with messageID {1}",
                    feedbackCTorDD.getMessageName(), feedbackCTorDD.getMessageId());
            String transactionId = feedbackCTorDD.getString(Fields.TRANSACTIONID.getName());
            // The feedback's transaction id is matched as the return's original transaction id,
            // first among the STATUSES_HANDLED statuses.
            Message returnMsg = messageDA.getByOriginalTransactionID(transactionId, CSMFilterConstants.STATUSES_HANDLED);

            String feedbackNetwork = feedbackCTorDD.getString(Fields.NETWORK.getName());
            // Only STEP2 or FED feedback gets a second lookup with RETURN_HANDLED; for other
            // networks returnMsg may stay null and is passed on as it is. A missing network field
            // makes equalsIgnoreCase throw here, which the catch below rewraps.
            if (returnMsg == null
                    && (feedbackNetwork.equalsIgnoreCase(CSMNetwork.STEP2.getName()) || feedbackNetwork
                            .equalsIgnoreCase(CSMNetwork.FED.getName())))
            {
                returnMsg = messageDA.getByOriginalTransactionID(transactionId, CSMFilterConstants.RETURN_HANDLED);
            }

            final String validationStatus = feedbackCTorDD.getString(Fields.VALIDATIONSTATUS.getName());
            final AccountPostingResult result;
            // A blank or absent validation status gives UNKNOWN, with the feedback as both message
            // and original, and nothing is transmitted.
            if (Text.isBlank(validationStatus))
            {
                result = new AccountPostingResult(Status.UNKNOWN, feedbackCTorDD, feedbackCTorDD);
            }
            else if (validationStatus.equalsIgnoreCase(BACK_OFFICE_POSTING_STATUS.V.name()))
            {
                result = processValidFeedback(feedbackCTorDD, returnMsg, context);
            }
            else
            {
                result = processInvalidFeedback(feedbackCTorDD, returnMsg, context);
            }
            return result;
        }
        catch (final Exception e)
        {
            // Checked and unchecked failures alike leave as the unchecked
            // AccountPostingRuntimeException.
            throw new AccountPostingRuntimeException(e);
        }
    }

    protected AccountPostingResult postBothWays(final Message returnMsg, final AccountPostingContext context)
    {
        try
        {
            Status status = null;
            final Message originalPaymentOrDebit = commonPostingHelper.getOriginalPaymentOrDebit(returnMsg);

            final Direction orgPaymentOrDebitDirection = Direction.fromString(originalPaymentOrDebit
                    .getString(Fields.DIRECTION.getName()));
            final Direction returnDirection = Direction.fromString(returnMsg.getString(Fields.DIRECTION.getName()));

            // The return must run opposite to its original: an incoming return for an outgoing
            // original, or the reverse. A matching direction is logged as an error and the return
            // is bypassed.
            if (orgPaymentOrDebitDirection != returnDirection)
            {
                LOGGER.debug(this.getClass().getName()
                        + ".postBothWays: in 'current == incoming/original = outgoing, or vice-versa' block");
                // The return's id is stored on the original before either branch, so the booked
                // and unbooked paths both queue an original that carries it.
                originalPaymentOrDebit.setField(Fields.SEPARETURNMSGID.getName(), returnMsg.getMessageId());
                if (commonPostingHelper.messageIsBooked(originalPaymentOrDebit))
                {
                    LOGGER.debug(this.getClass().getName() + ".postBothWays: in 'original is booked' block");
                    status = processOriginalMessageIsBooked(context, originalPaymentOrDebit, returnMsg);
                }
                else
                {
                    LOGGER.debug(this.getClass().getName() + ".postBothWays: in 'original is not booked' block");
                    status = processOriginalMessageIsUnbooked(context, originalPaymentOrDebit, returnMsg);
                }
            }
            else
            {
                final String msg =
                        String
                                .format(
                                        "%s.postBothWays: We appear to have an outgoing return for an outgoing original, "
                                                + "or an incoming return for an incoming original. "
                                                + "The return has MessageID %d, direction %s, and is of type %s; "
                                                + "the original has MessageID %d, direction %s, and is of type %s.",
                                        this.getClass().getName(), returnMsg.getMessageId(), returnMsg
                                                .getString(Fields.DIRECTION.getName()), returnMsg.getMessageName(),
                                        originalPaymentOrDebit.getMessageId(), originalPaymentOrDebit
                                                .getString(Fields.DIRECTION.getName()), originalPaymentOrDebit
                                                .getMessageName());
                LOGGER.error(msg);
                // In this branch the original is neither changed nor queued; only the return's
                // action is set.
                status = bypassAndSkip(returnMsg);
            }

            // From the branches shown, status is SUBMITTED or SKIPPED. The result pairs the return
            // as message with the original.
            final AccountPostingResult result =
                    new AccountPostingResult(status, returnMsg, originalPaymentOrDebit);

            LOGGER.debug(
                    this.getClass().getName()
                            + ".postBothWays: set result values to status: {0}; message: {1}; original: {2}",
                    result.getStatus(), result.getMessage().getMessageId(),
                    result.getOriginalMessage().getMessageId());

            return result;
        }
        catch (final Exception e)
        {
            throw new AccountPostingRuntimeException(e);
        }
    }

    /**
     * For a red button delete from CSM validation, the return is marked PostChargeAndDelete with a
     * reject event, and the original goes back on its own queue with no reversal (SKIPPED).
     * Otherwise the return is routed to posting and a reverse posting of the original is sent to
     * the back office (SUBMITTED).
     */
    protected AccountPostingResult.Status processOriginalMessageIsBooked(
            final AccountPostingContext context,
            final Message originalPaymentOrDebit, final Message returnMsg) throws TransactionalException
    {
        if (isRedButtonDeleteValidateCSM(returnMsg))
        {
            final String queue = originalPaymentOrDebit.getString(Fields.QUEUE.getName());
            returnMsg.setAction("PostChargeAndDelete");
            // The event is set on the return before copyEvent hands it to the original.
            setEventForRedButtonDelete(returnMsg,isRedButtonDelete(returnMsg));
            copyEvent(returnMsg,originalPaymentOrDebit);
            context.putMessage(queue, originalPaymentOrDebit);
                return Status.SKIPPED;
        }
        // The action is set before the reversal so the router sends the return to the
        // posting-in-progress node.
        returnMsg.setAction("RouteToPosting");
        return createAndSendReversePosting(context, originalPaymentOrDebit, returnMsg);
    }

    /**
     * Handles a return whose original transaction is not booked. Unless the original sits in ComplianceFailed or
     * RedButtonHold or the return comes from a red button delete, the original is sent to back office posting and
     * the return is bypassed. For a red button delete the return is either routed to posting or marked for
     * charge-and-delete, and the original is put back on its queue.
     * @param context
     * @param originalPaymentOrDebit
     * @param returnMsg
     * @return the posting status of the return
     * @throws TransactionalException
     */
    protected AccountPostingResult.Status processOriginalMessageIsUnbooked(
            final AccountPostingContext context, final Message originalPaymentOrDebit,
            final Message returnMsg) throws TransactionalException
    {
        // A blank queue makes all three queue flags false.
        final String queue = originalPaymentOrDebit.getString(Fields.QUEUE.getName());

        final boolean isInComplianceFailed =
                !Text.isBlank(queue) && queue.equalsIgnoreCase(Queue.COMPLIANCE_FAILED_INCSM.getNodeName());
        final boolean isInRedButtonHold =
                !Text.isBlank(queue) && queue.equalsIgnoreCase(Queue.REDBUTTONHOLD_INCSM.getNodeName());
        final boolean isManualInterventionInCSM =
                !Text.isBlank(queue) && queue.equalsIgnoreCase(Queue.MANUAL_INTERVENTION_INCSM.getNodeName());
        final boolean isActionFromRedButtonDelete =
                isLastActionDelete(returnMsg) || isRedButtonDelete(returnMsg);

        // Called before any putMessage below, so every queued copy of the original has gone
        // through it.
        commonPostingHelper.setForcePostField(originalPaymentOrDebit, returnMsg);

        // Normal case: the original goes to back office posting with booking action "Generate
        // Posting Event", while the return itself is bypassed.
        if (!isInComplianceFailed && !isInRedButtonHold && !isActionFromRedButtonDelete)
        {
            copyEvent(returnMsg,originalPaymentOrDebit);
            originalPaymentOrDebit.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
            context.putMessage(context.getBackOfficePostingNode(), originalPaymentOrDebit);
        }

        // Default result is a bypassed, SKIPPED return; the red button branch may overwrite both
        // the action and the status.
        Status status = bypassAndSkip(returnMsg);

        if (isActionFromRedButtonDelete)
        {
            setIndicatorForRedButtonForcePost(returnMsg);
            // Example: a red button delete whose original is in the manual intervention queue gets
            // "Generate Posting Event" and PostChargeAndDelete, stays SKIPPED, and the original is
            // queued only on its own node. An original in any other queue makes the return
            // RouteToPosting with SUBMITTED.
            if (isManualInterventionInCSM || isInComplianceFailed || isInRedButtonHold)
            {
                if (isManualInterventionInCSM)
                {
                    originalPaymentOrDebit.setField(Fields.BOOKINGACTION.getName(),
                            "Generate Posting Event");
                }
                returnMsg.setAction("PostChargeAndDelete");
            }
            else
            {
                status = AccountPostingResult.Status.SUBMITTED;
                returnMsg.setAction("RouteToPosting");
            }
            // The flag is always true here, so an event is always populated.
            setEventForRedButtonDelete(returnMsg,isActionFromRedButtonDelete);
            copyEvent(returnMsg,originalPaymentOrDebit);
            context.putMessage(queue, originalPaymentOrDebit);
            // In the SUBMITTED case the original is put both back on its queue and on the back
            // office posting node.
            if (!isManualInterventionInCSM && !isInComplianceFailed && !isInRedButtonHold)
            {
                context.putMessage(context.getBackOfficePostingNode(), originalPaymentOrDebit);
            }
        }
        return status;
    }

    private Message findOriginalMessageSentToBackOffice(final Message feedbackCTorDD) throws MessageException, AccountPostingException
    {
        // MESSAGEID on the feedback holds the id of the copy sent to the back office; it is read
        // as a double and truncated to long. A missing record raises the checked exception, which
        // afterPost rewraps.
        final long backofficeMessageId = (long) feedbackCTorDD.getDouble(Fields.MESSAGEID.getName());
        final Message originalCTorDD = messageDA.getByMessageID(backofficeMessageId);
        if (originalCTorDD == null)
        {
            throw new AccountPostingException(
                    "Unable to find the original copy of the transaction sent to the back office. MessageId "
                            + backofficeMessageId);
        }
        return originalCTorDD;
    }

    protected AccountPostingResult processValidFeedback(final Message feedbackCTorDD, final Message returnMsg,
            final AccountPostingContext context) throws TransactionalException
    {
        final Message originalCTorDD = findOriginalMessageSentToBackOffice(feedbackCTorDD);

        // The shown update marks the original "Booking Reversed" with action Returned, transmits
        // it, and yields the SUCCESS result returned at the end.
        final AccountPostingResult result = updateOriginalMessageForValidBackOfficeFeedback(originalCTorDD, returnMsg, context);
        // For awaiting-funds or red button delete returns, "Booked" replaces "Booking Reversed".
        // This happens after the update step's transmit and before the original is put on its
        // queue.
        if (isAwaitingFunds(returnMsg) || isRedButtonDelete(returnMsg))
        {
            originalCTorDD.setField(Fields.BOOKINGINDICATOR.getName(), "Booked");
        }
        context.putMessage(originalCTorDD.getString(Fields.QUEUE.getName()), originalCTorDD);

        final String direction = originalCTorDD.getString(Fields.DIRECTION.getName());

        // An on-us original that was outgoing is transmitted a second time with action Returned.
        if (onUsServiceImpl.isOnUs(originalCTorDD) && direction.equals(Direction.OUTGOING.getDirection()))
        {
            originalCTorDD.setAction("Returned");
            context.transmit(originalCTorDD.getString(Fields.QUEUE.getName()), originalCTorDD);

        }
        // The router later sends this return to success, or to deletion when it is outgoing with
        // its posting reversed.
        returnMsg.setAction("PostingSuccess");
        returnMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed");
        context.transmit(returnMsg.getString(Fields.QUEUE.getName()), returnMsg);

        return result;
    }

    /**
     * Only the return is changed: it gets the feedback's error details and is transmitted as
     * failed. The FAILED result carries the feedback as both message and original.
     */
    protected AccountPostingResult processInvalidFeedback(final Message feedbackCTorDD, final Message returnMsg,
            final AccountPostingContext context) throws MessageException, CommonTransactionalException
    {
        returnMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
        returnMsg.setField(Fields.ERRORDETAILS.getName(), feedbackCTorDD.getString(Fields.ERRORDETAILS.getName()));
        returnMsg.setAction("PostingFailed");
        context.transmit(returnMsg.getString(Fields.QUEUE.getName()), returnMsg);

        return new AccountPostingResult(Status.FAILED, feedbackCTorDD, feedbackCTorDD);
    }

    /**
     * Override point for how the original is updated on valid feedback; it must return the result
     * that afterPost hands back.
     */
    protected AccountPostingResult updateOriginalMessageForValidBackOfficeFeedback(
            final Message originalCTorDD, final Message returnMessage, final AccountPostingContext context)
            throws MessageException, CommonTransactionalException
    {
        originalCTorDD.setField(Fields.BOOKINGINDICATOR.getName(), "Booking Reversed");
        originalCTorDD.setAction("Returned");
        context.transmit(originalCTorDD.getString(Fields.QUEUE.getName()), originalCTorDD);
        return new AccountPostingResult(Status.SUCCESS, originalCTorDD, originalCTorDD);
    }

    /**
     * Override point that passes event copying to the event service.
     */
    protected void copyEvent(final Message returnMsg, final Message originalPaymentOrDebit)
            throws MessageException
    {
        eventServiceImpl.copyEvent(returnMsg, originalPaymentOrDebit);
    }

    /**
     * If getExternalReferenceKeys returns null, getReferenceKey throws NullPointerException; that
     * is caught and gives false.
     */
    private boolean isAwaitingFunds(final Message message)
    {
        try
        {
            return AWAITING_FUNDS.equals(commonCSMService.getExternalReferenceKeys(message,
                    ACTION_DELETE_NODE_REFERENCE_TYPE).getReferenceKey());
        }
        catch (NullPointerException exception)
        {
            return false;
        }
    }

    /**
     * Checks only that the key is present, whatever its value.
     */
    private boolean isRedButtonDelete(final Message message)
    {
        return commonCSMService.hasExternalReferenceKey(message, ACTION_DELETE_NODE_REFERENCE_TYPE);
    }

    /**
     * Tells whether the message's ActionDeleteNode external reference key is ValidateCSM.
     * @param message
     * @return true for a red button delete from CSM validation, false otherwise or when no key exists
     */
    private boolean isRedButtonDeleteValidateCSM(final Message message)
    {
        try
        {
            return VALIDATE_CSM.equals(commonCSMService.getExternalReferenceKeys(message,
                    ACTION_DELETE_NODE_REFERENCE_TYPE).getReferenceKey());
        }
        catch (NullPointerException exception)
        {
            return false;
        }
    }

    /**
     * Does nothing when the flag is false. A retried red button delete gets REJECT_POSTING_RETRY;
     * every other case gets CREDIT_TRANSFER_RETURN_REJECTED.
     */
    private void setEventForRedButtonDelete(final Message returnMsg, final boolean isActionFromRedButtonDelete) throws MessageException {
        if (!isActionFromRedButtonDelete)
        {
            return;
        }
        if (isRedButtonDelete(returnMsg) && commonPostingHelper.isRetry(returnMsg))
        {
            eventServiceImpl.populateMPMEvent(returnMsg, Event.CREDIT_TRANSFER_EVENT.REJECT_POSTING_RETRY.name());
        }
        else {
            eventServiceImpl.populateMPMEvent(returnMsg, Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_RETURN_REJECTED.name());
        }
    }

    private Status createAndSendReversePosting(final AccountPostingContext context, final Message originalPaymentOrDebit,
            final Message returnMessage) throws TransactionalException
    {
        // The original is marked for reversal before it is queued to the back office below.
        setReversalFields(originalPaymentOrDebit);
        final String paymentDirection = originalPaymentOrDebit.getString(Fields.DIRECTION.getName());
        // User-defined fields are copied from the return to the original only when the original is
        // incoming.
        if (paymentDirection.equalsIgnoreCase(Direction.INCOMING.getDirection()))
        {
            UserDefinedFieldsUtil.copyUserDefinedFields(returnMessage, originalPaymentOrDebit);
        }
        final String returnForcePost = returnMessage.getString(Fields.FORCEPOST.getName());
        // Only the exact value "Force Post" is moved: the original gets it and the return's field
        // is set to an empty string.
        if (!Text.isBlank(returnForcePost) && returnForcePost.equals("Force Post"))
        {
            originalPaymentOrDebit.setField(Fields.FORCEPOST.getName(), "Force Post");
            returnMessage.setField(Fields.FORCEPOST.getName(), "");
        }
        // A retry event is populated on the return before updateEventOriginalMessage is called
        // with it.
        if (commonPostingHelper.isRetry(returnMessage)) {
            eventServiceImpl.populateMPMEvent(returnMessage, Event.CREDIT_TRANSFER_EVENT.RETURN_POSTING_RETRY.name());
        }
        commonPostingHelper.updateEventOriginalMessage(returnMessage, originalPaymentOrDebit, context);
        context.putMessage(context.getBackOfficePostingNode(), originalPaymentOrDebit);
        // Posting errors on the original are cleared after it has been put on the back office
        // posting node.
        commonPostingHelper.clearPostingErrors(originalPaymentOrDebit);
        final Status status = AccountPostingResult.Status.SUBMITTED;

        LOGGER.debug(this.getClass().getName() + ".createAndSendReversePosting: just set status to {0}",
                status.toString());
        return status;
    }

    /**
     * Reads the LASTACTION attribute of the return's RETURNQUEUE field. A missing field or a blank
     * attribute gives false; only the DELETE action value gives true.
     */
    private boolean isLastActionDelete(final Message returnMsg) throws MessageException
    {
        final Field field = returnMsg.getField(Fields.RETURNQUEUE.getName());
        if (field != null)
        {
            final String lastAction = field.getAttribute(Fields.LASTACTION.getName());
            return !Text.isBlank(lastAction) && lastAction.equals(Action.DELETE.getAction());
        }
        return false;
    }

    /**
     * Marking the return BypassPosting sends it to the bypass node in the router; SKIPPED reports
     * that no posting was submitted.
     */
    protected Status bypassAndSkip(final Message returnMsg)
    {
        returnMsg.setAction("BypassPosting");
        final Status status = AccountPostingResult.Status.SKIPPED;
        return status;
    }

    private void setIndicatorForRedButtonForcePost(final Message returnMsg)
            throws MessageException
    {
        // Only a red button delete that is force posting gets "Original Booking Reversed" on the
        // return.
        if (isRedButtonDelete(returnMsg) && commonPostingHelper.isForcePosting(returnMsg))
        {
            returnMsg.setField(Fields.BOOKINGINDICATOR.getName(),"Original Booking Reversed");
        }
    }

    /**
     * Only incoming originals are touched: they receive the return's user-defined fields and are
     * transmitted with PostingSuccess; outgoing originals are left as they are.
     */
    protected void updateUserDefinedFields(final Message originalCTorDD, final Message returnMessage,
            final AccountPostingContext context) throws MessageException, CommonTransactionalException
    {
        final String originalMessageDirection = originalCTorDD.getString(Fields.DIRECTION.getName());
        if (originalMessageDirection.equalsIgnoreCase(Direction.INCOMING.getDirection()))
        {
            UserDefinedFieldsUtil.copyUserDefinedFields(returnMessage, originalCTorDD);
            originalCTorDD.setAction("PostingSuccess");
            context.transmit(originalCTorDD.getString(Fields.QUEUE.getName()), originalCTorDD);
        }
    }

    /**
     * The "Reverse" indicator plus the "Generate Posting" booking action make up the reversal
     * request that goes to back office posting.
     */
    protected void setReversalFields(final Message originalPaymentOrDebit) throws MessageException {
        originalPaymentOrDebit.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
        originalPaymentOrDebit.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");
    }
}
