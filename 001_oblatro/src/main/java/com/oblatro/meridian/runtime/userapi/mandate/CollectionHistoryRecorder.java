package com.oblatro.meridian.runtime.userapi.mandate;

import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

/**
 * A Mandate can have many Collections of the same type that will not match
 * against the Debit information on the Mandate. This can therefore have many to
 * 1 requests for collections mapped to the single mandate. This Recorder is
 * used to track and link every collection back to the same mandate on which it
 * is placed.
 *
 */
public interface CollectionHistoryRecorder {

    /**
     * Records the collection-history effect of a message; the extra args are not used by the
     * recorders shown here.
     */
    public void record(Message message, Object... args)
            throws MandateNotFoundException, TransactionalException;

    public static class Factory {

        /**
         * Picks a recorder from the external message name. Each call returns a new instance, which
         * matters because DirectDebitCollectionHistoryRecorder keeps state. Unmatched names get
         * the null recorder, which only logs an error.
         */
        public static CollectionHistoryRecorder getCollectionHistoryRecorder(
                final Message message) throws MessageException {
            final PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory
                    .getPacsMessageAdapter((XmlMessage) message);
            CollectionHistoryRecorder collectionHistoryRecorder;

            switch (pacsMessageAdapter.getMeridianExternalMessageName()) {
            case DEBIT_01:
            case MPMDEBIT:
                collectionHistoryRecorder = new DirectDebitCollectionHistoryRecorder();
                break;
            case STATUS_02:
            case MPMSTATUS:
                collectionHistoryRecorder = new StatusCollectionHistoryRecorder();
                break;
            case CANCELLATION_01:
            case MPMCANCELLATION:
                collectionHistoryRecorder = new CancellationCollectionHistoryRecorder();
                break;
            case MPMREVERSAL:
                collectionHistoryRecorder = new ReversalCollectionHistoryRecorder();
                break;
            default:
                collectionHistoryRecorder = new NullCollectionHistoryRecorder();
                break;
            }
            return collectionHistoryRecorder;
        }

    }

    /**
     * Fallback that writes nothing and only logs, so unsupported message types do not fail the
     * caller.
     */
    public static class NullCollectionHistoryRecorder implements
            CollectionHistoryRecorder {

        private static final Logger logger = org.apache.log4j.Logger
                .getLogger(NullCollectionHistoryRecorder.class);

        @Override
        public void record(final Message message, final Object... args)
                throws MandateNotFoundException, TransactionalException {

            // For reference purposes adding message id
            final long messageId = (long) message
                    .getDouble(Fields.MESSAGEID.getName());
            logger.error(
                    "NullCollectionHistoryRecorder has been invoked for the message Id "
                            + messageId);
        }

    }

}
