/*
 * Recall posting handler for STEP2 that never posts anything. Incoming, outgoing and after-post
 * calls all return a new result with status SKIPPED and ignore the message and context. Unlike
 * most STEP2 handlers it carries no AccountPostingSetting annotation.
 * Step2DelegatingAccountPostingHandler returns it for status messages with group status PART,
 * transaction status PDNG and first reason code RCLL.
 */
package com.oblatro.fbpm.step2.accountposting.handler;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Handles account posting for the incoming and outgoing recall message of the STEP2 network.
 */
@Component
public class Step2RecallAccountPostingHandler implements AccountPostingHandler {

    /** The Logger for this class. */
    private static final Logger LOGGER = LoggerFactory.getLogger(Step2RecallAccountPostingHandler.class);

    /**
     * {@inheritDoc}
     * 
     * @see com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler#postIncoming(com.oblatro.meridian.userapi.Message,
     *      com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext)
     */
    @Override
    public AccountPostingResult postIncoming(Message message, AccountPostingContext context) {
        return commonPost();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler#postOutgoing(com.oblatro.meridian.userapi.Message,
     *      com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext)
     */
    @Override
    public AccountPostingResult postOutgoing(Message message, AccountPostingContext context) {
        return commonPost();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.oblatro.meridian.userapi.csm.accountposting.AccountPostingHandler#afterPost(com.oblatro.meridian.userapi.Message,
     *      com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext)
     */
    @Override
    public AccountPostingResult afterPost(Message message, AccountPostingContext context) {
        // afterPost also answers SKIPPED, so a recall gets the same result at every posting stage.
        return commonPost();
    }

    /**
     * Function to handle post both incoming & outgoing.
     * 
     * @return AccountPostingResult
     */
    private AccountPostingResult commonPost() {
        LOGGER.debug("Accept Posting ");
        // A new result is built on each call, so callers never share an instance, and no message
        // or original message is set on it.
        AccountPostingResult result = new AccountPostingResult();
        result.setStatus(AccountPostingResult.Status.SKIPPED);
        return result;

    }
}
