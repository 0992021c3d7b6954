/*
 * Filter whose execute ignores the message, context and session and returns null on every call
 * instead of a FilterResult, so it sets no result code and changes no fields.
 */
package com.oblatro.meridian.runtime.filter.multiplesplitter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.MessageManagerFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

public class ReleaseMultipleSplitFilter extends MessageManagerFilter
{
    @Override
    public FilterResult execute(Message msg, FilterContext context,
        SessionContext sessionContext) throws TransactionalException
    {
        return null;
    }
}
