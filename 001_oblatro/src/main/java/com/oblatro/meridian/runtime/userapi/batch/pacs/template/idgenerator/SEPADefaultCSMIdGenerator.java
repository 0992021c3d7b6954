/*
 * Produces SEPA identifiers whose agent prefix comes from getAgentId on the original message id,
 * not from a debtor or creditor agent field. The agent passes through removeDash and, when it is
 * not null, through trimAgentId. A null agent drops the prefix and its dash. After the inherited
 * todayDate and batchId, the batch message id ends in bulkId and the transaction id ends in the
 * adapter's first transaction id.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SEPADefaultCSMIdGenerator extends AbstractSEPAIdGenerator {
    private static final Logger logger = Logger.getLogger(SEPADefaultCSMIdGenerator.class);

    private static final int NO_OF_SUBFIELDS_FOR_TRANSID = 4;
    private static final String DATEFORMAT = "yyyyMMdd";
    private static final int INDEX_DATE = 1;
    private static final int INDEX_BATCHFILEID = 2;
    private static final int INDEX_MSGID = 3;

    @Override
    public String getSEPABatchMessageId( final PacsDocumentAdapter pacsDocumentAdapter ){
        String batchMessageId = new String();

        String originalMessageId = pacsDocumentAdapter.getOriginalMessageId();
        String agentId = removeDash(getAgentId(originalMessageId));

        // For example, agent A, today date T, batch 17 and bulk 3 give trimAgentId(A) followed by
        // "-T-17-3". A null agent gives "T-17-3".
        if (agentId == null) {
            batchMessageId = todayDate + "-" + batchId + "-" + bulkId;
        } else {
            batchMessageId = trimAgentId(agentId) + "-" + todayDate + "-" + batchId + "-" + bulkId;
        }
        return batchMessageId;
    }

    @Override
    public String getSEPATransactionId( final PacsDocumentAdapter pacsDocumentAdapter ){
        String txId = new String();
        
        String originalMessageId = pacsDocumentAdapter.getOriginalMessageId();
        String agentId = removeDash(getAgentId(originalMessageId));
        // Only the first transaction id is used, so an empty array throws
        // ArrayIndexOutOfBoundsException.
        String pacsMessageId = removeDash(pacsDocumentAdapter.getTransactionId()[0]);
        
        if (agentId == null) {
            txId = todayDate + "-" + batchId + "-" + pacsMessageId;
        } else {
            txId = trimAgentId(agentId) + "-" + todayDate + "-" + batchId + "-" + pacsMessageId;
        }
        return txId;
    }

    @Override
    public boolean checkTransactionIdSubFieldFormat( final String id ){
        String[] transactionIdSplit = id.split("-");
        // Fewer than four dash-separated fields fail at once. Index 0, the agent segment, is never
        // examined.
        if( transactionIdSplit.length < NO_OF_SUBFIELDS_FOR_TRANSID ){
            logger.debug("Incorrect number of sub-fields for transaction id" + id );
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
        // Strict parsing makes a value such as month 13 an error rather than a rolled-over date.
        sdf.setLenient(false);
        try{
            sdf.parse(transactionIdSplit[INDEX_DATE]);
        }catch (ParseException e){
            logger.debug("Incorrect date format for transaction id" + id );
            return false;
        }
        
        // Fields 2 and 3 must be digits only.
        if( !StringUtils.isNumeric(transactionIdSplit[INDEX_BATCHFILEID])){
            logger.debug("BatchFileId is not numeric for transaction id" + id );
            return false;
        }
        if( !StringUtils.isNumeric(transactionIdSplit[INDEX_MSGID])){
            logger.debug("MessageId is not numeric for transaction id" + id );
            return false;
        }
        return true;
    }
}
