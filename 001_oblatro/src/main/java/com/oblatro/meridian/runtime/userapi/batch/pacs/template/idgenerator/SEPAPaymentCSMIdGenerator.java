/*
 * Produces SEPA payment identifiers keyed on the debtor agent and checks the shape of a
 * transaction id. The first debtor agent, after removeDash, leads both ids, followed by the
 * inherited todayDate and batchId. The batch message id then takes bulkId, and the transaction id
 * takes the adapter's first transaction id. An unusable debtor agent array makes either builder
 * return an empty string, not null.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * ID Generator for SEPA Payment Messages.
 */
public class SEPAPaymentCSMIdGenerator extends AbstractSEPAIdGenerator {

    private static final Logger logger = Logger.getLogger(SEPAPaymentCSMIdGenerator.class);

    /**
     * These constants set the minimum field count for a transaction id and the positions of its
     * date, batch file id and message id. Field 0 holds the agent and is left unchecked.
     */
    private static final int NO_OF_SUBFIELDS_FOR_TRANSID = 4;
    private static final String DATEFORMAT = "yyyyMMdd";
    private static final int INDEX_DATE = 1;
    private static final int INDEX_BATCHFILEID = 2;
    private static final int INDEX_MSGID = 3;

    @Override
    public String getSEPABatchMessageId( final PacsDocumentAdapter pacsDocumentAdapter ){
        String batchMessageId = new String();
        String[] debtorAgentArray = pacsDocumentAdapter.getDebtorAgent();
        logger.debug("SEPAPaymentCSMIdGenerator.getBatchMessageId : debtorAgentArray = " + debtorAgentArray );
        // Any non-empty array works, but only the first debtor agent counts, and null or empty
        // leaves the empty string. For example, agent A, today date T, batch 17 and bulk 3 give
        // "A-T-17-3".
        if( debtorAgentArray != null && debtorAgentArray.length > 0 ){
            String debtorAgent = removeDash(debtorAgentArray[0]);
            logger.debug("SEPAPaymentCSMIdGenerator.getBatchMessageId : debtorAgent = " +debtorAgent );
            batchMessageId = debtorAgent + "-" + todayDate + "-" + batchId + "-" + bulkId;
        }
        logger.debug("SEPAPaymentCSMIdGenerator.getBatchMessageId : batchMessageId = " + batchMessageId);
        return batchMessageId;
    }

    @Override
    public String getSEPATransactionId( final PacsDocumentAdapter pacsDocumentAdapter ){
        String txId = new String();
        String[] debtorAgentArray = pacsDocumentAdapter.getDebtorAgent();
        logger.debug("SEPAPaymentCSMIdGenerator.getTransactionId : debtorAgentArray = " + debtorAgentArray );

        // The transaction id needs exactly one debtor agent, so zero or several return the empty
        // string.
        if( debtorAgentArray != null && debtorAgentArray.length == 1 ){
            String debtorAgent = removeDash(debtorAgentArray[0]);          
            String pacsMessageId = removeDash(pacsDocumentAdapter.getTransactionId()[0]);
            // A null agent from removeDash drops the prefix and its dash, giving for example
            // "T-17-42" instead of "A-T-17-42".
            if (debtorAgent == null) {
                txId = todayDate + "-" + batchId + "-" + pacsMessageId;
            } else {
                txId = debtorAgent + "-" + todayDate + "-" + batchId + "-" + pacsMessageId;
            }
            logger.debug("SEPAPaymentCSMIdGenerator.getTransactionId : Retain the TxId received from the back office : txId='"+txId+"'");
        }
        return txId;
    }

    @Override
    public boolean checkTransactionIdSubFieldFormat( final String id ){
        String[] transactionIdSplit = id.split("-");
        if( transactionIdSplit.length < NO_OF_SUBFIELDS_FOR_TRANSID ){
            logger.debug("Incorrect number of sub-fields for transaction id" + id );
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
        // Strict parsing makes a value such as day 32 a ParseException instead of a date in the
        // next month.
        sdf.setLenient(false);
        try{
            sdf.parse(transactionIdSplit[INDEX_DATE]);
        }catch (ParseException e){
            logger.debug("Incorrect date format for transaction id" + id );
            return false;
        }
        
        // Fields 2 and 3 must be digits only.
        if( !StringUtils.isNumeric(transactionIdSplit[INDEX_BATCHFILEID])){
            logger.debug("BatchFileId is not numeric for transaction id" + id);
            return false;
        }
        if( !StringUtils.isNumeric(transactionIdSplit[INDEX_MSGID])){
            logger.debug("MessageId is not numeric for transaction id" + id);
            return false;
        }
        return true;
    }

}
