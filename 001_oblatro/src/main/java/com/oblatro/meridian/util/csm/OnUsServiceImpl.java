/*
 * Implements the on-us switch checks by asking whether ENABLE_ON_US_IDENTIFICATION or
 * ENABLE_ON_US_VALIDATION is on for the message, and treats a MeridianException as off. Validation
 * is wanted for on-us payments or direct debits when the validation switch is on. Identification
 * is wanted when no ONUS value is set yet and the identification switch is on. Prototype scope
 * gives each injection point its own instance.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.util.switchablefeatures.Feature;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The Class OnUsServiceImpl.
 */
@Component
@Scope("prototype")
public class OnUsServiceImpl implements OnUsService
{
    @Autowired
    private CommonCSMService commonCsmServiceImpl;

    @Override
    public boolean isOnUsIdentificationSwitchableOn(final Message message) throws TransactionalException
    {
        try
        {
            return Feature.ENABLE_ON_US_IDENTIFICATION.isOn(message);
        } catch (MeridianException e)
        {
            return false;
        }
    }

    @Override
    public boolean isOnUsValidationSwitchableOn(final Message message) throws TransactionalException
    {
        try
        {
            return Feature.ENABLE_ON_US_VALIDATION.isOn(message);
        } catch (MeridianException e)
        {
            return false;
        }
    }

    @Override
    public boolean shouldValidateOnUs(final Message message) throws TransactionalException
    {
        // The && chain stops at the first false, so the feature lookup and message-type check run
        // only for messages already marked on-us.
        return isOnUs(message) && isOnUsValidationSwitchableOn(message) && (commonCsmServiceImpl.isMessagePaymentOrDirectDebit(message));
    }

    @Override
    public boolean shouldIdentifyOnUs(final Message message) throws TransactionalException
    {
        // A missing or blank ONUS value is what marks the message as still needing identification.
        return !hasOnUsField(message) && isOnUsIdentificationSwitchableOn(message) && (commonCsmServiceImpl.isMessagePaymentOrDirectDebit(message));
    }
}
