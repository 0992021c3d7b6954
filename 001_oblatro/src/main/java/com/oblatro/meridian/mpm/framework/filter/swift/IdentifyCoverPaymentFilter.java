/*
 * Marks cover payments by setting CoverStatus to "C" when the external message type equals the
 * MT202 constant and the B3Validation field is exactly "COV". Any other message passes through
 * unchanged. The result, code 0 carrying the same message, is prepared before any field is read,
 * so an exception while reading or setting fields is only logged and that result is still
 * returned.
 */
package com.oblatro.meridian.mpm.framework.filter.swift;

import com.oblatro.meridian.mpm.framework.constant.impl.MessageType;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * A request/response Filter which sets the CoverStatus field for cover payments.
 * 
 */
@Component
@Scope("prototype")
public class IdentifyCoverPaymentFilter extends Filter
{
    private static final Logger LOGGER = Logger.getLogger(IdentifyCoverPaymentFilter.class);


    @Override
    public FilterResult execute(Message msg, FilterContext fCtx,
            SessionContext sCtx) throws TransactionalException
    {
        // The result is created before the try block so that a field-access exception cannot stop
        // the method from returning it.
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        fr.setResult(0);
        
        try
        {
            fr.setMessage(msg);
            fr.setResult(0);
            
            // The constant is placed on the left of equals, so a missing (null) message-type value
            // gives false instead of throwing.
            if(MessageType.MT202.getMessageType().equals(msg.getString(Fields.EXTERNALMESSAGETYPE.getName())))
            {
                // Only the exact string "COV" marks a cover payment. A null value or one in a
                // different case leaves CoverStatus unset.
                if("COV".equals(msg.getString("B3Validation")))
                {
                    msg.setField("CoverStatus", "C");
                }
            }
        }


        catch (Exception e)
        {
            LOGGER.error("Unable to set CoverStatus: ", e);
        }

        return fr;
    }
}
