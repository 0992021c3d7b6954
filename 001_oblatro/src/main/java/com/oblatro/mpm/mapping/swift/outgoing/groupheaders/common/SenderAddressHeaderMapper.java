/*
 * Writes the sender address header on the target message. It takes the instructing agent BIC from
 * the pacs adapter and falls back to the source message's sender address field when that BIC is
 * blank.
 */
package com.oblatro.mpm.mapping.swift.outgoing.groupheaders.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.outgoing.groupheaders.AbstractOutgoingSwiftHeadersMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SenderAddressHeaderMapper extends
		AbstractOutgoingSwiftHeadersMapper {

	private final Logger logger = LoggerFactory
			.getLogger(SenderAddressHeaderMapper.class);

	@Override
	protected Message doMapping() throws MessageException {

		String sendersAddress = pacsMessageAdapter.getInstgAgntBIC();
		// The fallback is chosen only for a BIC that Text.isBlank rejects, and its value is
		// written as read, without a further blank check.
		if (Text.isBlank(sendersAddress))
			sendersAddress = sourceMessage
					.getString(Fields.SENDERADDRESS.getName());

		logger.debug("SenderAddressHeader is : {} ", sendersAddress);
		targetMessage.setField(Fields.SENDERADDRESS.getName(), sendersAddress);

		return targetMessage;
	}
}
