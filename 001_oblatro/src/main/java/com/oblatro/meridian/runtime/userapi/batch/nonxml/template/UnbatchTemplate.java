/*
 * Contract for splitting a batch, given as raw text or as a message, into single messages.
 * getBulkMessage parses the text form, unbatch does the split, and header and trailer hooks see
 * the batch and the parts.
 */
package com.oblatro.meridian.runtime.userapi.batch.nonxml.template;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

public interface UnbatchTemplate {

	/**
	 * @param batchedMessage
	 * 
	 * @return BatchResult holding the unbatched messages
	 * @throws TransactionalException
	 */
	BatchResult execute(String batchedMessage, Object... object) throws TransactionalException;
	
	BatchResult execute(Message batchedMessage, Object... object) throws TransactionalException;
	
	List<Message> unbatch(Message batch) throws TransactionalException;
	
	void setHeader(Message batch,  List<Message> canonicals);
	
	void setTrailer(Message batch, List<Message> canonicals);

	Message getBulkMessage(String batchMessage) throws TransactionalException;
}
