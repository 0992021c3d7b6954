/*
 * Spring component, marked deprecated, that sends the incoming, outgoing and after-post calls
 * straight to one injected handler bean and returns whatever that bean returns. It has no logic or
 * state of its own.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class SEPADirectDebitReversalPosting implements AccountPostingHandler {

    /**
     * This class is itself an AccountPostingHandler, so the field name is what singles out the
     * bean to inject; renaming it changes the delegate.
     */
    @Autowired
    private AccountPostingHandler step2ReversalAccountPostingHandler;

    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext context) {
        return step2ReversalAccountPostingHandler.postIncoming(message, context);
    }

    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext context) {
        return step2ReversalAccountPostingHandler.postOutgoing(message, context);
    }

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext context) {
        return step2ReversalAccountPostingHandler.afterPost(message, context);
    }

}
