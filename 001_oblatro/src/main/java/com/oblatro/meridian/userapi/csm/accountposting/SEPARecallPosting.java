/*
 * Spring component, marked deprecated, whose three AccountPostingHandler methods each forward the
 * message and context unchanged to one injected handler. The injected handler's result is returned
 * as is.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class SEPARecallPosting implements AccountPostingHandler{

    /**
     * Spring resolves this by the field name among several AccountPostingHandler beans, including
     * this one, so the name must match the intended bean.
     */
    @Autowired
    private AccountPostingHandler step2RecallAccountPostingHandler;

    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext context) {
        return step2RecallAccountPostingHandler.postIncoming(message, context);
    }

    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext context) {
        return step2RecallAccountPostingHandler.postOutgoing(message, context);
    }

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext context) {
        return step2RecallAccountPostingHandler.afterPost(message, context);
    }
}
