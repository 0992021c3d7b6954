package com.oblatro.meridian.runtime.userPromptable.canonical.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchPacsMessageCommand;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.canonical.CanonicalTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;

import java.util.List;
import java.util.Map;

/**
 * Batches the payment messages of one sender, whose address arrives in the params set by
 * MessageProcessCommand.
 */
public class PaymentMessageProcessCommand extends BatchPacsMessageCommand {

	public PaymentMessageProcessCommand(GenericDelegate processorService, Map params) {
		super(processorService, params);
	}

	@Override
	public String getBatchSelectSql() {
		StringBuilder builder = new StringBuilder();

		builder.append("SELECT MESSAGEID, MESSAGESEQUENCEID, INTRANSIT ");
		builder.append("FROM MESSAGES ");
		// The placeholder order must match the args array built in
		// getBatchablePacsMessageIdSequence.
		builder.append("WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? AND BATCHMESSAGESTATUS=? AND UPPER(NETWORK)=? AND SENDERADDRESS=? ");
		builder.append("ORDER BY MESSAGEID");

		return builder.toString();
	}

	@Override
	public BatchTemplateFactory getBatchTemplateFactory() {
		return new CanonicalTemplateFactory();
	}

	@Override
	public List<String> getBatchablePacsMessageIdSequence() {
		/************ Constant **********************/
		final String SENDERADDRESS = "SENDERADDRESS";

		String selectSql = getBatchSelectSql();

		String batchableMessageQueue = objServiceProfile.getMessageSourceNode();

		String meridianMessageType = objServiceProfile.getMessageType();

		String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();

		String network = objServiceProfile.getServiceType().toUpperCase();

		// A missing sender address binds NULL, so the query returns no messages.
		String senderAddress = (String)params.get(SENDERADDRESS);

		Object args[] = { batchableMessageQueue, meridianMessageType,
				batchMessageStatus, network, senderAddress };

		return getBatchablePacsMessageIdSequenceList(selectSql, args);
	}
	

}
