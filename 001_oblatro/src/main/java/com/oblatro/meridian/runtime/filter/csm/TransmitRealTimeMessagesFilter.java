/*
 * Transmits a message after it has been written, when the real-time identifier chosen for that
 * message allows it; execute itself only logs and passes the message on with result code 0.
 */
package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.filter.message.AbstractMessageFilter;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.csm.TransmitRealTimeIdentifier;
import com.oblatro.meridian.util.csm.TransmitRealTimeIdentifierFactory;

import org.apache.log4j.Logger;

/**
 * Filter which transmits a message after it has been written, if its
 * real time identifier allows it.
 *
 * @deprecated
 */
@Deprecated
public class TransmitRealTimeMessagesFilter extends AbstractMessageFilter {
    private static final Logger logger =
        Logger.getLogger(TransmitRealTimeMessagesFilter.class);

    @Override
    public FilterResult execute(final Message msg,
                                final FilterContext context,
                                final SessionContext sessionContext)
            throws TransactionalException {

        logger.debug("Start of TransmitCSMFormatsFilter...");
        final FilterResult filterResult = new FilterResult(
                                                  0, msg);
        return filterResult;
    }

    @Override
    public void postWriteExecute(final Message msg,
                                 final FilterContext context,
                                 final SessionContext sessionContext)
            throws TransactionalException {
        logger.debug("TransmitCSMFormatsFilter.PostWriteExecute");

        // The factory picks the identifier for each message, so that message's own rules decide
        // whether it is sent.
        final TransmitRealTimeIdentifier transmitRealTimeIdentifier =
            TransmitRealTimeIdentifierFactory
                          .getTransmitRealTimeIdentifier(msg);

        // When the identifier rejects the message, nothing is sent and nothing is logged beyond
        // the opening debug line.
        if (transmitRealTimeIdentifier.isValidToTransmit(msg)) {
            try {
                // Any exception from transmitMessage is logged and not rethrown, so
                // postWriteExecute completes normally even when sending fails.
                transmitMessage(msg, context);
            } catch (final Exception e) {
                logger.error("Exception occured while transmitting message", e);
            }
        }
    }
}
