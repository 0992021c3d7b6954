/*
 * Adapts the base direct debit template for Qatch batches. Each group header gets fixed clearing
 * values and a generated message id. Before each merge, the source's group-header parts are copied
 * into the new document. After it, the source's transaction ids are replaced by one generated id,
 * and the old-to-new pairing is recorded through mapTxIdsOfCanonicalMessage. Two-step merge is
 * turned on for this type.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.qatch;

import com.oblatro.meridian.runtime.message.pacs.adapter.DirectDebit01PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.DirectDebit01Template;

import org.apache.log4j.Logger;

public class QatchDirectDebitPacsBatch extends DirectDebit01Template {

    private static final Logger logger = Logger.getLogger(QatchDirectDebitPacsBatch.class);

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
        super.setGroupHeader(pacsDocumentAdapter);
        // These overwrite values from the base header, so the base call must stay first; the
        // literals are the same for every Qatch debit batch.
        pacsDocumentAdapter.setSettlementMethod("CLRG");
        pacsDocumentAdapter.setClearingSystemProprietary("QTR");
        pacsDocumentAdapter.setClearingChannel("RTGS");
        ((DirectDebit01PacsDocumentAdapter) pacsDocumentAdapter).setTotalInterBankSettlementCurrency("QAR");
        pacsDocumentAdapter.setMessageId(idGenerator.getBatchMessageId(pacsDocumentAdapter));
    }

    @Override
    protected boolean isTwoStepMergeSupported() {
        return true;
    }

    @Override
    public void postMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter, PacsDocumentAdapter sourceDocumentAdapter) {
        String[] oldTxIdArray = sourceDocumentAdapter.getTransactionId();
        String[] newTxIdArray = new String[]{idGenerator.getTransactionId(sourceDocumentAdapter)};
        sourceDocumentAdapter.setTransactionId(oldTxIdArray, newTxIdArray);
        //Map old TxId with the new TxId
        mapTxIdsOfCanonicalMessage(oldTxIdArray, newTxIdArray);
    }

    /**
     * Acts only when a new document is given; both adapters must be DirectDebit01 adapters or the
     * casts throw ClassCastException.
     */
    @Override
    public void preMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter, PacsDocumentAdapter sourceDocumentAdapter) {
        if (newPacsDocumentAdapter != null) {
            DirectDebit01PacsDocumentAdapter newAdapter = (DirectDebit01PacsDocumentAdapter)newPacsDocumentAdapter;
            DirectDebit01PacsDocumentAdapter srcAdapter = (DirectDebit01PacsDocumentAdapter)sourceDocumentAdapter;
            setGrpHdr(newAdapter,srcAdapter);
        }
    }
    
    /**
     * Copies each non-null group-header part (control sum, settlement info, payment type,
     * instructing and instructed agent) from the source into the new document. Over repeated
     * merges the latest non-null source value wins, and a null part keeps the new document's
     * value. A differing interbank settlement date is only logged; the copy still goes ahead.
     */
    private void setGrpHdr(DirectDebit01PacsDocumentAdapter newAdapter,DirectDebit01PacsDocumentAdapter srcAdapter){
        if(newAdapter.getInterBankSettlementDate() != null && srcAdapter.getInterBankSettlementDate() != null){
            if(!newAdapter.getInterBankSettlementDate().equals(srcAdapter.getInterBankSettlementDate())){
                logger.error("The Interbank settlement date of the PACS3.001.01 document being batched/merged doesn't match with the interbank settlement date of the current PACS3.001.01");
            }
        }
        if(srcAdapter.getGroupHeader().getCtrlSum() != null)
            newAdapter.getGroupHeader().setCtrlSum(srcAdapter.getGroupHeader().getCtrlSum());
        if(srcAdapter.getGroupHeader().getSttlmInf() != null)
            newAdapter.getGroupHeader().setSttlmInf(srcAdapter.getGroupHeader().getSttlmInf());
        if(srcAdapter.getGroupHeader().getPmtTpInf() != null)
            newAdapter.getGroupHeader().setPmtTpInf(srcAdapter.getGroupHeader().getPmtTpInf());
        if(srcAdapter.getGroupHeader().getInstgAgt() != null)
            newAdapter.getGroupHeader().setInstgAgt(srcAdapter.getGroupHeader().getInstgAgt());
        if(srcAdapter.getGroupHeader().getInstdAgt() != null)
            newAdapter.getGroupHeader().setInstdAgt(srcAdapter.getGroupHeader().getInstdAgt());
    }
}
