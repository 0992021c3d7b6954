package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common;

import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

import org.slf4j.Logger;

/**
 * The <code>AbstractReferenceMapper</code> class extends the
 * AbstractOutgoingSwiftFieldsMapper and provides a general implementation for mapping
 * a SWIFT specific reference from a SWIFT MX message to a SWIFT MT message.
 *
 */
public abstract class AbstractReferenceMapper extends AbstractOutgoingSwiftFieldsMapper {

	@Override
	protected Message doMapping() throws MessageException {

		String referenceFromMessage = getReference();
		// References are cut to 16 characters before the slash checks, so a slash at position 16
		// becomes the checked end.
		referenceFromMessage = referenceFromMessage.length() > 16 ? referenceFromMessage.substring(0, 16) : referenceFromMessage;

		// check if the reference contains the slash characters as the first
		// characters and / or repeated slashes in the reference field which is a restriction for the MT message rules.
		if (!referenceFromMessage.contains("//") && !referenceFromMessage.startsWith("/") && !referenceFromMessage.endsWith("/")) {
			// A reference that fails the slash rules is dropped silently; the field stays unset.
			targetMessage.setField(getSWIFTField(), referenceFromMessage);
		}
		return targetMessage;
	}

	/**
	 * Get the reference from the specific implementation of this method.
	 * 
	 * @return string representation of the reference
	 */
	protected abstract String getReference();

	/**
	 * Get logger from the specific implementation of this method in child class
	 * 
	 * @return logger
	 */
	protected abstract Logger getLogger();

	/**
	 * Get the swift field for correct transformation from MX message to MT
	 * message.
	 * 
	 * @return swift field as string
	 */
	protected abstract String getSWIFTField();
}
