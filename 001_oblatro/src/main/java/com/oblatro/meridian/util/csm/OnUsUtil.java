/*
 * Offers the on-us checks as static methods that delegate to one OnUsServiceImpl bean. That bean
 * is fetched from AppContextManager when the class initialises, so the application context must be
 * available before first use; DependsOn names appContextManager for this. The four check methods
 * turn exceptions into false. shouldValidateOnUs and shouldIdentifyOnUs pass
 * TransactionalException on to the caller.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;

/**
 * Utility class for working with On-Us payments
 * 
 */
@Deprecated
@DependsOn("appContextManager")
public class OnUsUtil
{
    private static final Logger logger = LoggerFactory.getLogger(OnUsUtil.class);
    /**
     * The bean is fetched once, so all static calls share this single instance even though
     * OnUsServiceImpl is prototype-scoped.
     */
    private static OnUsService onUsServiceImpl = AppContextManager.getBean(OnUsServiceImpl.class);

    /**
     * Checks an on-us indication flag to see whether it is an on-us.
     * 
     * @param message
     *            message
     * @return true/false
     */
    public static boolean isOnUs(final Message message)
    {
        try
        {
            return onUsServiceImpl.isOnUs(message);
        } catch (TransactionalException e)
        {
            // An error looks the same as "not on-us" to the caller.
            return false;
        }
    }

    public static boolean hasOnUsField(Message message)
    {
        try
        {
            return onUsServiceImpl.hasOnUsField(message);
        } catch (TransactionalException e)
        {
            return false;
        }
    }

    public static boolean isOnUsIdentificationSwitchableOn(final Message message)
    {
        try
        {
            return onUsServiceImpl.isOnUsIdentificationSwitchableOn(message);
        } catch (MeridianException e)
        {
            // Any MeridianException from the switch lookup yields false.
            return false;
        }
    }

    public static boolean isOnUsValidationSwitchableOn(final Message message)
    {
        try
        {
            return onUsServiceImpl.isOnUsValidationSwitchableOn(message);
        } catch (MeridianException e)
        {
            return false;
        }
    }

    public static boolean shouldValidateOnUs(final Message message) throws TransactionalException
    {
        // Unlike the check methods, this one lets TransactionalException reach the caller.
        return onUsServiceImpl.shouldValidateOnUs(message);
    }

    public static boolean shouldIdentifyOnUs(final Message message) throws TransactionalException
    {
        return onUsServiceImpl.shouldIdentifyOnUs(message);
    }
}
