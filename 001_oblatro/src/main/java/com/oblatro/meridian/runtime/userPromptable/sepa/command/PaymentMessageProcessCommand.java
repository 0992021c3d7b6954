/*
 * Selects batchable payment messages from a single sender and leaves building the SEPA batch to
 * the PACS batch command base. The query binds the profile's source queue and message type, the
 * batchable status, and the profile's service type as network without changing its case. It also
 * binds the sender address taken from params under SENDERADDRESS.
 */
package com.oblatro.meridian.runtime.userPromptable.sepa.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchPacsMessageCommand;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa.SEPATemplateFactory;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;

import java.util.List;
import java.util.Map;

public class PaymentMessageProcessCommand extends BatchPacsMessageCommand {

	public PaymentMessageProcessCommand(GenericDelegate processorService, Map params) {
		super(processorService, params);
            }

	@Override
	public String getBatchSelectSql() {
		// INTRANSIT is selected along with the ids. Arguments must follow the placeholder order,
		// and rows come back ordered by MESSAGEID.
		return "SELECT MESSAGEID, MESSAGESEQUENCEID, INTRANSIT FROM MESSAGES " +
				"WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? AND BATCHMESSAGESTATUS=? AND NETWORK=? AND SENDERADDRESS=? ORDER BY MESSAGEID";
	}

	@Override
	public BatchTemplateFactory getBatchTemplateFactory() {
		return new SEPATemplateFactory();
    }

	@Override
	public List<String> getBatchablePacsMessageIdSequence() {
        final String SENDERADDRESS="SENDERADDRESS";
		final String selectSql = getBatchSelectSql();
		final String batchableMessageQueue = objServiceProfile.getMessageSourceNode();
		final String meridianMessageType = objServiceProfile.getMessageType();
		final String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();
        final String network = objServiceProfile.getServiceType();
        // If params has no SENDERADDRESS, null is bound; in SQL, SENDERADDRESS=NULL matches no
        // row, so nothing is selected.
        final String senderAddress=(String)params.get(SENDERADDRESS);
		Object[] args = new Object[]{batchableMessageQueue, meridianMessageType, batchMessageStatus,
                network,senderAddress};
		return getBatchablePacsMessageIdSequenceList(selectSql, args);
	}
}
