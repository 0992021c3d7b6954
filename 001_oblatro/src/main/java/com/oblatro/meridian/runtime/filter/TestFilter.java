/*
 * Chooses a FilterResult from the message name: TgtMessage continues with FILTER_NEXT, SrcMessage
 * stops with FILTER_STOP, and any other name is discarded with FILTER_DISCARD. Both execute and
 * postWriteExecute also look up the same fixed correlation ID through
 * FilterCache.getMessageDataForCorrelationIDDestructively, and only log what it returns.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import org.apache.log4j.Logger;

public class TestFilter extends Filter
{
	public static final String _revision = "$Id: TestFilter.java,v 1.10 2008/11/18 12:56:36 builder2 Exp $";
	private static Logger logger = Logger.getLogger(TestFilter.class.getName());

	/**
	 * Set through the setters and only ever logged. execute overwrites param1 with a literal
	 * whenever it discards a message, and the new value stays on this instance for later calls.
	 */
	private String param1;
	private String param2;
	
	/**
	 * Execute method, returns FILTER_NEXT, FILTER_STOP or FILTER_DISCARD
	 * depending on the message name
	 *
	 * @param msg to perform the filtering
	 * @param context for filter
	 * @param sessionContext for filter
	 *
	 * @return filter result
	 */
	public FilterResult execute(Message msg, FilterContext context,
    		SessionContext sessionContext)
	{
	    System.out.println("@@@@@ TestFilter");
		FilterResult fr = new FilterResult();
		if (logger.isDebugEnabled())
		{
			logger.debug("execute(), param1 = " + param1 + " and param2 = " + param2 + " and I am " + this);
		}

		fr.setMessage(msg);
		
		// The ID returned here is ignored, and the lookup runs even when msg is null.
		getMessageIDFromCorrelationID("414d51205741533644545031313535300f75484520018402");
		
		// When msg is null, no result code is set and the returned FilterResult holds null.
		if (msg != null)
		{
			if (msg.getMessageName().equals("TgtMessage"))
			{
				fr.setResult(FilterResult.FILTER_NEXT);
				logger.debug("TestMessage. Returning message with FILTER_NEXT");
			}
			else if (msg.getMessageName().equals("SrcMessage"))
			{
				fr.setResult(FilterResult.FILTER_STOP);
				logger.debug("SrcMessage. Returning message with FILTER_STOP");
			}
			else
			{
				fr.setResult(FilterResult.FILTER_DISCARD);
				logger.debug("Neither TestMessage nor SrcMessage. Returning message with FILTER_DISCARD");
				param1 = "blahblah";
			}
		}
		
		return fr;
	}

	   /**
	    * Implement post write operations
	    *
	    * @param message to be posted
	    * @param context for filter
	    * @param sessionContext for filter
	    */
	   public void postWriteExecute(Message message,
	                                FilterContext context, 
	                                SessionContext sessionContext) throws TransactionalException
	   {
			System.out.println("TestFilter.postWriteExecute()");
			
			logger.debug("postWriteExecute()");

			// A value of 0 means the cache had no entry or the entry had no message ID.
			long l = getMessageIDFromCorrelationID("414d51205741533644545031313535300f75484520018402");
			
			logger.debug("postWriteExecute(), got id of " + l);
	   }				

	   
	   /**
	    * new Long parses the cached string ID, so text that is not a whole number throws
	    * NumberFormatException instead of returning 0.
	    */
	   private long getMessageIDFromCorrelationID(String jmsCorrelationID)
	   {
			logger.debug("getMessageIDFromCorrelationID(), correlationId is " + jmsCorrelationID);

			FilterCache fc = new FilterCache();
			FilterCache.MessageData msgData = fc.getMessageDataForCorrelationIDDestructively(jmsCorrelationID);
			
			if (msgData != null && msgData.getMessageId() != null)
			{
				Long l = new Long(msgData.getMessageId());
				logger.debug("getMessageIDFromCorrelationID() returning " + l + " from cache");
        	
				return l.longValue();
			}
			else
			{
				return 0;
			}
		}
		
		public void setParam1(String val)
		{
			this.param1 = val;
		}
		
		public void setParam2(String val)
		{
			this.param2 = val;
		}

}
