/*
 * Selects batchable messages whose TRNO ends in "-RJT", one original batch message ID at a time,
 * and runs them through the inherited non-payment flow with EgACH templates.
 */
package com.oblatro.meridian.runtime.userPromptable.egach.command;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.egach.EgACHTemplateFactory;

import java.util.Map;

/**
 * This command creates Reject Canonical batch
 */
public class RejectMessageProcessCommand extends
		com.oblatro.meridian.runtime.userPromptable.qatch.command.NonPaymentMessageProcessCommand {

	public RejectMessageProcessCommand(GenericDelegate processorService,
			Map<String, String> params) {
		super(processorService, params);

	}
	
	@Override
	public BatchTemplateFactory getBatchTemplateFactory() {
		return new EgACHTemplateFactory();

	}

	@Override
	public String getBatchSelectSql(){
		// MessageProcessCommand picks the original batch message IDs using the same "-RJT" filter.
		// Here, the rows for one ID are read in MESSAGEID order.
		return "SELECT MESSAGEID, MESSAGESEQUENCEID, INTRANSIT FROM MESSAGES WHERE QUEUE=? " +
				"AND MERIDIANMESSAGETYPE=? AND BATCHMESSAGESTATUS=? AND NETWORK=? " +
				"AND ORIGINALBATCHMSGID = ? AND TRNO LIKE '%-RJT' ORDER BY MESSAGEID";
	}

	
}
