/*
 * Turns an MTCASH generic message into its parsed MT form: the NetworkDependentFormat text is
 * deserialised with a StandardMultiCash transformer, and values from leading unparsed fields of
 * the generic message are then copied onto the result. The transformer is built on the first call
 * and kept for later ones. Messages of any other name, or text that fails to parse, produce result
 * 2 with no message; success returns result 0 with the new MT message.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageTransformerImpl;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.userapi.format.FieldAttributes;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This filter moves data from the MT CASH Generic element into the corresponding parsed MT CASH fields
 *
 */
public class MTCASHGenericToMT extends MMMBaseFilter {

	/**
	 * Version control string.
	 */
	public static final String _revision = "$Id: MTCASHGenericToMT.java,v 1.1 2012-04-24 13:07:31 devuser Exp $";

	/**
	 * Logger.
	 */
	private static Logger logger = Logger.getLogger(MTCASHGenericToMT.class
			.getName());

	/** Transformer used to parse the network dependent format. */
	private MessageTransformer messageTransformer;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FilterResult execute(Message msg, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {
		FilterResult fr = new FilterResult();
		fr.setResult(0);

		if (logger.isDebugEnabled())
			logger.debug("*****Entered MTCASHGenericToMT filter*******");

		if (msg != null && msg.getMessageName().startsWith("MTCASH_Generic")) {
			if (logger.isDebugEnabled())
				logger.debug("*****In MTCASHGenericToMT filter with MTCASH_Generic message*******");
			
			// Built once, using the node name of the first context seen, then reused for every
			// later message.
			if (messageTransformer == null) {
				messageTransformer = this.getMessageTransformer(context);
			}

			Message mTmsg = null;
			try {
				mTmsg = messageTransformer.deserialise(msg
						.getString("NetworkDependentFormat"));
			} catch (MeridianException me) {
				logger.error(
						"Error in transforming MTCashGeneric to its corresponding MT message.");
				fr.setMessage(null);
				fr.setResult(2);
				return fr;
			}

			if (logger.isDebugEnabled())
				logger.debug("*****In MTCASHGenericToMT filter with NetworkDependentFormat = "
						+ msg.getString("NetworkDependentFormat") + " *******");
			Field field;

			// Walks the generic message's elements in order. Only type-3 elements are considered,
			// and the walk ends at the first field whose tag is set, so only fields placed before
			// it can be copied.
			for (Iterator iter = msg.iterator(); iter.hasNext();) {
				Element elem = (Element) iter.next();
				if (elem.getElementType() != 3)
					// not interested with repeat Blocks
					continue;
				field = (Field) elem;
				FieldAttributes fa = field.getFieldAttributes();
				if (fa.tag != null && !fa.tag.equals("")) {
					// stop at the first field with a proper field tag
					break;
				}
				// A field is copied only when its ParsedValue metadata reads false in any letter
				// case, the MT message has a field of the same name, and the value is not empty.
				if (field != null
						&& field.getMetaData("ParsedValue")
								.toUpperCase().equals("FALSE")
						&& mTmsg.fieldExists(field.getFieldName())) {
					if (!field.isEmpty()) {
						mTmsg.setField(field);

						if (logger.isDebugEnabled())
							logger.debug("*****In MTCASHGenericToMT filter setting field "
									+ field.getFieldName() + " *******");
					}
				}
			}
			fr.setMessage(mTmsg);
		} else {
			fr.setMessage(null);
			fr.setResult(2);
		}
		return fr;
	}
	
	private MessageTransformer getMessageTransformer(final FilterContext context)
			throws TransactionalException {
		final MessageTransformerProperties messageTransformerProperties = new MessageTransformerProperties();
		// The transformer is created directly rather than through the filter context, with the
		// MTCASH system, the namespaced StandardMultiCash format and the node name.
		messageTransformerProperties.setSystemName("MTCASH");
		messageTransformerProperties
				.setMessageFormatName(getNamespacedFormatName("StandardMultiCash"));
		messageTransformerProperties.setNodeName(context.getNodeName());
		return new MessageTransformerImpl(messageTransformerProperties);
	}

}
