/*
 * Flags messages whose name, from the ninth character on, matches one of a fixed list of
 * three-digit codes. A match gets its action set to "RedundantMessage" and is returned in a
 * FilterResult built with 1 and the message. Any other message, including null, goes back in a
 * default FilterResult.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class RedundantMessageFilter extends Filter {

	public static final String _revision = "$Id: RedundantMessageFilter.java,v 1.5 2011-11-22 04:41:45 devuser1 Exp $";

	private static Logger logger = Logger.getLogger(RedundantMessageFilter.class.getName());
	private MessageTransformer messageTransformer;

	public FilterResult execute(Message msg, FilterContext context, SessionContext msc) throws TransactionalException {

		FilterResult fr = new FilterResult();
		fr.setMessage(msg);

		if (logger.isDebugEnabled()) {
			logger.debug("*****Entered RedundantMessageFilter filter*******");
		}

		// The list is rebuilt on every call, and contains() uses exact string equality.
		List redundantList = Arrays.asList(new String[] { "100", "106", "121", "206", "207", "256", "303", "307", "308", "405", "528", "529", "574", "577", "579", "582", "584", "587", "588", "589", "609", "643",
				"644", "645", "646", "649", "810", "812", "813", "820", "821", "822", "823", "960", "961"});

		// substring(8) keeps everything after the first eight characters, so any trailing text
		// after the code prevents a match. A name of exactly eight characters gives "", which
		// never matches, and a shorter name throws StringIndexOutOfBoundsException.
		if ((msg != null) && (redundantList.contains(msg.getMessageName().substring(8)))) {
			// The cast assumes the runtime passes a MessageImpl; any other Message implementation
			// throws ClassCastException here.
			MessageImpl message = (MessageImpl) msg;
			message.setAction("RedundantMessage");
			fr.setMessage(message);
			return new FilterResult(1, message);
		}
		return fr;
	}
}
