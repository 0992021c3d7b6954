/*
 * Posts a direct debit settlement status message against the collection it refers to, and later
 * records the back-office outcome on both messages. postIncoming looks up the original collection
 * and branches on that collection's direction. Outgoing collections are posted, or skipped when a
 * switchable feature is on. Incoming collections are posted only while they sit in the warehouse
 * node. A rejected settlement on either branch cancels the original instead. Posting is requested
 * by tagging the original with a booking action and putting it on the back-office posting node;
 * afterPost then takes the back-office feedback, finds the original and the status message, and
 * marks them booked, failed or unknown. Every path sets an action on the status message that
 * DirectDebitSettlementAccountPostingRouter uses to choose its next node.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.google.common.collect.ImmutableList;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingAction;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult.Status;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.UserDefinedFieldsService;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.OnUsService;
import com.oblatro.meridian.util.switchablefeatures.Feature;
import com.oblatro.meridian.util.switchablefeatures.identifier.SwitchIdentifier;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class handles the posting for Direct Debit Settlement Status message.
 *
 */
@Component
public class DirectDebitSettlementAccountPostingHandler implements AccountPostingHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(DirectDebitSettlementAccountPostingHandler.class);
    /**
     * Key of the user-defined field on the original message that carries the settlement type, set
     * to confirmed before posting and to rejected on cancellation.
     */
    private static final String PSEUDOMESSAGETYPE = "PseudoMessageType";

    @Autowired
    private CommonPostingHelper commonPostingHelper;

    @Autowired
    private CommonCSMService commonCSMServiceImpl;

    @Autowired
    private StatusTypeIdentifierService statusTypeIdentifierServiceImpl;

    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;

    @Autowired
    private OnUsService onUsServiceImpl;

    @Autowired
    private MessageDA messageDA;

    @Autowired
    private EventService eventServiceImpl;

    @Autowired
    private UserDefinedFieldsService userDefinedFieldsServiceImpl;

    /**
     * Checked only on the outgoing branch, against the settlement message; when the feature is on,
     * back-office posting is skipped and the collection is marked booked directly.
     */
    @Autowired
    private SwitchIdentifier defaultSwitchIdentifierImpl;

    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext context) {
        try {
            // The direction read below comes from the original collection, not from the status
            // message, because status messages always carry the incoming direction.
            Message originalCollectionMessage = commonCSMServiceImpl.getOriginalPaymentOrDebit(message);
            String direction = originalCollectionMessage.getString(Fields.DIRECTION.getName());

            // The comparison ignores case, and any value other than the outgoing direction takes
            // the incoming branch.
            return direction.equalsIgnoreCase(Direction.OUTGOING.getDirection()) ? processOutgoingCollection(
                    originalCollectionMessage, message, context) : processIncomingCollection(originalCollectionMessage, message, context);
        } catch (TransactionalException e) {
            // Only the checked TransactionalException is wrapped here; the branch methods already
            // turn their own failures into exceptions.
            throw new AccountPostingRuntimeException("Encountered an error in posting " + message.getMessageName()
                    + " with messageId " + message.getMessageId(), e);
        }
    }

    /*
     * Settlement status messages always have direction I, so outgoing posting is not supported.
     */
    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext context) {
        // Always throws, whatever the message, so a caller that routes by the status message's own
        // direction can never reach a posting here.
        String errorMessage = "Unsupported Operation : Settlement Posting class can only be invoked for Incoming Direction because"
                + " all Settlement Message have direction as I. They can never have direction of O";

        throw new AccountPostingRuntimeException(errorMessage);
    }

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext context) {
        // Starts at zero so the error text in the catch block still has a value when reading the
        // id itself fails.
        long messageId = 0;

        try {
            // The id is stored as a double and the cast truncates it to a long.
            messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
            String transactionId = message.getString(Fields.TRANSACTIONID.getName());
            // The message passed in is the posting feedback, whose MESSAGEID and TRANSACTIONID
            // point at the collection; lookup by id comes first, and the transaction id is the
            // fallback when the id finds nothing.
            Message originalMessage = messageDA.getByMessageID(messageId);
            originalMessage = originalMessage != null ? originalMessage : messageDA
                            .getByTransactionID(transactionId);

            if (originalMessage == null) {
                throw new AccountPostingRuntimeException(
                                "Unable to find a payment message with original transaction id "
                                                + transactionId);
            }

            String postingInProgressNode = context.getOutgoingPostingInProgressNode();
            // Only a status message still waiting in the outgoing posting-in-progress node can be
            // matched, so one already moved on is treated as not found.
            Collection<String> acceptableQueues = ImmutableList.of(postingInProgressNode);

            // Despite the plural name this is a single message, the one matched by original
            // transaction id and by the statuses in CSMFilterConstants.STATUSES_HANDLED.
            Message settlementStatusMessages = messageDA.getByOriginalTransactionID(transactionId,
                            CSMFilterConstants.STATUSES_HANDLED, acceptableQueues);

            if (settlementStatusMessages == null) {
                throw new AccountPostingRuntimeException(
                                "Unable to find a Settlement Status message with original transaction id "
                                                + transactionId + "  for the collection with id "
                                                + messageId);
            }

            String settlementStatusMessageQueue = settlementStatusMessages
                            .getString(Fields.QUEUE.getName());

            String validationStatus = message.getString(Fields.VALIDATIONSTATUS.getName());

            // A null, empty or all-blank validation status leaves the original untouched; only the
            // status message is flagged POSTING_UNKNOWN, which the router sends to manual
            // intervention.
            if ((validationStatus == null) || validationStatus.trim().length() <= 0) {
                AccountPostingResult result = new AccountPostingResult(Status.UNKNOWN, message,
                                originalMessage);
                settlementStatusMessages.setAction(AccountPostingAction.POSTING_UNKNOWN.getAction());
                context.transmit(settlementStatusMessageQueue, settlementStatusMessages);

                return result;
            }

            // The match ignores case, and any other non-blank status is handled as a failed
            // posting.
            if (validationStatus.equalsIgnoreCase(BACK_OFFICE_POSTING_STATUS.V.name())) {
                return processValidCollection(context, settlementStatusMessages, originalMessage);
            }

            return processInvalidCollection(context, settlementStatusMessages, message,
                            originalMessage);

        } catch (Exception e) {
            // Every failure, including the not-found exceptions thrown above, is logged and
            // rethrown wrapped in a new AccountPostingRuntimeException.
            String errorMessage = "Exception occurred while trying to perform CreditPosting for the MessageId "
                            + messageId;
            LOGGER.error(errorMessage, e);

            throw new AccountPostingRuntimeException(errorMessage, e);
        }
    }

    /**
     * Routes the Reject Status reports to the processRejectSettlementPosting method, otherwise
     * posts or skips posting for an outgoing collection.
     */
    private AccountPostingResult processOutgoingCollection(Message origMessage,
                    Message settlementMsg, AccountPostingContext context) {
        try {
            StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(settlementMsg);

            // The rejection check comes before the feature switch, so a rejected settlement
            // cancels the collection even when posting is disabled.
            if (statusType == StatusType.SETTLEMENT_REJECTED) {
                return processRejectSettlementPosting(settlementMsg, origMessage, context);
            }

            boolean on = defaultSwitchIdentifierImpl.isOn(
                            Feature.DISABLE_BACK_OFFICE_POSTING_FOR_OUTGOING_DIRECT_DEBITS,
                            settlementMsg);

            return on ? skipPosting(origMessage, settlementMsg, context) : processPosting(
                            origMessage, settlementMsg, context);
        } catch (Exception e) {
            throw new AccountPostingRuntimeException("Encountered an error in posting "
                            + settlementMsg.getMessageName() + " with messageId "
                            + settlementMsg.getMessageId(), e);
        }

    }

    /**
     * Submits the outgoing collection to back-office posting and leaves the status message in an
     * in-progress state until afterPost receives the feedback.
     */
    private AccountPostingResult processPosting(Message origMessage, Message settlementMsg,
                    AccountPostingContext context) throws MeridianException {
        // For a forced posting the original is first put back on its own node with the
        // FORCE_POSTING action and its errors cleared, and is then flagged as force posted.
        if (commonPostingHelper.isForcePosting(settlementMsg)) {
            processForcePost(origMessage, context);
            origMessage.setField(Fields.FORCEPOST.getName(), "Force Post");
        }

        String backOfficePostingNode = context.getBackOfficePostingNode();

        // On a retry the transmitted event is not raised a second time; events and user-defined
        // fields are still copied across each time.
        if (!commonPostingHelper.isRetry(settlementMsg)) {
            updateMpmEvent(origMessage, settlementMsg, context);
        }

        // Events and user-defined fields travel from the settlement message to the original before
        // the original is handed to the back office.
        eventServiceImpl.copyEvent(settlementMsg, origMessage);
        userDefinedFieldsServiceImpl.copyUserDefinedFields(settlementMsg, origMessage);

        PacsMessageAdapter adapter =
                        pacsMessageAdapterFactoryImpl
                                        .getPacsMessageAdapter((XmlMessage) origMessage);
        adapter.setUserDefinedFields(PSEUDOMESSAGETYPE, StatusType.SETTLEMENT_CONFIRMED.getType());

        // Both messages carry the same booking action, but only the original is put on the
        // back-office posting node.
        origMessage.setField(Fields.BOOKINGACTION.getName(),
                        "Generate Posting");
        settlementMsg.setField(Fields.BOOKINGACTION.getName(),
                        "Generate Posting");
        context.putMessage(backOfficePostingNode, origMessage);

        // POSTING_SUBMITTED makes the router send the status message to a posting-in-progress
        // node; earlier posting errors are cleared so they don't outlive this attempt.
        settlementMsg.setAction(AccountPostingAction.POSTING_SUBMITTED.getAction());
        commonPostingHelper.clearPostingErrors(settlementMsg);

        return new AccountPostingResult(Status.SUBMITTED, settlementMsg, origMessage);
    }

    private void updateMpmEvent(Message origMessage, Message settlementMsg,
                    AccountPostingContext context) throws TransactionalException {
        String direction = origMessage.getString(Fields.DIRECTION.getName());

        // Acts only when the original is not incoming and not on-us; it records the transmitted
        // event on the settlement message, copies it to the original and puts the original back on
        // its current node.
        if (!direction.equals(Direction.INCOMING.getDirection())
                        && !onUsServiceImpl.isOnUs(origMessage)) {

            eventServiceImpl.populateMPMEvent(settlementMsg,
                            Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_TRANSMITTED.name());
            eventServiceImpl.copyEvent(settlementMsg, origMessage);
            context.putMessage(origMessage.getString(Fields.QUEUE.getName()), origMessage);
        }

    }

    /**
     * Marks both messages booked without any back-office posting, for the case where the feature
     * switch disables outgoing posting.
     */
    private AccountPostingResult skipPosting(Message origMessage, Message settlementMsg,
                    AccountPostingContext context) throws TransactionalException {

        LOGGER.debug("DISABLE_BACK_OFFICE_POSTING_FOR_OUTGOING_DIRECT_DEBITS"
                        + " or  CORE000092 is enabled, skipping posting for incoming Collection");

        AccountPostingResult result = new AccountPostingResult();
        result.setMessage(settlementMsg);
        result.setOriginalMessage(origMessage);

        // Unlike processPosting, the event update here runs on retries as well.
        updateMpmEvent(origMessage, settlementMsg, context);

        origMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booked");
        // The original keeps its current node and is transmitted there with POSTING_SUCCESS, as if
        // the posting had already come back valid.
        origMessage.setAction(AccountPostingAction.POSTING_SUCCESS.getAction());

        String nodeName = origMessage.getString(Fields.QUEUE.getName());
        context.transmit(nodeName, origMessage);

        settlementMsg.setField(Fields.BOOKINGINDICATOR.getName(), "Booked");
        // POSTING_BOOKED sends the status message to the posting bypass node in the router.
        settlementMsg.setAction(AccountPostingAction.POSTING_BOOKED.getAction());
        result.setStatus(Status.SKIPPED);

        return result;
    }

    /**
     * Cancels the original collection after a rejected settlement; it serves both branches, and
     * only an outgoing original also gets a posting event.
     */
    private AccountPostingResult processRejectSettlementPosting(Message statusMsg,
                    Message originalMsg, AccountPostingContext context) throws MeridianException {
        AccountPostingResult result = new AccountPostingResult();
        result.setMessage(statusMsg);
        result.setOriginalMessage(originalMsg);

        eventServiceImpl.copyEvent(statusMsg, originalMsg);

        // The cancel action, the copied events and the rejected pseudo type are all set on the
        // original before it is transmitted to its current node.
        originalMsg.setAction("RSFCancel");
        String nodeName = originalMsg.getString(Fields.QUEUE.getName());

        PacsMessageAdapter adapter =
                        pacsMessageAdapterFactoryImpl
                                        .getPacsMessageAdapter((XmlMessage) originalMsg);
        adapter.setUserDefinedFields(PSEUDOMESSAGETYPE, StatusType.SETTLEMENT_REJECTED.getType());

        context.transmit(nodeName, originalMsg);

        // For an outgoing original the booking action is set after the transmit call, and the
        // message is then also put on the back-office posting node.
        if (originalMsg.getString(Fields.DIRECTION.getName()).equalsIgnoreCase(
                        Direction.OUTGOING.getDirection())) {

            originalMsg.setField(Fields.BOOKINGACTION.getName(),
                            "Generate Posting Event");

            String backOfficePostingNode = context.getBackOfficePostingNode();
            context.putMessage(backOfficePostingNode, originalMsg);
        }

        // BYPASS_POSTING routes the status message to the bypass node, and the result is SKIPPED
        // for both directions.
        statusMsg.setAction(AccountPostingAction.BYPASS_POSTING.getAction());
        result.setStatus(Status.SKIPPED);

        return result;
    }

    /**
     * Re-queues the collection on its own node with the FORCE_POSTING action, its posting errors
     * cleared and its booking indicator emptied; callers then mark it as force posted.
     */
    private void processForcePost(Message originalCollectionMessage, AccountPostingContext context)
                    throws MeridianException {
        LOGGER.debug("Force Posting triggered, generating posting ");

        commonPostingHelper.clearPostingErrors(originalCollectionMessage);
        String collectionNode = originalCollectionMessage.getString(Fields.QUEUE.getName());

        originalCollectionMessage.setAction(AccountPostingAction.FORCE_POSTING.getAction());
        originalCollectionMessage.setField(Fields.BOOKINGINDICATOR.getName(), "");
        context.putMessage(collectionNode, originalCollectionMessage);
    }

    /**
     * Routes the Reject Status reports to the processRejectSettlementPosting method, otherwise
     * posts an incoming collection held in the warehouse.
     */
    private AccountPostingResult processIncomingCollection(Message origMsg, Message statusMsg,
                    AccountPostingContext context) throws TransactionalException {
        try {
            StatusType statusType = statusTypeIdentifierServiceImpl.getStatusType(statusMsg);
            if (statusType == StatusType.SETTLEMENT_REJECTED) {
                return processRejectSettlementPosting(statusMsg, origMsg, context);
            }

            AccountPostingResult result = new AccountPostingResult();
            result.setMessage(statusMsg);
            result.setOriginalMessage(origMsg);

            String directDebitNode = origMsg.getString(Fields.QUEUE.getName());
            String backOfficePostingNode = context.getBackOfficePostingNode();

            // Only a collection held in the incoming warehouse node is posted; one in any other
            // node is not posted at all.
            if (!directDebitNode.equalsIgnoreCase(Queue.WAREHOUSE_INCSM.getNodeName())) {

                // A collection that failed compliance still gets a posting event on the
                // back-office node; collections in any other node are left as they are.
                if (directDebitNode.equalsIgnoreCase(Queue.COMPLIANCE_FAILED_INCSM.getNodeName())) {
                    eventServiceImpl.copyEvent(statusMsg, origMsg);
                    origMsg.setField(Fields.BOOKINGACTION.getName(),
                                    "Generate Posting Event");
                    statusMsg.setField(Fields.BOOKINGACTION.getName(),
                                    "Generate Posting Event");

                    context.putMessage(backOfficePostingNode, origMsg);
                }

                // Whatever the node, a status message whose collection was not in the warehouse is
                // marked POSTING_FAILED and the result is SKIPPED.
                statusMsg.setAction(AccountPostingAction.POSTING_FAILED.getAction());
                result.setStatus(Status.SKIPPED);

                return result;
            }

            // Same posting steps as the outgoing path, but with no MPM event update and no copy of
            // user-defined fields.
            if (commonPostingHelper.isForcePosting(statusMsg)) {
                processForcePost(origMsg, context);
                origMsg.setField(Fields.FORCEPOST.getName(), "Force Post");
            }

            eventServiceImpl.copyEvent(statusMsg, origMsg);

            PacsMessageAdapter adapter =
                            pacsMessageAdapterFactoryImpl
                                            .getPacsMessageAdapter((XmlMessage) origMsg);
            adapter.setUserDefinedFields(PSEUDOMESSAGETYPE,
                            StatusType.SETTLEMENT_CONFIRMED.getType());

            origMsg.setField(Fields.BOOKINGACTION.getName(),
                            "Generate Posting");
            statusMsg.setField(Fields.BOOKINGACTION.getName(),
                            "Generate Posting");

            context.putMessage(backOfficePostingNode, origMsg);

            statusMsg.setAction(AccountPostingAction.POSTING_SUBMITTED.getAction());
            commonPostingHelper.clearPostingErrors(statusMsg);
            result.setStatus(Status.SUBMITTED);

            return result;
        } catch (Exception e) {
            LOGGER.error(
                            "Exception occurred while performing processOutgoing method on Direct Debit Settlement Posting class ",
                            e);
            // Any failure, including one from the rejection path, is logged and rethrown as
            // AccountPostingException.
            throw new AccountPostingException(e);
        }
    }

    /**
     * Handles a valid back-office outcome: the collection is booked, and the status message is
     * marked successful and sent on.
     */
    private AccountPostingResult processValidCollection(AccountPostingContext context,
                    Message settlementStatusMessage, Message originalMessage)
                    throws MeridianException {
        String nodeName = originalMessage.getString(Fields.QUEUE.getName());
        originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booked");
        commonPostingHelper.clearPostingErrors(originalMessage);
        originalMessage.setAction(AccountPostingAction.POSTING_SUCCESS.getAction());

        // The original is transmitted before the status message is updated, so the retry handling
        // below changes the original's events only after that transmit call.
        context.transmit(nodeName, originalMessage);

        String settlementStatusMessageNode = settlementStatusMessage
                        .getString(Fields.QUEUE.getName());
        settlementStatusMessage.setField(Fields.BOOKINGINDICATOR.getName(),
                        "Booked");
        settlementStatusMessage.setAction(AccountPostingAction.POSTING_SUCCESS.getAction());

        // On a retry the received event is populated only for an incoming original, but the
        // settlement message's events are copied to the original for either direction.
        if (commonPostingHelper.isRetry(settlementStatusMessage)) {
            if (Direction.fromString(originalMessage.getString(Fields.DIRECTION.getName())).equals(
                            Direction.INCOMING)) {
                eventServiceImpl.populateMPMEvent(settlementStatusMessage,
                                Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RECEIVED.name());
            }

            eventServiceImpl.copyEvent(settlementStatusMessage, originalMessage);
        }

        // POSTING_SUCCESS sends the status message to the posting success node for its direction
        // in the router.
        context.transmit(settlementStatusMessageNode, settlementStatusMessage);

        return new AccountPostingResult(AccountPostingResult.Status.SUCCESS,
                        settlementStatusMessage, originalMessage);
    }

    /**
     * Handles a failed back-office outcome: the same error details from the feedback message go
     * onto both the original and the status message.
     */
    private AccountPostingResult processInvalidCollection(AccountPostingContext context,
                    Message settlementStatusMessages, Message postingFeedBackMessage,
                    Message originalMessage) throws MeridianException {
        String collectionNode = originalMessage.getString(Fields.QUEUE.getName());

        // The original is marked Posting Failed, while the status message below gets Original
        // Posting Failed.
        originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
        commonPostingHelper.addErrorDetails(postingFeedBackMessage, originalMessage);
        originalMessage.setAction(AccountPostingAction.POSTING_FAILED.getAction());

        context.transmit(collectionNode, originalMessage);

        String settlementStatusMessageQueue = settlementStatusMessages
                        .getString(Fields.QUEUE.getName());
        settlementStatusMessages.setField(Fields.BOOKINGINDICATOR.getName(),
                        "Original Posting Failed");
        commonPostingHelper.addErrorDetails(postingFeedBackMessage, settlementStatusMessages);

        settlementStatusMessages.setAction(AccountPostingAction.POSTING_FAILED.getAction());
        context.transmit(settlementStatusMessageQueue, settlementStatusMessages);

        // FAILED is the result here, and both messages carry POSTING_FAILED, which the router
        // sends to the failed node for their direction.
        return new AccountPostingResult(AccountPostingResult.Status.FAILED,
                        settlementStatusMessages, originalMessage);
    }

}
