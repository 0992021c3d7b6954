/*
 * Builds a batch from batchable messages tied to one original batch message ID, using the
 * inherited non-payment flow with EgACH templates. Apart from the template factory, only the row
 * selection is changed here: it keeps rows whose TRNO ends in "-RTN". Message loading, promotion
 * and both folder moves are overrides that call the parent unchanged.
 */
package com.oblatro.meridian.runtime.userPromptable.egach.command;

import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.BatchTemplateFactory;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.egach.EgACHTemplateFactory;
import com.oblatro.meridian.userapi.Message;

import java.util.List;
import java.util.Map;

public class CancellationMessageProcessCommand  extends
com.oblatro.meridian.runtime.userPromptable.qatch.command.NonPaymentMessageProcessCommand {
	public CancellationMessageProcessCommand(GenericDelegate processorService,
            Map<String, String> params) {
      super(processorService, params);
    
}
	@Override
	public BatchTemplateFactory getBatchTemplateFactory() {
	      // A fresh EgACH factory per call.
	      return new EgACHTemplateFactory();
	    }
	@Override
	protected List<Message> getPacsMessage(List<String> batchableMessageSequenceList) throws Exception {
		return super.getPacsMessage(batchableMessageSequenceList);
	}
	
	@Override
	public String getBatchSelectSql(){
		// Placeholders in order are queue, message type, batch status, network and original batch
		// message ID. Rows come back sorted by MESSAGEID, and the LIKE pattern keeps only TRNO
		// values ending in "-RTN": "A12-RTN" matches, "A12-RJT" does not.
		return "SELECT MESSAGEID, MESSAGESEQUENCEID, INTRANSIT FROM MESSAGES WHERE QUEUE=? " +
				"AND MERIDIANMESSAGETYPE=? AND BATCHMESSAGESTATUS=? AND NETWORK=? " +
				"AND ORIGINALBATCHMSGID = ? AND TRNO LIKE '%-RTN' ORDER BY MESSAGEID";
	}
	@Override
	protected void promoteMessages(PacsDocumentAdapter pacsDocumentAdapter,
			List<Message> pacsMessageList) throws Exception {
		 // Delegates unchanged, as do the two folder moves below.
		 super.promoteMessages(pacsDocumentAdapter, pacsMessageList);
	}
	@Override
	protected String moveCanonicalBatchToBackOfficeFolder(String currentBatchfilePathName) throws RepositoryCacheException{
		return super.moveCanonicalBatchToBackOfficeFolder(currentBatchfilePathName);
	}
	
	@Override
	protected String moveBatchFileToProcessedFolder(String currentBatchfilePathName)throws RepositoryCacheException{
		return super.moveBatchFileToProcessedFolder(currentBatchfilePathName);
	}
}
