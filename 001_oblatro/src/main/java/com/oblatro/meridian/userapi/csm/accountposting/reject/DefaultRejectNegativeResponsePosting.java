/*
 * Handles the posting step when a network rejects a negative response status message. It finds the
 * collection message behind the status, transmits the status as Rejected from its current queue,
 * and marks the rejection BypassPosting. It then returns a SKIPPED result carrying the rejection,
 * the status and the collection message, so nothing is booked here.
 */
package com.oblatro.meridian.userapi.csm.accountposting.reject;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingContext;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingException;
import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingResult;
import com.oblatro.meridian.userapi.csm.accountposting.PostingService;
import com.oblatro.meridian.userapi.csm.accountposting.impl.CommonPostingHelper;
import com.oblatro.meridian.util.Fields;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This posting takes place when a network sends back a rejection for a
 * negative response status message.
 *
 */
@Component
public class DefaultRejectNegativeResponsePosting implements PostingService {

    @Autowired
    private CommonPostingHelper commonPostingHelper;

    @Override
    public AccountPostingResult doPosting(Message message, Message originalMessage, AccountPostingContext context)
        throws AccountPostingException {

        try {

            // We get the original Collection message for feedback
            Message collectionMessage = commonPostingHelper.getOriginalMessage(originalMessage);
            // A missing collection message stops the posting before anything is transmitted, so
            // neither message's action is changed.
            if (collectionMessage == null) {

                throw new AccountPostingException("Unable to find original collection message for feedback.");
            }

            originalMessage.setAction("Rejected");
            // The status leaves from the queue it currently sits in, as read from its QUEUE field.
            context.transmit(originalMessage.getString(Fields.QUEUE.getName()), originalMessage);
            message.setAction("BypassPosting");
            return new AccountPostingResult(AccountPostingResult.Status.SKIPPED, message, originalMessage,
                    collectionMessage);
        } catch (MeridianException e) {

            // Lookup and transmit failures raised as MeridianException are wrapped, so callers
            // only see AccountPostingException.
            throw new AccountPostingException(e);
        }
    }

}
