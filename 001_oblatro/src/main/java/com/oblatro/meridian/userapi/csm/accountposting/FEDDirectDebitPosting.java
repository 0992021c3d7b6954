/*
 * A Spring component that implements AccountPostingHandler purely by forwarding postIncoming,
 * postOutgoing and afterPost to an injected handler bean. It passes the same message and context
 * and returns that handler's result unchanged.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class FEDDirectDebitPosting implements AccountPostingHandler {

    /**
     * Several AccountPostingHandler beans exist, this class among them, so Spring resolves this
     * field by its name. Renaming it changes which handler receives every call.
     */
    @Autowired
    private AccountPostingHandler fedDirectDebitAccountPostingHandler;

    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext accountPostingContext) {
        return fedDirectDebitAccountPostingHandler.postIncoming(message, accountPostingContext);
    }

    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext accountPostingContext) {
        return fedDirectDebitAccountPostingHandler.postOutgoing(message, accountPostingContext);
    }

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext accountPostingContext) {
        return fedDirectDebitAccountPostingHandler.afterPost(message, accountPostingContext);
    }

}
