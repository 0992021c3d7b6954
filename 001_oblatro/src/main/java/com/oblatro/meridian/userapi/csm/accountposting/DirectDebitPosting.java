/*
 * A Spring component that keeps the posting behaviour inherited from
 * DefaultDirectDebitAccountPostingHandler and adds AccountPostingRouter routing, which it hands
 * entirely to an injected DebitCreditAccountPostingRouterHelper.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DebitCreditAccountPostingRouterHelper;
import com.oblatro.meridian.userapi.csm.accountposting.impl.DefaultDirectDebitAccountPostingHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Deprecated
public class DirectDebitPosting extends DefaultDirectDebitAccountPostingHandler implements AccountPostingRouter {

    /**
     * Spring sets this after construction, and route depends on it, so the class only routes when
     * it is obtained as a bean.
     */
    @Autowired
    private DebitCreditAccountPostingRouterHelper debitCreditAccountPostingRouterHelper;

    @Override
    public void route(Message sourceMsg, Router router, ScriptContext scriptingContext,
                      AccountPostingContext accountPostingContext) {
        // All four arguments pass through unchanged, so every routing decision is made by the
        // helper.
        debitCreditAccountPostingRouterHelper.route(sourceMsg, router, scriptingContext, accountPostingContext);
    }
}
