/*
 * Decides whether a message goes through the immediate-payments watch list check. It answers true
 * only when the switchable feature for that check is on for this message and the message's type,
 * read from its message-type field, is in CSMFilterConstants.ALL_CT.
 */
package com.oblatro.fbpm.ukfps.wlc;

import com.oblatro.meridian.runtime.filter.csm.CSMFilterConstants;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.wlc.WLCIdentification;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class ImmediatePaymentsWLCIdentification implements WLCIdentification
{
    private static final Logger logger = Logger.getLogger(ImmediatePaymentsWLCIdentification.class);

    @Override
    public boolean isBeingWatched(Message message)
    {
        boolean wlcCheck;
        boolean isCtMessage;
        try
        {
            wlcCheck = Feature.ENABLE_IMMEDIATE_PAYMENT_WATCH_LIST_CHECK.isOn(message);
            // Both values are read before they are combined, so the type lookup runs even when the
            // feature is off.
            isCtMessage = CSMFilterConstants.ALL_CT.contains(message.getString(Fields.MERIDIANMESSAGETYPE.getName()));
            return wlcCheck && isCtMessage;
        }
        catch (MeridianException e)
        {
            // If either lookup throws a MeridianException, the message is treated as not watched,
            // and the error is logged only at debug level.
            logger.debug("Error when checking switchable feature for CORE000083 is on/off.", e);
            return false;
        }
    }
}
