/*
 * Decides where a message leaves the outgoing red-button hold step, using its action and the queue
 * stored in the RETURNQUEUE field. A blank return queue, an action other than release, resubmit,
 * cancel or delete, or an unmatched queue sends it back to previousNode. Most forward branches
 * clear RETURNQUEUE and pair routeTo with router.discard(). A release from ValidateCSM is handed
 * to ValidationAndDuplicateCheckRouting instead. Cancel and delete may set a "Reverse" indicator,
 * based on booking status, payment or direct-debit type, and the positive-resolution and return
 * checks. nextNode and deletedNode are per-instance state written during route() and logged at its
 * end.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusTypeIdentifierService;
import com.oblatro.meridian.userapi.dataaccess.payment.ExternalReferenceKeys;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.mpm.routing.Routing;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes Spring build a new instance for each lookup, so the nextNode and
 * deletedNode values written by route() belong to that instance only.
 */
@Component
@Scope("prototype")
public class RedButtonHoldOutgoingRouting implements Routing {

    private static final Logger LOGGER = LoggerFactory.getLogger(RedButtonHoldOutgoingRouting.class);

    /**
     * Decides whether a message is a payment or direct debit, finds the original payment and its
     * cancellation, and reads external reference keys.
     */
    @Autowired
    private CommonCSMService commonCSMService;
    @Autowired
    private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
    @Autowired
    private StatusTypeIdentifierService statusTypeIdentifierService;

    // Use for supplying a destination queue/node as determined from action set on
    // incoming message
    private String nextNode = "";
    // Use for overriding governing node delete action
    private String deletedNode = "";
    /**
     * Fallback destination for every case the action and return queue do not resolve, including a
     * blank return queue.
     */
    private String previousNode = Queue.REDBUTTONHOLD_OUTCSM.getNodeName();

    /**
     * Reference type under which the delete branch records the return queue, and under which it
     * checks whether one is already recorded.
     */
    private final String ACTION_DELETE_NODE_REFERENCE_TYPE = "ActionDeleteNode";

