/*
 * Handles one chunk of an incoming SEPA batch file. execute takes the chunk's raw XML, adjusts its
 * namespace declaration and unbatches it with the base pacs template, which must yield exactly one
 * adapter; that adapter's total transaction count is stored on the action properties. The adapter
 * is split into individual documents, and each one is validated, given batch booking true and
 * turned into a Message with currency EUR. The messages then go through the settlement-file phase
 * followed by the workflow phase, or through the workflow phase alone, depending on the chunk's
 * stored phase.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.handler;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.exception.UsageException;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.exception.FieldNotFoundException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.DirectDebit01PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.MPMPaymentPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.Payment01PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.SEPAPaymentStatusRequestPacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADDStatusDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADebitDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAPaymentDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPARSFStatusDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAStatusDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.BatchFileChunk;
import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.BatchFileChunkDelegate;
import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.ChunkHandlerProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.ChunkPhase;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchService;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.util.SEPABatchUtil;
import com.oblatro.meridian.runtime.userapi.unbatch.pacs.template.PacsUnbatchTemplate;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope gives each lookup of this bean a new instance, while the autowired collaborators
 * keep the scope of their own beans.
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class SepaChunkPhaseHandler implements ChunkPhaseHandler {

    private static Logger LOGGER = LoggerFactory.getLogger(SepaChunkPhaseHandler.class);

    @Autowired
    private BatchFileChunkDelegate batchFileChunkDelegate;

    /**
     * The two ChunkPhase beans are told apart by field name, so these names must match the bean
     * names.
     */
    @Autowired
    private ChunkPhase sepaSettlementFilePhase;

    @Autowired
    private ChunkPhase sepaWorkflowPhase;

    @Autowired
    private PacsUnbatchTemplate basePacsUnbatchTemplate;
    
    @Autowired
    private BatchService batchService;

    @Override
    public void execute(ChunkHandlerProperties chunkHandlerProperties) throws Exception {
        String rawXmlMessage = chunkHandlerProperties.getRawMessage();

        // A null raw message fails here with IllegalArgumentException before anything is logged or
        // parsed.
        Validate.notNull(rawXmlMessage);
        LOGGER.debug("Retrieved raw message from file:{}{}", System.lineSeparator(), rawXmlMessage);
        // The namespace is adjusted with direction fixed to INCOMING before unbatching, so the
        // template receives the adjusted XML.
        rawXmlMessage = SEPABatchUtil.processNamespaceDeclaration(rawXmlMessage, Direction.INCOMING);

        List<PacsDocumentAdapter> pacsDocumentAdapterList = basePacsUnbatchTemplate
                .execute(rawXmlMessage);
        // An empty result throws IllegalArgumentException. More than one adapter also fails, with
        // the count in the message; for example, 2 adapters gives "...but found 2".
        Validate.notEmpty(pacsDocumentAdapterList);
        Validate.isTrue(pacsDocumentAdapterList.size() == 1, "Sepa split configuration should always have 1 message type per split but found " + pacsDocumentAdapterList.size());
        // The count is read from the single unbatched adapter before it is split into individual
        // documents.
        chunkHandlerProperties.getActionProperties().setTransactionCount(pacsDocumentAdapterList.get(0).getTotalNumberOfTransactions());
        // The service profile's batched message queue name is passed on as the node name used to
        // build each Message.
        List<Message> rawMessageList = processRawChunkDocumentToMessage(pacsDocumentAdapterList, chunkHandlerProperties.getServiceProfile().getBatchedMessageQueue());

        executePhases(rawMessageList, chunkHandlerProperties);
    }

    private List<Message> processRawChunkDocumentToMessage(List<?> messageList, String batchedMessageNodeName)
            throws Exception {
        // Unchecked cast: the list must hold only PacsDocumentAdapter elements, as it does when
        // called from execute; any other element type fails with ClassCastException when the loop
        // reads it.
        List<PacsDocumentAdapter> pacsDocumentAdapterList = (List<PacsDocumentAdapter>) messageList;
        List<Message> rawFormatMessageList = new ArrayList<>();
        for (PacsDocumentAdapter pacsDocumentAdapter : pacsDocumentAdapterList) {
            // split once to convert each message ref to individual split
            LOGGER.debug("About to split the document:{}{}", System.lineSeparator(), pacsDocumentAdapter.getPacsDocument());
            List<PacsDocumentAdapter> splitSpecificPacsAdapterList = pacsDocumentAdapter.split();
            for (PacsDocumentAdapter specificAdapter : splitSpecificPacsAdapterList) {
                // Throw exception if no txn id
                validateDocument(pacsDocumentAdapter, specificAdapter);
                // Batch booking is set to true on every split document before conversion;
                // setBatchBooking leaves types other than its four listed ones unchanged.
                setBatchBooking(specificAdapter, true);
                Message adapterMessage = batchService.getMessageForAdapter(specificAdapter, batchedMessageNodeName);
                // Currency is set to EUR on every message, whatever the document's own settlement
                // currency field holds.
                adapterMessage.setField(Fields.CURRENCYCODE.getName(), "EUR");
                rawFormatMessageList.add(adapterMessage);
            }
        }
        return rawFormatMessageList;
    }

    private void validateDocument(PacsDocumentAdapter pacsDocumentAdapter, PacsDocumentAdapter singleDocumentAdapter) {
        // Either FieldNotFoundException propagates out of execute, so no phase runs for any
        // message in the chunk, not only the failing document.
        if (checkForTransactionId(singleDocumentAdapter, pacsDocumentAdapter)) {
            throw new FieldNotFoundException("Rejecting chunk. Transaction ID not set on message: " + singleDocumentAdapter.getPacsDocument());
        }
        // Settlement currency is required only for SEPA payment and debit adapters; other types
        // pass this check.
        if (instanceofPayments(singleDocumentAdapter)
            && Objects.isNull(singleDocumentAdapter.getTotalInterBankSettlementCcy())) {
            throw new FieldNotFoundException(
                "Rejecting chunk. Settlement currency not set on message: " + singleDocumentAdapter.getPacsDocument());
        }
    }

    private boolean instanceofPayments(PacsDocumentAdapter specificAdapter) {
        return specificAdapter instanceof SEPAPaymentDocumentAdapter
                || specificAdapter instanceof SEPADebitDocumentAdapter;
    }

    /**
     * Returns true when the ID counts as missing. A status request adapter is judged only by its
     * status request ID. For any other adapter, a null split-document ID, or a group ID that is
     * null or has length 0, gives true, except for status, RSF status and DD status adapters,
     * which always give false. For example, a payment split with an ID whose group ID array has
     * length 0 returns true.
     */
    private boolean checkForTransactionId(PacsDocumentAdapter specificAdapter, PacsDocumentAdapter groupAdapter) {
        if(specificAdapter instanceof SEPAPaymentStatusRequestPacsDocumentAdapter) {
            return specificAdapter.getStsReqId() == null;
        }
        return (specificAdapter.getTransactionId() == null || groupAdapter.getTransactionId() == null || groupAdapter.getTransactionId().length <= 0)
                && !(specificAdapter instanceof SEPAStatusDocumentAdapter)
                && !(specificAdapter instanceof SEPARSFStatusDocumentAdapter)
                && !(specificAdapter instanceof SEPADDStatusDocumentAdapter);

    }

    /**
     * <p>
     * Sets the batch booking flag on the group header of payment and direct
     * debit adapters during a SEPA unbatching.
     * </p>
     * 
     * @param adapter
     *                : the adapter whose group header is updated
     * @param btchBookg
     *                : the batch booking flag value
     */

    private void setBatchBooking(PacsDocumentAdapter adapter, boolean btchBookg) {
        // Each cast relies on the type string matching its adapter class: ISO20022_PAYMENT_01 to
        // Payment01, ISO20022_MPMPAYMENT to MPMPayment, ISO20022_DEBIT_01 to DirectDebit01,
        // ISO20022_MPMDEBIT to MPMDirectDebit.
        String messageType = adapter.getMeridianMessageName().getType();
        if (messageType.equals(PacsUtil.MeridianPacsType.ISO20022_PAYMENT_01.getType())) {
            ((Payment01PacsDocumentAdapter) adapter).getGroupHeader().setBtchBookg(btchBookg);
        }
        if (messageType.equals(PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType())) {
            ((MPMPaymentPacsDocumentAdapter) adapter).getGroupHeader().setBtchBookg(btchBookg);
        }
        if (messageType.equals(PacsUtil.MeridianPacsType.ISO20022_DEBIT_01.getType())) {
            ((DirectDebit01PacsDocumentAdapter) adapter).getGroupHeader().setBtchBookg(btchBookg);
        }
        if (messageType.equals(PacsUtil.MeridianPacsType.ISO20022_MPMDEBIT.getType())) {
            ((MPMDirectDebitPacsDocumentAdapter) adapter).getGroupHeader().setBtchBookg(btchBookg);
        }
    }

    private void executePhases(List<Message> rawMessageList, ChunkHandlerProperties chunkHandlerProperties) throws Exception {
        BatchFileChunk batchFileChunk = chunkHandlerProperties.getBatchFileChunk();
        // Check the chunk phase, if blank start from beginning
        String chunkPhase = batchFileChunk.getChunkPhase();
        // For a blank or SETTLEMENTFILE phase, the settlement phase runs first. The workflow
        // follows only if settlement returns true; otherwise the method returns without error, and
        // the workflow does not run.
        if (Text.isBlank(chunkPhase) || "SETTLEMENTFILE".equals(chunkPhase)) {       
            boolean result = sepaSettlementFilePhase.perform(rawMessageList, chunkHandlerProperties);
            if (result) {
                sepaWorkflowPhase.perform(rawMessageList, chunkHandlerProperties);
            }
        }
        else if ("WORKFLOW".equals(chunkPhase) ) {
            // A WORKFLOW phase skips settlement and runs only the workflow phase.
            sepaWorkflowPhase.perform(rawMessageList, chunkHandlerProperties);
        }
        else {
            // Any other stored phase value is a usage error and fails the chunk.
            throw new UsageException("SEPA Chunk phase handler didn't go through the proper phases");
        }
    }

    
}
