/*
 * Groups outgoing EGACH messages into batch files. process maps the service profile's message type
 * to a pacs type. It sets on the shared ActionProperties the column that separates batches and,
 * for status messages, an extra TRNO filter. processMessages then queries the batchable messages
 * and writes one initiator command per returned row, clearing the distinct field and value at the
 * end.
 */
package com.oblatro.fbpm.egach.userPromptable.batchfile.action;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatchingProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonBatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.util.Fields;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("egachBatchFileBatchingProcessor")
/**
 * 
 * EGACH implementation of Batch File Batching Processor.
 * 
 */
public class EgachBatchFileBatchingProcessor implements BatchFileBatchingProcessor {

    /**
     * These SQL fragments are stored as the TRNO wildcard and limit status batching to TRNO values
     * ending in -RTN or -RJT.
     */
    private static final String TRNO_RTN = "AND TRNO LIKE '%-RTN'";
    private static final String TRNO_RJT = "AND TRNO LIKE '%-RJT'";

    @Autowired
    private CommonBatchingService commonBatchingService;

    @Override
    public void process(FileProcessorService processorService, ActionProperties properties)
            throws BatchFileActionException {
        ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();

        final String messageType = objServiceProfile.getMessageType();
        final String pseudoMessageType = objServiceProfile.getPseudoMessageType();

        final PacsUtil.MeridianPacsType meridianPacsType = PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);

        // Default the TrnoWildcard
        properties.setTrnoWildcard("");

        // The pacs type decides the grouping column: payments and debits group by sender address,
        // while status and cancellation messages group by original batch message id.
        switch (meridianPacsType) {
        case ISO20022_PAYMENT_01:
        case ISO20022_DEBIT_01:
        case ISO20022_MPMPAYMENT:
        case ISO20022_MPMDEBIT:
            properties.setDistinctField(Fields.SENDERADDRESS.getName());
            break;
        case ISO20022_MPMSTATUS:
        case ISO20022_STATUS_02:
            // Return status messages get the -RTN filter, reject ones get -RJT, and a blank or
            // other pseudo type keeps the empty wildcard. All three cases group by original batch
            // message id.
            if (!Text.isBlank(pseudoMessageType)
                    && pseudoMessageType.equalsIgnoreCase(StatusType.RETURN.getType())) {
                properties.setTrnoWildcard(TRNO_RTN);
                properties.setDistinctField(Fields.ORIGINALBATCHMESSAGEID.getName());
            } else {
                if (!Text.isBlank(pseudoMessageType)
                        && pseudoMessageType.equalsIgnoreCase(StatusType.REJECT.getType())) {
                    properties.setTrnoWildcard(TRNO_RJT);
                }
                properties.setDistinctField(Fields.ORIGINALBATCHMESSAGEID.getName());
            }
            break;
        case ISO20022_MPMCANCELLATION:
        case ISO20022_CANCELLATION_01:
            properties.setDistinctField(Fields.ORIGINALBATCHMESSAGEID.getName());
            break;
        // Other types set no distinct field and keep whatever value the properties already hold.
        default:
            break;
        }

        // Only cache failures are wrapped here; a BatchFileActionException from processMessages
        // passes through unchanged.
        try {
            processMessages(processorService, properties);
        } catch (RepositoryCacheException e) {
            throw new BatchFileActionException("Error occured while processing batchfile.", e);
        }
    }

    private void processMessages(FileProcessorService processorService, ActionProperties properties)
            throws RepositoryCacheException, BatchFileActionException {
        // Both the query and its arguments come from the common service, built from the properties
        // prepared in process.
        String sql = commonBatchingService.getDefaultSqlQuery(properties);

        Object[] args = commonBatchingService.getDefaultSqlArgs(properties);

        List<Map> batchableMessages = commonBatchingService.getBatchableMessages(processorService, sql, args);
        // A null or empty result writes no commands but still reaches the reset below.
        if (batchableMessages != null && !batchableMessages.isEmpty()) {
            for (Map batchableMessagesMap : batchableMessages) {
                // Each row yields one command. For example, rows with sender addresses A, B and C
                // set the value to A, B and C in turn and write three commands. A row without the
                // column sets the value to null.
                String distinctId = (String) batchableMessagesMap.get(properties.getDistinctField());
                properties.setDistinctFieldValue(distinctId);
                writeInitiatorCommand(processorService, properties);
            }
        }

        // reset
        properties.setDistinctField("");
        // This runs only when nothing above throws; after a failure the distinct field and value
        // stay set.
        properties.setDistinctFieldValue("");
    }
}
