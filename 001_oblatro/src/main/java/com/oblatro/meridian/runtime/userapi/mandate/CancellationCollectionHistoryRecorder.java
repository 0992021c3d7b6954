/*
 * Marks mandate collection history rows for the collections that a cancellation message points
 * back to. record first finds the original message type, from the message adapter or else from the
 * stored original message, and acts only when that type is PACS_003_001_01 or PACS_003_001_01MPM.
 * A transaction count of zero selects the batch path, which marks every stored original under the
 * original message id; otherwise one original is read by message id and transaction id. Both paths
 * end in markMandateCollectionHistoryWithStatus, which sets the status on one history row per
 * original message and updates it.
 */
package com.oblatro.meridian.runtime.userapi.mandate;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.mandate.QBEMandateCollectionHistoryByMessageId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionHistory;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionHistorySort;
import com.oblatro.meridian.userapi.domainobjects.mandate.MandateCollectionStatus;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Class: CancellationCollectionHistoryRecorder<br>
 * Responsibility: Reflect changes to the MandateCollectionHistory table during
 * a Mandate collection.<br>
 */
public class CancellationCollectionHistoryRecorder implements
        CollectionHistoryRecorder {

    private static final Logger logger = org.apache.log4j.Logger.getLogger(CancellationCollectionHistoryRecorder.class);

    @Override
    public void record(final Message message, final Object... args)
            throws MandateNotFoundException, TransactionalException {
        // The cast requires an XmlMessage; any other Message type raises ClassCastException before
        // anything is recorded.
        final PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
        final String originalMessageType = getOriginalMessageType(pacsMessageAdapter);
        // A null or whitespace-only type leaves history untouched. getOriginalMessageType returns
        // such a value when neither the adapter nor a stored original supplies a type.
        if ((originalMessageType != null) && (originalMessageType.trim().length() > 0)) {
            // Matching ignores case. Any other original type falls through without recording
            // anything.
            if ((PacsUtil.PacsType.PACS_003_001_01.getType().equalsIgnoreCase(originalMessageType))
                    || (PacsUtil.PacsType.PACS_003_001_01MPM.getType().equalsIgnoreCase(originalMessageType))) {
                // A count of 0 sends every stored original under the original message id to
                // processBatch. A count of 3 sends the message to processIndividual, which reads
                // only the one original that matches the transaction id.
                if (pacsMessageAdapter.getTotalNumberOfTransactions() == 0) {
                    processBatch(pacsMessageAdapter);
                } else {
                    processIndividual(pacsMessageAdapter);
                }
            }
        }
    }

    /**
     * Calls the boolean form with false, so the status comes from getMandateCollectionStatus
     * (CANCELLED here). If no stored original is found, nothing is updated.
     */
    protected void processIndividual(final PacsMessageAdapter pacsMessageAdapter) {
        final MessageDomainObject messageDomainObject = MandateUtil.readOriginalMessageDomainObject(pacsMessageAdapter.getOriginalMessageId(), pacsMessageAdapter.getOriginalTransactionId());
        if (messageDomainObject != null) {
            markMandateCollectionHistoryWithStatus(messageDomainObject.getMessageId(), false);
        }
    }

    /**
     * Null and empty results are both no-ops; otherwise each original message's history is marked
     * in list order.
     */
    protected void processBatch(final PacsMessageAdapter pacsMessageAdapter) {
        final List<MessageDomainObject> messageDomainObjectList = MandateUtil.findOriginalMessageDomainObject(pacsMessageAdapter.getOriginalMessageId());
        if ((messageDomainObjectList != null) && (!messageDomainObjectList.isEmpty())) {
            for (final MessageDomainObject messageDomainObject : messageDomainObjectList) {
                markMandateCollectionHistoryWithStatus(messageDomainObject.getMessageId(), false);
            }
        }
    }

    /**
     * Uses the same lookup as the single-argument form but writes the status the caller supplies.
     * A null status ends as a no-op in markMandateCollectionHistoryWithStatus.
     */
    protected void processIndividual(final PacsMessageAdapter pacsMessageAdapter, final MandateCollectionStatus status) {
        final MessageDomainObject messageDomainObject = MandateUtil.readOriginalMessageDomainObject(pacsMessageAdapter.getOriginalMessageId(), pacsMessageAdapter.getOriginalTransactionId());
        if (messageDomainObject != null) {
            markMandateCollectionHistoryWithStatus(messageDomainObject.getMessageId(), status);
        }
    }

    /**
     * Batch counterpart of the status-taking processIndividual; each original found under the
     * original message id gets the supplied status.
     */
    protected void processBatch(final PacsMessageAdapter pacsMessageAdapter, final MandateCollectionStatus status) {
        final List<MessageDomainObject> messageDomainObjectList = MandateUtil.findOriginalMessageDomainObject(pacsMessageAdapter.getOriginalMessageId());
        if ((messageDomainObjectList != null) && (!messageDomainObjectList.isEmpty())) {
            for (final MessageDomainObject messageDomainObject : messageDomainObjectList) {
                markMandateCollectionHistoryWithStatus(messageDomainObject.getMessageId(), status);
            }
        }
    }

    /**
     * Returns the status written for forward marks. It is protected, so a subclass can substitute
     * its own; a null from either getter turns marking into a no-op.
     */
    protected MandateCollectionStatus getMandateCollectionStatus() {
        return MandateCollectionStatus.CANCELLED;
    }

    protected MandateCollectionStatus getReverseMandateCollectionStatus() {
        return MandateCollectionStatus.SUCCESS;
    }

    /**
     * Chooses between the two overridable getters: reverse=true writes SUCCESS here, reverse=false
     * writes CANCELLED.
     */
    protected void markMandateCollectionHistoryWithStatus(final long messageId, final boolean reverse) {
        if (reverse) {
            markMandateCollectionHistoryWithStatus(messageId, getReverseMandateCollectionStatus());
        } else {
            markMandateCollectionHistoryWithStatus(messageId, getMandateCollectionStatus());
        }
    }

    /**
     * Returns early on a null status or when the message id has no history rows, so a missing row
     * is not an error.
     */
    protected void markMandateCollectionHistoryWithStatus(final long messageId, final MandateCollectionStatus status) {
        if (status == null) {
            return;
        }

        // Get a cancellable collection
        final QBEMandateCollectionHistoryByMessageId qbeMandateCollectionHistoryByMessageId = new QBEMandateCollectionHistoryByMessageId();
        qbeMandateCollectionHistoryByMessageId.setMessageId(messageId);
        @SuppressWarnings("unchecked")
        List<MandateCollectionHistory> mandateCollectionHistoryList = (List<MandateCollectionHistory>) MandateCollectionHistory.find(qbeMandateCollectionHistoryByMessageId);
        if ((mandateCollectionHistoryList == null) || (mandateCollectionHistoryList.isEmpty())) {
            return;
        }
        // With several rows, sorting by MandateCollectionHistorySort(1) and then reversing puts
        // the last-sorted row first. For example, rows sorted as [a, b, c] become [c, b, a], and
        // only c is updated. A single row skips the sort.
        if (mandateCollectionHistoryList.size() > 1) {
            Collections.sort(mandateCollectionHistoryList, new MandateCollectionHistorySort(1));
            Collections.reverse(mandateCollectionHistoryList);
        }
        final MandateCollectionHistory mandateCollectionHistory = mandateCollectionHistoryList.get(0);
        mandateCollectionHistory.setStatus(status);

        logger.debug("markMandateCollectionHistoryWithStatus() update for messageId '" + messageId + "' setting status to '" + status + "'");
        // Only this one row is persisted; other rows for the same message id keep their status.
        mandateCollectionHistory.update();
    }

    /**
     * A non-blank type from the adapter wins; the stored lookup is only a fallback.
     */
    protected String getOriginalMessageType(final PacsMessageAdapter pacsMessageAdapter) {
        MessageDomainObject messageDomainObject = null;
        String originalMessageType = pacsMessageAdapter.getOriginalMessageNameId();
        if ((originalMessageType != null) && (originalMessageType.trim().length() > 0)) {
            return originalMessageType;
        }

        // For batches, the total number of transactions is 0
        if (pacsMessageAdapter.getTotalNumberOfTransactions() == 0) {
            // For a batch, only the first stored original's external type is used.
            final List<MessageDomainObject> messageDomainObjectList = MandateUtil.findOriginalMessageDomainObject(pacsMessageAdapter.getOriginalMessageId());
            if ((messageDomainObjectList != null) && (!messageDomainObjectList.isEmpty())) {
                messageDomainObject = messageDomainObjectList.get(0);
            }
        } else {
            // Retrieve the original message domain object
            messageDomainObject = MandateUtil.readOriginalMessageDomainObject(pacsMessageAdapter.getOriginalMessageId(), pacsMessageAdapter.getOriginalTransactionId());
        }

        // If no original is found, the adapter's null or blank value is returned as it is.
        if (messageDomainObject != null) {
            originalMessageType = messageDomainObject.getExternalMessageType();
        }

        return originalMessageType;
    }
}
