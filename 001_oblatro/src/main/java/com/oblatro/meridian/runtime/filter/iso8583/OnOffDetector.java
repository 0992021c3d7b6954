/*
 * Passes each message through unchanged and logs its filter name and message type. When the ISO
 * message flag is set, the type comes from the MTI field; otherwise it comes from the message
 * name. Configuration arrives through the setters before execute runs.
 */
package com.oblatro.meridian.runtime.filter.iso8583;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

public class OnOffDetector extends Filter{
	
	private String  checkMessageType;
	private String  notificationQueue;
	private String notificationMessageType;
	/**
	 * When true, execute reads the type from the message's MTI field instead of the message name.
	 */
	private boolean isoMessageChecker;
	private String filterName;
	
	public void setIsoMessageChecker(boolean isoMessageChecker) {
		this.isoMessageChecker = isoMessageChecker;
	}

	public void setCheckMessageType(final String checkMessageType) {
		this.checkMessageType = checkMessageType;
	}

	public void setNotificationQueue(final String notificationQueue) {
		this.notificationQueue = notificationQueue;
	}

	public void setNotificationMessageType(final String notificationMessageType) {
		this.notificationMessageType = notificationMessageType;
	}

	
	public FilterResult execute(final Message msg,
            final FilterContext context,
            final SessionContext sessionContext) throws TransactionalException {
		// The result wraps the incoming message with code 0, and execute returns it without
		// altering the message.
		final FilterResult result = new FilterResult(0, msg);
		// The filter name is re-read from the filter properties on every call and kept in a field.
		filterName = (String)props.get("Name");
		debug("Filter Name is " + filterName);
		
		String incomingMsgType = null;
		if(isoMessageChecker) {
			incomingMsgType = msg.getField(Fields.MTI.getName()).getString();
		}
		else  {
			incomingMsgType = msg.getMessageName();
		}
		debug("Incoming Message Type is " + incomingMsgType);


		return result;
	}
	
    /**
     * The message is prefixed with the runtime class name and built only when debug logging is
     * enabled.
     */
    private void debug(String s) {
        if (logger.isDebugEnabled()) {
            logger.debug(getClass().getName() + ": " + s);
        }
    }

}
