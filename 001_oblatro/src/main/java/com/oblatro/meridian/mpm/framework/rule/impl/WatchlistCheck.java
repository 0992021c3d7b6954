package com.oblatro.meridian.mpm.framework.rule.impl;

import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.mpm.framework.rule.exception.RuleException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.Fields;

/**
 * Stub class for what a real watchlist implementation would look like.
 *
 */
public class WatchlistCheck extends AbstractPaymentRule {

	@Override
	public Message applyRule(final Message sourceMsg, boolean alertRequired , String alertTypeRequired) throws RuleException {
		
		try {
			// Every applicable message type gets the watchlist failure set, with fixed error
			// details that are not formatted against the message.
			if (isApplicableMessageType(sourceMsg.getString(Fields.EXTERNALMESSAGETYPE.getName()))) {
				// every applicable message fails the check
				sourceMsg.setField(Fields.ERRORDETAILS.getName(),
						ErrorDetails.WATCHLIST_CHECK_FAILURE.getErrorDetails());
			}
		} catch (Exception e) {
			// Failures while reading the type or setting the field are rethrown as a
			// RuleException.
			throw new RuleException(e);
		}
		return sourceMsg;
	}
}
