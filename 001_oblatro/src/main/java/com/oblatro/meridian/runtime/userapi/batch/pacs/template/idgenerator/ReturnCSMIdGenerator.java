/*
 * Builds the transaction id for a status message. The group status decides how the agent id is
 * found: "RTRN" uses getAgentIdForReturnOrReject and any other status uses getAgentId, both keyed
 * by the original message id. The agent, the inherited todayDate and batchId, and the adapter's
 * first transaction id are then joined with dashes. The finished id goes through validateTxId
 * before it is returned.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.MPMStatusPacsMessageAdapter;

import org.apache.log4j.Logger;

public class ReturnCSMIdGenerator extends DefaultCSMIdGenerator
{
    private static final Logger logger = Logger.getLogger(ReturnCSMIdGenerator.class);
    
	@Override
	public String getTransactionId(PacsDocumentAdapter pacsDocumentAdapter)
	{
		String txId = new String();
		String originalMessageId = pacsDocumentAdapter.getOriginalMessageId();
		PacsUtil.MeridianExternalMessageName externalMsgName = pacsDocumentAdapter.getMeridianExternalMessageName();
		
        String agentId = null;
        logger.debug("externalMsgName.getType() = " + externalMsgName.getType());
        // The adapter must be an MPMStatusPacsMessageAdapter, or this cast throws
        // ClassCastException before any id is built.
        String windowId = ((MPMStatusPacsMessageAdapter)pacsDocumentAdapter).getWindowId();
        logger.debug("window id = "+windowId);
        //using this value we are going to decide the value of agent id while getting the transaction id
        String groupStatus = pacsDocumentAdapter.getGroupStatus();
        logger.debug("group status = "+groupStatus);
        // The match is case-sensitive, and a null group status throws NullPointerException here.
        if(groupStatus.equals("RTRN"))
        {
            // a return: take the agent id of the returned or rejected message
            logger.debug("we are going to get AgentId for a return");
            agentId = getAgentIdForReturnOrReject(originalMessageId);
        }        
        else
        {
            // we are going for a debit or credit
            logger.debug("we are going to get the AgentId");
		    agentId = getAgentId(originalMessageId);
        }
		// Only the first entry is used, so an empty array throws ArrayIndexOutOfBoundsException.
		String pacsMessageId[] = pacsDocumentAdapter.getTransactionId();	
			logger.debug(" return csmidgenerator pacsmessageid doc adapter  messageid = "+pacsMessageId[0]);
			// With no agent the prefix and its dash are dropped. Today date T, batch 17 and
			// message id 42 give "T-17-42". With agent A, getMaxlength(A) is placed in front.
			if(agentId == null){
				txId = todayDate + "-" + batchId + "-" + pacsMessageId[0];
			} else {
			    txId = getMaxlength(agentId) + "-" + todayDate + "-" + batchId + "-" + pacsMessageId[0];
			}
		validateTxId(txId, pacsDocumentAdapter.getMeridianExternalMessageName());
		return txId;
	}
}
