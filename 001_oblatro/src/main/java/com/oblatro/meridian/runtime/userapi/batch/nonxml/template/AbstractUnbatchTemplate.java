/*
 * Splits one batch message into single messages. Text input is turned into a message by
 * getBulkMessage, then unbatch produces the list. setHeader and setTrailer get the batch and that
 * list before it is wrapped in a BatchResult. Every hook defaults to a no-op or null, so
 * subclasses supply the behaviour.
 */
package com.oblatro.meridian.runtime.userapi.batch.nonxml.template;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.List;

/* Abstract implementation for splitting batched non XML Message into multiple single messages
 */
public abstract class AbstractUnbatchTemplate implements UnbatchTemplate {

	@Override
	public BatchResult execute(String batchMessageText, Object... args) throws TransactionalException {
		// Blank or whitespace-only text returns null before any parsing.
		if (batchMessageText == null || batchMessageText.trim().length() <= 0) {
			return null;
		}
		
		Message batchMessage = getBulkMessage(batchMessageText);
		
		return execute(batchMessage, args);
	}

	@Override
	public BatchResult execute(Message batchMessage, Object... args) throws TransactionalException {
		BatchResult result = new BatchResult();
		
		List<Message> unBatchedMessage = unbatch(batchMessage);
		
		// A null or empty split returns null, and the header and trailer hooks are skipped.
		if (unBatchedMessage == null || unBatchedMessage.isEmpty()) {
			return null;
		}
		
		setHeader(batchMessage, unBatchedMessage);
		setTrailer(batchMessage, unBatchedMessage);
		
		result.setMessages(unBatchedMessage);

		return result;
	}

	public List<Message> unbatch(Message batchMessage) throws TransactionalException {
		return null;
	}
	
	public void setHeader(Message batchMessage,  List<Message> unBatchedMessage) {
		
	}
	
	public void setTrailer(Message batchMessage, List<Message> unBatchedMessage) {
		
	}

	public Message getBulkMessage(String batchMessage) throws TransactionalException {
		return null;
	}
}
