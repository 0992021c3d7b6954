package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Container that provides the implementations needed to accomplish the posting.<br>
 *
 * @deprecated
 * @see AccountPostingService
 */
@Deprecated
public interface Posting {

    /**
     * Action names a posting outcome maps to; success and failed match AccountPostingHandler.
     */
    String POSTING_SUCCESS_ACTION = "PostingSuccess";
    String POSTING_FAILED_ACTION = "PostingFailed";
    String POSTING_SUBMITTED_ACTION = "PostingSubmitted";
    String POSTING_BOOKED_ACTION = "PostingBooked";
    String POSTING_DELETE_ACTION = "Delete";
    String POSTING_UNKNOWN_ACTION = "Unknown";
    String BYPASS_POSTING_ACTION = "BypassPosting";
    String ROUTE_TO_POSTING_ACTION = "RouteToPosting";
    String POST_CHARGE_AND_DELETE_ACTION = "PostChargeAndDelete";
    String FORCE_POSTING_ACTION = "ForcePosting";

    /**
     * Interface field, so it is implicitly static and shared by every implementation.
     */
    Logger LOGGER = LoggerFactory.getLogger(Posting.class);

    /**
     * Generic method to post a message.
     * @param message {@link Message}
     * @param context Accounting post context
     * @return The result of the posting call
     */
    default AccountPostingResult post(Message message, AccountPostingContext context) throws TransactionalException {
        // Dispatches on the message's DIRECTION field: only OUTGOING goes to postOutgoing.
        long messageId = 0;
        messageId = message.getMessageId();
        // Direction is read from the message field rather than the context.
        Direction direction = Direction.fromString(message.getString(Fields.DIRECTION.getName()));
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Posting invoked for the message with id " + messageId + " with direction " + direction);
        }

        AccountPostingResult result;
        // Anything other than OUTGOING, including a value fromString cannot match, is posted as
        // incoming.
        if (direction == Direction.OUTGOING) {
            result = postOutgoing(message, context);
        } else {
            result = postIncoming(message, context);
        }
        return result;
    }

    /**
     * Returns the result of the posting for an incoming message.
     * @param message {@link Message}
     * @param context Accounting post context
     * @return The content of the produced message.
     */
    AccountPostingResult postIncoming(final Message message, AccountPostingContext context)
            throws TransactionalException;

    /**
     * Returns the result of the posting for an outgoing message.
     * @param message {@link Message}
     * @return The content of the produced message.
     */
    AccountPostingResult postOutgoing(final Message message, AccountPostingContext context)
            throws TransactionalException;

    /**
     * This method is used to support EGACH Status and Cancellation. Post the
     * <i>afterPost</i> operation representing MX Status Message and MX
     * Cancellation Message . The main goal of this phase is to update the
     * amount for a previously booked transaction. The status can be either
     * responsePhase of direct debit or cancellation of credit transfer(ZRV).
     * It is necessary to post them in differently in order to support local and
     * cross network transactions.
     *
     * <p>
     * RequestToPay
     * </p>
     * <br />
     * The status will be posted only if the <i>attributeValue</i> of the
     * <i>RequestToPay</i> message doing business have not been updated
     * previously.</br>
     * In case of <i>AmountOnHold</i> and <i>LimitOnHold</i> model repository,
     * it requires to decrement as the Status provide a lower amount.</br>
     * In case of <i>ActivityLimit</i> model repository, it requires to
     * increment as the Status provide a lower amount.</br>
     * </p>
     * <p>
     * Cancellation is used to decrement the existing value on the account
     * context (ZRV). User must check that the country of latest settlement is
     * the same as the received one.
     * </p>
     * <p>
     * In case of <i>AmountOnHold</i> and <i>LimitOnHold</i> model repository,
     * it requires to increment the lifecycle as the Cancellation provide higher
     * amount or equals amount.</br>
     * In case of <i>ActivityLimit</i> model repository, it requires to
     * decrement as the Cancellation provide higher amount or equals amount.
     * </br>
     * </p>
     *
     * @param message 'Postable' <i>Containing business logic</i>
     * @return The result of posting operation
     */
    AccountPostingResult afterPost(final Message message, AccountPostingContext context)
            throws TransactionalException;

    /**
     * <p>
     * Enumeration to store book back office posting status.
     *
     * </p>
     */
    @Deprecated
    enum BACK_OFFICE_POSTING_STATUS {
        /**
         * getValue gives the single-letter code stored for the status.
         */
        VALID {
            @Override
            public String getValue() {
                return "V";
            }
        },
        INVALID {
            @Override
            public String getValue() {
                return "I";
            }
        };

        public abstract String getValue();
    }
}
