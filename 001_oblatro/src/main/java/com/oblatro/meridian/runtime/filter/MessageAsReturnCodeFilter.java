package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.receptacle.TransactionContext;

/**
 * The message as return code filter populates the TransactionContexts ReturnMessage and ReturnCode.
 * The ReturnCode is set to 1 and the ThreadID is set.
 * A null TransactionContext is replaced with a new TransactionContext.
 */
public class MessageAsReturnCodeFilter extends Filter
{
	public FilterResult execute(Message msg, FilterContext context,
			SessionContext sessionContext) throws TransactionalException 
	{
	
		// The cast means only MessageImpl messages are accepted; any other Message type throws
		// ClassCastException.
		TransactionContext transactionContext = ((MessageImpl) msg).getTransactionContext();
		if(transactionContext == null) {
			transactionContext = new TransactionContext();
			((MessageImpl) msg).setTransactionContext(transactionContext);
			logger.info("MessageAsReturnCodeFilter.execute(), the incoming message "
					+ "does not have a transaction context, setting new one");
		}
		// The return code 1 goes on the transaction context, while the filter result itself is
		// still 0.
		transactionContext.setReturnCode(1L);
		transactionContext.setReturnMessage(msg);
		// The thread id is stored as a decimal string.
		String threadID = String.valueOf(Thread.currentThread().getId());
		transactionContext.setThreadID(threadID);
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		fr.setResult(0);

		return fr;
	}
}
