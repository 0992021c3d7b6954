/*
 * Copies the priority field from the source message to the target message and substitutes "N" when
 * the source value is blank.
 */
package com.oblatro.mpm.mapping.swift.outgoing.groupheaders.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.outgoing.groupheaders.AbstractOutgoingSwiftHeadersMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PriorityHeaderMapper extends AbstractOutgoingSwiftHeadersMapper {

	private final Logger logger = LoggerFactory
			.getLogger(PriorityHeaderMapper.class);

	@Override
	protected Message doMapping() throws MessageException {

		String priority = sourceMessage.getString(Fields.PRIORITY.getName());
		// Any value that Text.isBlank rejects becomes "N", so this mapper never writes a blank
		// priority; a non-blank value is passed through unchanged.
		if (Text.isBlank(priority))
			priority = "N";

		logger.debug("PriorityHeader is : {} ", priority);
		targetMessage.setField(Fields.PRIORITY.getName(), priority);
		return targetMessage;
	}
}
