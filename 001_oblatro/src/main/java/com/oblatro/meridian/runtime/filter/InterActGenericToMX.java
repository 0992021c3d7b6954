/*
 * Turns an InterAct_Generic message into a typed XML message. It takes the NetworkDependentFormat
 * text, cuts out the part from the AppHdr element up to the closing Saa:Body tag, wraps it in an
 * element named after the MeridianMessageType, and deserialises it with a StandardXML transformer
 * chosen by that type. Matching header fields from the source are then copied onto the new
 * message. Messages with any other name, and a null message, pass through unchanged, and both
 * branches set result 0.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class InterActGenericToMX extends Filter {
	private static final Logger logger = Logger.getLogger(InterActGenericToMX.class);

	@Override
	public FilterResult execute(Message msg, FilterContext context, SessionContext sessionContext) throws TransactionalException {
		FilterResult filterResult = new FilterResult();
		filterResult.setResult(0);

		if (msg != null && msg.getMessageName().startsWith("InterAct_Generic")) {
			String meridianMsgType = msg.getString("MeridianMessageType");
			
			/* The XML format is specific to the MeridianMessageType rather
			 * than the message name, so the meridianMsgType is used when
			 * requesting the MessageTransformer to be used for deserialising.
			 */
			MessageTransformer messageTransformer = getMessageTransformer(meridianMsgType, context);
			
			String networkDependentFormat = msg.getString("NetworkDependentFormat");
			networkDependentFormat = stripBodyElement(networkDependentFormat);
			// With MeridianMessageType X, the body becomes <X>body</X>, which gives the
			// transformer a single root element.
			networkDependentFormat = "<" + meridianMsgType + ">" + networkDependentFormat + "</" + meridianMsgType + ">";

			Message mxMsg = messageTransformer.deserialise(networkDependentFormat);
			copyMessageHeaders(msg, mxMsg);
			filterResult.setMessage(mxMsg);
		} else {
			filterResult.setMessage(msg);
		}

		return filterResult;
	}

	/**
	 * A new transformer is built for each message, keyed on system InterAct, format StandardXML,
	 * the current node and the message type.
	 */
	private MessageTransformer getMessageTransformer(String meridianMsgType, FilterContext context) throws TransactionalException {
		MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
		messageTransformerProperties.setSystemName("InterAct");
		messageTransformerProperties.setMessageFormatName("StandardXML");
		messageTransformerProperties.setNodeName(context.getNodeName());
		messageTransformerProperties.setMessageName(meridianMsgType);
		return new MessageTransformerImpl(messageTransformerProperties);
	}

	private String stripBodyElement(String networkDependentFormat) {
		if ((networkDependentFormat != null) && (networkDependentFormat.trim().length() > 0)) {
			int indexOfAppHdr = networkDependentFormat.indexOf("<AppHdr");
			int indexOfSaaEndElement = networkDependentFormat.indexOf("</Saa:Body>");
			
			// Both markers must sit after position 0; if either is missing, or AppHdr is the very
			// first text, the input is returned whole. The end index leaves out the closing
			// Saa:Body tag itself.
			if ((indexOfAppHdr > 0) && (indexOfSaaEndElement > 0)) {
				return networkDependentFormat.substring(indexOfAppHdr, indexOfSaaEndElement);
			} else {
				return networkDependentFormat;
			}
		} else {
			// Null and blank input both give null.
			return null;
		}
	}
		
	/**
	 * Copies into targetMsg only fields that already exist there by name and are not empty in the
	 * source. The loop stops at the first field with a non-empty tag, so only fields ahead of it
	 * are considered.
	 */
	protected void copyMessageHeaders(Message srcMsg, Message targetMsg) throws MessageException {

		Iterator iter = srcMsg.iterator();

		while (iter.hasNext()) {
			Element elem = (Element) iter.next();
			// element type 3 is a field
			if (elem.getElementType() == 3) {
				Field field = (Field) elem;

				FieldAttributes fa = field.getFieldAttributes();
				if (fa.tag != null && !fa.tag.equals("")) {
					break;
				}
				if (field != null && targetMsg.fieldExists(field.getFieldName()) && !field.isEmpty()) {
					targetMsg.setField(field);
					logger.debug("*****In InterActGenericToMX filter setting field " + field.getFieldName() + " *******");
				}
			}
		}
	}

}
