package com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.userapi.csm.statusidentifier.StatusType;

/**
 * Callers set the batch id, and the status type where it matters, before asking for ids, because
 * both are read into the generated values.
 */
public interface ICSMIdGenerator {

	/**
	 * Generates a batch message Id
	 * @param pacsDocumentAdapter
	 * @return message id for the batch
	 */
	public abstract String getBatchMessageId(PacsDocumentAdapter pacsDocumentAdapter);

	/**
	 * Generates a transfer Id
	 * @param pacsDocumentAdapter
	 * @return transactionId for the transfer
	 */
	public abstract String getTransactionId(PacsDocumentAdapter pacsDocumentAdapter);
	
	/**
	 * Sets the batch ID for the message creation process
	 * @param batchId
	 */
	public abstract void setBatchId(long batchId);
	
	public abstract void setStatusType( StatusType statusType );

}
