/*
 * Copies the SenderAddress field into DestinationAddress when the useSenderAsDest property is
 * TRUE, and otherwise leaves the message unchanged; in both cases execute returns it with
 * FILTER_NEXT.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class NostroReconFilter extends Filter {

	/** RCS revision */
	public static final String _revision = "$Id: NostroReconFilter.java,v 1.1 2012-04-24 13:07:31 devuser1 Exp $";
	
	private static Logger logger = Logger.getLogger(NostroReconFilter.class.getName());

	/** List of error messages */
	private List errors = new LinkedList();
	

	/**
	 * Filter method.
	 * Sets the destination address to the sender address when the
	 * useSenderAsDest property is TRUE.
	 */
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
		FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		// The result is fixed before any work, so this filter never stops or discards a message.
		fr.setResult(FilterResult.FILTER_NEXT);
		
		String changeDestination = (String) props.get("useSenderAsDest");

		
		// The match ignores case, so "true" or "True" also turn on the copy, while any other value
		// skips it.
		if (changeDestination.equalsIgnoreCase("TRUE")){
			// The whole field is copied through getField and setField rather than as a string.
			msg.setField("DestinationAddress", msg.getField("SenderAddress"));
		}
		
		return fr;				
	}

	 
}
