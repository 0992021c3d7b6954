/*
 * Decides whether a message is on-us from its ONUS field. isOnUs is true only for a non-null
 * message whose ONUS field exists and holds "y" in any case. hasOnUsField is true whenever the
 * field can be read and is not blank. Implementations supply the four switch and decision methods.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface OnUsService
{
    Logger LOGGER = LoggerFactory.getLogger(OnUsService.class);

    /**
     * Checks an on-us indication flag to see if payment is an on-us
     * 
     * @param message
     *            message
     * @return true/false
     * @throws TransactionalException
     *             exception
     */
    public default boolean isOnUs(final Message message) throws TransactionalException
    {
        if (Objects.nonNull(message))
        {
            try
            {
                // Checks that the field exists before reading it, so a message without it is
                // simply non-on-us.
                if (!message.fieldExists(Fields.ONUS.getName()))
                {
                    return false;
                }
                final String onUs = message.getString(Fields.ONUS.getName());
                // "Y" or "y" gives true. "N", an empty value or null gives false, because
                // equalsIgnoreCase(null) is false.
                return "y".equalsIgnoreCase(onUs);
            } catch (final MessageException me)
            {
                // A definition that cannot supply the header is logged at warn level and treated
                // as non-on-us, not as an error.
                LOGGER.warn("Message definition for " + message.getMessageName() + " does not have OnUs header; marking message as non-OnUs.");
                return false;
            }
        }
        return false;
    }

    public default boolean hasOnUsField(Message message) throws TransactionalException
    {
        try
        {
            String onUs = message.getString(Fields.ONUS.getName());
            // A blank value counts as absent. For example, "N" counts as present, so hasOnUsField
            // is true while isOnUs is false.
            return !Text.isBlank(onUs);
        } catch (MessageException e)
        {
            return false;
        }
    }

    public boolean isOnUsIdentificationSwitchableOn(final Message message) throws TransactionalException;

    public boolean isOnUsValidationSwitchableOn(final Message message) throws TransactionalException;

    public boolean shouldValidateOnUs(final Message message) throws TransactionalException;

    public boolean shouldIdentifyOnUs(final Message message) throws TransactionalException;
}
