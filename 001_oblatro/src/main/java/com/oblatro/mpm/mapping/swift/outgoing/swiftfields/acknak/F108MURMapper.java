package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.acknak;

import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

/**
 * The <code>F108MURMapper</code> class maps user
 * reference of the original message of a SWIFT pacs.002 message to field 108 of the target message.
 *
 */
public class F108MURMapper extends AbstractOutgoingSwiftFieldsMapper {

	/**
	 * Retrieve user reference of original message from pacs.002 message and set
	 * it as field 108 in the target message.
	 */
	@Override
	protected Message doMapping() throws MessageException {
		// The original message id is written unchecked, so a blank id still sets field 108, unlike
		// the guarded F405 and F451 mappers.
		final String mur = pacsMessageAdapter.getOriginalMessageId();
		targetMessage.setField(SWIFTFields.F108.getName(), mur);
		return targetMessage;
	}

}