    /* (non-Javadoc)
     * @see com.oblatro.mpm.routing.Routing#route(com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.Router, com.oblatro.meridian.userapi.ScriptContext)
     */
    @Override
    public void route(Message sourceMsg, Router router, ScriptContext context) throws MeridianException {

        // The branches below test for null before comparing, and any action other than the four
        // handled ones ends in the final else, routing back to previousNode.
        Action action = Action.valueOfIgnoreCaseUseUnknown(sourceMsg.getAction());
        LOGGER.debug("Routing mandate based on action '" + action + "'");
        String previousQueue = sourceMsg.getString(Fields.RETURNQUEUE.getName());
        // With no recorded return queue there is nothing to choose from, so the message goes back
        // to the hold node unchanged.
        if (Text.isBlank(previousQueue)) {
            router.routeTo(previousNode);
            return;
        }

        if ((action != null) && action.equals(Action.RELEASE)) {
            if (previousQueue.equals(Queue.VALIDATECSM.getNodeName())) {
                nextNode = Queue.FUTURE_DATED_CHECK.getNodeName();
                deletedNode = Queue.MANUAL_INTERVENTION_OUTCSM.getNodeName();
                // The delegate gets FUTURE_DATED_CHECK as its next node and
                // MANUAL_INTERVENTION_OUTCSM as the node whose delete action it overrides.
                ValidationAndDuplicateCheckRouting routing = new ValidationAndDuplicateCheckRouting(nextNode,
                        deletedNode);

                // Stores the current action as the LASTACTION attribute of the RETURNQUEUE field,
                // then puts that attribute back as the action before RETURNQUEUE is cleared.
                Field field = sourceMsg.getField(Fields.RETURNQUEUE.getName());
                try {
                    field.setAttribute(Fields.LASTACTION.getName(), sourceMsg.getAction());
                } catch (NullPointerException exception) {
                    // No Action
                }
                sourceMsg.setAction(field.getAttribute(Fields.LASTACTION.getName()));
                // RETURNQUEUE is cleared before delegating, so the message no longer carries this
                // return queue.
                sourceMsg.setField(Fields.RETURNQUEUE.getName(), "");
                routing.route(sourceMsg, router, context);
            } else if (previousQueue.equals(Queue.READYFORRELEASECSM.getNodeName())) {
                // A release from ReadyForReleaseCSM sends the message back to that same queue.
                nextNode = Queue.READYFORRELEASECSM.getNodeName();
                router.routeTo(nextNode);
                router.discard();
            } else {
                router.routeTo(previousNode);
            }
        } else if ((action != null) && action.equals(Action.RESUBMIT)) {
            // Resubmit always goes to ValidateCSM, whatever the non-blank return queue was.
            nextNode = Queue.VALIDATECSM.getNodeName();
            sourceMsg.setField(Fields.RETURNQUEUE.getName(), "");
            router.routeTo(nextNode);
            router.discard();

        } else if ((action != null) && action.equals(Action.CANCEL)) {
            // RETURNQUEUE is cleared before any cancel branch, including the fallback back to
            // previousNode.
            sourceMsg.setField(Fields.RETURNQUEUE.getName(), "");
            // An unbooked payment or direct debit goes to the reverse posting check from any
            // previous queue. A booked one is marked "Reverse" and goes to ACCOUNT_CHECK if it
            // came from ValidateCSM, or to POSTING if it came from ReadyForReleaseCSM. Anything
            // else returns to the hold node.
            if ((!isMessageBooked(sourceMsg)) && commonCSMService.isPaymentOrDirectDebit(sourceMsg)) {
                router.routeTo(Queue.REVERSE_POSTING_CHECK.getNodeName());
                router.discard();
            } else if (isMessageBooked(sourceMsg) && commonCSMService.isPaymentOrDirectDebit(sourceMsg)
                    && previousQueue.equals(Queue.VALIDATECSM.getNodeName())) {
                sourceMsg.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
                router.routeTo(Queue.ACCOUNT_CHECK.getNodeName());
                router.discard();
            } else if (isMessageBooked(sourceMsg) && commonCSMService.isPaymentOrDirectDebit(sourceMsg)
                    && previousQueue.equals(Queue.READYFORRELEASECSM.getNodeName())) {
                sourceMsg.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
                router.routeTo(Queue.POSTING.getNodeName());
                router.discard();
            } else {
                router.routeTo(previousNode);
            }
        } else if ((action != null) && action.equals(Action.DELETE)) {
            // Must run before the next line, because it reads RETURNQUEUE to record it as the
            // reference key.
            addExternalReferenceKeys(sourceMsg);
            sourceMsg.setField(Fields.RETURNQUEUE.getName(), "");

            // A message that is a positive resolution or a return is handled only when it came
            // from ValidateCSM or ReadyForReleaseCSM. Any other message returns to the hold node.
            boolean isRMessageInValidateCSM = (isPositiveResolution(sourceMsg) || isReturn(sourceMsg))
                    && previousQueue.equals(Queue.VALIDATECSM.getNodeName());
            boolean isRMessageInReadyForReleaseCSM = (isPositiveResolution(sourceMsg) || isReturn(sourceMsg))
                    && previousQueue.equals(Queue.READYFORRELEASECSM.getNodeName());
            if (isRMessageInReadyForReleaseCSM || isRMessageInValidateCSM) {
                if (isRMessageInValidateCSM) {
                    // Only the ValidateCSM case resets the cancellation linked to the original
                    // payment. The ReadyForReleaseCSM case goes straight to the reversal steps.
                    resetMessageForPositiveResolution(sourceMsg);
                }
                Field field = sourceMsg.getField(Fields.RETURNQUEUE.getName());
                try {
                    field.setAttribute(Fields.LASTACTION.getName(), sourceMsg.getAction());
                } catch (NullPointerException exception) {
                    // No Action
                }
                // Both qualifying cases are marked for reversal and sent to POSTING.
                sourceMsg.setField(Fields.REVERSALINDICATOR.getName(), "Reverse");
                router.routeTo(Queue.POSTING.getNodeName());
                router.discard();
            } else {
                router.routeTo(previousNode);
            }
        } else {
            router.routeTo(previousNode);
        }

        // These values stay as initialised or as last set by this instance, since not every branch
        // assigns them.
        LOGGER.debug("nextNode = " + nextNode);
        LOGGER.debug("deletedNode = " + deletedNode);
    }

    /**
     * Checks positive resolution again, then fetches the original payment or debit, finds its
     * cancellation message and asks the service to reset it.
     */
    private void resetMessageForPositiveResolution(Message sourceMsg)
            throws MessageException, CommonTransactionalException {
        if (isPositiveResolution(sourceMsg)) {
            Message paymentMessage = commonCSMService.getOriginalPaymentOrDebit(sourceMsg);
            Message cancellationMessage = commonCSMService.getCancellationMessage(paymentMessage);
            commonCSMService.resetCancellationMessage(cancellationMessage);
        }
    }

