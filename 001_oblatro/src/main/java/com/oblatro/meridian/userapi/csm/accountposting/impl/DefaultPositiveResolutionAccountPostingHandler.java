package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.filter.account.AccountCheckInformation;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingAction;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.Posting;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.UserDefinedFieldsUtil;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Default Posting Handler Implementation.
 *
 */
@Component
public class DefaultPositiveResolutionAccountPostingHandler implements AccountPostingHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultPositiveResolutionAccountPostingHandler.class);

    private final String ACTION_DELETE_NODE_REFERENCE_TYPE = "ActionDeleteNode";

    @Autowired
    private CommonPostingHelper commonPostingHelper;

    @Autowired
    private CommonCSMService commonCSMService;

    @Autowired
    private EventService eventService;

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Autowired
    private MessageDA messageDA;

    /**
     * Post incoming.
     *
     * @param message the message
     * @param context the context
     * @return the account posting result
     */
    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext context) {
        return commonPost(message, context);
    }

    /**
     * Post outgoing.
     *
     * @param message the message
     * @param context the context
     * @return the account posting result
     */
    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext context) {
        return commonPost(message, context);
    }

    /**
     * After post.
     *
     * @param message the message
     * @param context the context
     * @return the account posting result
     */
    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext context) {
        long messageId = 0;
        try {
            // check the message parameter
            if (message == null) {
                LOGGER.error("Message is null. Returning null from PositiveResolutionPosting.afterPost().");
                return null;
            }

            // set message id and get originalMessage by that id
            messageId = (long) message.getDouble(Fields.MESSAGEID.getName());

            // The bean is fetched from the application context into a local that hides the
            // injected field, so this method does not use the injected instance.
            MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
            Message originalMessage = messageDA.getByMessageID(messageId);

            Validate.notNull(originalMessage, "Unable to find the original copy of the trasanaction sent to the back office. MessageId "
                    + messageId);
            String originalMessageQueue = originalMessage.getString(Fields.QUEUE.getName());

            // also get the resolution message and its queue
            Direction direction = Direction.fromString(
                    message.getString(Fields.DIRECTION.getName()));

            String postingInProgressNode = direction == Direction.OUTGOING
                    ? context.getOutgoingPostingInProgressNode()
                    : context.getIncomingPostingInProgressNode();

            String transactionId = message.getString(Fields.TRANSACTIONID.getName());
            // Only a resolution that sits in the posting in progress node for this direction is
            // accepted.
            Collection<String> acceptableQueues = ImmutableList.of(postingInProgressNode);
            Message resolution = messageDA.getByOriginalTransactionID(transactionId,
                                               CSMFilterConstants.POSITIVE_RESOLUTIONS_HANDLED, acceptableQueues);
            Validate.notNull(resolution, "Unable to find a resolution message with original transaction id "
                    + transactionId + "  for the payment/collection with id " + messageId);

            String resolutionQueue = resolution.getString(Fields.QUEUE.getName());

            // also get the cancellation message and its queue
            Message cancellation = messageDA.getByOriginalTransactionID(transactionId,
                                               CSMFilterConstants.CANCELLATIONS_HANDLED);
            Validate.notNull(cancellation, "Unable to find a cancellation message with original transaction id "
                    + transactionId + "  for the payment/collection with id " + messageId);

            String cancellationQueue = cancellation.getString(Fields.QUEUE.getName());

            // get back office posting status from the message
            String validationStatus = message.getString(Fields.VALIDATIONSTATUS.getName());

            // if status is blank return with UNKNOWN status
            if (Text.isBlank(validationStatus)) {
                AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.UNKNOWN, message,
                        originalMessage);
                resolution.setAction(AccountPostingAction.POSTING_UNKNOWN.getAction());
                context.transmit(resolutionQueue, resolution);
                return result;
            }

            // if status is valid
            if (Posting.BACK_OFFICE_POSTING_STATUS.VALID.getValue().equalsIgnoreCase(validationStatus)) {
                // get the original message from the context
                originalMessage = context.getMessage(messageId, originalMessageQueue);

                // update the original message booking indicator
                if (commonPostingHelper.isPostingReversed(resolution) && direction == Direction.OUTGOING) {
                    originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booked");
                } else {
                    originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booking Reversed");
                }

                // update the resolution booking indicator
                resolution.setField(Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed");

                /*
                 * If the Last Action was a Delete it indicates that the payment/collection needs to be posted, not
                 * reversed.
                 */
                if (isLastActionDelete(resolution)) {
                    // reset the cancellation message
                    commonCSMService.resetCancellationMessage(cancellation);

                    originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booked");
                }

                // copy the event settlement amount and currency to the resolution
                PacsMessageAdapter adapterSource = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter(
                		(XmlMessage) message);
                String eventSettlementAmount = adapterSource.getUserDefinedFields("EventSettlementAmount");

                // A settlement amount from the event replaces both the total and the transaction
                // settlement amount on the resolution; new BigDecimal throws if the text is not a
                // number, which ends up as AccountPostingRuntimeException.
                if (!Text.isBlank(eventSettlementAmount)) {
                    PacsMessageAdapter adapterPosResolution = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter(
                    		(XmlMessage) resolution);

                    adapterPosResolution.setTotalInterBankSettlementAmount(new BigDecimal(eventSettlementAmount));
                    adapterPosResolution.setInterbankSettlementAmount(new BigDecimal(eventSettlementAmount));

                    String eventSettlementCurrency = adapterSource
                            .getUserDefinedFields("EventSettlementCcy");

                    // A missing event currency defaults to EUR.
                    if (Text.isBlank(eventSettlementCurrency)) {
                        eventSettlementCurrency = "EUR";
                    }

                    adapterPosResolution.setTotalInterBankSettlementCurrency(eventSettlementCurrency);
                    adapterPosResolution.setInterbankSettlementAmountCcy(eventSettlementCurrency);
                }

                // update the cancellation
                cancellation.setField(Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed");
                // The cancellation records the id of the resolution that completed it.
                cancellation.setField(Fields.SEPARETURNMSGID.getName(), resolution.getMessageId());

                // update and transmit the original message and cancellation
                if (direction == Direction.OUTGOING) {
                    originalMessage.setAction("Cancel");
                    context.transmit(originalMessageQueue, originalMessage);

                    cancellation.setAction("Accepted");
                    context.putMessage(cancellationQueue, cancellation);
                } else {
                    // as original message is an Incoming message, set the user defined fields status as Posting Success
                    updateUserDefinedFields(originalMessage, resolution, context);

                    // as it is incoming message, just save the original message and cancellation message
                    context.putMessage(originalMessageQueue, originalMessage);
                    context.putMessage(cancellationQueue, cancellation);
                }

                // reset force post
                message.setField(Fields.FORCEPOST.getName(), "");

                // transmit the resolution
                resolution.setAction(AccountPostingAction.POSTING_SUCCESS.getAction());
                context.transmit(resolutionQueue, resolution);

                AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.SUCCESS, message,
                        originalMessage);
                return result;
            }

            // if posting has failed
            resolution.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
            commonPostingHelper.addErrorDetails(message, resolution);
            resolution.setAction(AccountPostingAction.POSTING_FAILED.getAction());
            context.transmit(resolutionQueue, resolution);

            AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.FAILED, message,
                    originalMessage);
            return result;
        } catch (Exception e) {
            throw new AccountPostingRuntimeException("Exception occured while trying to perform "
                    + "PositiveResolutionPosting for the MessageId " + messageId, e);
        }
    }

    /**
     * Common post.
     *
     * @param resolutionMsg the resolution msg
     * @param context the context
     * @return the account posting result
     * @throws AccountPostingRuntimeException the account posting runtime exception
     */
    private AccountPostingResult commonPost(Message resolutionMsg, AccountPostingContext context) {
        // initialise the message objects and ids
        Message originalCtOrDdMsg = null;
        Message cancellationMsg = null;

        // initialise the message ids
        long resolutionMsgId = 0;
        long originalCtOrDdMsgId = 0;
        long cancellationMsgId = 0;
        try {
            Validate.notNull(resolutionMsg, "commonPost() called with null resolution messasge.");
            resolutionMsgId = resolutionMsg.getMessageId();

            // Retrieve the original pacs.008/009 or pacs.003 message
            originalCtOrDdMsg = commonPostingHelper.getOriginalPaymentOrDebit(resolutionMsg);

            Validate.notNull(originalCtOrDdMsg, "Unable to find the original message for the positive resolution "
                    + "message with messageid " + resolutionMsgId);

            // Retrieve the cancellation message for the original pacs.008/009 or pacs.003 message
            cancellationMsg = commonPostingHelper.getCancellationMessage(originalCtOrDdMsg);

            Validate.notNull(cancellationMsg, "Unable to find the cancellation message for the positive resolution "
                    + "message with messageid " + resolutionMsgId);

            // Check if Delayed Posting is enabled.
            // If not, mark the resolution and cancellation as original booking reversed.
            if (!commonCSMService.isDelayedPosting(resolutionMsg)) {
                LOGGER.debug("Delayed Posting is disabled for the positive resolution "
                        + "message with messageid " + resolutionMsgId);

                // If the resolution message has no booking indicator yet, set it to Original Booking Reversed
                String resolutionMsgBookingIndicator = resolutionMsg.getString(Fields.BOOKINGINDICATOR.getName());

                // An existing booking indicator is kept, so a value set by an earlier pass is not
                // overwritten.
                if (Text.isBlank(resolutionMsgBookingIndicator)) {
                    resolutionMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed");
                }

                // continue the posting
                resolutionMsg.setAction(AccountPostingAction.POSTING_BOOKED.getAction());

                // Retrieve the queue the cancellation is in.
                String cancellationQueue =
                    cancellationMsg.getString(Fields.QUEUE.getName());

                // Mark the cancellation as original booking reversed.
                cancellationMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed");



                Direction paymentDirection = Direction.fromString(originalCtOrDdMsg.getString(Fields.DIRECTION.getName()));
                // If we're dealing with an outgoing payment then set the
                // cancellation as accepted and transmit it.
                // If we're dealing with an incoming payment then put the
                // cancellation back to its queue
                // and process the status requests.
                if (paymentDirection == Direction.OUTGOING) {
                    cancellationMsg.setAction("Accepted");
                    context.transmit(cancellationQueue, cancellationMsg);
                } else {
                    // put the cancellation message in the correct queue
                    context.putMessage(cancellationQueue, cancellationMsg);
                    // also update status requests
                    updateStatusRequests(originalCtOrDdMsg, context);
                }
                return AccountPostingResult.BACK_OFFICE_BOOKED;
            }

            // Get the message id of the original message
            originalCtOrDdMsgId = originalCtOrDdMsg.getMessageId();

            LOGGER.debug("Original message id {0} retrieved from the positive resolution message {1} ",
                    originalCtOrDdMsgId, resolutionMsgId);

            // Get the Messageid of the Cancellation
            cancellationMsgId = cancellationMsg.getMessageId();

            LOGGER.debug("Cancellation message id {0} retrieved for the positive resolution message {1} ",
                    cancellationMsgId, resolutionMsgId);

            /*
             * Check if the original booking on the cancellation has been reversed.
             */
            boolean cancellationBooked = commonPostingHelper.originalBookingReversed(cancellationMsg);
            // A booked cancellation ends posting here unless this is a retry of a Red Button Hold
            // delete; such retries fall through so the original can be reposted.
            if (cancellationBooked && !isRetryFromRedButtonDelete(resolutionMsg)) {
                // Without a last Delete action or force posting there is nothing left to post, so
                // the resolution is only marked booked and nothing is put on the posting node.
                if (!isLastActionDelete(resolutionMsg) && !commonPostingHelper.isForcePosting(resolutionMsg)) {

                    resolutionMsg.setAction(AccountPostingAction.POSTING_BOOKED.getAction());

                    LOGGER.debug(
                            "Cancellation with message id {0} has" + " already been booked ", cancellationMsgId);

                    return AccountPostingResult.BACK_OFFICE_BOOKED;
                } else {
                    return setAndUpdateMessageOnLastActionDelete(resolutionMsg, context, originalCtOrDdMsg);
                }
            }

            String queue = originalCtOrDdMsg.getString(Fields.QUEUE.getName());

            // set forcePost
            commonPostingHelper.setForcePostField(originalCtOrDdMsg, resolutionMsg);

            // Checking if message is in COMPLIANCE_FAILED node or RED BUTTON Hold node
            // as we bypass checking and updating original message account fields with amount and currency
            boolean isInComplianceFailed = !Text.isBlank(queue) &&
                    queue.equalsIgnoreCase(Queue.COMPLIANCE_FAILED_INCSM.getNodeName());

            boolean isInRedButtonHold = !Text.isBlank(queue) &&
                    queue.equalsIgnoreCase(Queue.REDBUTTONHOLD_INCSM.getNodeName());

            boolean shouldBypass = isInComplianceFailed || isInRedButtonHold;

            // Messages in the compliance failed or Red Button Hold nodes skip account fields
            // checking; they are never sent to the posting node and stay in their current queue.
            if (AccountCheckInformation.messageFailedCheck(originalCtOrDdMsg) || shouldBypass) {
                // Account check failed or message is bypassed.
                commonPostingHelper.clearPostingErrors(originalCtOrDdMsg);
                // if message is not bypassed, send it to the back office posting node
                if (!shouldBypass) {
                    originalCtOrDdMsg.setField(Fields.BOOKINGACTION.getName(), "Generate Posting Event");
                    String postingNode = context.getBackOfficePostingNode();
                    setEventForLastActionDelete(resolutionMsg);
                    eventService.copyEvent(resolutionMsg, originalCtOrDdMsg);
                    // The original is put on the posting node and then back in its current queue,
                    // so both nodes receive it; this order keeps the posting event ahead of the
                    // requeue.
                    context.putMessage(postingNode, originalCtOrDdMsg);

                    // put original back in the queue it is currently in
                    context.putMessage(queue, originalCtOrDdMsg);
                }
                // if last action was delete reset the cancellation message
                if (isLastActionDelete(resolutionMsg)) {
                    commonCSMService.resetCancellationMessage(cancellationMsg);
                    // A bypassed original was not put on the posting node above, so it is only
                    // updated in place and no posting event is generated for it.
                    if (shouldBypass) {
                        // bypassed message was not sent to the posting node, update it in its current queue
                        setAndUpdateMessageOnLastActionDeleteNonPosting(resolutionMsg, context, originalCtOrDdMsg);
                    }
                    resolutionMsg.setAction(AccountPostingAction.POST_CHARGE_AND_DELETE.getAction());
                } else {
                    resolutionMsg.setAction(AccountPostingAction.BYPASS_POSTING.getAction());
                }

                AccountPostingResult accountPostingResult =
                    new AccountPostingResult(AccountPostingResult.Status.SKIPPED);
                accountPostingResult.setMessage(resolutionMsg);
                return accountPostingResult;
            }

            boolean bookingReversed = commonPostingHelper.bookingReversed(originalCtOrDdMsg);

            // A reversed original booking stops processing unless this is a retry of a Red Button
            // Hold delete, which must still be reposted.
            if (bookingReversed && !isRetryFromRedButtonDelete(resolutionMsg)) {

                resolutionMsg.setAction(AccountPostingAction.ORIGINAL_MESSAGE_PREVIOUSLY_REVERSED.getAction());

                // The original booking has already been reversed, skip the posting
                String details = "Cancellation with message id {0} has already been booked or "
                        + "the original message id {1} for the cancellation has already been reverse Posted ";

                LOGGER.debug(details, cancellationMsgId, originalCtOrDdMsgId);

                AccountPostingResult accountPostingResult =
                    new AccountPostingResult(AccountPostingResult.Status.SKIPPED);
                accountPostingResult.addDetails(AccountPostingAction.ORIGINAL_MESSAGE_ALREADY_REVERSED.getAction(),
                        details, cancellationMsgId, originalCtOrDdMsgId);

                return accountPostingResult;
            }

            // red button delete with validate CSM node
            if (isRedButtonDeleteValidateCSM(resolutionMsg)) {
                AccountPostingResult accountPostingResult =
                        new AccountPostingResult(AccountPostingResult.Status.SUBMITTED);
                accountPostingResult.setMessage(resolutionMsg);
                resolutionMsg.setAction(AccountPostingAction.POST_CHARGE_AND_DELETE.getAction());
                setEventForLastActionDelete(resolutionMsg);
                eventService.copyEvent(resolutionMsg, originalCtOrDdMsg);
                // The queue is read again because setForcePostField and clearPostingErrors may
                // have changed the original since the first read.
                queue = originalCtOrDdMsg.getString(Fields.QUEUE.getName());
                context.putMessage(queue, originalCtOrDdMsg);
                return accountPostingResult;
            }

            // False indicates that a cancellation has not been made. Therefore the original booking associated with
            // the original message has to be reversed.
            resolutionMsg.setAction("Cancellation Requested");
            originalCtOrDdMsg.setField(Fields.BOOKINGACTION.getName(), "Generate Posting");

            // Set the original pacs.008/009 or pacs.003 message reversalIndicator to Reverse.
            originalCtOrDdMsg.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
            // Set the cancellation message bookingindicator to await original
            // booking reversal.
            cancellationMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Await Original Booking Reversal");

            commonPostingHelper.clearPostingErrors(originalCtOrDdMsg);

            // Now put the original message on the MQ node that will generate the posting event
            String postingNode = context.getBackOfficePostingNode();

            // update event
            eventService.copyEvent(resolutionMsg, originalCtOrDdMsg);

            // copy user defined fields
            UserDefinedFieldsUtil.copyUserDefinedFields(resolutionMsg, originalCtOrDdMsg);

            // A retry also refreshes the original through the helper before it is put on the
            // posting node.
            if (commonPostingHelper.isRetry(resolutionMsg)) {
                commonPostingHelper.updateRetryOriginalMessage(originalCtOrDdMsg, context);
            }

            // now put the original message on the posting node
            context.putMessage(postingNode, originalCtOrDdMsg);

            // Status requests are released only after the original has been put on the posting
            // node.
            updateStatusRequests(originalCtOrDdMsg, context);
            AccountPostingResult result =
                new AccountPostingResult(AccountPostingResult.Status.SUBMITTED, resolutionMsg, originalCtOrDdMsg);
            result.setOriginalMessage(originalCtOrDdMsg);
            return result;
        } catch (Exception e) {
            throw new AccountPostingRuntimeException("Exception occured while trying to perform "
                    + "PositiveResolutionPosting for resoluton message with id " + resolutionMsgId, e);
        }
    }

    /**
     * Checks if is last action delete.
     *
     * @param resolutionMsg the resolution msg
     * @throws MessageException the message exception
     */
    private boolean isLastActionDelete(Message resolutionMsg) throws MessageException {
        // Get the return queue field
        Field field = resolutionMsg.getField(Fields.RETURNQUEUE.getName());

        // Check if last action was delete.
        String lastAction = field.getAttribute(Fields.LASTACTION.getName());

        // Only an exact, case sensitive match with the Delete action counts.
        return !Text.isBlank(lastAction) && lastAction.equals(Action.DELETE.getAction());
    }

    /**
     * Update user defined fields.
     *
     * @param originalCTorDD message
     * @param returnMessage  message
     * @param context        the context
     * @throws MessageException            the message exception
     * @throws CommonTransactionalException the common transactional exception
     */
    private void updateUserDefinedFields(Message originalCTorDD, Message returnMessage, AccountPostingContext context)
        throws MessageException, CommonTransactionalException {

        Direction originalMessageDirection = Direction.fromString(
                originalCTorDD.getString(Fields.DIRECTION.getName()));

        // if original message is an incoming message, update status override user defined fields
        if (originalMessageDirection == Direction.INCOMING) {
            // copy user defined fields
            UserDefinedFieldsUtil.copyUserDefinedFields(returnMessage, originalCTorDD);

            originalCTorDD.setAction(AccountPostingAction.POSTING_SUCCESS.getAction());
            context.transmit(originalCTorDD.getString(Fields.QUEUE.getName()), originalCTorDD);
        }
    }

    /**
     * Determine if we're dealing with a retry message that came from
     * Red Button Hold with action "Delete".
     *
     * @param   message
     *          The message.
     *
     * @return  true
     *          If the message meets the conditions, false otherwise.
     */
    private boolean isRetryFromRedButtonDelete(Message message) {

        boolean retry = false;
        // A MessageException is logged and treated as not a retry, so the normal checks apply.
        try {
            retry = (commonCSMService.hasExternalReferenceKey(message, AccountPostingAction.DELETE_NODE_REFERENCE_TYPE.getAction())
                    && commonPostingHelper.isRetry(message));
        } catch (MessageException me) {
            LOGGER.error("Message Exception occurred while identifying if message has been retried.", me);
        }

        return retry;
    }

    /**
     * Set and update message on last action delete.
     *
     * @param resolutionMsg      the resolution msg
     * @param context            the context
     * @param originalCtOrDdMsg the original ct or dd msg
     * @return the account posting result
     * @throws MessageException            the message exception
     * @throws CommonTransactionalException the common transactional exception
     */
    private AccountPostingResult setAndUpdateMessageOnLastActionDelete(Message resolutionMsg,
            AccountPostingContext context, Message originalCtOrDdMsg) throws MessageException,
            CommonTransactionalException {

        // if force posting has been set in resolution force reverse to take place
        if (commonPostingHelper.isForcePosting(resolutionMsg)) {
            resolutionMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed");
        }
        resolutionMsg.setAction("Cancellation Requested");
        AccountPostingResult accountPostingResult = new AccountPostingResult(
                AccountPostingResult.Status.SUBMITTED);
        accountPostingResult.setMessage(resolutionMsg);

        // update event
        setEventForLastActionDelete(resolutionMsg);
        eventService.copyEvent(resolutionMsg, originalCtOrDdMsg);

        // Now put the original message on the MQ node that will generate the posting event
        String postingNode = context.getBackOfficePostingNode();
        // As in the account check branch, the original goes to the posting node first and is then
        // saved back in its current queue.
        context.putMessage(postingNode, originalCtOrDdMsg);

        // Put the original message back in its queue
        String queue = originalCtOrDdMsg.getString(Fields.QUEUE.getName()); // gets the original message queue
        context.putMessage(queue, originalCtOrDdMsg);
        return accountPostingResult;
    }

    /**
     * Sets final resolution event in case this is last action delete.
     *
     * @param resolutionMsg the resolution msg
     * @throws MessageException the message exception
     */
    private void setEventForLastActionDelete(Message resolutionMsg) throws MessageException {
        // The rejected positive resolution event is set only when the last action was Delete.
        if (!isLastActionDelete(resolutionMsg)) {
            return;
        }
        eventService.populateMPMEvent(resolutionMsg,
                Event.CREDIT_TRANSFER_EVENT.CREDIT_TRANSFER_POSITIVE_RESOLUTION_REJECTED.name());
    }

    /**
     * Set and update message on last action delete without sending it to the posting node.
     *
     * @param resolutionMsg      the resolution msg
     * @param context            the context
     * @param originalCtOrDdMsg the original ct or dd msg
     * @return the account posting result
     * @throws MessageException            the message exception
     * @throws CommonTransactionalException the common transactional exception
     */
    private AccountPostingResult setAndUpdateMessageOnLastActionDeleteNonPosting(Message resolutionMsg,
            AccountPostingContext context, Message originalCtOrDdMsg) throws MessageException,
            CommonTransactionalException {

        // if force posting has been set in resolution force reverse to take place
        if (commonPostingHelper.isForcePosting(resolutionMsg)) {
            resolutionMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Original Booking Reversed");
        }
        resolutionMsg.setAction("Cancellation Requested");
        AccountPostingResult accountPostingResult = new AccountPostingResult(
                AccountPostingResult.Status.SUBMITTED);
        accountPostingResult.setMessage(resolutionMsg);

        // update event
        setEventForLastActionDelete(resolutionMsg);
        eventService.copyEvent(resolutionMsg, originalCtOrDdMsg);

        // Put the original message back in its queue
        String queue = originalCtOrDdMsg.getString(Fields.QUEUE.getName()); // gets the original message queue
        // Unlike setAndUpdateMessageOnLastActionDelete, the original is not put on the posting
        // node.
        context.putMessage(queue, originalCtOrDdMsg);
        return accountPostingResult;
    }

    /**
     * Checks whether the red button delete reference key of the message points to the ValidateCSM node.
     * @param message the message
     * @return true if the reference key is the ValidateCSM node
     */
    private boolean isRedButtonDeleteValidateCSM(Message message) {
        try {
            String queueName = Queue.VALIDATECSM.getNodeName();
            // A missing reference key entry surfaces as a NullPointerException, which is read as
            // not pointing to the ValidateCSM node.
            return queueName.equals(commonCSMService
                    .getExternalReferenceKeys(message, ACTION_DELETE_NODE_REFERENCE_TYPE)
                    .getReferenceKey());
        } catch (NullPointerException e) {
            return false;
        }

    }

    /**
     * Transmit the status requests of the original message's cancellation for processing.
     *
     * @param originalCtOrDdMsg the  original ct or dd msg
     * @param context           the context
     * @throws MessageException            the message exception
     * @throws CommonTransactionalException the common transactional exception
     */
    private void updateStatusRequests(Message originalCtOrDdMsg, AccountPostingContext context)
            throws MessageException, CommonTransactionalException {

        // A null original gives a null cancellation transaction id, which is passed on to the
        // lookup as it is.
        String cancTxId = (originalCtOrDdMsg != null) ? originalCtOrDdMsg
                .getString(Fields.CANCELLATIONTRANSACTIONID.getName()) : null;

        List<Message> statusRequests = messageDA.getStatusRequestByCancellationTxId(cancTxId);
        // Each status request is sent to the received incoming CSM node for processing.
        for (Message srMessage : statusRequests) {
            srMessage.setAction("Process Status Request");
            context.transmit(Queue.RECEIVEDINCOMINGCSM.getNodeName(), srMessage);
        }
    }
}
