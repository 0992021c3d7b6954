package com.oblatro.fbpm.step2.accountposting;

import com.oblatro.meridian.userapi.csm.accountposting.AccountPostingSetting;
import com.oblatro.meridian.userapi.csm.accountposting.impl.AccountPostingContextImpl;

import org.springframework.stereotype.Component;

/**
 * Provides the context for {@link AccountPostingHandler} invocation for the STEP2 network.
 */
@Component
@AccountPostingSetting(network = "STEP2", messageTypes = {})
public class Step2AccountPostingContext extends AccountPostingContextImpl {

    /*
     * The {@link AccountPostingContextImpl} provides a default instance of the context, however, this can be extended
     * according to the requirement, for instance adding and clearing in-memory cache objects based on the message type.
     * This allows the {@link AccountPostingHandler#postOutgoing(Message, AccountPostingContext) postOutgoing(Message,
     * AccountPostingContext)} and {@link AccountPostingHandler#postIncoming(Message , AccountPostingContext)
     * postIncoming(Message, AccountPostingContext)} to utilise the context to retrieve cached objects which may be
     * required for creating the {@link AccountPostingResult}.
     */
}
