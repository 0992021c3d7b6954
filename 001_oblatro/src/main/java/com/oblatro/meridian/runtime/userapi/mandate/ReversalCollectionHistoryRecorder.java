/*
 * Records collection history for reversals. It passes on only those whose original message is one
 * of the two pacs.003 types, and the booking indicator goes to processIndividual.
 * processIndividual does nothing here, so record only performs these checks unless a subclass
 * overrides it.
 */
package com.oblatro.meridian.runtime.userapi.mandate;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionStatus;
import com.oblatro.meridian.util.Fields;

/**
 * This class processes the collection history upon receiving a reversal whose original message is a PACS003
 */
public class ReversalCollectionHistoryRecorder extends CancellationCollectionHistoryRecorder implements
        CollectionHistoryRecorder {

    /**
     * Overrides the parent's status hook to report SUCCESS instead of the parent's value.
     */
    @Override
    protected MandateCollectionStatus getMandateCollectionStatus() {
        return MandateCollectionStatus.SUCCESS;
    }

    @Override
    public void record(Message message, Object... args) throws MandateNotFoundException, TransactionalException {
        // Read before filtering so it can be handed on unchanged.
        final String bookingIndicator = message.getString(Fields.BOOKINGINDICATOR.getName());
        PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);

        // Uses the inherited lookup of the original message type from the adapter.
        String originalMessageType = getOriginalMessageType(pacsMessageAdapter);

        // A null or blank original type ends processing without recording anything.
        if (originalMessageType == null || originalMessageType.trim().length() <= 0) {
            return;
        }

        // The match ignores case.
        if (!(PacsUtil.PacsType.PACS_003_001_01.getType().equalsIgnoreCase(originalMessageType) || PacsUtil.PacsType.PACS_003_001_01MPM.getType().equalsIgnoreCase(originalMessageType))) {
            //continue further processing only for pacs.003
            return;
        }

        processIndividual(pacsMessageAdapter, bookingIndicator);

    }

    /**
     * Hook for processing an individual pacs.003 reversal; does nothing here.
     * @param pacsMessageAdapter
     * @param bookingIndicator
     */
    protected void processIndividual(PacsMessageAdapter pacsMessageAdapter, String  bookingIndicator) {
    }
}
