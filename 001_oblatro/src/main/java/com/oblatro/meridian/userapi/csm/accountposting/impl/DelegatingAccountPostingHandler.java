/*
 * Base handler that forwards each of the three posting calls to a handler chosen per message by
 * subclasses through getDelegate, passing the message and context through unchanged.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;

public abstract class DelegatingAccountPostingHandler implements AccountPostingHandler {

    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext accountPostingContext) {
        return getDelegate(message).postIncoming(message, accountPostingContext);
    }

    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext accountPostingContext) {
        return getDelegate(message).postOutgoing(message, accountPostingContext);
    }

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext accountPostingContext) {
        return getDelegate(message).afterPost(message, accountPostingContext);
    }

    /**
     * Called anew on every posting call with no caching, so a subclass may return a different
     * handler for each message; a null return fails with a NullPointerException.
     */
    public abstract AccountPostingHandler getDelegate(Message message);
}
