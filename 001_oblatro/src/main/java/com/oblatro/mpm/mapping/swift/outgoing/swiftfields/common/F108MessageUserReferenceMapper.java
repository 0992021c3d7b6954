package com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.AbstractOutgoingSwiftFieldsMapper;

/**
* It sets the field 108 of translated MT ACK / NAK messages which is a Group Header Message Identification of the message received MX PACS.002
* message.
*
*
*/
public class F108MessageUserReferenceMapper extends AbstractOutgoingSwiftFieldsMapper {

	/**
	 * Set the field 108 of translated MT ACK / NAK messages which is a Group
	 * Header Message Identification of the message received.
	 */
	@Override
	protected Message doMapping() throws MessageException {
		final String msgUserRef = originalSwiftCopy.getString(SWIFTFields.F108.getName());
		// The presence of 108 in the original copy only gates the write; the value written is the
		// pacs original message id.
		if (!Text.isBlank(msgUserRef)) {
			targetMessage.setField(SWIFTFields.F108.getName(), pacsMessageAdapter.getorgnlMsgId());
		}
		return targetMessage;
	}

}
