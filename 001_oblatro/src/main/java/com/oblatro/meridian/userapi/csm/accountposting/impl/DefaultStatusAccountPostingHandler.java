/*
 * A no-op posting handler: incoming, outgoing and after-post calls all go to one shared method,
 * which logs a warning naming the message's network and returns a result marked SKIPPED, so no
 * posting takes place.
 */
package com.oblatro.meridian.userapi.csm.accountposting.impl;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingRuntimeException;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@SuppressWarnings("WeakerAccess")
public class DefaultStatusAccountPostingHandler implements AccountPostingHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultStatusAccountPostingHandler.class);

    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext accountPostingContext) {
        return common(message);
    }

    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext accountPostingContext) {
        return common(message);
    }

    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext accountPostingContext) {
        return common(message);
    }

    private AccountPostingResult common(Message message){
        // Any exception from reading the network field or building the result is logged and
        // rethrown as AccountPostingRuntimeException.
        try {
            String csmName = message.getString(Fields.NETWORK.getName());
            LOGGER.warn("Null Status Posting implementation invoked for the CSM {}. Implement StatusPostingFactory " +
                    "to return the right StatusPosting Class ", csmName);
            // A fresh result is built on each call, and callers get SKIPPED whatever the direction
            // or message content.
            AccountPostingResult result = new AccountPostingResult();
            result.setStatus(AccountPostingResult.Status.SKIPPED);
            return result;
        } catch (Exception e){
            LOGGER.error("Exception occured while trying to post a NULL Status Message",e);
            throw new AccountPostingRuntimeException("Exception occurred while trying to post a NULL Status Message",e);
        }
    }
}
