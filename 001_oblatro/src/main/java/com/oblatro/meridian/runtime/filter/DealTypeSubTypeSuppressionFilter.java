/*
 * Hands each message to the injected MessageSuppression and then passes it on unchanged, turning
 * any failure into a transactional error. Prototype scope gives each lookup its own instance, with
 * the collaborator autowired by Spring.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.csm.CommonTransactionalException;
import com.oblatro.meridian.util.switchablefeatures.MessageSuppression;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class DealTypeSubTypeSuppressionFilter extends Filter {
	public static final String _revision = "$Id: DealTypeSubTypeSuppressionFilter.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";

	private static Logger LOGGER = LoggerFactory.getLogger(DealTypeSubTypeSuppressionFilter.class);

	@Autowired
	private MessageSuppression messageSuppression;

	@Override
	public FilterResult execute(Message msg, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {
		final FilterResult fr = new FilterResult();
		fr.setMessage(msg);
		// Result code 0 is the one this package's debug output labels NEXT, so the message always
		// moves on once suppression returns normally.
		fr.setResult(0);
		
		try {
			messageSuppression.execute(msg);
			return fr;
		} catch (Exception e) {
			// The log line records only the message ID, not the exception, so the cause travels
			// only inside the rethrown wrapper.
			LOGGER.error("Exception encountered while trying to suppress message {}", msg.getMessageId());
			throw new CommonTransactionalException(e);
		}
	}
}