    /**
     * Checks in order: a null message gives false, and an EXTERNALMESSAGETYPE of "PositiveAnswer"
     * gives true. Any type other than ISO20022_MPMSTATUS, or an adapter other than
     * MPMStatusPacsMessageAdapter, gives false. Then the FOCR reason test runs, and last a FED
     * status-type check. For example, status "ACSC" with reason FOCR is not true at the reason
     * test and falls through to the FED check.
     */
    private boolean isPositiveResolution(Message message)
            throws DataTypeException, MessageException, CommonTransactionalException {
        if (message == null) {
            return false;
        }
        if (message.getString(Fields.EXTERNALMESSAGETYPE.getName()).equals("PositiveAnswer")) {
            return true;
        }

        // Retrieving meridian type of the message
        String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
        PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(meridianMessageType);

        if (meridianPacsType != PacsUtil.MeridianPacsType.ISO20022_MPMSTATUS) {
            return false;
        }

        PacsMessageAdapter messageAdaptor = pacsMessageAdapterFactoryImpl.getPacsMessageAdapter((XmlMessage) message);

        if (messageAdaptor instanceof MPMStatusPacsMessageAdapter) {
            String transactionStatus = messageAdaptor.getTransactionStatus();
            String[] reasonInfo = messageAdaptor.getStatusInfoReasonCode();
            if (!Text.isBlank(transactionStatus)) {
                // True for status RJCT, case-insensitive, when the first reason code is FOCR. Only
                // element 0 of the reason array is inspected.
                if (transactionStatus.equalsIgnoreCase("RJCT")) {
                    if (reasonInfo != null && reasonInfo.length > 0 && reasonInfo[0].equalsIgnoreCase("FOCR")) {
                        return true;
                    }
                }
            } else {
                // With a blank transaction status, a first reason code of FOCR alone is enough.
                if (reasonInfo != null && reasonInfo.length > 0 && reasonInfo[0].equalsIgnoreCase("FOCR")) {
                    return true;
                }
            }

        } else {
            return false;
        }

        // Reached only for MPM status messages that did not match FOCR. On the FED network the
        // status type service can still classify the message as a positive resolution.
        String network = message.getString(Fields.NETWORK.getName());
        if (!Text.isBlank(network) && network.equalsIgnoreCase(CSMNetwork.FED.getName())) {
            if (statusTypeIdentifierService.getStatusType(message).equals(StatusType.POSITIVE_RESOLUTION)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only messages whose network is FED, compared case-insensitively, can be a return. Any other
     * or blank network gives false.
     */
    private boolean isReturn(Message message) throws MessageException, CommonTransactionalException {

        String network = message.getString(Fields.NETWORK.getName());
        if (!Text.isBlank(network) && network.equalsIgnoreCase(CSMNetwork.FED.getName())) {
            if (statusTypeIdentifierService.getStatusType(message).equals(StatusType.RETURN)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A read failure is logged and the message counts as not booked. Only the exact,
     * case-sensitive value "Booked" counts as booked.
     */
    private boolean isMessageBooked(Message sourceMessage) {
        String bookingIndicator = null;
        try {
            bookingIndicator = sourceMessage.getString(Fields.BOOKINGINDICATOR.getName());
        } catch (DataTypeException de) {
            LOGGER.error("DataTypeException has occurred. String value of message not available.", de);
        } catch (MessageException me) {
            LOGGER.error("MessageException has occurred. String value of message not available.", me);
        }

        if (!Text.isBlank(bookingIndicator)) {
            return bookingIndicator.equals("Booked");
        }

        return false;
    }

    /**
     * Adds an external reference key for the message in order to save the last
     * governing node to be able to delete the message from the governing node
     * 
     * @param message
     */
    private void addExternalReferenceKeys(Message message) {
        try {
            // A key is added only when none of this type exists yet, so on a repeat delete the
            // first recorded return queue is kept. A MessageException is logged and no key is
            // added.
            if (commonCSMService.getExternalReferenceKeys(message, ACTION_DELETE_NODE_REFERENCE_TYPE) == null) {
                ExternalReferenceKeys extRefKey = new ExternalReferenceKeys();
                // If the ID cannot be read, the key is stored with message ID 0.
                long messageId = getMessageId(message);
                extRefKey.setMessageId(messageId);
                extRefKey.setReferenceType(ACTION_DELETE_NODE_REFERENCE_TYPE);
                String returnQueue = message.getString(Fields.RETURNQUEUE.getName());
                extRefKey.setReferenceKey(returnQueue);
                extRefKey.add();
            }
        } catch (MessageException me) {
            LOGGER.error("Message exception occurred while trying to retrieve the field Return Queue", me);
        }

    }

    /**
     * Get the MessageId from the message
     * 
     * @param message
     * @return the message id, or 0 if it could not be read
     */
    private long getMessageId(Message message) {
        long messageId = 0;
        try {
            // MessageID is read as a double and cast, which drops any fractional part.
            messageId = (long) message.getDouble("MessageID");
        } catch (MessageException me) {
            LOGGER.error("Message exception occurred while trying to retrieve Message ID", me);
        }
        return messageId;
    }

}
