/*
 * Adapts the base payment template for Qatch batches. Each group header gets a fixed currency,
 * settlement method, clearing system and channel, plus a generated message id. Before each merge,
 * the source's non-null group-header parts are copied into the new document. After it, the
 * source's transaction ids are replaced by one generated id and the pairing is recorded. Two-step
 * merge is turned on.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.qatch;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.Payment01PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.Payment01Template;

import org.apache.log4j.Logger;

public class QatchPaymentPacsBatch extends Payment01Template {

    /**
     * Messages log under the base Payment01Template category, not under this class.
     */
    private static final Logger logger = Logger.getLogger(com.oblatro.meridian.runtime.userapi.batch.pacs.template.Payment01Template.class);

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
        // Must run first: the lines after it overwrite the currency, settlement method, clearing
        // system and channel set by the base template.
        super.setGroupHeader(pacsDocumentAdapter);


        /* Additional Qatch requirements */
        ((Payment01PacsDocumentAdapter)pacsDocumentAdapter).setTotalInterBankSettlementCurrency("QAR");  //Always QAR
        pacsDocumentAdapter.setSettlementMethod("CLRG");                        //Always CLRG
        pacsDocumentAdapter.setClearingSystemProprietary("QTR");                //Always QTR
        pacsDocumentAdapter.setClearingChannel("RTGS");
		pacsDocumentAdapter.setMessageId(idGenerator.getBatchMessageId(pacsDocumentAdapter));

    }

	@Override
    protected boolean isTwoStepMergeSupported() {
        return true;
    }

	/**
	 * Replaces the source's transaction ids with a single new id from idGenerator, then records
	 * the old-to-new pairing through mapTxIdsOfCanonicalMessage.
	 */
	@Override
	public void postMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter, PacsDocumentAdapter sourceDocumentAdapter)
	{
        String[] oldTxIdArray = sourceDocumentAdapter.getTransactionId();
        String[] newTxIdArray = new String[]{idGenerator.getTransactionId(sourceDocumentAdapter)};
		sourceDocumentAdapter.setTransactionId(oldTxIdArray, newTxIdArray);

        //Map old TxId with the new TxId
        mapTxIdsOfCanonicalMessage(oldTxIdArray, newTxIdArray);
	}
    
	/**
	 * Does nothing when no new document is given; otherwise both adapters must be Payment01
	 * adapters or the casts fail.
	 */
	@Override
    public void preMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter, PacsDocumentAdapter sourceDocumentAdapter) {
        if (newPacsDocumentAdapter != null) {
            Payment01PacsDocumentAdapter newAdapter = (Payment01PacsDocumentAdapter)newPacsDocumentAdapter;
            Payment01PacsDocumentAdapter srcAdapter = (Payment01PacsDocumentAdapter)sourceDocumentAdapter;
            setGrpHdr(newAdapter,srcAdapter);
        }
    }
    
    /**
     * Each non-null source group-header part replaces the new document's part, so across repeated
     * merges the latest non-null value wins, while null parts leave the new document untouched. A
     * differing interbank settlement date is only logged and does not stop the copy.
     */
    private void setGrpHdr(Payment01PacsDocumentAdapter newAdapter,Payment01PacsDocumentAdapter srcAdapter){
        if(newAdapter.getInterBankSettlementDate() != null && srcAdapter.getInterBankSettlementDate() != null){
            if(!newAdapter.getInterBankSettlementDate().equals(srcAdapter.getInterBankSettlementDate())){
                logger.error("The Interbank settlement date of the PACS8.001.01 document being batched/merged doesn't match with the interbank settlement date of the current PACS8.001.01");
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
