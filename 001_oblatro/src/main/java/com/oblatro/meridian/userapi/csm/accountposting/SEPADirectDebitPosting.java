/*
 * Spring component, marked deprecated, that passes each of the three AccountPostingHandler calls
 * unchanged to an injected handler bean and returns that handler's result. It adds no logic or
 * state of its own.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class SEPADirectDebitPosting implements AccountPostingHandler {

    /**
     * Several AccountPostingHandler beans exist, this class among them, so Spring picks the bean
     * named like this field; renaming the field changes the delegate.
     */
    @Autowired
    private AccountPostingHandler step2DirectDebitAccountPostingHandler;

    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext context) {
        return step2DirectDebitAccountPostingHandler.postIncoming(message, context);
    }

    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext context) {
        return step2DirectDebitAccountPostingHandler.postOutgoing(message, context);
    }

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext context) {
        return step2DirectDebitAccountPostingHandler.afterPost(message, context);
    }

}
