package com.oblatro.meridian.util;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.runtime.filter.SetHeaderFieldsFilter;
import com.oblatro.meridian.runtime.filter.pacs.SetPacsMessageGenericHeader;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.userapi.filter.Filter;

/**
 * Sets a message's header fields (HostID, DestinationAddress, ValueDate ...) from its payload,
 * outside a node: an XML (pacs) message through the pacs generic header filter, any other (SWIFT
 * MT) message through the header fields filter.
 */
@Component
public class SetHeaderFieldsHelper {

	private static final Logger logger = Logger.getLogger(SetHeaderFieldsHelper.class);

	/**
	 * Sets the header fields of the message from its payload. A failure is logged, and the message
	 * keeps the header fields it had.
	 */
	public void setHeaderField(Message message) {
		Filter filter;
		if (message instanceof XmlMessage) {
			filter = AppContextManager.getBean(SetPacsMessageGenericHeader.class);
		} else {
			filter = AppContextManager.getBean(SetHeaderFieldsFilter.class);
		}
		try {
			filter.execute(message, null, null);
		} catch (Exception e) {
			logger.error("Unable to set the header fields of message " + message.getMessageId() + " from its payload", e);
		}
	}
}
