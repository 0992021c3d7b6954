/*
 * Passes every message on unchanged with result code 0, whatever its external message type.
 */
package com.oblatro.meridian.runtime.filter.multiplesplitter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.MessageManagerFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

public class RouteAndSplitMultipleFilter extends MessageManagerFilter
{
    @Override
    public FilterResult execute(Message msg, FilterContext context,
        SessionContext sessionContext) throws TransactionalException
    {

        // $JL-EXC$
        FilterResult fr = new FilterResult();
        // Read by the plain field name ExternalMessageType. Because equals is called on it below,
        // the field must be present, and the match is case-sensitive, unlike the MT102 check in
        // MT102SplitterActionFilter.
        String extMessageType = msg.getString("ExternalMessageType");

        String msgAction = null;

        if (extMessageType.equals("MT102"))
        {

            msgAction = msg.getAction();

        }

        fr.setMessage(msg);
        // default result
        fr.setResult(0);
        return fr;
    }

}
