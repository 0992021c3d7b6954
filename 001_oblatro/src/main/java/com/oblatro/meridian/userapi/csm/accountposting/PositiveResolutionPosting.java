/*
 * A Spring component that forwards each of its three AccountPostingHandler calls, with the same
 * message and context, to the injected fedResponseAccountPostingHandler bean and returns that
 * bean's result directly.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class PositiveResolutionPosting implements AccountPostingHandler {

    /**
     * This field name matches the one in FEDPositiveResponsePosting, so both components forward to
     * the same handler bean. Spring selects it by name among the many candidates.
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
