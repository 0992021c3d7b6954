package com.oblatro.meridian.runtime.userPromptable.canonical.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.command.pacs.BatchPacsMessageCommand;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.canonical.CanonicalTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batchfile.BatchMessageStatus;
import com.oblatro.meridian.util.Fields;

import java.util.List;
import java.util.Map;

/**
 * Batches the non-payment messages of one original batch, whose id arrives in the params set by
 * MessageProcessCommand.
 */
public class NonPaymentMessageProcessCommand extends BatchPacsMessageCommand {

	
	public NonPaymentMessageProcessCommand(GenericDelegate processorService,
			Map<String, String> params) {
		super(processorService, params);
	}

	@Override
	public BatchTemplateFactory getBatchTemplateFactory() {
		return new CanonicalTemplateFactory();
	}

	@Override
	public String getBatchSelectSql() {
		StringBuilder builder = new StringBuilder();

		builder.append("SELECT MESSAGEID, MESSAGESEQUENCEID, INTRANSIT ");
		builder.append("FROM MESSAGES ");
		// The five placeholders are bound in the order given by getBatchablePacsMessageIdSequence;
		// reordering either side mismatches the bindings.
		builder.append("WHERE QUEUE=? AND MERIDIANMESSAGETYPE=? AND BATCHMESSAGESTATUS=? AND UPPER(NETWORK)=? AND ORIGINALBATCHMSGID = ? ");
		// Ordering by MESSAGEID keeps the batch sequence stable between runs.
		builder.append("ORDER BY MESSAGEID");

		return builder.toString();
	}
	
	@Override
	public List<String> getBatchablePacsMessageIdSequence() {

		String selectSql = getBatchSelectSql();

		String batchableMessageQueue = objServiceProfile.getMessageSourceNode();

		String meridianMessageType = objServiceProfile.getMessageType();

		String batchMessageStatus = BatchMessageStatus.BATCHABLE.toString();

		String network = objServiceProfile.getServiceType().toUpperCase();
		
		// A null id here matches no rows, because SQL equality with NULL is never true.
		String originalMessageId = (String)params.get(Fields.ORIGINALBATCHMESSAGEID.getName());

		Object args[] = { batchableMessageQueue, meridianMessageType,
				batchMessageStatus, network, originalMessageId };

		return getBatchablePacsMessageIdSequenceList(selectSql, args);
	}

}
