/*
 * Handles account posting for credit transfers by delegation. Posting in both directions goes to
 * CommonPostingHelper.originalMessageCommonPost, which receives only the message, and the
 * back-office answer goes to the injected AfterPostService.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.userapi.csm.accountposting.AfterPostService;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class DefaultCreditTransferAccountPostingHandler implements AccountPostingHandler {

    @Autowired
    private CommonPostingHelper commonPostingHelper;

    /**
     * The field name selects the defaultDebitCreditAfterPostService bean, which direct debits also
     * use.
     */
    @Autowired
    private AfterPostService defaultDebitCreditAfterPostService;

    @Override
    public AccountPostingResult postIncoming(final Message message, final AccountPostingContext context) {
        return commonPostingHelper.originalMessageCommonPost(message);
    }

    @Override
    public AccountPostingResult postOutgoing(final Message message, final AccountPostingContext context) {
        return commonPostingHelper.originalMessageCommonPost(message);
    }

    @Override
    public AccountPostingResult afterPost(final Message backOfficePaymentMsg,
            final AccountPostingContext context) {
        // A TransactionalException from the service is rethrown unchecked, as afterPost's
        // signature requires, with the original as cause.
        try {
            return defaultDebitCreditAfterPostService.afterPost(backOfficePaymentMsg, context);
        } catch (final TransactionalException e) {
            throw new AccountPostingRuntimeException("Error encountered when performing afterPost.", e);
        }
    }
}
