/*
 * Calculates the next collection date on the mandate behind a direct debit message. It bypasses
 * credit transfers, and any direction whose mandate-check feature switch is off. Outgoing messages
 * are also skipped when outgoing collection validation is disabled. If no mandate exists, the
 * error is logged and the action becomes DirectDebitMessageWithOutMandate. In every path the
 * result stays 0, so the message always continues.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.userapi.mandate.MandateNotFoundException;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.switchablefeatures.Feature;

public class MandateNextCollectionDateFilter extends AbstractMandateFilter
{
    @Override
    public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
            throws TransactionalException
    {
        FilterResult filterResult = new FilterResult();

        filterResult.setMessage(message);
        filterResult.setResult(0);

        if (shouldBypass(message))
        {
            return filterResult;
        }

        // This check runs after shouldBypass, so it only sees outgoing messages whose
        // CHECK_MANDATE_FOR_OUTGOING switch is on.
        if (isOutgoing(message) && !isOutgoingCollectionValidationEnabled(message))
        {
            filterResult.setResult(0);
            return filterResult;
        }

        MandateCollectionDateCalculator collectionDateCalculator = MandateCollectionDateCalculator.Factory.create(message);
        long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());

        try
        {
            collectionDateCalculator.calculate(message);
        }
        catch (MandateNotFoundException e)
        {
            logger.error("A Request for Collection with message " + messageId + " was received. "
                    + "This message doesn't have a corresponding Mandate " + "defined in the system. "
                    + "Next Collection Date was not calculated. ", e);

            ((MessageImpl) message).setAction("DirectDebitMessageWithOutMandate");
        }

        return filterResult;
    }

    /**
     * Bypasses credit transfers, incoming messages with CHECK_MANDATE_FOR_INCOMING off, and
     * outgoing messages with CHECK_MANDATE_FOR_OUTGOING off.
     */
    private boolean shouldBypass(Message message)
    {
        try
        {
            return isCreditTransfer(message)
                    || (isIncoming(message) && !Feature.CHECK_MANDATE_FOR_INCOMING.isOn(message))
                    || (isOutgoing(message) && !Feature.CHECK_MANDATE_FOR_OUTGOING.isOn(message));
        }
        catch (MeridianException e)
        {
            // If reading a feature switch fails, the exception is logged and printed. The method
            // then returns false, so the calculation goes ahead instead of being skipped.
            logger.info(new StringBuilder().append("Caught an Exception of type ").append(e.getClass().getName())
                    .append(" while ").append("checking the mandate switchable features. Stack trace follows.")
                    .toString());
            e.printStackTrace();
        }

        return false;
    }
}
