/*
 * Prepends a header to DataPDU messages: each execute call serialises the PDU with an XML
 * transformer, fills a header message with a one-character prefix, a six-digit length and a
 * 24-byte signature, and attaches that header to the incoming message. The header definition and
 * the transformer are looked up on the first call and then kept in fields, so every later call
 * reuses and overwrites the same header object. getMessageSystemName picks the repository system
 * the header definition is read from.
 */
package com.oblatro.meridian.runtime.filter;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.repository.cache.RepositoryCache;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.common.ContextImpl;
import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageTransformer;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.io.CharacterSets;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Filter which puts an MQHA header (prefix, length and signature) on a
 * DataPDU message.
 */
public class MQHAFilter extends MMMBaseFilter {
	private final Logger logger = Logger.getLogger(MQHAFilter.class);

	// get a MessageTransformer to serialise the PDU message into a
	// String, so we can get the standard length field
	private MessageTransformer trans;
	private String hdrMsgName = "MQHAHeader";
	/**
	 * Formats the length field as exactly six digits with no grouping; for example a length of
	 * 1024 becomes "001024". Values of a million or more keep only their lowest six digits.
	 */
	private NumberFormat numFmt;
	private static final int LENGTH_LENGTH = 6;
	private static final int SIG_LENGTH = 24;
	/**
	 * Holds SIG_LENGTH bytes; its length is added to the PDU length, and it is also written out as
	 * the Signature field.
	 */
	private byte[] nullSig;
	private String prefByte;
	/**
	 * Kept across calls once loaded, so the same header instance is attached to every message this
	 * filter handles.
	 */
	private Message header;
	private MessageTransformerProperties transProps;

	public MQHAFilter() {
		numFmt = NumberFormat.getInstance();
		numFmt.setMaximumIntegerDigits(LENGTH_LENGTH);
		numFmt.setMinimumIntegerDigits(LENGTH_LENGTH);
		numFmt.setGroupingUsed(false);

		// the signature is all zero bytes
		nullSig = new byte[SIG_LENGTH];
		byte b = (byte) 0;
		Arrays.fill(nullSig, b);
		prefByte = Character.toString('\u001F');
		// Configured for serialising DataPDUs as namespaced DataPDUXML with StandardXML headers in
		// UTF-8; the format name is resolved again before the transformer is created.
		transProps = new MessageTransformerProperties();
		transProps.setMessageFormatName(getNamespacedFormatName("DataPDUXML"));
		transProps.setHeaderFormatName("StandardXML");

		try {
			transProps.setCharset(CharacterSets.getCharacterSets().getByIANAName("UTF-8"));
		} catch (Exception x) {
		}

	}

	@Override
	public FilterResult execute(Message msg, FilterContext context,
			SessionContext sessionContext) throws TransactionalException {
		final FilterResult r;
		// Only messages named exactly DataPDU are accepted; anything else fails the filter with a
		// FilterException.
		if (!msg.getMessageName().equals("DataPDU")) {
			throw new FilterException(
					getClass().getName()
							+ ": this filter can only handle "
							+ "DataPDU messages, and it received a "
							+ msg.getMessageName());
		}
		debug("\n\n\tSome details about our incoming Message object: \n" +
				"\t\thasNamespace: " + msg.hasNamespace() + "\n"
				+ "\t\thasNamespacePrefix: " + msg.hasNamespacePrefix() +
				(msg.hasNamespace() ?
				".  The prefix is [" + msg.getNamespacePrefix() + "]" : "") + "\n"
				+ "\t\thasMultipleNamespaces: " + msg.hasMultipleNamespaces());

		// decide which namespace we're working with
		final NamespaceBean nameSpaceBean = ((ContextImpl) context).
				getNameSpaceBean();

		// get the header message
		if (header == null) {
			// Runs only on the first call, so the namespace and system used for the header come
			// from the first message's context.
			final String systemName = getMessageSystemName(hdrMsgName);
			header = RepositoryCache.getInstance().getMessageDefinition(nameSpaceBean, systemName, hdrMsgName);
		}
		debug("Got MQHAHeader message.");
		// serialise the DataPDU to get the standard length field
		if (trans == null) {
			// resolve the namespaced format name again before creating
			// the transformer
			transProps.setMessageFormatName(
					getNamespacedFormatName("DataPDUXML"));
			trans = context.getMessageTransformer(transProps);
		}
		final String pdu = trans.serialise(msg);
		final int pduLength = pdu.length();
		debug("pduLength is " + pduLength);
		debug("The DataPDU contains:\n\t" + pdu);

		// now populate the header fields
		debug("Setting Prefix to " + prefByte);
		header.setField("Prefix", prefByte);
		debug("Setting Length to length of signature (" + nullSig.length +
				") plus pduLength (" + pduLength + ") equals " +
				numFmt.format(nullSig.length + pduLength));
		// Length covers the signature plus the PDU, counted in characters of the serialised
		// string: a 1000-character PDU gives 24 + 1000 = 1024, written as "001024".
		header.setField("Length", numFmt.format(nullSig.length + pduLength));
		debug("Setting Signature to " + new String(nullSig));
		header.setField("Signature", new String(nullSig));

		// The header and the full message are serialised again only when debug logging is on,
		// since these results feed nothing but the log.
		if (logger.isDebugEnabled()) {
			debug("Header message is " + trans.serialise(header));
		}

		// set this header on the DataPDU object
		((MessageImpl)msg).setMessageHeader(header);

		if (logger.isDebugEnabled()) {
			debug("Header set on message is " +
					trans.serialise(msg.getMessageHeader()));
		}

		if (logger.isDebugEnabled()) {
			String pduMsgTxt = trans.serialise(msg, header);
			debug("Complete message is " + pduMsgTxt);
		}

		// Result 0 with the same message object, which now carries the header.
		r = new FilterResult(0, msg);
		return r;
	}

	/**
	 * Retrieve the messageSystemName
	 * 
	 * @param messageName
	 *            The messageName
	 * @return the messageSystemName
	 */
	private String getMessageSystemName(final String messageName) {
		// Searches the InterAct message names first and the SWIFT names only if no match was
		// found, comparing case-insensitively. If neither list matches, the result stays null, and
		// a repository failure falls back to InterAct.
		String messageSystemName = null;
		try {
			final List<String> names = 
					RepositoryCache.getInstance().getMessageNames("InterAct");
			for (int i = 0; i < names.size(); i++) {
				if (names.get(i).equalsIgnoreCase(messageName)) {
					messageSystemName = "InterAct";
				}
			}
			if (messageSystemName == null) {
				final List<String> names2 = 
						RepositoryCache.getInstance().getMessageNames("SWIFT");
				for (int i = 0; i < names2.size(); i++) {
					if (names2.get(i).equalsIgnoreCase(messageName)) {
						messageSystemName = "SWIFT";
					}
				}
			}
		} catch (final RepositoryCacheException rce) {
			logger.error("Failed to identify system name for " + messageName +
					"defaulting to 'InterAct'");
			messageSystemName = "InterAct";
		}

		return messageSystemName;
	}

	private void debug(final String s) {
		logger.debug(getClass().getName() + ": " + s);
	}

}
