/*
 * Turns a list of messages into one batch message by running overridable hooks in a fixed order.
 * First a blank batch message is obtained, then preBatchProcess, batch, setHeader, setTrailer and
 * postBatchProcess run on it. The result holds that message as its only entry. The extra arguments
 * are stored on the instance before the hooks run, so subclasses read them through getVarArgs.
 */
package com.oblatro.meridian.runtime.userapi.batch.nonxml.template;

import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/* Abstract implementation for batching non XML Messages
 */
public abstract class AbstractBatchTemplate implements BatchTemplate {
	
	/**
	 * Holds the arguments of the latest execute call; each call overwrites it.
	 */
	private Object[] varArgs;
	
	private static final Logger logger = Logger.getLogger(AbstractBatchTemplate.class);
	
	@Override
	public  BatchResult execute(List<Message> messageList, Object... args) throws TransactionalException {
		// A null or empty list returns null, not an empty result, and no hook runs.
		if (messageList == null || messageList.isEmpty()) {
			return null;
		}
		
		varArgs = args;
		
		BatchResult result = new BatchResult();
		
		Message batchMessage = getBlankBatchMessage();
		
		// The default getBlankBatchMessage returns null, so a subclass that does not override it
		// always ends here with null.
		if (batchMessage == null) {
			return null;
		}
		
		preBatchProcess(batchMessage, messageList);
		
		batch(batchMessage, messageList);
		
		setHeader(batchMessage, messageList);
		setTrailer(batchMessage, messageList);
		
		postBatchProcess(batchMessage, messageList);
		
		// The result always carries exactly one message, the batch itself.
		result.setMessages(Collections.singletonList(batchMessage));
		
		return result;
	}

	/**
	 * @param batch
	 * 			blank batch Message
	 * @param canonicals
	 * 			Canonical Messages
	 * @throws TransactionalException
	 */
	public void preBatchProcess(Message batch, List<Message> canonicals) throws TransactionalException  {
		
	}
	
	public void batch(Message batch, List<Message> canonicals) throws TransactionalException {
		
	}
	
	public void postBatchProcess(Message batch, List<Message> canonicals) throws TransactionalException {
		
	}
	
	public void preMergeProcess(Message batch, Message canonical) {
		
	}
	
	public void postMergeProcess(Message batch, Message canonical) {
		
	}
	
	public void setHeader(Message batch,  List<Message> canonicals) {
		
	}
	
	public void setTrailer(Message batch, List<Message> canonicals) {
		
	}

	public Message getBlankBatchMessage() throws TransactionalException {
		return null;
	}

	public Object[] getVarArgs() {
		return varArgs;
	}

	public void setVarArgs(Object[] varArgs) {
		this.varArgs = varArgs;
	}
	
}
