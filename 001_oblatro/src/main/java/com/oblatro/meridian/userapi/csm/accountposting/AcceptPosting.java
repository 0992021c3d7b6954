/*
 * Deprecated Spring component with no logic of its own: every posting call is passed unchanged to
 * the injected handler and its result returned.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Deprecated
@Component
public class AcceptPosting implements AccountPostingHandler {

    /**
     * Spring resolves this by type, falling back to the field name acceptAccountPostingHandler
     * when several handler beans exist.
     */
    @Autowired
    private AccountPostingHandler acceptAccountPostingHandler;

    @Override
    public AccountPostingResult postIncoming(final Message message, final AccountPostingContext postingContext) {
        return acceptAccountPostingHandler.postIncoming(message, postingContext);
    }

    @Override
    public AccountPostingResult postOutgoing(final Message message, AccountPostingContext postingContext) {
        return acceptAccountPostingHandler.postOutgoing(message, postingContext);
    }

    @Override
    public AccountPostingResult afterPost(final Message message, final AccountPostingContext postingContext) {
        return acceptAccountPostingHandler.afterPost(message, postingContext);
    }
}
