/*
 * Makes sure every message leaving this filter carries a network exchange time: an existing value
 * is kept, and a missing one is filled with the current time.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * This filter sets NetworkExchangeTime if it does not exist
 *
 */
public class SetNetworkExchangeTimeFilter extends AbstractMessageFilter {

    /**
     * Revision information
     */
    public static final String _revision = "$Id: " +
            "SetNetworkExchangeTimeFilter.java,v 1.1 2012-04-24 13:07:32 devuser Exp $";

    /**
     * LOGGER
     */
    private Logger logger = Logger.getLogger(getClass());

    /**
     * Set NetworkExchangeTime if it does not exist
     *
     * @param message
     * @param context
     * @param sessionContext
     * @return filterResult
     * @throws TransactionalException
     */
    @Override
    public FilterResult execute(final Message message,
                                final FilterContext context,
                                final SessionContext sessionContext)
            throws TransactionalException {

        FilterResult filterResult = new FilterResult();
        filterResult.setMessage(message);
        filterResult.setResult(0);

        Date networkExchangeTime = message
                .getDate(Fields.NETWORKEXCHANGETIME.getName());

        logger.debug("networkExchangeTime " + networkExchangeTime);

        // Only a null date triggers the default, so any date already on the message, however old,
        // is left unchanged.
        if (networkExchangeTime == null) {

            // The field is read back after it is set, so the debug log shows the value as the
            // message returns it rather than the local Date object.
            message.setField(Fields.NETWORKEXCHANGETIME.getName(), new Date());

            networkExchangeTime = message
                    .getDate(Fields.NETWORKEXCHANGETIME.getName());

            logger.debug("networkExchangeTime set to " + networkExchangeTime);
        }

        // The same message object is returned with result code 0 whether or not the field was set.
        return filterResult;
    }
}
