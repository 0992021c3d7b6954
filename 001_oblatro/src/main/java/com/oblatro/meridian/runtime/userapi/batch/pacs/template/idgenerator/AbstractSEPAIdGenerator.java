/*
 * Adds a SEPA layer over the base generator. Subclasses supply raw ids through
 * getSEPABatchMessageId and getSEPATransactionId and must implement the format check. This class
 * cuts both ids to MAX_ID_LENGTH and rejects transaction ids that fail the check. It also offers
 * helpers to cut agent ids to MAX_AGENT_ID_LENGTH and strip dashes, and it only stores and returns
 * bulkId.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;

import org.apache.log4j.Logger;

public abstract class AbstractSEPAIdGenerator extends AbstractCSMIdGenerator {

	private static final Logger logger = Logger.getLogger(AbstractSEPAIdGenerator.class);

	/**
	 * Used by both trimming and validation, so an id trimmed here always passes the length branch
	 * of validateTransactionId.
	 */
	public int MAX_ID_LENGTH = 35;
	
	public int MAX_AGENT_ID_LENGTH = 12;
	/**
	 * bulkId is the id by which messages are correlated
	 */
	protected long bulkId;
	
	/**
	 * @return the bulkId
	 */
	public long getBulkId() {
		return bulkId;
	}

	/**
	 * @param bulkId the bulkId to set
	 */
	public void setBulkId(long bulkId) {
		this.bulkId = bulkId;
	}

	public abstract String getSEPABatchMessageId(PacsDocumentAdapter pacsDocumentAdapter);

	public abstract String getSEPATransactionId(PacsDocumentAdapter pacsDocumentAdapter);
	
    /**
     * Redeclared abstract, so each SEPA subclass must supply its own layout check instead of
     * inheriting the base four-part one.
     */
    @Override
	public abstract boolean checkTransactionIdSubFieldFormat( String id );


	@Override
	public String getBatchMessageId( PacsDocumentAdapter pacsDocumentAdapter ){
		
		String sepaBatchMessageId = getSEPABatchMessageId( pacsDocumentAdapter );
		// A longer id is cut to its first MAX_ID_LENGTH characters; null passes through, and no
		// format check is made on batch ids.
		if ( sepaBatchMessageId!=null && sepaBatchMessageId.length() > MAX_ID_LENGTH ){
			sepaBatchMessageId = sepaBatchMessageId.substring( 0, MAX_ID_LENGTH );
		}
		return sepaBatchMessageId;
	}
	

	@Override
	public String getTransactionId( PacsDocumentAdapter pacsDocumentAdapter ){
		String sepaTransactionId = getSEPATransactionId( pacsDocumentAdapter );
		// Because trimming comes first, the length check below cannot fail and validity rests on
		// the sub-field format alone. A null id reaches length() and throws NullPointerException.
		sepaTransactionId = trimToMaxId( sepaTransactionId );
		// validation is done for transaction ID only
		if ( validateTransactionId( sepaTransactionId, pacsDocumentAdapter.getMeridianExternalMessageName() ) )
		{
			return sepaTransactionId;			
		}
		else
		{
			// Unlike the base generators, an invalid id here stops generation with an exception
			// instead of being returned.
			throw new IllegalStateException( "Invalid format for transactionId '" + sepaTransactionId + "'" );
		}
	}
	private String trimToMaxId( String id ){
		
		String trimmedId = id;
		if ( id!=null && id.length() > MAX_ID_LENGTH ){
			trimmedId = id.substring( 0, MAX_ID_LENGTH );
		}
		return trimmedId;

	}
	protected String trimAgentId( String agentId ){
		
		if ( agentId == null ){
			return null;
		}
		if ( agentId.length() > MAX_AGENT_ID_LENGTH ){
			return agentId.substring( 0, MAX_AGENT_ID_LENGTH );
		}
		return agentId;

	}


    protected boolean validateTransactionId(String transactionId, PacsUtil.MeridianExternalMessageName pacsMessageType ){

        boolean validTxId=true;  
        // an id longer than MAX_ID_LENGTH is invalid
        if( transactionId.length()>MAX_ID_LENGTH ){
            validTxId = false;
            logger.debug( "AbstractSEPAIdGenerator.validateTransactionId : length of id '" + transactionId + "' is greater than " + MAX_ID_LENGTH );
        }
        else{       	
            // go for format checking now that length is validated
            validTxId = checkTransactionIdSubFieldFormat(transactionId);
         }
        return validTxId;
    }
    
    /**
     * Drops every dash, so AB-12-C becomes AB12C; null stays null.
     */
    protected String removeDash( String inputString ){
		if ( inputString== null){
			return null;
		}
		else{
			return inputString.replace("-", "");
		}
	}

	
	
}
