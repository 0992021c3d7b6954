package com.oblatro.meridian.userapi.csm.accountposting.onwardrouting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;

/**
 * Creates the onward routing to use for a status message.
 */
public abstract class StatusOnwardRoutingFactory {


    /**
     * Implementations return a routing for every message, using a null routing when no onward step
     * applies, and report failures as AccountPostingException.
     */
    public abstract StatusOnwardRouting create(Message message) throws AccountPostingException;

}
