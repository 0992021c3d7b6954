/*
 * Spring component, marked deprecated, that adds no behavior: each posting call and its result
 * pass through unchanged to an injected AccountPostingHandler bean.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class SEPAReturnPosting implements AccountPostingHandler {

    /**
     * More than one AccountPostingHandler bean is present, this class included, so the field name
     * decides which bean Spring injects here.
     */
    @Autowired
    private AccountPostingHandler step2ReturnAccountPostingHandler;

    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext context) {
        return step2ReturnAccountPostingHandler.postIncoming(message, context);
    }

    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext context) {
        return step2ReturnAccountPostingHandler.postOutgoing(message, context);
    }

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext context) {
        return step2ReturnAccountPostingHandler.afterPost(message, context);
    }

}
