package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.Router;
import com.oblatro.meridian.userapi.ScriptContext;

/**
 * Central service providing accounting operations for messages.
 * @see AccountPostingHandler
 * @see AccountPostingSetting
 */
public interface AccountPostingService {

    /**
     * Try to post the specified message to the back office.
     * 
     * @param message The message on which we may do some accounting operations
     * @param accountContext the {@link AccountPostingContext context} from this message
     * @return The result of posting operation
     */
    AccountPostingResult post(Message message, AccountPostingContext accountContext);

    /**
     * Post the <i>afterPost</i> operation representing MX Status Message. The main goal of this phase is to update the
     * amount for a previously booked transaction or to cancel it. Another use is to do some post process action
     * depending on the status.
     * 
     * @param message 'Postable' <i>Containing business logic</i>
     * @param postingContext The {@link AccountPostingContext context} of accounting operation
     * @return The result of posting operation
     */
    AccountPostingResult afterPost(Message message, AccountPostingContext postingContext);

    /**
     * @param message The message to route
     * @param router Containing routing information
     * @param scriptContext The context for routing script
     */
    void route(Message message, Router router, ScriptContext scriptContext);

    /**
     * Returns accountposting context from message.
     * 
     * @param message the message
     * @return AccountPostingContext
     */
    AccountPostingContext getContext(Message message);
}
