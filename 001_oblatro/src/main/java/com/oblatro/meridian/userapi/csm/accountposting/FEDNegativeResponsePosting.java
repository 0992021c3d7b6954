/*
 * A Spring component that implements AccountPostingHandler only by forwarding each of its three
 * posting calls, with the same message and context, to the injected
 * fedNegativeResolutionAccountPostingHandler bean, and returning that bean's result as is.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class FEDNegativeResponsePosting implements AccountPostingHandler {

    /**
     * Because many AccountPostingHandler beans exist, this class included, the field name is what
     * selects the target bean. Renaming the field redirects all postings.
     */
    @Autowired
    private AccountPostingHandler fedNegativeResolutionAccountPostingHandler;

    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext accountPostingContext) {
        return fedNegativeResolutionAccountPostingHandler.postIncoming(message, accountPostingContext);
    }

    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext accountPostingContext) {
        return fedNegativeResolutionAccountPostingHandler.postOutgoing(message, accountPostingContext);
    }

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext accountPostingContext) {
        return fedNegativeResolutionAccountPostingHandler.afterPost(message, accountPostingContext);
    }
}
