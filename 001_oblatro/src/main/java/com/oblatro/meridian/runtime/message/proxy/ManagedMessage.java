package com.oblatro.meridian.runtime.message.proxy;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.ApplicationProperties;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.lang.reflect.Proxy;

import org.apache.log4j.Logger;

/**
 * Class for implementing the interface methods of the MessageExtensions interface.
 * These implementations are then associated to their interface with a proxy by
 * the getProxy() method.
 *
 */
public class ManagedMessage implements MessageExtensions {
	private Logger logger = Logger.getLogger(getClass());
	private final Message msg;

	/**
	 * Returns a ManagedMessage proxy associated to the parameter message.
	 * 
	 * @param message
	 *            The Veneer message to associate to the class that implements
	 *            the ManageableMessage interface.
	 * @return A proxy object using the class {@link ManagedMessage}.
	 */
	public static ManageableMessage getProxy(final Message message) {
		// The proxy only implements ManageableMessage; calls are routed by MessageInvoker, which
		// builds a fresh ManagedMessage per extension call, so this class must stay stateless
		// apart from the wrapped message.
		final ManageableMessage proxy = (ManageableMessage) Proxy.newProxyInstance(ManageableMessage.class.getClassLoader(),
				new Class[] { ManageableMessage.class }, new MessageInvoker(message));
		return proxy;
	}

	/**
	 * Instantiates an instance of this class.
	 * 
	 * @param msg
	 *            The Veneer message to associate with.
	 */
	public ManagedMessage(final Message msg) {
		this.msg = msg;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.oblatro.meridian.runtime.message.proxy.MessageExtensions#
	 * appendErrorDetails(java.lang.String)
	 */
	@Override
	public void appendErrorDetails(final String newError) throws DataTypeException, MessageException {
		// Blank errors are ignored, so an empty entry is never appended between commas.
		if (Text.isBlank(newError)) { // Nothing to do here folks
			return;
		}
		// A message without the error details field is left unchanged; the error is only logged as
		// a warning and no exception is thrown.
		if (!this.msg.fieldExists(Fields.ERRORDETAILS.getName())) {
			final String log = String.format(
					"%s.appendErrorDetails; attempting to"
							+ "append error %s, but message does not contain field %s", getClass().getName(), newError,
					Fields.ERRORDETAILS.getName());
			logger.warn(log);
			return;
		}
		String currentErrorDetails = msg.getString(Fields.ERRORDETAILS.getName());
		boolean addThisError = true;
		boolean noCurrent = false;
		if (!Text.isBlank(currentErrorDetails)) { // We have existing error
			// details
			for (final String anExistingError : currentErrorDetails.split(",")) { // Existing
																					// format
																					// is
																					// comma
																					// delimited
				if (!Text.isBlank(anExistingError)) {
					// Matching is by substring, not exact equality, so a new error already
					// contained in a longer existing entry is skipped; e.g. "TIMEOUT" is not added
					// when "READ_TIMEOUT" is present.
					if (anExistingError.contains(newError)) {
						addThisError = false;
						break;
					}
				}
			}
		} else {
			// Blank current details mean the new error is written alone, with no leading comma.
			noCurrent = true;
		}
		if (addThisError) { // Passed the aleady in list test
			String comma = ",";
			if (noCurrent) {
				comma = "";
				currentErrorDetails = "";
			}
			// For details "A,B" and new error "C" this writes "A,B,C"; for blank details it writes
			// just "C".
			final String newDetails = String.format("%s%s%s", currentErrorDetails, comma, newError);
			msg.setField(Fields.ERRORDETAILS.getName(), newDetails);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.oblatro.meridian.runtime.message.proxy.MessageExtensions#
	 * appendErrorDetails
	 * (com.oblatro.meridian.mpm.framework.constant.impl.ErrorDetails)
	 */
	@Override
	public void appendErrorDetails(final ErrorDetails details) throws DataTypeException, MessageException {
		appendErrorDetails(details.getErrorDetails());
	}

	/**
	 * Returns the associated Veneer message.
	 */
	@Override
	public Message getMeridianMessage() {
		return this.msg;
	}

	/**
	 * See {@link MessageExtensions#getCustomerId()}
	 */
	@Override
	public long getCustomerId() {
		try {
			// The customer ID is read as a double and truncated toward zero, so 12.9 becomes 12
			// and 0.5 becomes 0, which then falls back to 1.
			final long customerId = (long) this.msg.getDouble(Fields.CUSTOMERID.getName());
			if (customerId <= 0) { // Non-positive IDs fall back to the default customer
				return 1L; // DEFAULT
			}
			return customerId;
		} catch (final MessageException e) { // Fall back to the configured customer ID
			return (Long) AppConfig.getAppConfig().get(ApplicationProperties.MERIDIAN_CUSTOMER_ID);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.oblatro.meridian.runtime.message.proxy.MessageExtensions#getString
	 * (com.oblatro.meridian.util.Fields)
	 */
	@Override
	public String getString(final Fields field) throws DataTypeException, MessageException {
		return this.msg.getString(field.getName());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.oblatro.meridian.runtime.message.proxy.MessageExtensions#
	 * getDirection()
	 */
	@Override
	public Direction getDirection() throws MessageException {
		return Direction.fromString(getString(Fields.DIRECTION));
	}

	@Override
	public String getHostId() throws MessageException {
		return getString(Fields.HOSTID);
	}

	@Override
	public String getQueue() throws MessageException {
		return getString(Fields.QUEUE);
	}

}
