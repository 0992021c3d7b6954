package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultCreditTransferAccountPostingRouter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The CreditTransfer Posting announces depending on the direction of the process and the type of the network the
 * correct delegate posting.
 */
@Deprecated
@Component
public class CreditTransferPosting extends DefaultCreditTransferAccountPostingRouter implements AccountPostingHandler {

    /**
     * Injected by field name, so the bean named egachCreditTransferAccountPostingHandler receives
     * all calls.
     */
    @Autowired
    private AccountPostingHandler egachCreditTransferAccountPostingHandler;

    /**
     * Post action for incoming message.
     *
     * @param message Object
     * @return AccountPostingResult
     */
    @Override
    public AccountPostingResult postIncoming(final Message message, AccountPostingContext accountPostingContext) {
        return egachCreditTransferAccountPostingHandler.postIncoming(message, accountPostingContext);
    }

    /**
     * Post action for outgoing message.
     *
     * @param message Object
     * @return AccountPostingResult
     */
    @Override
    public AccountPostingResult postOutgoing(final Message message, AccountPostingContext accountPostingContext) {
        return egachCreditTransferAccountPostingHandler.postOutgoing(message, accountPostingContext);
    }

    /**
     * This method is used to support EGACH Status and Cancellation. Post the
     * <i>AttributeValueUpdate</i> operation representing MX Status Message. The
     * main goal of this phase is to update the amount for a previously
     * transaction. The status can be either responsePhase of direct debit or
     * cancellation of credit transfer(ZRV). It is necessary to post them in
     * differently in order to support local and cross network transaction.
     * <p>
     * RequestToPay
     * </p>
     * <br />
     * The status will be posted only if the <i>attributeValue</i> of the
     * <i>RequestToPay</i> message doing business have not been updated
     * previously.</br>
     * In case of <i>AmountOnHold</i> and <i>LimitOnHold</i> model repository,
     * it requires to decrement as the Status provide a lower amount.</br>
     * In case of <i>ActivityLimit</i> model repository, it requires to increment
     * as the Status provide a lower amount.</br>
     *
     * <p>
     * Cancellation is used to decrement the existing value on the account
     * context (ZRV). User must ensure the country of latest settlement to be
     * same as received one.</p>
     *
     * <p>
     * In case of <i>AmountOnHold</i> and <i>LimitOnHold</i> model repository,
     * it requires to increment the lifecycle as the Cancellation provide higher
     * amount or equals amount.</br>
     * In case of <i>ActivityLimit</i> model repository, it requires to
     * decrement as the Cancellation provide higher amount or equals amount.</br>
     *
     * @param message 'Postable' <i>Containing business logic</i>
     * @param accountPostingContext The
     *            {@link AccountPostingContext context} of accounting operation
     * @return AccountPostingResult
     */
    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext accountPostingContext) {
        // All three phases go to the same delegate, so local and cross network handling lives
        // there, not here.
        return egachCreditTransferAccountPostingHandler.afterPost(message, accountPostingContext);
    }
}
