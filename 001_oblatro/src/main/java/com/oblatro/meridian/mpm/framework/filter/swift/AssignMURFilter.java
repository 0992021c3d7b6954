/*
 * Sets the B3MUR field to the message ID written as a sixteen-digit, zero-padded string, and logs
 * the value. The filter then hands the same message on with result 0. Any failure while reading
 * the ID or setting the field is logged and swallowed, so the message is passed on whether or not
 * B3MUR was written.
 */
package com.oblatro.meridian.mpm.framework.filter.swift;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.text.DecimalFormat;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * A request/response Filter which sets the MUR field from the message ID.
 * 
 */
@Component
@Scope("prototype")
public class AssignMURFilter extends Filter
{
    private static final Logger LOGGER = Logger.getLogger(AssignMURFilter.class);


    @Override
    public FilterResult execute(Message msg, FilterContext fCtx,
            SessionContext sCtx) throws TransactionalException
    {
        try
        {
            DecimalFormat formatter = new DecimalFormat("0000000000000000");
            // The ID is read as a double and formatted with sixteen mandatory digits and no
            // decimals. For example, 12345 becomes "0000000000012345", and any fractional part is
            // rounded away.
            String mur = formatter.format(msg.getDouble(Fields.MESSAGEID.getName()));
            msg.setField("B3MUR", mur);
            LOGGER.info("Set MUR to: " + mur);
        }
        catch (Exception e)
        {
            LOGGER.error("Unable to set MUR: ", e);
        }

        // The result is built after the try block, so result 0 is returned even when setting the
        // MUR failed.
        FilterResult fr = new FilterResult();
        fr.setMessage(msg);
        fr.setResult(0);

        return fr;
    }
}
