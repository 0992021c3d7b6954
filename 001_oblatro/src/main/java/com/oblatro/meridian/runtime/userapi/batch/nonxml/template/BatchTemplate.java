/*
 * Contract for merging a list of messages into one batch message. It exposes the hook steps that
 * run around each merge and over the whole batch. Extra arguments travel through the varargs of
 * execute.
 */
package com.oblatro.meridian.runtime.userapi.batch.nonxml.template;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

public interface BatchTemplate {

	/**
	 * @param messageList
	 * 
	 * @return BatchResult holding the batched messages
	 * @throws TransactionalException
	 */
	BatchResult execute(List<Message> messageList, Object... object) throws TransactionalException;
	
	void preBatchProcess(Message batch, List<Message> canonicals) throws TransactionalException;
	
	void batch(Message batch, List<Message> canonicals) throws TransactionalException;
	
	void postBatchProcess(Message batch, List<Message> canonicals) throws TransactionalException;

	void preMergeProcess(Message batch, Message canonical);
	
	void postMergeProcess(Message batch, Message canonical);
	
	void setHeader(Message batch,  List<Message> canonicals);
	
	void setTrailer(Message batch, List<Message> canonicals);
	
	Message getBlankBatchMessage() throws TransactionalException;
}
