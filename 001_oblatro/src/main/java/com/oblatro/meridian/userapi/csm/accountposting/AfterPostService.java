package com.oblatro.meridian.userapi.csm.accountposting;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

/**
 * Service to implement the 'after post' operation. This happens when receiving a status message.
 * @see AccountPostingHandler
 * @see AccountPostingSetting
 */
public interface AfterPostService {


    /**
     * Post the <i>afterPost</i> operation representing MX Status Message. The main goal of this phase is to update the
     * amount for a previously booked transaction or to cancel it. Another use is to do some post process action
     * depending on the status.
     * @param message 'Postable' <i>Containing business logic</i>
     * @param postingContext The {@link AccountPostingContext context} of accounting operation
     * @return The result of posting operation
     * @throws TransactionalException throws a specific exception in case of troubles.
     */
    AccountPostingResult afterPost(Message message, AccountPostingContext postingContext) throws TransactionalException;

}
