/*
 * Produces SEPA debit identifiers keyed on the creditor agent and checks the shape of a
 * transaction id. Both builders pass the first creditor agent through removeDash and join it with
 * the inherited todayDate and batchId. The batch message id ends in bulkId and the transaction id
 * ends in the adapter's first transaction id. When the creditor agent array cannot be used, each
 * builder returns an empty string, not null.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * ID Generator for SEPA Debit Messages.
 */
public class SEPADebitCSMIdGenerator extends AbstractSEPAIdGenerator {

    private static final Logger logger = Logger.getLogger(SEPADebitCSMIdGenerator.class);

    /**
     * At least four dash-separated fields are required. The INDEX_ constants give the positions of
     * the date, batch file id and message id. Field 0, the agent, and any extra trailing fields
     * are not examined.
     */
    private static final int NO_OF_SUBFIELDS_FOR_TRANSID = 4;
    private static final String DATEFORMAT = "yyyyMMdd";
    private static final int INDEX_DATE = 1;
    private static final int INDEX_BATCHFILEID = 2;
    private static final int INDEX_MSGID = 3;

    @Override
    public String getSEPABatchMessageId( final PacsDocumentAdapter pacsDocumentAdapter ){
        String batchMessageId = new String();
        String[] creditorAgentArray = pacsDocumentAdapter.getCreditorAgent();
        logger.debug("SEPADebitCSMIdGenerator.getBatchMessageId : creditorAgentArray = " + creditorAgentArray );
        // Any non-empty array is accepted and only its first entry is used. A null or empty array
        // leaves the empty string.
        if( creditorAgentArray != null && creditorAgentArray.length > 0 ){
            String creditorAgent = removeDash(creditorAgentArray[0]);
            logger.debug("SEPAPaymentCSMIdGenerator.getBatchMessageId : creditorAgent = " +creditorAgent );
            batchMessageId = creditorAgent + "-" + todayDate + "-" + batchId + "-" + bulkId;
        }
        logger.debug("SEPADebitCSMIdGenerator.getBatchMessageId : batchMessageId = " + batchMessageId);
        return batchMessageId;
    }

    @Override
    public String getSEPATransactionId( final PacsDocumentAdapter pacsDocumentAdapter ){
		String txId = new String();
        String[] creditorAgentArray = pacsDocumentAdapter.getCreditorAgent();
        logger.debug("SEPADebitCSMIdGenerator.getTransactionId : creditorAgentArray = " + creditorAgentArray );

        // Unlike the batch id, exactly one creditor agent is required, so none or several give the
        // empty string. For example, agent A, today date T, batch 17 and message id 42 give
        // "A-T-17-42".
        if( creditorAgentArray != null && creditorAgentArray.length == 1 ){
            String creditorAgent = removeDash(creditorAgentArray[0]);
            String pacsMessageId = removeDash(pacsDocumentAdapter.getTransactionId()[0]);
            // A null agent from removeDash drops the prefix and its dash, giving "T-17-42".
            if (creditorAgent == null) {
                txId = todayDate + "-" + batchId + "-" + pacsMessageId;
            } else {
                txId = creditorAgent + "-" + todayDate + "-" + batchId + "-" + pacsMessageId;
            }
            logger.debug("SEPADebitCSMIdGenerator.getTransactionId : Retain the TxId received from the back office : txId='"+txId+"'");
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
        // Strict parsing turns out-of-range values such as month 13 into a ParseException instead
        // of rolling them into a later date.
        sdf.setLenient(false);
        try{
            sdf.parse(transactionIdSplit[INDEX_DATE]);
        }catch (ParseException e){
            logger.debug("Incorrect date format for transaction id" + id );
            return false;
        }
        
        // isNumeric accepts only digits, so a field with letters or spaces fails the check.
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
