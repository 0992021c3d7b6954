package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;

public class MQSAFilter extends SwiftMQFilter {
	public static final String _revision = "$Id: MQSAFilter.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";

	@Override
	public FilterResult execute(final Message msg, final FilterContext context,
			final SessionContext sessionContext) throws TransactionalException {
		logger.info("MQSAFilter START");
		return super.execute(msg, context, sessionContext);
	}

	/**
	 * Sets the JMS feedback and PAN/NAN report headers on the Message.
	 * 
	 * {@inheritDoc}
	 * 
	 * @see com.oblatro.meridian.runtime.filter.SwiftMQFilter#
	 *      setMQHeaderFields(com.oblatro.meridian.userapi.Message,
	 *      com.oblatro.meridian.userapi.filter.FilterResult)
	 */
	@Override
	protected FilterResult setMQHeaderFields(final Message message,
			final FilterResult fr) throws TransactionalException {
		// Feedback 0 plus PAN 1 and NAN 2 request positive and negative action reports for the
		// outgoing message.
		message.amendReceptacleHeader("JMSHeader", "JMS_IBM_Feedback",
				Integer.toString(0));

		message.amendReceptacleHeader("JMSHeader", "JMS_IBM_Report_PAN",
				Integer.toString(1));
		message.amendReceptacleHeader("JMSHeader", "JMS_IBM_Report_NAN",
				Integer.toString(2));

		// Outgoing messages leave with result 1, while incoming messages take result 0.
		fr.setResult(1);
		return fr;
	}

	/**
	 * Only logs the incoming message and sets the result.
	 * 
	 * {@inheritDoc}
	 * 
	 * @see com.oblatro.meridian.runtime.filter.SwiftMQFilter#
	 *      handleIncomingMessage(com.oblatro.meridian.userapi.Message,
	 *      com.oblatro.meridian.userapi.filter.FilterContext,
	 *      com.oblatro.meridian.userapi.filter.FilterResult)
	 */
	@Override
	protected FilterResult handleIncomingMessage(final Message message,
			final FilterContext context, final FilterResult fr)
			throws TransactionalException {
		logger.info("Received Message is an incoming message");
		fr.setResult(0);
		return fr;
	}

	/**
	 * Return the ReferenceType used to retrieve the MessageID.
	 * 
	 * @return the reference type
	 */
	@Override
	protected String referenceType() {
		// The reference type and network device below are the hooks the parent SwiftMQFilter uses
		// to look up the message id for this network.
		return "MessageIdForMQSA";
	}

	@Override
	protected String networkDevice() {
		return "MQSA";
	}
}
