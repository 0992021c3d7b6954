/*
 * Adds a UETR to a message when the injected UetrService decides it needs one, then passes the
 * message on with result 0. Prototype scope gives each request for this bean from the Spring
 * context its own instance.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.csm.UetrService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class UetrGenerationFilter extends Filter
{

    @Autowired
    private UetrService uetrServiceImpl;

    @Override
    public FilterResult execute(Message message, FilterContext filtercontext, SessionContext sessioncontext) throws TransactionalException
    {
        FilterResult fr = new FilterResult();
        fr.setResult(0);
        try
        {
            if (uetrServiceImpl.shouldGenerateUetr(message))
            {
                uetrServiceImpl.generateUetr(message);
            }
        }
        catch (MeridianException e)
        {
            // A MeridianException from either the decision or the generation is printed and
            // swallowed. The message continues with result 0 whether or not a UETR was set.
            e.printStackTrace();
        }
        fr.setMessage(message);
        return fr;
    }

}
