package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.acknak;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

/**
 * The <code>FEmbeddedMessageMapper</code> class picks up embedded message from original SWIFT
 * message and sets it as the ACK/NAK embedded message field of the target message.
 *
 */
public class FEmbeddedMessageMapper extends AbstractOutgoingSwiftFieldsMapper {

	/**
	 * If embedded message exists in original message then it is set as the
	 * embedded message field of the target message.
	 */
	@Override
	protected Message doMapping() throws MessageException {
		final String embeddedMessage = originalSwiftCopy.getString("EmbeddedMessage");
		// The field is copied only when the original copy carries a non-blank embedded message.
		if (!Text.isBlank(embeddedMessage)) {
			targetMessage.setField(SWIFTFields.FEmbdMsg_AckNak.getName(), embeddedMessage);
		}
		return targetMessage;
	}

}
