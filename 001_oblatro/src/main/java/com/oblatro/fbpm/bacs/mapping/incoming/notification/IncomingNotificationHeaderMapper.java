/*
 * Stamps fixed header fields on the target message of an incoming BACS notification mapping: the
 * external and Meridian message types for a payment notification, and the direction INCOMING. It
 * reads nothing from the source message or the data record, so every call writes the same three
 * values.
 */
package com.oblatro.fbpm.bacs.mapping.incoming.notification;

import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldMapperConfig;
import com.oblatro.fbpm.bacs.mapping.incoming.IncomingBacsFieldsMapper;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.mapping.MappingException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IncomingNotificationHeaderMapper implements IncomingBacsFieldsMapper {

    private static Logger LOGGER = LoggerFactory.getLogger(IncomingNotificationHeaderMapper.class);

    @Override
    public void map(IncomingBacsFieldMapperConfig incomingBacsFieldMapperConfig) throws MappingException {
        LOGGER.debug("Mapping Header fields");

        final Message targetMessage = incomingBacsFieldMapperConfig.getTargetMessage();

        try {
            targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(),
                    PacsUtil.MeridianExternalMessageName.MPMPAYMENTNOTIFICATION.getType());
            targetMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(),
                    PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENTNOTIFICATION.getType());
            targetMessage.setField(Fields.DIRECTION.getName(), Direction.INCOMING.getDirection());

        } catch (MessageException e) {
            // A MessageException from any setField is rethrown as MappingException, so fields set
            // before the failing call stay on the target message when the mapping fails.
            throw new MappingException(e);
        }
    }
}
