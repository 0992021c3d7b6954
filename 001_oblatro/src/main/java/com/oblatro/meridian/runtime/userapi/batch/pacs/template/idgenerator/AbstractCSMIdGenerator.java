/*
 * Builds and checks the identifiers that batch code hands to a clearing system. Subclasses
 * assemble batch message ids and transaction ids from an agent, todayDate and batchId, and this
 * base class holds that shared state and the helpers. Callers must set batchId, and statusType
 * where it matters, before asking for ids, because subclasses read both fields while building
 * them. validateTxId applies a 35-character limit and then the dash-separated layout check.
 * getAgentId and getAgentIdForReturnOrReject look up an earlier message by its batch message id,
 * browse it from its queue and take an agent from it, returning null whenever that yields nothing.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userPromptable.helpers.MessageHelper;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

abstract class AbstractCSMIdGenerator implements ICSMIdGenerator {

	private static final Logger logger = Logger.getLogger(AbstractCSMIdGenerator.class);

	/**
     * batchId is the id of the current batch, set through {@link #setBatchId(long)}.
     */
	protected long batchId;
	
	/**
	 * Holds the creation date as yyyyMMdd and is set once in the constructor, so every id from one
	 * instance carries the same date even if calls go on past midnight.
	 */
	protected String todayDate;
	
	private static final String DATEFORMAT = "yyyyMMdd";
    // position of the batchMessage Id
    private static final int BATCHMSGID = 2;
    // position of message ID
    private static final int MSGID = 3;
    private static final int DATE = 1;
    private static final int NO_OF_SUBFIELDS = 3;
    private static final int NO_OF_SUBFIELDS_FOR_TRANSID = 3;

    private static final int NO_OF_SUBFIELDS_FOR_BATCHID = 2;

    private DateFormat dateFormat = new SimpleDateFormat(DATEFORMAT);
    
    /**
     * Stays null until setStatusType is called; subclasses read it to choose how the agent id is
     * looked up.
     */
    protected StatusType statusType;

	public AbstractCSMIdGenerator() {
		super();
		//set today's date in yyyyMMdd format
        todayDate = dateFormat.format(new Date());
	}

	public void setBatchId(long batchId) {
		this.batchId = batchId;
	}
	
	public void setStatusType(StatusType statusType) {
		logger.debug( "Setting status type = " + statusType ) ;
		this.statusType = statusType;
	}

	public abstract String getBatchMessageId(PacsDocumentAdapter pacsDocumentAdapter);

	public abstract String getTransactionId(PacsDocumentAdapter pacsDocumentAdapter);
	
    /**
     * Splits on every dash and needs at least four parts: part 1 must parse strictly as yyyyMMdd,
     * and parts 2 and 3 must be all digits, while part 0 and any extra parts are not examined. For
     * example AGENT-<eight-digit date>-42-7 passes, but an id built without an agent, such as
     * <date>-42-7, has only three parts and fails. An agent that contains its own dash shifts the
     * date into a later part. Each failure is logged at debug level and returns false.
     */
    public boolean checkTransactionIdSubFieldFormat( String id )
    {
        String[] transactionIdSplit = id.split( "-" );
        // the sub-fields up to the message id (index 3) must be present
        if( transactionIdSplit.length<4 ){

            logger.debug( "Incorrect number of sub-fields for transaction id" + id );
            return false;
        }

        SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMdd" );
        // Non-lenient parsing rejects out-of-range values such as month 13 instead of rolling them
        // into the next year.
        sdf.setLenient( false );
        try{
            sdf.parse( transactionIdSplit[1] );
        }
        catch( ParseException e ){

            logger.debug( "Incorrect date format for transaction id" + id );
            return false;
        }

        if( !StringUtils.isNumeric( transactionIdSplit[2] ) ){

            logger.debug( "BatchMsgId is not numeric for transaction id" + id );
            return false;
        }

        if( !StringUtils.isNumeric( transactionIdSplit[3] ) ){

            logger.debug( "MsgId is not numeric for transaction id" + id );
            return false;
        }
        return true;
    }
    
    /**
     * Returns false at once for an id over 35 characters, so a 36-character id is never split.
     * Otherwise it returns the result of the sub-field format check. A null id throws
     * NullPointerException on the length call.
     */
    protected boolean validateTxId(String txId, PacsUtil.MeridianExternalMessageName pacsMessageType ){

        boolean validTxId=true;
        String transactionId = txId;
        int excessLength=0;
        // an id longer than 35 characters is invalid
        if( transactionId.length()>35 ){
            validTxId = false;
            excessLength = transactionId.length()-35;      
        }
        else{       	
            // go for format checking now that length is validated
            validTxId = checkTransactionIdSubFieldFormat(transactionId);
         }
        return validTxId;
    }
	/**
	 * Finds the stored message whose batch message id equals originalMessageId, takes the first
	 * match and browses it from its queue. The agent is the text before the first dash of that
	 * message's id, so BANKA-<date>-42 gives BANKA, and an id with no dash is used whole. Returns
	 * null when nothing matches or when browsing or adapting throws; the exception is logged, not
	 * rethrown.
	 */
	protected String getAgentId( String originalMessageId ){

		String agentId = null;

		QBEBatchMessageId qbe = new QBEBatchMessageId();
		qbe.setBatchMessageId( originalMessageId );
		List<MessageDomainObject> messageDomainObjectList = (List<MessageDomainObject>) MessageDomainObject.find( qbe );

		if( messageDomainObjectList != null && !messageDomainObjectList.isEmpty() ){
			//there will only be 1 
			MessageDomainObject messageDomainObject = messageDomainObjectList.get( 0 );
			
			long messageId = messageDomainObject.getMessageId();
			long sequenceId =  messageDomainObject.getMessageSequenceId();
			// The browse key joins the two numbers with a pipe, so message 10 with sequence 3
			// gives 10|3.
			String key = messageId + "|" + sequenceId;

			MessageHelper messageHelper = new MessageHelper();
			try{
				Message message = messageHelper.browseMessage( messageDomainObject.getQueue(), key );
				// The cast expects an XmlMessage; a ClassCastException here is caught below and
				// leaves agentId null.
				PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter( (XmlMessage) message ); 
				String originalMessageBatchId = pacsMessageAdapter.getMessageId();
				// if constructed batch message id ( ORG-DATE-BATCH ) then agent id is first portion, if not use the whole id as the agent id
				if ( originalMessageBatchId.indexOf("-") != -1 ){ 
					agentId = originalMessageBatchId.substring( 0, originalMessageBatchId.indexOf("-") );
				} else {
					agentId = originalMessageBatchId;
				}
				

			}catch( Exception e ){
				logger.error( "Exception occured while trying to set the Batch Message Id for the message ", e);
			}
		}

		return agentId;
	}
	/**
	 * Uses the same lookup and browse as getAgentId, but takes the agent from the parties of the
	 * original message. For an original debit (MPMDEBIT or DEBIT_01) it is the first debtor agent,
	 * and for an original payment (PAYMENT_01 or MPMPAYMENT) it is the first creditor agent. Any
	 * other type, an empty agent array, no match or a caught exception returns null.
	 */
	protected String getAgentIdForReturnOrReject( String originalMessageId ){

		String agentId = null;

		QBEBatchMessageId qbe = new QBEBatchMessageId();
		qbe.setBatchMessageId( originalMessageId );
		List<MessageDomainObject> messageDomainObjectList = (List<MessageDomainObject>) MessageDomainObject.find( qbe );
		
		logger.debug( " in getAgentIdForReturnOrReject() about to check if we found the origina lmsg for this return");
		if( messageDomainObjectList != null && !messageDomainObjectList.isEmpty() ){
			//there will only be 1 
			MessageDomainObject messageDomainObject = messageDomainObjectList.get( 0 );
			
			long messageId = messageDomainObject.getMessageId();
			long sequenceId =  messageDomainObject.getMessageSequenceId();
			String key = messageId + "|" + sequenceId;

			MessageHelper messageHelper = new MessageHelper();
			try{
				Message message = messageHelper.browseMessage( messageDomainObject.getQueue(), key );
				PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter( (XmlMessage) message ); 
				
				PacsUtil.MeridianExternalMessageName externalMsgName = pacsMessageAdapter.getMeridianExternalMessageName();
				logger.debug( " in getAgentIdForReturnOrReject() the external msg name of the underlying original msg is = " + externalMsgName );
				// Types are compared by their getType() value; a null message name makes getType()
				// throw, and the catch below turns that into a null result.
				if ( externalMsgName.getType().equals( PacsUtil.MeridianExternalMessageName.MPMDEBIT.getType() ) ||
						externalMsgName.getType().equals( PacsUtil.MeridianExternalMessageName.DEBIT_01.getType() )){
					logger.debug( " in getAgentIdForReturnOrReject() we are in debit block");
					String[] debtorAgentArray = pacsMessageAdapter.getDebtorAgent();
					logger.debug( " in getAgentIdForReturnOrReject() we are in debit block debtorAgentArray = " + debtorAgentArray );
					if ( debtorAgentArray!=null && debtorAgentArray.length>0 ){
						String debtorAgent = debtorAgentArray[0];
						logger.debug( " in getAgentIdForReturnOrReject() we got debtor agent = " + debtorAgent );
						agentId = debtorAgent;
					}
				}else if ( externalMsgName.getType().equals( PacsUtil.MeridianExternalMessageName.PAYMENT_01.getType() ) ||
						externalMsgName.getType().equals( PacsUtil.MeridianExternalMessageName.MPMPAYMENT.getType() )){
					logger.debug( " in getAgentIdForReturnOrReject() we are in payment block");
					String[] creditorAgentArray = pacsMessageAdapter.getCreditorAgent();
					logger.debug( " in getAgentIdForReturnOrReject() we are in payment block creditorAgentArray = " + creditorAgentArray );
					if ( creditorAgentArray!=null && creditorAgentArray.length>0 ){
						String creditorAgent = creditorAgentArray[0];
						logger.debug( " in getAgentIdForReturnOrReject() we got creditor agent = " + creditorAgent );
						agentId = creditorAgent;
					}
					
				}
				else{
					logger.debug( " in getAgentIdForReturnOrReject() original msg is neither payment or debit" );
				}

			}catch( Exception e ){
				logger.error( "Exception occured while trying to set the Batch Message Id for the message ", e);
			}
		}

		return agentId;
	}

}
