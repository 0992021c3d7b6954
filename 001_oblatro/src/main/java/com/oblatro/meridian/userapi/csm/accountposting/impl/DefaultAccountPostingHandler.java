package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;

/**
 * Default implementation of {@link AccountPostingHandler}. This implementation
 * provides a default implementation of the methods which simply marks the POST
 * phase as SKIPPED. This is for sub classes to override the methods they are
 * interested in
 * 
 */
public abstract class DefaultAccountPostingHandler implements AccountPostingHandler {

    @Override
    public AccountPostingResult postIncoming(final Message message,
            final AccountPostingContext context) {

        return common(message);
    }

    @Override
    public AccountPostingResult postOutgoing(final Message message,
            final AccountPostingContext context) {

        return common(message);
    }

    @Override
    public AccountPostingResult afterPost(final Message message,
            final AccountPostingContext context) {

        return common(message);
    }

    /**
     * Returns a new result each time with status SKIPPED; the message is not read or changed.
     */
    private AccountPostingResult common(final Message message) {
        AccountPostingResult result = new AccountPostingResult();
        result.setStatus(AccountPostingResult.Status.SKIPPED);
        return result;
    }
}
