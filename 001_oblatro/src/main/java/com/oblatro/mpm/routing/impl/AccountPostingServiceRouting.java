/*
 * Hands all routing for account posting messages to the AccountPostingService bean. That bean is
 * looked up from the application context on every call, then given the message, router and script
 * context unchanged.
 */
package com.oblatro.mpm.routing.impl;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingService;
import com.oblatro.mpm.routing.Routing;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class  AccountPostingServiceRouting implements Routing {
    
    private static final Logger logger = LoggerFactory.getLogger(AccountPostingServiceRouting.class);
    /**
     * Held through the setter below; the routing method itself does not read it.
     */
    private AccountPostingContext accountPostingContext;

    
    public void route(Message message, Router router, ScriptContext context)
            throws MeridianException {
        
        AccountPostingService accountPostingService = AppContextManager.
                getBean(AccountPostingService.class);
        // Any MeridianException from the service reaches the caller, and the debug line is written
        // only when the service returns normally.
        accountPostingService.route(message, router, context);
        logger.debug("Routing completed");
        
    }

    public void setAccountPostingContext(AccountPostingContext accountPostingContext) {
        this.accountPostingContext = accountPostingContext;
    }

}
