/*
 * Customizes payment batch packaging on Payment01Template. setGroupHeader sets the total
 * settlement currency, settlement method, clearing system and channel to constants, then assigns a
 * batch message ID from idGenerator. Two-step merging is enabled. preMergeProcess copies present
 * group header elements from each source into the new document. postMergeProcess swaps the
 * source's transaction IDs for one generated ID and passes the old and new arrays to
 * mapTxIdsOfCanonicalMessage. The merge hooks cast to Payment01PacsDocumentAdapter and throw
 * ClassCastException for other adapters.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.egach;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.Payment01PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.Payment01Template;

import org.apache.log4j.Logger;

/**
 * <p>
 * Custom implementation for Payment message packaging.
 * </p>
 */
public class EgACHPaymentPacsBatch extends Payment01Template {

    private static final Logger logger = Logger.getLogger(Payment01Template.class);

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
        // The inherited header is built before the overrides, so the constants below replace any
        // values the base template wrote.
        super.setGroupHeader(pacsDocumentAdapter);
        ((Payment01PacsDocumentAdapter) pacsDocumentAdapter).setTotalInterBankSettlementCurrency("EGP");
        pacsDocumentAdapter.setSettlementMethod("CLRG");
        pacsDocumentAdapter.setClearingSystemProprietary("PEG");
        pacsDocumentAdapter.setClearingChannel("RTGS");
        pacsDocumentAdapter.setMessageId(idGenerator.getBatchMessageId(pacsDocumentAdapter));
    }

    @Override
    protected boolean isTwoStepMergeSupported() {
        return true;
    }

    @Override
    public void postMergeProcess(final PacsDocumentAdapter newPacsDocumentAdapter,
            final PacsDocumentAdapter sourceDocumentAdapter) {
        final String[] oldTxIdArray = sourceDocumentAdapter.getTransactionId();

        final String[] newTxIdArray = new String[] {
                idGenerator.getTransactionId(sourceDocumentAdapter)
        };

        sourceDocumentAdapter.setTransactionId(oldTxIdArray, newTxIdArray);
        // Gets the same old and new arrays written to the source, so both stay consistent, e.g.
        // three old IDs paired with the single new one.
        mapTxIdsOfCanonicalMessage(oldTxIdArray, newTxIdArray);
    }

    @Override
    public void preMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter,
            PacsDocumentAdapter sourceDocumentAdapter) {
        // Nothing is copied when there is no new document; only the new adapter is null-checked.
        if (newPacsDocumentAdapter != null) {
            // Set group header values
            Payment01PacsDocumentAdapter newAdapter = (Payment01PacsDocumentAdapter) newPacsDocumentAdapter;
            Payment01PacsDocumentAdapter srcAdapter = (Payment01PacsDocumentAdapter) sourceDocumentAdapter;
            setGrpHdr(newAdapter, srcAdapter);
        }
    }

    private void setGrpHdr(final Payment01PacsDocumentAdapter newAdapter, final Payment01PacsDocumentAdapter srcAdapter) {
        // Copies the group header elements present in the source document into the new document.
        if (newAdapter.getInterBankSettlementDate() != null && srcAdapter.getInterBankSettlementDate() != null) {
            if (!newAdapter.getInterBankSettlementDate().equals(srcAdapter.getInterBankSettlementDate())) {
                logger.error("The Interbank settlement date of the PACS8.001.01 document being batched/merged "
                        + "doesn't match with the interbank settlement date of the current PACS8.001.01");
            }
        }
        // Only elements that the source actually carries are copied; missing ones keep whatever
        // the new document already had, and present ones overwrite it.
        if (srcAdapter.getGroupHeader().getCtrlSum() != null) {
            newAdapter.getGroupHeader().setCtrlSum(srcAdapter.getGroupHeader().getCtrlSum());
        }
        if (srcAdapter.getGroupHeader().getSttlmInf() != null) {
            newAdapter.getGroupHeader().setSttlmInf(srcAdapter.getGroupHeader().getSttlmInf());
        }
        if (srcAdapter.getGroupHeader().getPmtTpInf() != null) {
            newAdapter.getGroupHeader().setPmtTpInf(srcAdapter.getGroupHeader().getPmtTpInf());
        }
        if (srcAdapter.getGroupHeader().getInstgAgt() != null) {
            newAdapter.getGroupHeader().setInstgAgt(srcAdapter.getGroupHeader().getInstgAgt());
        }
        if (srcAdapter.getGroupHeader().getInstdAgt() != null) {
            newAdapter.getGroupHeader().setInstdAgt(srcAdapter.getGroupHeader().getInstdAgt());
        }
    }
}
