/*
 * Turns messages whose name starts with SWIFT_Generic or SWIFT_Outgoing into a StandardSWIFT
 * message parsed from their NetworkDependentFormat text, copies selected fields from the input
 * onto it, and returns the new message with result 0. Any other message, and null, is returned
 * unchanged with result 0. The transformer is created on first use and then reused by the
 * instance.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class SWIFTGenericToMT extends Filter {

	private static Logger logger = Logger.getLogger(SWIFTGenericToMT.class.getName());

	/**
	 * Created lazily on the first matching message, so it keeps the node name of the first context
	 * it saw.
	 */
	private MessageTransformer messageTransformer;

	/**
	 * @param msg the message
	 * @param context the filter context
	 * @param sessionContext
	 * @return <i>FilterResult</i>
	 * @throws TransactionalException
	 * @see com.oblatro.meridian.userapi.filter.Filter#execute
	 * (com.oblatro.meridian.userapi.Message, com.oblatro.meridian.userapi.filter.FilterContext,
	 * com.oblatro.meridian.runtime.common.SessionContext)
	 */
	@Override
	public FilterResult execute(final Message msg,
			final FilterContext context, SessionContext sessionContext)
	throws TransactionalException {

		FilterResult fr = new FilterResult();
		fr.setResult(0);
		if (logger.isDebugEnabled()) {
			logger.debug("*****Entered SWIFTGenericToMT filter*******");
		}

		if (msg == null
				|| !(msg.getMessageName().startsWith("SWIFT_Generic") || msg.getMessageName().
						startsWith("SWIFT_Outgoing"))) {
			fr.setMessage(msg);
			return fr;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("*****In SWIFTGenericToMT filter with SWIFT_Generic message*******");
		}

		if (messageTransformer == null) {
			messageTransformer = getMessageTransformer(context);
		}

		// The new message is built only from the NetworkDependentFormat text; fields of the input
		// carry over only through the loop below.
		final Message mTmsg = messageTransformer.deserialise(msg.getString("NetworkDependentFormat"));
		if (logger.isDebugEnabled()) {
			logger.debug("*****In SWIFTGenericToMT filter with NetworkDependentFormat = " + msg.getString("NetworkDependentFormat") +
					" *******");
		}
		Iterator iter = msg.iterator();
		while (iter.hasNext()) {
			Element elem = (Element) iter.next();
			// Only field elements are copied
			if (elem.getElementType() != 3) {
				continue;
			}
			Field field = (Field) elem;
			FieldAttributes fa = field.getFieldAttributes();
			// The loop stops at the first field that has a non-empty tag, so only untagged fields
			// that come before it can be copied.
			if (fa.tag != null && !fa.tag.equals("")) {
				break;
			}
			// A field is copied only when its ParsedValue metadata equals "FALSE" ignoring case,
			// the new message has a field of that name, and the source field is not empty.
			if ((field != null) && (field.getMetaData("ParsedValue").toUpperCase().equals("FALSE")) && mTmsg.fieldExists(field.getFieldName())
					&& !field.isEmpty()) {
				mTmsg.setField(field);
				if (logger.isDebugEnabled()) {
					logger.debug("*****In SWIFTGenericToMT filter setting field " + field.getFieldName() + " *******");
				}
			}
		}

		if (!Text.isBlank(msg.getAction())) {
			// Only the action DataPDUFailedLAUVerification carries over to the new message; any
			// other action is dropped.
			if (msg.getAction().equals("DataPDUFailedLAUVerification")) {
				((MessageImpl) mTmsg).setAction(msg.getAction());
			}
		}

		// The result holds the new message, not the input.
		fr.setMessage(mTmsg);
		return fr;
	}

	/**
	 * @param context
	 * @return a transformer for the StandardSWIFT message format
	 * @throws TransactionalException
	 */
	private MessageTransformer getMessageTransformer(FilterContext context)
	throws TransactionalException {
		// Sets system SWIFT and format StandardSWIFT, with the node name taken from the given
		// context.
		MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
		messageTransformerProperties.setSystemName("SWIFT");
		messageTransformerProperties.setMessageFormatName("StandardSWIFT");
		messageTransformerProperties.setNodeName(context.getNodeName());
		MessageTransformer messageTransformer = new MessageTransformerImpl(messageTransformerProperties);
		return messageTransformer;
	}
}
