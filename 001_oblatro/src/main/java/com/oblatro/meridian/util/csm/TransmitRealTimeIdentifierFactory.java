/*
 * Chooses a TransmitRealTimeIdentifier from the message's NETWORK field. SWIFT gets an identifier
 * that always refuses immediate transmission. Every other network gets the common rule: transmit
 * if the message is on-us or is not batchable.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.runtime.csm.network.CSMNetwork;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

/**
 * Factory to provide the correct identifier
 * 
 */
@Deprecated
public final class TransmitRealTimeIdentifierFactory
{

    private static final Logger logger = Logger.getLogger(TransmitRealTimeIdentifierFactory.class);

    private TransmitRealTimeIdentifierFactory()
    {
    }

    public static TransmitRealTimeIdentifier getTransmitRealTimeIdentifier(final Message message) throws MessageException
    {
        // The network string is normalised through CSMNetwork.stringValueOfIgnoreCase before the
        // switch, so the case labels match its output.
        final String csm = CSMNetwork.stringValueOfIgnoreCase(message.getString(Fields.NETWORK.getName()));
        
        switch (csm)
        {
            case "SWIFT":
                return new SWIFTTransmitRealTimeIdentifier();
            default:
                return new CommonTransmitRealTimeIdentifier();
        }
    }

    public static class SWIFTTransmitRealTimeIdentifier implements TransmitRealTimeIdentifier
    {

        @Override
        public boolean isValidToTransmit(Message message)
        {
            // Always false, whatever the message content.
            logger.debug("Returning false. SWIFT has no csm.");
            return false;
        }

    }

    public static class CommonTransmitRealTimeIdentifier implements TransmitRealTimeIdentifier
    {

        @Override
        public boolean isValidToTransmit(final Message message) throws TransactionalException
        {
            // OnUsUtil.isOnUs returns false on errors. In that case batchability alone decides,
            // and a non-batchable message is still sent.
            return OnUsUtil.isOnUs(message) || !CanonicalMessageUtil.isBatchable(message);
        }

    }

}
