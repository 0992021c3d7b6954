/*
 * Stamps the target message of an incoming automated return with its header: external type
 * MPMStatus, internal type ISO20022_MPMStatus and the incoming direction. A MessageException from
 * any setter stops the remaining ones and is rethrown as MappingException.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.common.automatedreturn;

import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldMapperConfig;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldsMapper;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncomingReturnHeaderMapper implements IncomingBacsFieldsMapper {

    private static Logger LOGGER = LoggerFactory.getLogger(IncomingReturnHeaderMapper.class);

    @Override
    public void map(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig) throws MappingException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Mapping Return Header fields");
        }

        Message targetMessage = incomingBacsFieldMapperConfig.getTargetMessage();
        try {
            // These names mark the target as a status message, where the credit header mapper
            // writes the payment names instead.
            targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MPMStatus");
            targetMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(), "ISO20022_MPMStatus");
            targetMessage.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());
        } catch (MessageException e) {
            throw new MappingException(e);
        }
    }
}
