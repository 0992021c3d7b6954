/*
 * A Spring component that forwards postIncoming, postOutgoing and afterPost, with unchanged
 * arguments, to the injected fedResponseAccountPostingHandler bean and returns its results
 * directly.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class FEDPositiveResponsePosting implements AccountPostingHandler {

    /**
     * This is the same field name that PositiveResolutionPosting uses, so both classes resolve to
     * and forward to the same handler bean. Spring matches it by name among the many
     * AccountPostingHandler beans.
     */
    @Autowired
    private AccountPostingHandler fedResponseAccountPostingHandler;

    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext accountPostingContext) {
        return fedResponseAccountPostingHandler.postIncoming(message, accountPostingContext);
    }

    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext accountPostingContext) {
        return fedResponseAccountPostingHandler.postOutgoing(message, accountPostingContext);
    }

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext accountPostingContext) {
        return fedResponseAccountPostingHandler.afterPost(message, accountPostingContext);
    }
}
