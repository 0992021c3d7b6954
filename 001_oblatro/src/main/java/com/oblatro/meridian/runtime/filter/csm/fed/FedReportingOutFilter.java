package com.oblatro.meridian.runtime.filter.csm.fed;

import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.mpm.framework.constant.fed.FtmSubMessages;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.format.fed.FedMessageName;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

/**
 * Sets a URC built from field MESSAGEID. For a Funds Transfer message it is set on the sender supplied
 * information sub message, otherwise on the message itself.
 *
 */
public class FedReportingOutFilter extends Filter
{
    /** Logger */
    private static final Logger logger = Logger.getLogger(FedReportingOutFilter.class.getName());

    @Override
    public FilterResult execute(final Message msg, final FilterContext context, final SessionContext sessionContext) throws TransactionalException
    {

        logger.debug("Start of filter");
        FilterResult filterResult = new FilterResult(msg);

        filterResult.setResult(0);

        if (msg == null)
        {
            logger.warn("Null message received. Skipping filter process");
            return filterResult;
        }

        // MESSAGEID is read as a Double; unboxing it below fails with a NullPointerException if
        // the field is absent.
        Double msgId = msg.getDouble(Fields.MESSAGEID.getName());

        // The id is truncated to an int and written as 8 upper-case hex digits, zero padded; for
        // example 255.0 gives "000000FF".
        String urc = String.format("%08X", new Double(msgId).intValue());

        logger.debug("URC: " + urc);

        // The same URC goes to a different field depending on the message type:
        // USER_REQUEST_CORRELATION on the sub message for funds transfers, URC on the message
        // otherwise.
        FedMessageName fedMessageName = FedMessageName.forName(msg.getMessageName());

        if (fedMessageName.isFundsTransfer())
        {
            // Set URC on the sender supplied information sub message
            Message subMessage = msg.getMessage(FtmSubMessages.SENDER_SUPPLIED_INFORMATION.getName());
            // A funds transfer without a sender supplied information sub message gets no URC at
            // all.
            if (subMessage != null)
                subMessage.setField(FedFields.USER_REQUEST_CORRELATION.getName(), urc);
        }
        else
            // Set URC on message
            msg.setField(FedFields.URC.getName(), urc);

        return filterResult;
    }

}
