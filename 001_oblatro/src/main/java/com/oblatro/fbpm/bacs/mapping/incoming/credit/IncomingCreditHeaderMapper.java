/*
 * Stamps the target message of an incoming Bacs credit with its header: external type MPMPayment,
 * internal type ISO20022_MPMPayment and the incoming direction. These names mark it as a payment,
 * while the return header mapper writes the status names instead. A MessageException from any
 * setter stops the rest and is rethrown as MappingException.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.credit;

import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldMapperConfig;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldsMapper;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncomingCreditHeaderMapper implements IncomingBacsFieldsMapper {

    private static Logger LOGGER = LoggerFactory.getLogger(IncomingCreditHeaderMapper.class);

    @Override
    public void map(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig) throws MappingException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Mapping Header fields");
        }

        // Only the target message is written here, and the PACS adapter is left to the other
        // mappers.
        Message targetMessage = incomingBacsFieldMapperConfig.getTargetMessage();

        try {
            targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MPMPayment");
            targetMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(), "ISO20022_MPMPayment");
            targetMessage.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());

        } catch (MessageException e) {
            throw new MappingException(e);
        }
    }

}
