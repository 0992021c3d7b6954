/*
 * Writes the destination address header on the target message. It uses the instructed agent BIC
 * from the pacs adapter and falls back to the source message's own destination address field when
 * that BIC is blank.
 */
package com.oblatro.mpm.mapping.swift.outgoing.groupheaders.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.outgoing.groupheaders.AbstractOutgoingSwiftHeadersMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DestinationAddressHeaderMapper extends
		AbstractOutgoingSwiftHeadersMapper {

	private final Logger logger = LoggerFactory
			.getLogger(DestinationAddressHeaderMapper.class);

	@Override
	protected Message doMapping() throws MessageException {
		String receiversAddress = pacsMessageAdapter.getInstdAgntBIC();
		// Only a BIC that Text.isBlank rejects triggers the fallback, and the fallback value is
		// written as read, without a further blank check.
		if (Text.isBlank(receiversAddress))
			receiversAddress = sourceMessage
					.getString(Fields.DESTINATIONADDRESS.getName());

		logger.debug("DestinationAddressHeader is : {} ", receiversAddress);
		targetMessage.setField(Fields.DESTINATIONADDRESS.getName(),
				receiversAddress);
		return targetMessage;
	}

}
