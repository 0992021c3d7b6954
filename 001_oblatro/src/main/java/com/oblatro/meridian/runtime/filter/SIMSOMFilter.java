/*
 * Runs the inherited SWIFT feedback filtering, but first switches the parent to using the
 * correlation ID as the message ID on every call.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

public class SIMSOMFilter extends SWIFTFeedbackFilter {
    @Override
    public FilterResult execute(Message message, FilterContext context,
                                SessionContext sessionContext)
        throws TransactionalException {

        //Set the flag so that the correlation ID is used as the MessageId
        super.useCorrelIdAsMessageId();
        // Returns the parent's result unchanged, so this class adds no work after delegating.
        return super.execute(message, context, sessionContext);
    }
}
