package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;

/**
 * Central service providing back office operations for messages.
 * @see AccountPostingHandler
 */
public interface PostingService {

    /**
     * Try to post the specified message to the back office.
     * @param message {@link Message}The message on which we may do some back office operations
     * @param originalMessage {@link Message}in case of status message it's the base message.
     * @param context Account posting context
     * @return The result of posting operation.
     * @throws AccountPostingException Exception in case of problem.
     */
    AccountPostingResult doPosting(Message message, Message originalMessage, AccountPostingContext context)
            throws AccountPostingException;
}
