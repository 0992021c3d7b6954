package com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;

import org.apache.log4j.Logger;

/**
 * Generator for status, return, cancellation and similar messages. Its agent id comes from the
 * original message referenced by the document.
 */
public class DefaultCSMIdGenerator extends AbstractCSMIdGenerator {

	private static final Logger logger = Logger.getLogger( DefaultCSMIdGenerator.class );

	/**
	 * Cached after the first lookup and reused for every later call on this instance, even for a
	 * different document. A null result is looked up again on each call.
	 */
	private String agentId;

	@Override
	public String getBatchMessageId(PacsDocumentAdapter pacsDocumentAdapter) {
		
		String batchMessageId = new String();
		
		String originalMessageId = pacsDocumentAdapter.getOriginalMessageId();
		logger.debug( "getBatchMessageId() AgentId = " + agentId );
		
		if( agentId == null ){
			logger.debug( "getBatchMessageId() we are going to get the AgentId" );
			if ( isReturnOrReject() ){
				//for return or reject, agent id is taken from the agents on the original message
				agentId = getAgentIdForReturnOrReject( originalMessageId );
			}else{
				// otherwise agent id is the first part of the original message's batch message id
				agentId = getAgentId( originalMessageId );
			}	
		}
		
		logger.debug( "getBatchMessageId() called getAgentId or getAgentIdForReturnOrReject agentId returned = " + agentId );

		if ( agentId == null ){
			// When no agent is found, the id drops the agent part, for example "20240131-7". That
			// no longer matches the four-field format checked for transaction ids.
			batchMessageId = todayDate + "-" + batchId;
		}else{
			
	        //agent id is cut to at most 12 characters
        	batchMessageId = getMaxlength( agentId ) + "-" + todayDate + "-" + batchId;
		}
		
		return batchMessageId;
	
	}
	/**
	 * Only RETURN and REJECT status types count. A null status type means not a return or reject.
	 */
	private boolean isReturnOrReject(){
		logger.debug( "isReturnOrRject - status type = " + statusType );
		if( statusType != null  ) {
			logger.debug( "isReturnOrReject - status type = " + statusType.name() );
			if ( statusType != null && ( statusType.equals(StatusType.RETURN ) ||
					statusType.equals( StatusType.REJECT) ) ){
				logger.debug( "isReturnOrReject - status type returning status type : " + statusType );
				return true;
			
			}
		}
		return false;
		
	}
	@Override
	public String getTransactionId(PacsDocumentAdapter pacsDocumentAdapter) {
		String txId = new String();

		String originalMessageId = pacsDocumentAdapter.getOriginalMessageId();
		logger.debug( "getTransactionId() AgentId = " + agentId );
		
		if( agentId == null ){
			logger.debug( "getTransactionId() we are going to get the AgentId" );
			if ( isReturnOrReject() ){
				//for return or reject, agent id is taken from the agents on the original message
				agentId = getAgentIdForReturnOrReject( originalMessageId );
			}else{
				// otherwise agent id is the first part of the original message's batch message id
				agentId = getAgentId( originalMessageId );
			}	
		}
		logger.debug( "getTransactionId() called getAgentId or getAgentIdForReturnOrReject agentId returned = " + agentId );
		// Throws if the document has no transaction ids, because only the first element is read.
		String[] pacsMessageIdArray = pacsDocumentAdapter.getTransactionId();
        String pacsMessageId = pacsMessageIdArray[0];
        logger.debug( " pacsmessageid doc adapter  messageid = " + pacsMessageId );
        
		if ( agentId == null ){
			txId =todayDate + "-" + batchId + "-" + pacsMessageId;

		}else{
	        //agent id is cut to at most 12 characters
        	txId =getMaxlength( agentId ) + "-" + todayDate + "-" + batchId + "-" + pacsMessageId;
        	
		
		}

		// The result is discarded, so invalid ids are still returned.
		validateTxId( txId, pacsDocumentAdapter.getMeridianExternalMessageName() );

		return txId;

	}

	
	/**
	 * Truncates to 12 characters. For example, "ABCDEFGHIJKLMNO" becomes "ABCDEFGHIJKL". A null
	 * argument throws.
	 */
	public String getMaxlength(String strId)
	{ 
        if( strId.length()>12 )
        {
            return strId.substring(0, 12);
        }
        
        return strId;
        	        
	}
	
}
