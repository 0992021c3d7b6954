package com.oblatro.meridian.runtime.filter.csm;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userapi.mandate.MandateNotFoundException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;

import org.apache.log4j.Logger;

/**
 * Works out mandate collection dates from a direct debit, cancellation or status message; Factory
 * picks the implementation by message name.
 */
public interface MandateCollectionDateCalculator
{

    /**
     * This method calculates the various date information for a Mandate when a
     * direct debit, cancellation or status message is received.
     * 
     * @param message
     *            the message to be processed.
     * @throws MandateNotFoundException
     * @throws DataTypeException
     * @throws MessageException
     * @throws MandateCollectionDateException 
     */
    public void calculate(Message message) throws MandateNotFoundException, DataTypeException, MessageException, MandateCollectionDateException;

    public static class Factory
    {
        /**
         * Factory method that creates the appropriate extension of
         * {@link MandateCollectionDateCalculator} based on the Meridian message
         * name
         * 
         * @param message
         * 
         * @return a new instances of {@link MandateCollectionDateCalculator}
         * @throws MessageException 
         */
        public static MandateCollectionDateCalculator create(Message message)
                throws MessageException
        {
            PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
                    .getPacsMessageAdapter((XmlMessage) message);

            // Both debit variants share one calculator, and both status variants share another;
            // only one cancellation variant is mapped.
            switch (pacsMessageAdapter.getMeridianMessageName())
            {
                case ISO20022_DEBIT:
                case ISO20022_DEBIT_01:
                {
                    return new DirectDebitCollectDateCalculator();
                }

                case ISO20022_CANCELLATION_01:
                {
                    return new CancellationCollectionDateCalculator();
                }

                case ISO20022_STATUS:
                case ISO20022_STATUS_02:
                {
                    return new StatusCollectionDateCalculator();
                }

                default:
                {
                    // Unmapped message types get a calculator that only logs an error, so calling
                    // calculate never fails for them.
                    return new NullCollectionDateCalculator();
                }
            }
        }
    }

    /**
     * Fallback calculator: it logs the message type and changes nothing, so an unexpected type
     * stays visible in the logs without stopping processing.
     */
    static class NullCollectionDateCalculator implements
            MandateCollectionDateCalculator
    {
        public static final Logger logger = Logger
                .getLogger(MandateCollectionDateCalculator.NullCollectionDateCalculator.class);

        @Override
        public void calculate(Message message) throws MandateNotFoundException,
                DataTypeException, MessageException, MandateCollectionDateException
        {
            PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
                    .getPacsMessageAdapter((XmlMessage) message);
            logger.error("Mandate Collection Date Calculator was invoked for the message type "
                    + pacsMessageAdapter.getMeridianMessageName().toString());
        }
    }
}
