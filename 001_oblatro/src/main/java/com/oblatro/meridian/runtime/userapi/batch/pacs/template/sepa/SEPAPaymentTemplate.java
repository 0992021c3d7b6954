/*
 * Builds and fills pacs.008.001.02 payment batches for SEPA and records renumbered transactions.
 * setGroupHeader fills the header with totals, fixed codes, an instigating agent BIC cut to eight
 * characters, the current time and a generated message id. preMergeProcess gives each source a new
 * transaction id, stores the old-to-new pair in txIdMap and copies settlement and agent details
 * into the new header. The map lives on the template instance, so it collects pairs from every
 * source that instance handles.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.PacsDocumentFactory;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapterFactory;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAPaymentDocumentAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;

import x02.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * The template for batching/merging of pacs.008.001.02,
 */
public class SEPAPaymentTemplate extends SEPAAbstractPacsBatchTemplate
{
    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(SEPAPaymentTemplate.class);

    /**
     * Map to hold source txId(s) and new txId(s)
     */
    private Map<String, String> txIdMap = new HashMap<String, String>();

    @Override
    public void setGroupHeader(PacsDocumentAdapter pacsDocumentAdapter)
    {
        SEPAPaymentDocumentAdapter adapter = (SEPAPaymentDocumentAdapter) pacsDocumentAdapter;
        String bic = null;
        adapter.setNoOfTransactions();
        adapter.setTotalInterBankSettlementAmount();
        adapter.setInterBankSettlementDate();
        adapter.setTotalInterBankSettlementCurrency("EUR");
        adapter.setSettlementMethod("CLRG");
        adapter.setClearingSystemProprietary("ST2");
        // When no instigating agent exists, one is created and its BIC is taken from the
        // SENDERADDRESS entry of parameterMap; that entry must be present and at least eight
        // characters long, because substring(0, 8) keeps only its first eight characters.
        if (adapter.getGroupHeader().getInstgAgt() == null)
        {
            adapter.getGroupHeader().addNewInstgAgt();
            // A freshly added agent element has no children yet, so the institution identification
            // element is added here before its BIC is read.
            if (adapter.getGroupHeader().getInstgAgt().getFinInstnId() == null)
            {
                adapter.getGroupHeader().getInstgAgt().addNewFinInstnId();
            }

            if (Text.isBlank(adapter.getGroupHeader().getInstgAgt().getFinInstnId().getBIC()))
            {
                bic = parameterMap.get("SENDERADDRESS").toString();
                adapter.getGroupHeader().getInstgAgt().getFinInstnId().setBIC(bic.substring(0, 8));
            }
        }
        else
        {
            // An existing agent keeps its BIC, cut to the first eight characters; for an
            // eleven-character BIC the last three are dropped. The BIC must already be set and
            // have at least eight characters.
            bic = adapter.getGroupHeader().getInstgAgt().getFinInstnId().getBIC();
            adapter.getGroupHeader().getInstgAgt().getFinInstnId().setBIC(bic.substring(0, 8));

        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        adapter.setCreationDateTime(calendar);

        pacsDocumentAdapter.setMessageId(idGenerator.getBatchMessageId(pacsDocumentAdapter));
    }

    @Override
    protected boolean isTwoStepMergeSupported()
    {
        return true;
    }

    @Override
    public void preMergeProcess(PacsDocumentAdapter newPacsDocumentAdaper,
                                                          PacsDocumentAdapter sourceDocumentAdapter)
    {
        if(newPacsDocumentAdaper != null)
        {
            SEPAPaymentDocumentAdapter newAdapter = (SEPAPaymentDocumentAdapter) newPacsDocumentAdaper;
            SEPAPaymentDocumentAdapter srcAdapter = (SEPAPaymentDocumentAdapter) sourceDocumentAdapter;


            // Only the first transaction id of the source is read and recorded, and a single
            // generated id replaces it.
            String oldTxId = srcAdapter.getTransactionId()[0];
            String newTxId = idGenerator.getTransactionId(sourceDocumentAdapter);
            srcAdapter.setTransactionId(newTxId);
            // If the same old id appears in two sources, the later pair overwrites the earlier one
            // in txIdMap.
            txIdMap.put(oldTxId,newTxId);

            setGrpHdr(newAdapter, srcAdapter);
        }
    }

    private void setGrpHdr(SEPAPaymentDocumentAdapter newAdapter, SEPAPaymentDocumentAdapter srcAdapter)
    {
        // A settlement date mismatch is only logged; the merge continues and the new header keeps
        // its own date.
        if(newAdapter.getInterBankSettlementDate() != null && srcAdapter.getInterBankSettlementDate() != null) {
            if (!newAdapter.getInterBankSettlementDate().equals(srcAdapter.getInterBankSettlementDate())){
                logger.error("The Interbank settlement date of the PACS8.001.01 document being batched/merged doesn't match with the interbank settlement date of the current PACS8.001.01");
            }
        }

        // Settlement information and the instigating agent are copied only when the source has
        // them, so with several sources the last one carrying them wins.
        if (srcAdapter.getGroupHeader().getSttlmInf() != null)
        {
            newAdapter.getGroupHeader().setSttlmInf(srcAdapter.getGroupHeader().getSttlmInf());
        }

        if (srcAdapter.getGroupHeader().getInstgAgt() != null)
        {
            newAdapter.getGroupHeader().setInstgAgt(srcAdapter.getGroupHeader().getInstgAgt());
        }

        // The settlement date is set only while the new header lacks one, so the first source that
        // carries a date fixes it for the batch.
        if (newAdapter.getGroupHeader().getIntrBkSttlmDt() == null && srcAdapter.getInterBankSettlementDate()!=null)
        {
           newAdapter.getGroupHeader().setIntrBkSttlmDt(srcAdapter.getInterBankSettlementDate());
        }
    }


    @Override
    public PacsDocumentAdapter getPacsAdapter() throws XmlException
    {
        x02.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument pacsDocument = PacsDocumentFactory.newPacs008_001_02();
        return PacsDocumentAdapterFactory.getPacsDocumentAdapter(pacsDocument);

    }


    /**
     * Returns the map of source txId(s) and new txId(s). The map is filled during the batching/merging process
     *
     * @return txIdMap
     */
    public Map<String, String> getTxIdMap()
    {
        // The field itself is returned, not a copy, so the caller sees later additions and any
        // change it makes alters the template's map.
        return txIdMap;
    }
}
