package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;

/**
 * To route a message to multiple instance of the accounting service.
 */
public interface AccountPostingRouter {

    /**
     * May send the same message to several accounting service instances.
     */
    void route(Message sourceMsg, Router router, ScriptContext scriptingContext,
               AccountPostingContext accountPostingContext);

}
