/*
 * Sets each message's action to ON_US_CHECK when the on-us service says it should be validated as
 * on-us, and to NO_ON_US_CHECK otherwise. It always returns the message with result code 0 and
 * touches no other field.
 */
package com.oblatro.meridian.runtime.filter.onus;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.csm.OnUsService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class OnUsDetectionFilter extends Filter
{
    /**
     * Injected by Spring; it decides which of the two actions the message gets.
     */
    @Autowired
    private OnUsService onUsServiceImpl;

       /**
    * {@inheritDoc}
    */
    @Override
    public FilterResult execute(Message message,
                                FilterContext filterContext,
                                SessionContext sessionContext)
                                throws TransactionalException
    {
        // The result already holds this message object, so the action set below lands on the same
        // instance the result carries.
        final FilterResult result = new FilterResult(0, message);
        if (onUsServiceImpl.shouldValidateOnUs(message))
        {
            message.setAction(Action.ON_US_CHECK.getAction());
        }
        else
        {
            message.setAction(Action.NO_ON_US_CHECK.getAction());         
        }

        result.setMessage(message);

        return result;
    }

}
