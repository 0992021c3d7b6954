/*
 * A Spring component whose three AccountPostingHandler methods each forward the message and
 * context to the injected fedReturnAccountPostingHandler bean and return its result without
 * change.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class FEDReturnPosting implements AccountPostingHandler {

    /**
     * Spring chooses this bean by the field name, since several AccountPostingHandler beans, this
     * class among them, match by type. Renaming the field changes the target.
     */
    @Autowired
    private AccountPostingHandler fedReturnAccountPostingHandler;

    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext accountPostingContext) {
        return fedReturnAccountPostingHandler.postIncoming(message, accountPostingContext);
    }

    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext accountPostingContext) {
        return fedReturnAccountPostingHandler.postOutgoing(message, accountPostingContext);
    }

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext accountPostingContext) {
        return fedReturnAccountPostingHandler.afterPost(message, accountPostingContext);
    }
}
