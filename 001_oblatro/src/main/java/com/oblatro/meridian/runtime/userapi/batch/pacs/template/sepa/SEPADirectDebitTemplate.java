/*
 * Builds the group header of a pacs.003.001.02 direct debit document and prepares source documents
 * for merging into it. getPacsAdapter supplies the empty document, and setGroupHeader fills in
 * totals, settlement details, the instructing agent BIC, the creation time and the message id.
 * Before each merge, preMergeProcess gives the source transaction a fresh id, records the
 * old-to-new pair in txIdMap, and copies settlement and agent data from the source onto the target
 * header.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADebitDocumentAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

public class SEPADirectDebitTemplate extends SEPAAbstractPacsBatchTemplate {
    private static final Logger logger = Logger.getLogger(SEPADirectDebitTemplate.class);
    /**
     * Maps each replaced transaction id to the id generated for it; entries build up over every
     * merge this instance performs and are not cleared here.
     */
    private Map<String, String> txIdMap = new HashMap<String, String>();

    public SEPADirectDebitTemplate() {
        // NOP
    }

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter) {
        SEPADebitDocumentAdapter adapter = (SEPADebitDocumentAdapter) pacsDocumentAdapter;
        String bic = null;

        adapter.setNoOfTransactions();
        adapter.setTotalInterBankSettlementAmount();
        adapter.setInterBankSettlementDate();
        // Currency is fixed to EUR; the count, total and date setters take no arguments, so the
        // adapter works those values out from its own content.
        adapter.setTotalInterBankSettlementCurrency("EUR");

        // settle through the ST2 clearing system.
        adapter.setSettlementMethod("CLRG");
        adapter.setClearingSystemProprietary("ST2");

        // instructing agent BIC, truncated to 8 characters.
        if (adapter.getGroupHeader().getInstgAgt() == null) {
            adapter.getGroupHeader().addNewInstgAgt();

            if (adapter.getGroupHeader().getInstgAgt().getFinInstnId() == null) {
                adapter.getGroupHeader().getInstgAgt().addNewFinInstnId();
            }

            if (Text.isBlank(adapter.getGroupHeader().getInstgAgt().getFinInstnId().getBIC())) {
                // use bic from sender parameter
                bic = parameterMap.get("SENDERADDRESS").toString();
                adapter.getGroupHeader().getInstgAgt().getFinInstnId().setBIC(bic.substring(0, 8));
            }
        } else {
            bic = adapter.getGroupHeader().getInstgAgt().getFinInstnId().getBIC();
            adapter.getGroupHeader().getInstgAgt().getFinInstnId().setBIC(bic.substring(0, 8));
        }

        // Set Creation Date timestamp
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        adapter.setCreationDateTime(calendar);

        // set message id using the template rules.
        pacsDocumentAdapter.setMessageId(idGenerator.getBatchMessageId(pacsDocumentAdapter));
    }

    @Override
    protected boolean isTwoStepMergeSupported() {
        return true;
    }

    @Override
    public void preMergeProcess(PacsDocumentAdapter newPacsDocumentAdapter,
                                PacsDocumentAdapter sourceDocumentAdapter) {
        // A null target means nothing has been merged yet, so the source keeps its transaction id
        // and nothing is recorded.
        if (newPacsDocumentAdapter == null) {
            // No need to update TxId as it is a new adapter
        } else {
            SEPADebitDocumentAdapter newAdapter = (SEPADebitDocumentAdapter) newPacsDocumentAdapter;
            SEPADebitDocumentAdapter srcAdapter = (SEPADebitDocumentAdapter) sourceDocumentAdapter;

            // The old id is read before setTransactionId overwrites it, and only the first entry
            // of the returned array is remapped.
            String oldTxId = srcAdapter.getTransactionId()[0];
            String newTxId = idGenerator.getTransactionId(sourceDocumentAdapter);

            srcAdapter.setTransactionId(newTxId);
            txIdMap.put(oldTxId, newTxId);

            setGrpHdr(newAdapter, srcAdapter);
        }
    }

    /**
     * Aligns the target header with the source. A different interbank settlement date is only
     * logged and does not stop the merge. Settlement info and the instructing agent from the
     * source replace the target's whenever present. The source date fills the target only when the
     * target has none.
     */
    private void setGrpHdr(SEPADebitDocumentAdapter newAdapter, SEPADebitDocumentAdapter srcAdapter) {

        if (newAdapter.getInterBankSettlementDate() != null &&
                        srcAdapter.getInterBankSettlementDate() != null) {
            if (!newAdapter.getInterBankSettlementDate().equals(srcAdapter.getInterBankSettlementDate())) {
                logger.error("The Interbank settlement date of the PACS3.001.02 document being " +
                                "batched/merged doesn't match with the interbank settlement date of the current" +
                                " PACS3.001.02");
            }
        }

        if(srcAdapter.getGroupHeader().getSttlmInf() != null){
        	newAdapter.getGroupHeader().setSttlmInf(srcAdapter.getGroupHeader().getSttlmInf());
        }

        if(srcAdapter.getGroupHeader().getInstgAgt() != null) {
            newAdapter.getGroupHeader().setInstgAgt(srcAdapter.getGroupHeader().getInstgAgt());
        }

        if(newAdapter.getGroupHeader().getIntrBkSttlmDt() == null && srcAdapter.getInterBankSettlementDate() != null) {
            newAdapter.getGroupHeader().setIntrBkSttlmDt(srcAdapter.getInterBankSettlementDate());
        }
    }



    @Override
    public PacsDocumentAdapter getPacsAdapter() throws XmlException {
        PacsDocumentAdapter pacsDocumentAdapter = PacsDocumentAdapterFactory
                        .getPacsDocumentAdapter(PacsDocumentFactory.newPacs003_001_02());
        return pacsDocumentAdapter;
    }

    /**
     * Returns the field itself rather than a copy, so callers see ids added by later merges.
     */
    public Map<String, String> getTxIdMap() {
        return txIdMap;
    }
}
