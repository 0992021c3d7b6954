/*
 * Builds Qatch batch message ids and transaction ids from an agent id, the current date as
 * yyyyMMdd and a per-instance sequence number, choosing where the agent id comes from by the
 * document's external message name. For status, cancellation and resolution documents the agent id
 * is found by looking up the stored original message by its batch message id and keeping its
 * message id up to the first dash. Transaction ids go through validateTxId, which tries to bring
 * them down to 35 characters and may overwrite the batchId field, so later ids from the same
 * instance carry the shortened number.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.qatch;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapterFactory;
import com.oblatro.meridian.runtime.userPromptable.helpers.MessageHelper;
import com.oblatro.meridian.runtime.userapi.batchfile.SequencePool;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.dataaccess.QBEBatchMessageId;
import com.oblatro.meridian.userapi.domainobjects.MessageDomainObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class QatchIdGenerator{

    /**
     * Taken once per instance from SequencePool keyed by this class, so every id from one
     * generator carries the same number until validateTxId replaces it.
     */
    private long batchId = SequencePool.getInstance().getNextSequence(QatchIdGenerator.class);
    private static final Logger logger = Logger.getLogger(QatchIdGenerator.class);

    public QatchIdGenerator() {
        super();
    }

    /**
     * For agent AGENT and batchId 42 the result is AGENT-yyyyMMdd-42 with today's date. A message
     * name not listed, or a payment or debit document with no debtor agent, yields the empty
     * string.
     */
    public String getPacsBatchMessageId(PacsDocumentAdapter pacsDocumentAdapter) {

        String qatchBatchMessageId = new String();

        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String todayDate = dateFormat.format(new Date());

        /*
         * [Agent ID]-[Date in yyyyMMdd format]-[internal Sequence ID]
         */
         switch(pacsDocumentAdapter.getMeridianExternalMessageName()) {
             case PAYMENT_01:
             case MPMPAYMENT:
                 String[] debtorAgentArray = pacsDocumentAdapter.getDebtorAgent();
                 if (debtorAgentArray != null && debtorAgentArray.length > 0)
                 {
                     String debtorAgent = debtorAgentArray[0];
                     qatchBatchMessageId = debtorAgent + "-" + todayDate + "-" + batchId;
                 }
                 break;
             case DEBIT_01:
             case MPMDEBIT:
                 String[] creditorAgentArray = pacsDocumentAdapter.getCreditorAgent();
                 String[] debtorAgent1Array = pacsDocumentAdapter.getDebtorAgent();
                 // Debit ids also take the first entry of the debtor agent array.
                 if (debtorAgent1Array != null && debtorAgent1Array.length > 0)
                 {
                     String creditorAgent1 = debtorAgent1Array[0];
                     qatchBatchMessageId = creditorAgent1 + "-" + todayDate + "-" + batchId;
                 }
                 break;
             case STATUS_02:
             case MPMSTATUS:
             case CANCELLATION_01:
             case MPMCANCELLATION:
             case MPMRESOLUTION:
             {
                 //The agent ID is taken from the batch message id of the original message
                 String originalMessageId = pacsDocumentAdapter.getOriginalMessageId();
                 // getAgentId returns null when no stored message matches or the lookup throws.
                 String agentId = getAgentId(originalMessageId);
                 
                 qatchBatchMessageId = agentId + "-" + todayDate + "-" + batchId;
                 break;
             }
         }

        return qatchBatchMessageId;
    }
    /**
     * PAYMENT_01 returns the document's first transaction id unchanged. DEBIT_01 and the status,
     * cancellation and resolution types return agent-yyyyMMdd-batchId-originalTxId. The payment
     * and debit branches need exactly one debtor agent, else the result is empty. Every branch
     * reads the first transaction id, so the document needs at least one. Other names, including
     * MPMPAYMENT and MPMDEBIT, give the empty string, which validateTxId returns as is.
     */
    public String getTransactionId(PacsDocumentAdapter pacsDocumentAdapter) {
        String qatchTxId = new String();
        
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String todayDate = dateFormat.format(new Date());

        /*
         * PACS008: the original transaction id
         * Others:  [Agent ID]-[Date in yyyyMMdd format]-[internal Sequence ID]-[original transaction id]
         */
		 switch(pacsDocumentAdapter.getMeridianExternalMessageName())
         {
             case PAYMENT_01:
                 String[] debtorAgentArray = pacsDocumentAdapter.getDebtorAgent();
                 if (debtorAgentArray != null && debtorAgentArray.length == 1)
                 {
                     String debtorAgent = debtorAgentArray[0];
                     String pacsMessageId =pacsDocumentAdapter.getTransactionId()[0];
                     qatchTxId = pacsMessageId;
                 }
                 break;
             case DEBIT_01:
                 String[] creditorAgentArray = pacsDocumentAdapter.getCreditorAgent();
                 String[] debtorAgent1Array = pacsDocumentAdapter.getDebtorAgent();
                 if (debtorAgent1Array != null && debtorAgent1Array.length == 1)
                 {
                     String pacsMessageId =pacsDocumentAdapter.getTransactionId()[0];
                     String creditorAgent1 = debtorAgent1Array[0];
                     qatchTxId = creditorAgent1 + "-" + todayDate + "-"+batchId +"-" +pacsMessageId;
                 }
                 break;
             case STATUS_02:
             case CANCELLATION_01:
             case MPMRESOLUTION:
             {
                 String originalMessageId = pacsDocumentAdapter.getOriginalMessageId();
                 String agentId = getAgentId(originalMessageId);

                 String pacsMessageId =pacsDocumentAdapter.getTransactionId()[0];
                 qatchTxId = agentId + "-" + todayDate + "-"+batchId+"-"+pacsMessageId;
                 break;
             }
         }
        //Shorten the transaction id if it exceeds 35 characters
        return validateTxId(qatchTxId,pacsDocumentAdapter.getMeridianExternalMessageName());
    }
    /**
     * Ids of 35 characters or fewer pass through unchanged. Longer PAYMENT_01 ids are cut to their
     * first 35 characters. Other ids are split on dashes and need at least four parts. The batch
     * part is shortened by the excess first, and the original transaction id part is shortened by
     * the same excess only if the rebuilt id is still too long. A part no longer than the excess
     * is kept whole.
     */
    public String validateTxId(String txId,PacsUtil.MeridianExternalMessageName pacsMessageType){
        boolean validTxId = true;
        String transactionId = txId;
        int excessLength = 0;
        //1. Check total length of literal part
        if (transactionId.length()>35)
        {
            //exceeds maximum, substring with permissable length
            validTxId = false;
            // Example: agent AGENT (5 characters), an 8-character date, batchId 12345 and a
            // 20-character original id give 5+1+8+1+5+1+20 = 41 characters, so excessLength is 6.
            excessLength = transactionId.length()-35;
        }
        
        if(!validTxId){
            if(pacsMessageType.equals(PacsUtil.MeridianExternalMessageName.PAYMENT_01)){
               //2. since there is just one part in transactionId. Just reduce the maximum allowed length
                transactionId= transactionId.substring(0,35);
            }
            //2. Reduce the length of TransactionID
            else{
                String delimeter = "-";
                String [] txnId= transactionId.split(delimeter);
                String strBatchId = txnId[2];
                // In the example, 12345 has 5 characters, not more than 6, so it is kept; a
                // 9-digit batch part would instead lose its last 6 digits.
                if(strBatchId.length()>excessLength){
                    strBatchId= strBatchId.substring(0, strBatchId.length()-excessLength);
                }
                // Writes the shortened number back into the instance field, so later ids from this
                // generator use it too.
                batchId = Long.valueOf(strBatchId);
                txnId[2]= strBatchId;
                List<String> resultInArray = new ArrayList<String>();
                StringBuffer sbTxnId = new StringBuffer();
                //batch = 0
                if(batchId<=0){
                    // A shortened batch part that parses to zero or less becomes 1.
                    batchId = 1;
                    txnId[2]=String.valueOf(batchId);
                }
                sbTxnId.append(txnId[0]+"-");
                sbTxnId.append(txnId[1]+"-");
                sbTxnId.append(txnId[2]+"-");
                sbTxnId.append(txnId[3]);
                // In the example the rebuilt id is still 41 characters, so the 20-character
                // original id drops to 14 and the result is exactly 35.
                if(sbTxnId.length()>35){
                    String pacsMessageId = txnId[3];
                    if(pacsMessageId.length()>excessLength){
                        txnId[3]= pacsMessageId.substring(0, pacsMessageId.length()-excessLength);
                    }
                    sbTxnId = new StringBuffer();    
                    sbTxnId.append(txnId[0]+"-");
                    sbTxnId.append(txnId[1]+"-");
                    sbTxnId.append(txnId[2]+"-");
                    sbTxnId.append(txnId[3]);
                }
                
                transactionId=sbTxnId.toString();
            }
        }
        logger.debug("transactionId: "+transactionId);
        return transactionId;
    }
    
    /**
     * For the inbound acknowledgements from agents, We need to get the
     * agent id value
     * @param originalMessageId
     * @return
     */
    private String getAgentId(String originalMessageId){
        // Finds stored messages whose batch message id equals originalMessageId and reads the
        // first match from its queue with the key messageId|sequenceId. Its message id is kept up
        // to the first dash, so AGENT-x-7 gives AGENT; an id without a dash is kept whole.
        String agentId = null;

        QBEBatchMessageId qbe = new QBEBatchMessageId();
        qbe.setBatchMessageId(originalMessageId);

        List<MessageDomainObject> messageDomainObjectList = (List) MessageDomainObject.find(qbe);
        if (messageDomainObjectList != null && !messageDomainObjectList.isEmpty())
        {
            MessageDomainObject messageDomainObject = messageDomainObjectList.get(0);

            long messageId = messageDomainObject.getMessageId();
            long sequenceId = messageDomainObject.getMessageSequenceId();

            String key = (messageId + "|" + sequenceId);
            MessageHelper messageHelper = new MessageHelper();
            try
            {
                Message message = messageHelper.browseMessage(messageDomainObject.getQueue(), key);
                PacsMessageAdapter pacsMessageAdapter = PacsMessageAdapterFactory.getPacsMessageAdapter((XmlMessage) message);
                String originalMessageBatchId= pacsMessageAdapter.getMessageId();
				
				if ( originalMessageBatchId.indexOf("-") != -1 )
				{
					agentId = originalMessageBatchId.substring(0, originalMessageBatchId.indexOf("-"));
				}
				else
				{
					agentId = originalMessageBatchId;
				}
            }
            catch(Exception e)
            {
                // The failure is logged and null is returned, the same result as when no stored
                // message matches.
                logger.error("Exception occured while trying to set the Batch Message Id for the message ", e);
            }
        }
        return agentId;
    }
}
