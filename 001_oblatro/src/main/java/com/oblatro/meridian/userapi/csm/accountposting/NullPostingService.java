/*
 * A Spring PostingService that never contacts the back office: each doPosting call ignores its
 * arguments and reports success.
 */
package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.userapi.Message;

import org.springframework.stereotype.Component;

@Component
public class NullPostingService implements PostingService {

    @Override
    public AccountPostingResult doPosting(Message message, Message originalMessage, AccountPostingContext context)
            throws AccountPostingException {
        // Building a new result instead of returning the shared SUCCESS_RESULT keeps any details a
        // caller adds local to that call.
        return new AccountPostingResult(AccountPostingResult.Status.SUCCESS);
    }

}
