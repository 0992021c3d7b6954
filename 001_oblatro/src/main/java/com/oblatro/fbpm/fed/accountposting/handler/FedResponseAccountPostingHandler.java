/*
 * Handles FED positive and negative responses in two phases. First, commonPost finds the original
 * payment or debit, sets the response's events and action, and puts the original on the
 * back-office posting node, reporting SUBMITTED. When the back office replies, afterPost finds the
 * response by transaction id and the original by message id. It then either marks the original
 * Booked and routes it by direction and debit cap (processValidFeedback), or marks the response
 * Posting Failed (processInvalidFeedback). In both feedback paths the response message is
 * transmitted to the queue named in its own QUEUE field, and every failure is rethrown as
 * AccountPostingRuntimeException.
 */
package com.oblatro.fbpm.fed.accountposting.handler;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.runtime.filter.csm.DebitCapHelper;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingAction;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.Posting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.userapi.csm.event.Event;
import com.oblatro.meridian.userapi.csm.event.EventService;
import com.oblatro.meridian.userapi.dataaccess.MessageDA;
import com.oblatro.meridian.userapi.domainobjects.DefaultSettlementAccount;
import com.oblatro.meridian.userapi.domainobjects.SettlementAccount;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.csm.CommonCSMService;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.csm.OnUsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FedResponseAccountPostingHandler implements AccountPostingHandler
{

    private static final Logger LOGGER =
            LoggerFactory.getLogger(FedResponseAccountPostingHandler.class);

    /**
     * Sets MPM events on messages and copies events from the response to the original.
     */
    @Autowired
    private EventService eventService;
    
    /**
     * Finds the original payment or debit and checks external reference keys.
     */
    @Autowired
    private CommonCSMService commonCSMService;
    
    /**
     * Used only to skip updating the original's event for on-us retries.
     */
    @Autowired
    private OnUsService onUsService;
    
    /**
     * Answers retry, force-posting and posting-reversed questions, and copies the force-post
     * setting.
     */
    @Autowired
    private CommonPostingHelper commonPostingHelper; 
    
    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext context)
    {
        // Incoming and outgoing responses take the same path. Direction matters only inside the
        // helper methods.
        return commonPost(message, context);
    }

    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext context)
    {
        return commonPost(message, context);
    }

    
	/**
	 * This method handles for back office response feedback returned from back office.
	 * 
	 * @param backOfficeMessage {@link Message}
	 * @param context {@link AccountPostingContext}
	 * @return {@link AccountPostingResult}
	 */
	@Override
	public AccountPostingResult afterPost(final Message backOfficeMessage, final AccountPostingContext context) {
		try {
			// The back-office reply carries the transaction id of the response it is about. The
			// response is looked up as a message whose original transaction id matches and whose
			// status is one of STATUSES_HANDLED.
			String transactionId = backOfficeMessage.getString(Fields.TRANSACTIONID.getName());
			MessageDA messageDA = AppContextManager.getBean(MessageDA.class);
			Message responseMessage = messageDA.getByOriginalTransactionID(transactionId, CSMFilterConstants.STATUSES_HANDLED);
			String validationStatus = backOfficeMessage.getString(Fields.VALIDATIONSTATUS.getName());
			// A blank validation status returns UNKNOWN before anything is changed. FORCEPOST is
			// then left as it is, and the original message is never looked up.
			if (Text.isBlank(validationStatus)) {
				return new AccountPostingResult(AccountPostingResult.Status.UNKNOWN, backOfficeMessage, backOfficeMessage);
			}
			// Clears force-post on the back-office reply so that the flag does not carry into
			// later processing of this message.
			backOfficeMessage.setField(Fields.FORCEPOST.getName(), "");
			// The message id is read as a double and narrowed to long. For example, 1234.0 becomes
			// 1234.
			long backofficeMessageId = (long) backOfficeMessage.getDouble(Fields.MESSAGEID.getName());
			Message originalMessage = messageDA.getByMessageID(backofficeMessageId);
			// This exception is itself caught below and wrapped a second time, so callers see it
			// as the cause.
			if (originalMessage == null) {
				throw new AccountPostingRuntimeException(
						"Unable to find the original copy of the transaction sent to the back office. MessageId " + backofficeMessageId);
			}

			// The case-insensitive comparison means that a status matching the VALID value in any
			// letter case counts as valid. Any other non-blank value is treated as invalid.
			boolean isValid = validationStatus.equalsIgnoreCase(Posting.BACK_OFFICE_POSTING_STATUS.VALID.getValue());
			return (isValid) ? processValidFeedback(responseMessage, originalMessage, context)
							: processInvalidFeedback(backOfficeMessage, responseMessage, originalMessage, context);
		} catch (Exception e) {
			throw new AccountPostingRuntimeException(
					"Encountered an error in posting " + backOfficeMessage.getMessageName() + " with messageId " + backOfficeMessage.getMessageId(), e);
		}
    }
    
    /**
     * this method returns the accountPostingResult and perform update the bookingIndicator if required.
     * also sends it to the backoffice
     * @param message Message
     * @param context AccountPostingContext
     * @return AccountPostingResult
     */
    private AccountPostingResult commonPost(Message message, AccountPostingContext context){
    	// The order matters. Events are set on the response before sendEventToBackOffice copies
    	// them to the original, and the action is set before any helper runs.
    	try {
            Message originalMessage = commonCSMService.getOriginalPaymentOrDebit(message);
            message.setAction(AccountPostingAction.ROUTE_TO_POSTING.getAction());
            setAndUpdateEventForPositiveResponse(message, originalMessage, context);
            clearBookingIndicatorForDeleteAction(message);
            sendEventToBackOffice(message, originalMessage, context, "Generate Posting");
            // SUBMITTED means the original is now waiting on the back office. The final outcome
            // arrives later through afterPost.
            return new AccountPostingResult(AccountPostingResult.Status.SUBMITTED, message, originalMessage);
		} catch (Exception e) {
			throw new AccountPostingRuntimeException("Encountered an error in posting " + message.getMessageName() + " with messageId "
					+ message.getMessageId(), e);
		}
    }

	private AccountPostingResult processInvalidFeedback(final Message backOfficeMessage, final Message responseMessage, final Message originalMessage,
			final AccountPostingContext context) throws TransactionalException {
		// The back-office error details are copied onto the response so that the failure reason
		// travels with it.
		responseMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Posting Failed");
		responseMessage.setField(Fields.ERRORDETAILS.getName(), backOfficeMessage.getString(Fields.ERRORDETAILS.getName()));
		// The FAILED result refers to the back-office reply, not to the original, for both
		// messages it carries.
		AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.FAILED, backOfficeMessage, backOfficeMessage);
		responseMessage.setAction(AccountPostingAction.POSTING_FAILED.getAction());
		// Only an outgoing original is moved to the ACKNOWLEDGED_BY_CSM node. An incoming original
		// is left where it is.
		if (originalMessage.getString(Fields.DIRECTION.getName()).equalsIgnoreCase(Direction.OUTGOING.getDirection())) {
			context.putMessage(Queue.ACKNOWLEDGED_BY_CSM.getNodeName(), originalMessage);
		}
		context.transmit(responseMessage.getString(Fields.QUEUE.getName()), responseMessage);
		return result;
	}

	private AccountPostingResult processValidFeedback(Message responseMessage, Message originalMessage, AccountPostingContext context)
			throws TransactionalException {
		// The original is updated and routed first. The retry and reversal steps below then work
		// on messages that are already marked Booked.
		final AccountPostingResult result = updateOriginalMessage(responseMessage, originalMessage, context);
		// On a retry, an incoming original's event is set to direct debit received on the
		// response, and the response's events are copied onto the original.
		if (commonPostingHelper.isRetry(responseMessage)) {
			final Direction direction = Direction.fromString(originalMessage.getString(Fields.DIRECTION.getName()));
			if (direction == Direction.INCOMING) {
				eventService.populateMPMEvent(responseMessage, Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RECEIVED.name());
			}
			eventService.copyEvent(responseMessage, originalMessage);
		}
		// This checks the response's direction, not the original's. An outgoing original may
		// already have been put on ACKNOWLEDGED_BY_CSM in updateOriginalMessage and is also put on
		// WAREHOUSE_INCSM here, with force-post and the Booked indicator cleared.
		if (isOutgoingAndPostingReversed(responseMessage)) {
			originalMessage.setField(Fields.FORCEPOST.getName(), "");
			originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "");
			context.putMessage(Queue.WAREHOUSE_INCSM.getNodeName(), originalMessage);
		}
		responseMessage.setAction(AccountPostingAction.POSTING_SUCCESS.getAction());
		context.transmit(responseMessage.getString(Fields.QUEUE.getName()), responseMessage);
		return result;

	}

    /**
     * update the original message and the responseMessage
     * @param responseMessage
     * @param originalMessage
     * @param context
     * @return AccountPostingResult 
     */
    private AccountPostingResult updateOriginalMessage(Message responseMessage,Message originalMessage,AccountPostingContext context)
    throws MessageException, CommonTransactionalException{
    	// The SUCCESS result always refers to the original message, whichever node it is routed
    	// to.
    	AccountPostingResult result = new AccountPostingResult(AccountPostingResult.Status.SUCCESS, originalMessage, originalMessage);
        String originalMessageDirection = originalMessage.getString(Fields.DIRECTION.getName());
        originalMessage.setAction(AccountPostingAction.POSTING_SUCCESS.getAction());
        boolean isIncomingMessage = originalMessageDirection.equalsIgnoreCase(Direction.INCOMING.getDirection());
        boolean isOutgoingMessage = originalMessageDirection.equalsIgnoreCase(Direction.OUTGOING.getDirection());
        if (isIncomingMessage) {
            eventService.populateMPMEvent(originalMessage, Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RECEIVED.name());
        }
        // Booked is set on every direction before routing.
        originalMessage.setField(Fields.BOOKINGINDICATOR.getName(), "Booked");
        // isAwaitingFunds runs first, so the debit cap lookup happens even for outgoing originals.
        // The routing works like this: an incoming original with the cap reached goes to
        // WAREHOUSE_INCSM; any outgoing original goes to ACKNOWLEDGED_BY_CSM; an incoming original
        // below the cap, or a direction matching neither value, is transmitted to its own QUEUE.
        if (isAwaitingFunds(responseMessage) && isIncomingMessage) {
            context.putMessage(Queue.WAREHOUSE_INCSM.getNodeName(), originalMessage);
        } else if (isOutgoingMessage) {
            context.putMessage(Queue.ACKNOWLEDGED_BY_CSM.getNodeName(), originalMessage);
        } else {
            context.transmit(originalMessage.getString(Fields.QUEUE.getName()), originalMessage);
        }
        return result;
    }
    
    /**
     * 
     * @param responseMessage {@link Message}
     * @return whether the debit cap is reached
     * @throws MessageException
     */
    private boolean isAwaitingFunds(final Message responseMessage) throws MessageException {
        // Returns true only when the response resolves to a default settlement account, that
        // account's id resolves to a settlement account, and the helper reports the debit cap as
        // reached. Either lookup returning null gives false.
        final DebitCapHelper debitCapHelper = AppContextManager.getBean(DebitCapHelper.class);
        final DefaultSettlementAccount defaultSettlementAccount = debitCapHelper.retrieveDefaultSettlementAccount(responseMessage);
        if (defaultSettlementAccount == null) {
            return false;
        }
        final String balanceConfigId = defaultSettlementAccount.getSettlementAccountId();
        final SettlementAccount settlementAccount = debitCapHelper.getSettlementAccountByBalanceConfigId(balanceConfigId);
        if (settlementAccount == null) {
            return false;
        }
        return debitCapHelper.isDebitCapReached(responseMessage, settlementAccount);
    }
    
    /**
     * sends the bookingAction and forcePosting fields to the backoffice
     * @param responseMessage Message
     * @param originalMessage Message
     * @param context AccountPostingContext
     * @param bookingAction String
     * @throws MessageException 
     */
    private void sendEventToBackOffice(final Message responseMessage, final Message originalMessage, final AccountPostingContext context, final String bookingAction)
    throws MessageException, CommonTransactionalException {
        // The booking action is written on the original because the original, not the response, is
        // what goes to the back office.
        originalMessage.setField(Fields.BOOKINGACTION.getName(), bookingAction);
        commonPostingHelper.setForcePostField(originalMessage, responseMessage);
        // This must follow the event setup in commonPost, because it copies the response's events
        // onto the original.
        eventService.copyEvent(responseMessage, originalMessage);
        // The target node is taken from the context, not fixed in this class.
        context.putMessage(context.getBackOfficePostingNode(), originalMessage);
    }
    /**
     * clears the booking indicator in delete cases
     * @param responseMessage message
     * @throws MessageException
     * @throws CommonTransactionalException
     */
    private void clearBookingIndicatorForDeleteAction(final Message responseMessage)
    throws MessageException, CommonTransactionalException {
        // The indicator is cleared only when the response carries a delete reference and is either
        // a retry or a force posting. A delete reference alone leaves the indicator in place.
        if (hasExternalRefDelete(responseMessage) && (commonPostingHelper
                .isRetry(responseMessage) || commonPostingHelper.isForcePosting(responseMessage))) {
            responseMessage.setField(Fields.BOOKINGINDICATOR.getName(), "");
        }
    }
    /**
     * sets and updates the event for different types of positive responses
     * @param message
     * @param originalMessage
     * @param context
     * @throws TransactionalException
     */
    private void setAndUpdateEventForPositiveResponse(final Message message, final Message originalMessage,
            final AccountPostingContext context) throws TransactionalException {
        // The original's direction is read up front, but only the last branch uses it. The delete
        // branch uses the response's own direction instead.
        final Direction originalMessageDirection = Direction
                .fromString(originalMessage.getString(Fields.DIRECTION.getName()));
        // A retry without a delete reference gets the posting-retry event. The original's event is
        // updated as well, unless the payment is on-us.
        if (commonPostingHelper.isRetry(message) && !hasExternalRefDelete(message)) {
            eventService.populateMPMEvent(message, Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_POSTING_RETRY.name());
            if (!onUsService.isOnUs(message)) {
                commonPostingHelper.updateEventOriginalMessage(message, originalMessage, context);
            }
        } else if (hasExternalRefDelete(message)) {
            final Direction direction = Direction.fromString(message.getString(Fields.DIRECTION.getName()));
            // Example: a delete-referenced response that is a retry gets REJECT_POSTING_RETRY, and
            // one that is not gets DIRECT_DEBIT_ACCEPTANCE_REJECTED. Only an outgoing response
            // also updates the original.
            final String event = (commonPostingHelper.isRetry(message))
                    ? Event.DIRECT_DEBIT_EVENT.REJECT_POSTING_RETRY.name()
                    : Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_ACCEPTANCE_REJECTED.name();
            eventService.populateMPMEvent(message, event);
            if (direction == Direction.OUTGOING) {
                commonPostingHelper.updateEventOriginalMessage(message, originalMessage, context);
            }
        } else if (originalMessageDirection == Direction.INCOMING) {
            eventService.populateMPMEvent(message, Event.DIRECT_DEBIT_EVENT.DIRECT_DEBIT_RECEIVED.name());
        }
    }

    /**
     * checks for the posting reversed conditions and direction of the message is returned
     * @param message Message
     * @return boolean
     * @throws CommonTransactionalException
     * @throws MessageException
     */
    private boolean isOutgoingAndPostingReversed(Message message) throws CommonTransactionalException, MessageException {
        final Direction direction = Direction.fromString(message.getString(Fields.DIRECTION.getName()));
        // Both parts are required. A reversed posting on an incoming response gives false.
        return commonPostingHelper.isPostingReversed(message) && direction == Direction.OUTGOING;
    }

    /**
     * checks the External reference for delete
     * @param message
     * @return boolean 
     */
    private boolean hasExternalRefDelete(final Message message) {
        // True when the message carries an external reference key of the delete-node reference
        // type. This is what marks a delete case throughout this handler.
        return commonCSMService.hasExternalReferenceKey(message, AccountPostingAction.DELETE_NODE_REFERENCE_TYPE.getAction());
    }

}
