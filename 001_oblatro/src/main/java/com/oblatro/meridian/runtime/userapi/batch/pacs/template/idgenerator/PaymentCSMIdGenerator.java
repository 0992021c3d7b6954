/*
 * Builds clearing ids for credit transfers, where the debtor agent leads each id. The batch
 * message id is agent-date-batchId, and the transaction id appends the document's first
 * transaction id. The batch id needs at least one debtor agent and the transaction id exactly one;
 * otherwise each returns an empty string.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;

import org.apache.log4j.Logger;

public class PaymentCSMIdGenerator extends AbstractCSMIdGenerator {
	
	private static final Logger logger = Logger.getLogger(PaymentCSMIdGenerator.class);
	
	@Override
	public String getBatchMessageId( PacsDocumentAdapter pacsDocumentAdapter ) {
		String batchMessageId = new String();
		/* *********************************************************************
		 * 
		 *  For CSM->QATCH - 
		 * 		Credit transfer : Debtor Agent.
		 * 		Debit/Direct Debit : Creditor Agent.
		 * ********************************************************************* */
		String[] debtorAgentArray = pacsDocumentAdapter.getDebtorAgent();
		logger.debug("PaymentCSMIdGenerator.getBatchMessageId : creditorAgentArray = " + debtorAgentArray );
        // Only the first debtor agent is used, so agent BANKA with batchId 42 gives
        // BANKA-<today>-42.
        if (debtorAgentArray!=null && debtorAgentArray.length>0) {
            String debtorAgent = debtorAgentArray[0];
            logger.debug("PaymentCSMIdGenerator.getBatchMessageId : creditorAgent = " + debtorAgent );
			batchMessageId = debtorAgent + "-" + todayDate + "-"
				+ batchId;
		}
		logger.debug("PaymentCSMIdGenerator.getBatchMessageId : batchMessageId = " + batchMessageId );
		return batchMessageId;
	}

	@Override
	public String getTransactionId( PacsDocumentAdapter pacsDocumentAdapter ) {
		String txId = new String();
        String[] debtorAgentArray = pacsDocumentAdapter.getDebtorAgent();
        logger.debug("PaymentCSMIdGenerator.getTransactionId : creditorAgentArray = " + debtorAgentArray );

        if ( debtorAgentArray != null && debtorAgentArray.length == 1 ){
        	String debtorAgent = debtorAgentArray[0];
        	// Indexing [0] needs at least one transaction id from the adapter.
        	String pacsMessageId = pacsDocumentAdapter.getTransactionId()[0];
        	// A null agent drops the prefix, giving <today>-42-7 for batch 42 and transaction 7.
        	// That three-part id fails the format check but is still returned.
        	if ( debtorAgent == null ){
        		txId =todayDate + "-" + batchId + "-" + pacsMessageId;		
        	}else{ 
        		txId =debtorAgent + "-" + todayDate + "-" + batchId + "-" + pacsMessageId;
        	}
    		// the validation result is not used; the id is returned as built
    		validateTxId( txId, pacsDocumentAdapter.getMeridianExternalMessageName() );

    		logger.debug("PaymentCSMIdGenerator.getTransactionId : Retain the TxId received from the back office : txId='" + txId + "'" );
        }
		return txId;
	}
	

}
