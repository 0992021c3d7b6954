package com.oblatro.meridian.runtime.userapi.csm.delayedposting;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;

/**
 * Implementations are created reflectively by DelayedPostingTriggerFactory, so they need a public
 * no-argument constructor.
 */
public interface DelayedPostingTrigger
{

    /**
     * This method should be implemented by all concrete classes implementing a DealyedPosting 
     * The Implementing method would do the task for the delayed posting
     * 
     */
    
    public DelayedPostingResult execute(Message message, FilterContext context) throws TransactionalException;
}
