/*
 * Attaches a fixed header to each message: a new message built by getNewMessageSlashDelim from the
 * names Bytey and ByteTestHeader, marked to be written as bytes in the Cp037 character set, and
 * then returns the same message.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

public class HeaderFilter extends Filter {

	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
		RepositoryCache repCache = RepositoryCache.getInstance();
		Message headerMessage = repCache.getNewMessageSlashDelim( "Bytey","ByteTestHeader");
		headerMessage.setField("WriteAsBytes", "true");
		headerMessage.setField("CharSet", "Cp037");
		// The cast requires the runtime message to be a MessageImpl; any other Message type throws
		// ClassCastException.
		MessageImpl impl = (MessageImpl) msg;
		
		impl.setMessageHeader(headerMessage);
		return new FilterResult(msg);
	}

}
