/*
 * Supplies the two-mapper chain that turns a cleared BACS notification into an ISO 20022 payment
 * notification. The base class runs these mappers in order against one shared config.
 */
package com.oblatro.fbpm.bacs.mapping.incoming;

import com.oblatro.fbpm.bacs.mapping.AbstractIncomingBacsMapping;
import com.oblatro.fbpm.bacs.mapping.incoming.notification.IncomingNotificationHeaderMapper;
import com.oblatro.fbpm.bacs.mapping.incoming.notification.IncomingNotificationMandatoryFieldsMapper;
import com.oblatro.meridian.userapi.MessageException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * The Class BACS_Cleared_To_ISO20022_MPMPaymentNotification.
 */
@Component
public class BACS_Cleared_To_ISO20022_MPMPaymentNotification extends AbstractIncomingBacsMapping
{
    /** The Constant LOGGER. */
    private static Logger LOGGER = LoggerFactory.getLogger(BACS_Cleared_To_ISO20022_MPMPaymentNotification.class);

    /*
     * (non-Javadoc)
     *
     * @see
     * com.oblatro.fbpm.bacs.mapping.AbstractIncomingBacsMapping#getFieldMappers()
     */
    @Override
    public List<IncomingBacsFieldsMapper> getFieldMappers() throws MessageException
    {
        LOGGER.debug("Adding Field Mappers for Transforming BACS_Cleared To ISO20022_MPMPaymentNotification");

        // A new list is built on each call, with the header mapper ahead of the notification
        // mandatory-fields mapper.
        final List<IncomingBacsFieldsMapper> mappers = new ArrayList<>();

        mappers.add(new IncomingNotificationHeaderMapper());
        mappers.add(new IncomingNotificationMandatoryFieldsMapper());

        return mappers;
    }
}
