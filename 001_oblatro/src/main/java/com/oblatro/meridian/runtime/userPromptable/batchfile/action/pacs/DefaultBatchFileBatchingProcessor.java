/*
 * Picks the column that groups batchable PACS messages, then runs the shared batching query and
 * calls writeInitiatorCommand once per returned row. Payment and debit types group by sender
 * address, and every other type groups by original batch message id. The ActionProperties object
 * is shared, mutable state: the trno wildcard is cleared, then the distinct field is set before
 * the query, and its value is overwritten for each row. Both distinct settings are reset to empty
 * at the end.
 */
package com.oblatro.meridian.runtime.userPromptable.batchfile.action.pacs;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.ActionProperties;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileActionException;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.BatchFileBatchingProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.action.common.CommonBatchingService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.util.Fields;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("defaultBatchFileBatchingProcessor")
public class DefaultBatchFileBatchingProcessor implements BatchFileBatchingProcessor {

    @Autowired
    private CommonBatchingService commonBatchingService;
    
    /**
     * Batches messages by distinct field (sender address/original batch message id)
     */
    @Override
    public void process(final FileProcessorService processorService,
            final ActionProperties properties) throws BatchFileActionException {

        final ServiceProfileMap.ServiceProfile objServiceProfile = properties.getObjServiceProfile();
        final String messageType = objServiceProfile.getMessageType();
        final PacsUtil.MeridianPacsType meridianPacsType =  PacsUtil.MeridianPacsType.getMerdianPacsType(messageType);
        // An empty wildcard adds no extra condition where the batching SQL inserts it, as in the
        // {1} slot of DefaultBatchFileBatcher's query.
        properties.setTrnoWildcard("");
        
        switch (meridianPacsType) {
        
        // Only these four types group by sender address; any other type falls through to the
        // default.
        case ISO20022_PAYMENT_01:
        case ISO20022_DEBIT_01:
        case ISO20022_MPMPAYMENT:
        case ISO20022_MPMDEBIT:
            
            properties.setDistinctField(Fields.SENDERADDRESS.getName());
            break;
            
        default:
            
            properties.setDistinctField(Fields.ORIGINALBATCHMESSAGEID.getName());
            break;
        }
        
        try {
            processMessages(processorService, properties);
        } catch (RepositoryCacheException e) {
            // Wraps the cache failure so callers only handle BatchFileActionException.
            throw new BatchFileActionException("Error occured while processing batchfile.",e);
        }
        
    }
    
    /**
     * Writes an initiator command for each distinct field value of the batchable pacs messages
     * 
     * @param processorService          the file processor service
     * @param properties                the action properties
     * @throws RepositoryCacheException 
     * @throws BatchFileActionException 
     */
    private void processMessages(final FileProcessorService processorService,
            final ActionProperties properties) throws RepositoryCacheException, BatchFileActionException {

        // The query and its arguments are built from properties, so they depend on the distinct
        // field set just above.
        final String sql = commonBatchingService.getDefaultSqlQuery(properties);
        Object[] args = commonBatchingService.getDefaultSqlArgs(properties);
        final List<Map> batchableMessages = commonBatchingService.getBatchableMessages(processorService, sql, args);
        if (batchableMessages != null && !batchableMessages.isEmpty()) {
            String distinctId;
            for (Map batchableMessagesMap : batchableMessages) {
                // The row is read by the distinct field's column name, so the query must return
                // that column under the same name.
                distinctId = (String) batchableMessagesMap.get(properties.getDistinctField());
                // Each row overwrites the value before the call; rows with values A and B give two
                // calls, the first seeing A and the second B.
                properties.setDistinctFieldValue(distinctId);
                writeInitiatorCommand(processorService, properties);
            }
        }
        // Runs even when no rows were found, so later users of these properties do not inherit the
        // last grouping.
        properties.setDistinctField("");
        properties.setDistinctFieldValue("");
    }

}
