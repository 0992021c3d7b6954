/*
 * Stamps the target message with fixed header values that mark it as an incoming MPM debit: the
 * external and Meridian message types plus the incoming direction. It reads nothing from the
 * source message, so its output is the same for every input.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.debit;

import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldMapperConfig;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldsMapper;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncomingDebitHeaderMapper implements IncomingBacsFieldsMapper{

	private static Logger LOGGER = LoggerFactory.getLogger(IncomingDebitHeaderMapper.class);

    public IncomingDebitHeaderMapper() {
		super();
	}

	@Override
	public void map(final IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig) throws MappingException {

		final Message targetMessage = incomingBacsFieldMapperConfig.getTargetMessage();
		
		if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Mapping Headers");
		}
		
		// If any setField fails, the fields set before it stay set and the MessageException
		// reaches the caller wrapped in a MappingException.
		try {
			targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MPMDebit");
			targetMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(), "ISO20022_MPMDebit");
			targetMessage.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());
		} catch (MessageException e) {
			throw new MappingException(e);
		}
		
	}
	
}
