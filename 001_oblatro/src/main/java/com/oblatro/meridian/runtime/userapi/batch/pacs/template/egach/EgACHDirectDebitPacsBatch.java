/*
 * Customizes direct debit batch packaging on DirectDebit01Template. setGroupHeader fixes the
 * settlement method, clearing system, channel and total currency to constants, then assigns a
 * batch message ID. With two-step merging on, preMergeProcess copies group header elements from
 * each source document into the new one. postMergeProcess then replaces the source's transaction
 * IDs with one generated ID and hands both arrays to mapTxIdsOfCanonicalMessage. Both merge hooks
 * cast to DirectDebit01PacsDocumentAdapter, so any other adapter type fails with a
 * ClassCastException.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.egach;

import com.oblatro.meridian.runtime.message.pacs.adapter.DirectDebit01PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.DirectDebit01Template;

import org.apache.log4j.Logger;

/**
 * <p>
 * Custom implementation for Direct Debit message packaging.
 * </p>
 */
public class EgACHDirectDebitPacsBatch extends DirectDebit01Template {

    private static final Logger logger = Logger.getLogger(EgACHDirectDebitPacsBatch.class);

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
        // The base header is filled first, and each setter below overwrites its field, so these
        // constants take precedence over the base values.
        super.setGroupHeader(pacsDocumentAdapter);
        pacsDocumentAdapter.setSettlementMethod("CLRG");
        pacsDocumentAdapter.setClearingSystemProprietary("PEG");
        pacsDocumentAdapter.setClearingChannel("RTGS");
        ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).setTotalInterBankSettlementCurrency("EGP");
        // The message ID is assigned last, once the fixed header fields are already in place.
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
        // Receives the very arrays just used for the replacement, for example old {A, B} and new
        // {X}, so it sees exactly what the source now holds instead.
        mapTxIdsOfCanonicalMessage(oldTxIdArray, newTxIdArray);
    }

    @Override
    public void preMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter,
            PacsDocumentAdapter sourceDocumentAdapter) {
        // A null new document skips the header copy entirely; the source adapter is not checked
        // for null before its cast.
        if (newPacsDocumentAdapter != null) {
            // Set group header values
            DirectDebit01PacsDocumentAdapter newAdapter = (DirectDebit01PacsDocumentAdapter) newPacsDocumentAdapter;
            DirectDebit01PacsDocumentAdapter srcAdapter = (DirectDebit01PacsDocumentAdapter) sourceDocumentAdapter;
            setGrpHdr(newAdapter, srcAdapter);
        }
    }

    private void setGrpHdr(final DirectDebit01PacsDocumentAdapter newAdapter,
            final DirectDebit01PacsDocumentAdapter srcAdapter) {
        // Copies the group header elements present in the source document into the new document.
        if (newAdapter.getInterBankSettlementDate() != null && srcAdapter.getInterBankSettlementDate() != null) {
            if (!newAdapter.getInterBankSettlementDate().equals(srcAdapter.getInterBankSettlementDate())) {
                logger.error("The Interbank settlement date of the PACS3.001.01 document being batched/merged "
                        + "doesn't match with the interbank settlement date of the current PACS3.001.01");
            }
        }
        // Each element is copied only when present in the source, so a source value overwrites the
        // new document's value and an absent one leaves it unchanged.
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
