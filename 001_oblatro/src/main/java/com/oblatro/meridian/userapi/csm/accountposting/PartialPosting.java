/*
 * A Spring component that implements AccountPostingHandler by forwarding postIncoming,
 * postOutgoing and afterPost, each with the same message and context, to the injected
 * partialAccountPostingHandler bean, and returning its result unchanged.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class PartialPosting implements AccountPostingHandler {

    /**
     * Since many AccountPostingHandler beans exist, this class included, Spring resolves this
     * field by its name. Renaming it redirects every posting call.
     */
    @Autowired
    private AccountPostingHandler partialAccountPostingHandler;

    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext accountPostingContext) {
        return partialAccountPostingHandler.postIncoming(message, accountPostingContext);
    }

    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext accountPostingContext) {
        return partialAccountPostingHandler.postOutgoing(message, accountPostingContext);
    }

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext accountPostingContext) {
        return partialAccountPostingHandler.afterPost(message, accountPostingContext);
    }

}
