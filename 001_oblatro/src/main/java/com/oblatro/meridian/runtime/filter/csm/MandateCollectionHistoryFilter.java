/*
 * Records collection history for direct debits, cancellations and other non-credit-transfer
 * messages, using a recorder chosen by a factory from the message itself. The filter result always
 * carries the message and starts at 0. skipCollectionHistory decides first whether recording
 * happens at all. When the recorder finds no mandate, the error is logged. Only an incoming direct
 * debit is then redirected to the DirectDebitMessageWithOutMandate action with result 1; every
 * other case continues with result 0.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.mpm.framework.constant.impl.Action;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.userapi.mandate.CollectionHistoryRecorder;
import com.oblatro.meridian.runtime.userapi.mandate.MandateNotFoundException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

public class MandateCollectionHistoryFilter extends AbstractMandateFilter
{

    private static final Logger logger = Logger.getLogger(MandateCollectionHistoryFilter.class);

    @Override
    public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext)
            throws TransactionalException
    {
        FilterResult filterResult = new FilterResult();

        filterResult.setMessage(message);
        filterResult.setResult(0);

        if (skipCollectionHistory(message))
        {
            return filterResult;
        }

        // The message id is held as a double and truncated to long; it is used only in the error
        // log.
        long messageId = (long) message.getDouble(Fields.MESSAGEID.getName());
        CollectionHistoryRecorder recorder = CollectionHistoryRecorder.Factory.getCollectionHistoryRecorder(message);

        try
        {
            recorder.record(message);
        }
        catch (MandateNotFoundException e)
        {
            logger.error("A Request for Collection with message " + messageId + " was received. "
                    + "This message doesn't have a corresponding Mandate " + "defined in the system ");

            String direction = message.getString(Fields.DIRECTION.getName());

            // The null check comes before equalsIgnoreCase, so a message with no direction is
            // never redirected. Outgoing direct debits and cancellations without a mandate are
            // only logged.
            if (isDirectDebit(message) && direction != null && direction.equalsIgnoreCase("I"))
            {
                ((MessageImpl) message).setAction("DirectDebitMessageWithOutMandate");
                filterResult.setResult(1);
            }
        }

        return filterResult;
    }

    private boolean skipCollectionHistory(Message message) throws MessageException
    {
        if (message == null)
        {
            return true;
        }

        if (isCreditTransfer(message))
        {
            return true;
        }

        if (Action.REJECTED.getAction().equals(message.getAction()) && isCancellation(message))
        {
            return true;
        }

        if (!isDirectDebit(message) && !isCancellation(message) || shouldMandateCheck(message))
        {
            return false;
        }

        return true;
    }
}
