/*
 * Routes credit-transfer messages by handing every call, unchanged, to
 * DebitCreditAccountPostingRouterHelper, the same helper the direct-debit router uses.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRouter;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class DefaultCreditTransferAccountPostingRouter implements AccountPostingRouter {

    @Autowired
    private DebitCreditAccountPostingRouterHelper debitCreditAccountPostingRouterHelper;

    @Override
    public void route(final Message sourceMsg, final Router router, final ScriptContext scriptingContext,
            final AccountPostingContext context) {
        debitCreditAccountPostingRouterHelper.route(sourceMsg, router, scriptingContext, context);
    }
}
