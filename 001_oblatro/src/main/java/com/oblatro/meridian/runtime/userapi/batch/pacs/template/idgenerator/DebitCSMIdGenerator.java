/*
 * Builds clearing ids for debit and direct-debit documents, where the creditor agent leads each
 * id. Both ids join the first creditor agent, the construction-time date and batchId with dashes,
 * and the transaction id also appends the document's first transaction id.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;

import org.apache.log4j.Logger;

class DebitCSMIdGenerator extends AbstractCSMIdGenerator {
	
	private static final Logger logger = Logger.getLogger(DebitCSMIdGenerator.class);

	@Override
	public String getBatchMessageId(PacsDocumentAdapter pacsDocumentAdapter) {

		String batchMessageId = new String();
		
		/* *********************************************************************
		 * 
		 *  For CSM->QATCH - 
		 * 		Credit transfer : Debtor Agent.
		 * 		Debit/Direct Debit : Creditor Agent.
		 * ********************************************************************* */
		
		pacsDocumentAdapter.getCreditorAgent();
		
        String[] creditorAgentArray = pacsDocumentAdapter.getCreditorAgent();
        
        logger.debug("DebitCSMIdGenerator.getBatchMessageId : creditorAgentArray = " + creditorAgentArray );
        
        // With no creditor agent the batch message id stays empty; otherwise agent BANKA and batch
        // 42 give BANKA-<today>-42.
        if (creditorAgentArray!=null && creditorAgentArray.length>0) {
            String creditorAgent1 = creditorAgentArray[0];
            batchMessageId = creditorAgent1 + "-" + todayDate + "-" + batchId;
        }

		return batchMessageId;
	}

	@Override
	public String getTransactionId(PacsDocumentAdapter pacsDocumentAdapter) {

		String qatchTxId = new String();
	
		/* *********************************************************************
		 * 
		 *  For CSM->QATCH - 
		 * 		Credit transfer : Debtor Agent.
		 * 		Debit/Direct Debit : Creditor Agent.
		 * ********************************************************************* */
		
		pacsDocumentAdapter.getCreditorAgent();
		
        String[] creditorAgentArray = pacsDocumentAdapter.getCreditorAgent();

		// an id is only built when there is exactly one creditor agent
        if ( creditorAgentArray != null && creditorAgentArray.length == 1 ){
        	// Indexing [0] needs the adapter to return at least one transaction id, or it throws.
        	String pacsMessageId = pacsDocumentAdapter.getTransactionId()[0];
        	
        	String creditorAgent1 = creditorAgentArray[0];
        	
        	qatchTxId = creditorAgent1 + "-" + todayDate + "-" + batchId + "-" + pacsMessageId;
        	
        }
        // The check's outcome shows only in debug logging, and the id is returned either way. That
        // includes the empty string returned when the creditor agent count is not one.
        validateTxId( qatchTxId, pacsDocumentAdapter.getMeridianExternalMessageName() );

		return qatchTxId;
	}

}
